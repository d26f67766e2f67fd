// Stand-in for Google Fit's SessionInsertRequest under the shrunk name GoogleFitSync uses; its builder a_2: c session, a data set, b build. The SessionsClient stand-in stores nothing, so the builder keeps none of them.
package p8;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

public class k_2 {

    private k_2() {
    }

    public static class a_2 {

        public a_2 c(Session session) {
            return this;
        }

        public a_2 a(DataSet dataSet) {
            return this;
        }

        public k_2 b() {
            return new k_2();
        }
    }
}
