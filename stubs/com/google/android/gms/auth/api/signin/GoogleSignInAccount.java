// Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in Google account (none exists by default).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
