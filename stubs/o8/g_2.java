// Stand-in for Google Fit's Session under the shrunk name GoogleFitSync uses; its builder a_2: g name, f identifier, c activity, h start, e end, b active time, d description, a build.
package o8;

import java.util.concurrent.TimeUnit;

public class g_2 {
    private final String name;
    private final String identifier;
    private final String activity;
    private final String description;
    private final long startMillis;
    private final long endMillis;
    private final long activeMillis;

    private g_2(a_2 builder) {
        name = builder.name;
        identifier = builder.identifier;
        activity = builder.activity;
        description = builder.description;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
        activeMillis = builder.activeMillis;
    }

    public static class a_2 {
        private String name;
        private String identifier;
        private String activity;
        private String description;
        private long startMillis;
        private long endMillis;
        private long activeMillis;

        public a_2 g(String name) {
            this.name = name;
            return this;
        }

        public a_2 f(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public a_2 c(String activity) {
            this.activity = activity;
            return this;
        }

        public a_2 d(String description) {
            this.description = description;
            return this;
        }

        public a_2 h(long start, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            return this;
        }

        public a_2 e(long end, TimeUnit unit) {
            endMillis = unit.toMillis(end);
            return this;
        }

        public a_2 b(long activeTime, TimeUnit unit) {
            activeMillis = unit.toMillis(activeTime);
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
