// Stand-in for Google Fit's FitnessOptions: the data types and access a Fit permission request asks for; the GoogleSignIn stand-in never looks at them, so they are not kept.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.fitness.data.DataType;

public final class FitnessOptions implements GoogleSignInOptionsExtension {

    private FitnessOptions() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        /** access: 0 read, 1 write. */
        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
