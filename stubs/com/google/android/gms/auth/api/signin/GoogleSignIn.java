// Stand-in for Google sign-in's account calls (login and Google Fit permissions): the account signed in on the sign-in screen stand-in is kept in the app's preferences until its access is revoked; Fit's permissions are never granted here.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    private static final String EMAIL = "email";

    private GoogleSignIn() {
    }

    /** The account last signed in on the sign-in screen, or null when none is or its access was revoked. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = store(context).getString(EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    /** The permission request below never grants any, so no account holds them. */
    public static boolean hasPermissions(GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        return false;
    }

    /** Opens the sign-in screen stand-in to ask for permissions, which it answers with RESULT_CANCELED. */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, GoogleSignInOptionsExtension extension) {
        activity.startActivityForResult(new Intent(activity, GoogleSignInActivity.class), requestCode);
    }

    static void signedIn(Context context, String email) {
        store(context).edit().putString(EMAIL, email).apply();
    }

    static void revoked(Context context) {
        store(context).edit().remove(EMAIL).apply();
    }

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
