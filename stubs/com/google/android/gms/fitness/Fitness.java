// Stand-in for Google Fit's Fitness, the factory of its clients; getClient, which Fitness lacks, stands in for GoogleSignIn.getClient.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public final class Fitness {
    private Fitness() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInAccount account) {
        return new GoogleSignInClient(context);
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return new HistoryClient();
    }

    public static SessionsClient getSessionsClient(Context context, GoogleSignInAccount account) {
        return new SessionsClient();
    }
}
