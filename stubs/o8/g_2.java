// Stand-in for Google Fit's Session under the shrunk name GoogleFitSync uses; its builder a_2: g name, f identifier, c activity, h start, e end, b active time, d description, a build. The SessionsClient stand-in stores nothing, so the builder keeps none of them.
package o8;

import java.util.concurrent.TimeUnit;

public class g_2 {

    private g_2() {
    }

    public static class a_2 {

        public a_2 g(String name) {
            return this;
        }

        public a_2 f(String identifier) {
            return this;
        }

        public a_2 c(String activity) {
            return this;
        }

        public a_2 d(String description) {
            return this;
        }

        public a_2 h(long start, TimeUnit unit) {
            return this;
        }

        public a_2 e(long end, TimeUnit unit) {
            return this;
        }

        public a_2 b(long activeTime, TimeUnit unit) {
            return this;
        }

        public g_2 a() {
            return new g_2();
        }
    }
}
