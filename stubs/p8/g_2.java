// Stand-in for Google Fit's DataDeleteRequest under the shrunk name GoogleFitSync uses; its builder a_2: b data set (its type), c time interval, a build.
package p8;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class g_2 {
    private final List<DataType> dataTypes;
    private final long startMillis;
    private final long endMillis;

    private g_2(a_2 builder) {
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

    public static class a_2 {
        private final List<DataType> dataTypes = new ArrayList<>();
        private long startMillis;
        private long endMillis;

        public a_2 b(DataSet dataSet) {
            dataTypes.add(dataSet.getDataSource().getDataType());
            return this;
        }

        public a_2 c(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        public g_2 a() {
            return new g_2(this);
        }
    }
}
