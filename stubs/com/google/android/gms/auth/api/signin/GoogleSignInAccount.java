// Stand-in for a signed-in Google account; the Google sign-in stand-ins never sign one in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String email;
    private final String idToken;
    private final Account account;

    GoogleSignInAccount(String email, String idToken, Account account) {
        this.email = email;
        this.idToken = idToken;
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    public Account getAccount() {
        return account;
    }
}
