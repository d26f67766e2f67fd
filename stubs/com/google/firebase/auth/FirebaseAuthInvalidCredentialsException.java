// Stand-in for Firebase Auth's "wrong password or malformed e-mail" failure, raised by the local account store.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends FirebaseAuthException {

    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
