// Stand-in for Firebase Auth's "e-mail already in use" failure, raised by the local account store.
package com.google.firebase.auth;

public class FirebaseAuthUserCollisionException extends FirebaseAuthException {

    public FirebaseAuthUserCollisionException(String message) {
        super(message);
    }
}
