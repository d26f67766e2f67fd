// Stand-in for Google Fit's FitnessOptions, under the name the app gives it: the data types and access a Fit permission request asks for; the GoogleSignIn stand-in never looks at them, so they are not kept.
package fit;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

public final class FitOptions implements GoogleSignInOptionsExtension {

    private FitOptions() {
    }

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {

        /** access: 0 read, 1 write. */
        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public FitOptions build() {
            return new FitOptions();
        }
    }
}
