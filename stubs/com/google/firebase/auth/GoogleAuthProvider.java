// Stand-in for Firebase Auth's Google provider: wraps a Google ID token, which the local account store cannot verify.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null, idToken);
    }
}
