// Stand-in for Google Fit's HistoryClient: no Google account is ever granted Fit's permissions here, so no data reaches Fit; every call succeeds at once with nothing stored or found.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class HistoryClient {

    public Task<Void> insertData(DataSet dataSet) {
        return Tasks.forResult(null);
    }

    public Task<List<DataPoint>> readData(DataReadRequest request) {
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        return Tasks.forResult(null);
    }
}
