// Stand-in for a signed-in Google account; the Google sign-in stand-ins never sign one in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final String idToken;
    private final Account account;

    GoogleSignInAccount(String idToken, Account account) {
        this.idToken = idToken;
        this.account = account;
    }

    public String getIdToken() {
        return idToken;
    }

    public Account getAccount() {
        return account;
    }
}
