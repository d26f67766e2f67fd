// Stand-in for Google's sign-in screen: asked to sign in, it signs in the device's first Google account (AccountManager type "com.google") and answers RESULT_OK with its e-mail; with no such account, or asked for more permissions (Fit), it answers RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {
    static final String SIGN_IN = "sign_in";
    static final String EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (getIntent().getBooleanExtra(SIGN_IN, false) && accounts.length > 0) {
            GoogleSignIn.signedIn(this, accounts[0].name);
            setResult(RESULT_OK, new Intent().putExtra(EMAIL, accounts[0].name));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
