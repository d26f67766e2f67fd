// Stand-in for Google's sign-in screen: no account can be chosen here, so it finishes at once with RESULT_CANCELED.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class GoogleSignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
