// Stand-in for Google Fit's DataDeleteRequest under the shrunk name GoogleFitSync uses; its builder a_2: b data set (its type), c time interval, a build. The HistoryClient stand-in stores nothing to delete, so the builder keeps none of them.
package p8;

import com.google.android.gms.fitness.data.DataSet;

import java.util.concurrent.TimeUnit;

public class g_2 {

    private g_2() {
    }

    public static class a_2 {

        public a_2 b(DataSet dataSet) {
            return this;
        }

        public a_2 c(long start, long end, TimeUnit unit) {
            return this;
        }

        public g_2 a() {
            return new g_2();
        }
    }
}
