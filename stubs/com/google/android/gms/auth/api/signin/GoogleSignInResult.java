// Stand-in for the result of Google sign-in; the GoogleSignInApi stand-in only makes ones without an account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {

    GoogleSignInResult() {
    }

    public boolean isSuccess() {
        return false;
    }

    public GoogleSignInAccount getSignInAccount() {
        return null;
    }
}
