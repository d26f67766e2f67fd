// Stand-in for Google Fit's client factory (Fitness / GoogleSignIn.getClient), under the name the app gives it.
package fit;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.SessionsClient;

public final class FitClientProvider {
    private FitClientProvider() {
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
