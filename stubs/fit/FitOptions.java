// Stand-in for Google Fit's FitnessOptions, under the name the app gives it: the data types and access a Fit permission request asks for.
package fit;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

import java.util.HashMap;
import java.util.Map;

public final class FitOptions implements GoogleSignInOptionsExtension {
    private final Map<DataType, Integer> access;

    private FitOptions(Map<DataType, Integer> access) {
        this.access = access;
    }

    public static Builder create() {
        return new Builder();
    }

    public static final class Builder {
        private final Map<DataType, Integer> access = new HashMap<>();

        /** access: 0 read, 1 write. */
        public Builder addDataType(DataType dataType, int access) {
            this.access.put(dataType, access);
            return this;
        }

        public FitOptions build() {
            return new FitOptions(new HashMap<>(access));
        }
    }
}
