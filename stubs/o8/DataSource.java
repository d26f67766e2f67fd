// Stand-in for Google Fit's DataSource, under the name the app gives it: the app stream that data points of one type come from.
package o8;

import android.content.Context;

import com.google.android.gms.fitness.data.DataType;

public class DataSource {
    private final String appPackageName;
    private final DataType dataType;
    private final String name;
    private final int type;

    DataSource(DataSourceBuilder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        name = builder.name;
        type = builder.type;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static class DataSourceBuilder {
        private String appPackageName;
        private DataType dataType;
        private String name;
        private int type;

        public DataSourceBuilder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public DataSourceBuilder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public DataSourceBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /** 0 raw, 1 derived. */
        public DataSourceBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public DataSource build() {
            return new DataSource(this);
        }
    }
}
