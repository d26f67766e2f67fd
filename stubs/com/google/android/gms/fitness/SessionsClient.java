// Stand-in for Google Fit's SessionsClient: keeps the inserted sessions in memory and their data in the history.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

import o8.g_2;
import p8.k_2;

public class SessionsClient {
    private static final List<g_2> SESSIONS = new ArrayList<>();

    public Task<Void> insertSession(k_2 request) {
        synchronized (SESSIONS) {
            SESSIONS.add(request.getSession());
        }
        HistoryClient history = new HistoryClient();
        for (DataSet dataSet : request.getDataSets()) {
            history.insertData(dataSet);
        }
        return Tasks.forResult(null);
    }
}
