// Stand-in for Google Fit's DataSource, under the name the app gives it: the app stream that data points of one type come from. Nothing reaches Fit here (no account is ever granted Fit's permissions), so the builder keeps none of what it is given.
package o8;

import android.content.Context;

import com.google.android.gms.fitness.data.DataType;

public class DataSource {

    DataSource() {
    }

    public static class DataSourceBuilder {

        public DataSourceBuilder setAppPackageName(Context context) {
            return this;
        }

        public DataSourceBuilder setDataType(DataType dataType) {
            return this;
        }

        public DataSourceBuilder setName(String name) {
            return this;
        }

        /** 0 raw, 1 derived. */
        public DataSourceBuilder setType(int type) {
            return this;
        }

        public DataSource build() {
            return new DataSource();
        }
    }
}
