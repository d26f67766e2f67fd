// Stand-in for Firebase Auth's Google provider: wraps a Google ID token, whose e-mail and name the local account store reads.
package com.google.firebase.auth;

public final class GoogleAuthProvider {

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(null, null, idToken);
    }
}
