// Stand-in for Google Sign-In's GoogleSignIn (the Google Fit permission members): no Google account signs in here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

import fit.FitOptions;

public final class GoogleSignIn {
    /** The signed-in account: none until a sign-in in this package sets it. */
    static GoogleSignInAccount lastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /** A signed-in account holds the Fit permissions until its access is revoked. */
    public static boolean hasPermissions(GoogleSignInAccount account, FitOptions options) {
        return account != null;
    }

    /** There is no consent screen here: nothing is shown and no result comes back. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, FitOptions options) {
    }
}
