// Stand-in for a signed-in Google account; the Google sign-in stand-ins never sign one in, so none is ever made.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private GoogleSignInAccount() {
    }

    public String getEmail() {
        return null;
    }

    public String getIdToken() {
        return null;
    }
}
