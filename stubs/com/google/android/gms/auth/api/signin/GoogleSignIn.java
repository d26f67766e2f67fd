// Stand-in for Google sign-in's account calls (login and Google Fit permissions): no Google account is ever signed in here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    /** The signed-in account: none, as no sign-in completes here. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }

    /** A signed-in account holds the asked permissions until its access is revoked. */
    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return account != null;
    }

    /** Opens the sign-in screen stand-in, which answers the request with RESULT_CANCELED. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        activity.startActivityForResult(new Intent(activity, GoogleSignInActivity.class), requestCode);
    }
}
