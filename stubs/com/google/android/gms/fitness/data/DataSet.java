// Stand-in for Google Fit's DataSet: data points from one data source; x0, a and b are the shrunk names GoogleFitSync uses. Nothing reaches Fit here (no account is ever granted Fit's permissions), so the builder keeps none of what it is given.
package com.google.android.gms.fitness.data;


public class DataSet {

    private DataSet() {
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder();
    }

    public static Builder x0(DataSource dataSource) {
        return builder(dataSource);
    }

    public static class Builder {

        Builder() {
        }

        public Builder add(DataPoint dataPoint) {
            return this;
        }

        public Builder a(DataPoint dataPoint) {
            return add(dataPoint);
        }

        public DataSet build() {
            return new DataSet();
        }

        public DataSet b() {
            return build();
        }
    }
}
