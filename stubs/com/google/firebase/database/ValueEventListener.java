// Stand-in for Firebase Realtime Database's value listener, called on the main thread by the local tree (FirebaseDatabase stand-in).
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
