// Stand-in for a signed-in Google account: the device's Google account (its e-mail), a display name (the e-mail's part before the "@") and an ID token made from both, which the Firebase Auth stand-in reads back.
package com.google.android.gms.auth.api.signin;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /** The e-mail and display name on two lines, Base64-encoded. */
    public String getIdToken() {
        String displayName = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@'));
        return Base64.encodeToString((email + "\n" + displayName).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
