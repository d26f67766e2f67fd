// Stand-in for Firebase Auth's e-mail provider: makes an e-mail/password credential for the local account store.
package com.google.firebase.auth;

public final class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password, null);
    }
}
