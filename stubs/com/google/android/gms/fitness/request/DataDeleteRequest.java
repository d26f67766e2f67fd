// Stand-in for Google Fit's DataDeleteRequest; b, which takes a data set (for its type), has no counterpart in the real builder and keeps the shrunk name GoogleFitSync uses. The HistoryClient stand-in stores nothing to delete, so the builder keeps none of them.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public class DataDeleteRequest {

    private DataDeleteRequest() {
    }

    public static class Builder {

        public Builder b(DataSet dataSet) {
            return this;
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            return this;
        }

        public DataDeleteRequest build() {
            return new DataDeleteRequest();
        }
    }
}
