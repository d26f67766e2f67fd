// Stand-in for the Firebase Realtime Database @PropertyName annotation, under the name the models use: the key a field is stored under.
package nb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface f_2 {
    String value();
}
