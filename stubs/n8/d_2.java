// Stand-in for Google Fit's client factory under the shrunk name GoogleFitSync uses: b = history client, c = sessions client.
package n8;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.SessionsClient;

import fit.FitClientProvider;

public final class d_2 {
    private d_2() {
    }

    public static HistoryClient b(Context context, GoogleSignInAccount account) {
        return FitClientProvider.getHistoryClient(context, account);
    }

    public static SessionsClient c(Context context, GoogleSignInAccount account) {
        return FitClientProvider.getSessionsClient(context, account);
    }
}
