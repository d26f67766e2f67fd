// Stand-in for Google Fit's DataReadRequest: the data types and time range to read from history.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        dataTypes = new ArrayList<>(builder.dataTypes);
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
