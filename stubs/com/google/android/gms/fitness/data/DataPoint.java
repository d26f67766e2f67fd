// Stand-in for Google Fit's DataPoint: values of one data type over a time interval; the one-letter builder members are the shrunk names GoogleFitSync uses.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import o8.DataFields;
import o8.DataSource;

public class DataPoint {
    private final DataSource dataSource;
    private final long startMillis;
    private final long endMillis;
    private final Map<String, Object> values;

    private DataPoint(Builder builder) {
        dataSource = builder.dataSource;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        values = new HashMap<>(builder.values);
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public static Builder w0(DataSource dataSource) {
        return builder(dataSource);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public Object getValue(DataFields field) {
        return values.get(field.getName());
    }

    public static class Builder {
        private final DataSource dataSource;
        private final Map<String, Object> values = new HashMap<>();
        private long startMillis;
        private long endMillis;

        Builder(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            startMillis = endMillis = unit.toMillis(timestamp);
            return this;
        }

        public Builder h(long timestamp, TimeUnit unit) {
            return setTimestamp(timestamp, unit);
        }

        /** Time interval. */
        public Builder g(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        private Builder put(DataFields field, Object value) {
            values.put(field.getName(), value);
            return this;
        }

        public Builder setField(DataFields field, String value) {
            return put(field, value);
        }

        public Builder setField(DataFields field, int value) {
            return put(field, value);
        }

        public Builder setField(DataFields field, Map value) {
            return put(field, new HashMap<>(value));
        }

        /** Activity field, by activity name. */
        public Builder b(DataFields field, String activity) {
            return put(field, activity);
        }

        public Builder c(DataFields field, float value) {
            return put(field, value);
        }

        public Builder d(DataFields field, int value) {
            return put(field, value);
        }

        public Builder e(DataFields field, String value) {
            return put(field, value);
        }

        public DataPoint build() {
            return new DataPoint(this);
        }

        public DataPoint a() {
            return build();
        }
    }
}
