// Stand-in for Firebase Realtime Database's error type; the local tree never refuses a read, so it hands none out.
package com.google.firebase.database;

public final class DatabaseError {

    private DatabaseError() {
    }
}
