// Stand-in for Google Fit's DataPoint: values of one data type over a time interval. Nothing reaches Fit here (no account is ever granted Fit's permissions), so the builder keeps none of what it is given.
package com.google.android.gms.fitness.data;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DataPoint {

    private DataPoint() {
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder();
    }

    public static class Builder {

        Builder() {
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            return this;
        }

        public Builder setField(Field field, String value) {
            return this;
        }

        public Builder setField(Field field, int value) {
            return this;
        }

        public Builder setField(Field field, float value) {
            return this;
        }

        public Builder setField(Field field, Map value) {
            return this;
        }

        /** Activity field, by activity name. */
        public Builder setActivityField(Field field, String activity) {
            return this;
        }

        public DataPoint build() {
            return new DataPoint();
        }
    }
}
