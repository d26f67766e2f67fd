// Stand-in for Google Fit's DataSource: the app stream that data points of one type come from. Nothing reaches Fit here (no account is ever granted Fit's permissions), so the builder keeps none of what it is given.
package com.google.android.gms.fitness.data;

import android.content.Context;

public class DataSource {

    DataSource() {
    }

    public static class Builder {

        public Builder setAppPackageName(Context context) {
            return this;
        }

        public Builder setDataType(DataType dataType) {
            return this;
        }

        public Builder setName(String name) {
            return this;
        }

        /** 0 raw, 1 derived. */
        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
