// Stand-in for Google Fit's SessionInsertRequest under the shrunk name GoogleFitSync uses; its builder a_2: c session, a data set, b build.
package p8;

import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;
import java.util.List;

import o8.g_2;

public class k_2 {
    private final g_2 session;
    private final List<DataSet> dataSets;

    private k_2(a_2 builder) {
        session = builder.session;
        dataSets = new ArrayList<>(builder.dataSets);
    }

    public g_2 getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public static class a_2 {
        private g_2 session;
        private final List<DataSet> dataSets = new ArrayList<>();

        public a_2 c(g_2 session) {
            this.session = session;
            return this;
        }

        public a_2 a(DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        public k_2 b() {
            return new k_2(this);
        }
    }
}
