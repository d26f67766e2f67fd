// Stand-in for Google Fit's HistoryClient: keeps the inserted data points in memory; reads and deletes go by data type and time.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import p8.g_2;

public class HistoryClient {
    private static final List<DataPoint> HISTORY = new ArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        synchronized (HISTORY) {
            HISTORY.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    /** The stored points of the asked types that fall in the time range (ends included). */
    public Task<List<DataPoint>> readData(DataReadRequest request) {
        List<DataPoint> found = new ArrayList<>();
        synchronized (HISTORY) {
            for (DataPoint point : HISTORY) {
                if (matches(point, request.getDataTypes(), request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS))) {
                    found.add(point);
                }
            }
        }
        return Tasks.forResult(found);
    }

    public Task<Void> deleteData(g_2 request) {
        synchronized (HISTORY) {
            for (Iterator<DataPoint> it = HISTORY.iterator(); it.hasNext(); ) {
                if (matches(it.next(), request.getDataTypes(), request.getStartTime(TimeUnit.MILLISECONDS), request.getEndTime(TimeUnit.MILLISECONDS))) {
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    private static boolean matches(DataPoint point, List<DataType> dataTypes, long startMillis, long endMillis) {
        return dataTypes.contains(point.getDataType())
                && point.getStartTime(TimeUnit.MILLISECONDS) <= endMillis
                && point.getEndTime(TimeUnit.MILLISECONDS) >= startMillis;
    }
}
