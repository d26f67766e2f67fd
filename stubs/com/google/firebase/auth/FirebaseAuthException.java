// Stand-in for Firebase Auth's failure type; the local account store (FirebaseAuth stand-in) fails its tasks with its subclasses.
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
