// Stand-in for Google Fit's DataSet: data points from one data source. Nothing reaches Fit here (no account is ever granted Fit's permissions), so the builder keeps none of what it is given.
package com.google.android.gms.fitness.data;

public class DataSet {

    private DataSet() {
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder();
    }

    public static class Builder {

        Builder() {
        }

        public Builder add(DataPoint dataPoint) {
            return this;
        }

        public DataSet build() {
            return new DataSet();
        }
    }
}
