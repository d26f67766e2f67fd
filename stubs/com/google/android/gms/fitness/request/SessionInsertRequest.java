// Stand-in for Google Fit's SessionInsertRequest: a session and its data sets. The SessionsClient stand-in stores nothing, so the builder keeps none of them.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

public class SessionInsertRequest {

    private SessionInsertRequest() {
    }

    public static class Builder {

        public Builder setSession(Session session) {
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            return this;
        }

        public SessionInsertRequest build() {
            return new SessionInsertRequest();
        }
    }
}
