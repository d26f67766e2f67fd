// Stand-in for Google Fit's SessionsClient: no Google account is ever granted Fit's permissions here, so no session reaches Fit; inserting succeeds at once and stores nothing.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SessionsClient {

    public Task<Void> insertSession(SessionInsertRequest request) {
        return Tasks.forResult(null);
    }
}
