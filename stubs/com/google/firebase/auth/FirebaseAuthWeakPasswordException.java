// Stand-in for Firebase Auth's "password too weak" failure, raised by the local account store; getReason() is shown to the user.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

    public FirebaseAuthWeakPasswordException(String reason) {
        super(reason);
    }

    public String getReason() {
        return getMessage();
    }
}
