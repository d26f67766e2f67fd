// Stand-in for Google Fit's Session: one timed activity. The SessionsClient stand-in stores nothing, so the builder keeps none of them.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public class Session {

    private Session() {
    }

    public static class Builder {

        public Builder setName(String name) {
            return this;
        }

        public Builder setIdentifier(String identifier) {
            return this;
        }

        public Builder setActivity(String activity) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setStartTime(long start, TimeUnit unit) {
            return this;
        }

        public Builder setEndTime(long end, TimeUnit unit) {
            return this;
        }

        public Builder setActiveTime(long activeTime, TimeUnit unit) {
            return this;
        }

        public Session build() {
            return new Session();
        }
    }
}
