// Stand-in for Google Fit's DataReadRequest: the data types and time range to read from history. The HistoryClient stand-in finds nothing, so the builder keeps none of them.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private DataReadRequest() {
    }

    public static class Builder {

        public Builder read(DataType dataType) {
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            return this;
        }

        public DataReadRequest build() {
            return new DataReadRequest();
        }
    }
}
