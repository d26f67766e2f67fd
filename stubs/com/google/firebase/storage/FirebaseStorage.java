// Stand-in for Firebase Storage: files are kept in a folder of the app's files folder instead of a bucket.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    final Context context;
    private final File folder;

    private FirebaseStorage(Context context) {
        this.context = context;
        folder = new File(context.getFilesDir(), "firebase_storage");
    }

    public static synchronized FirebaseStorage getInstance() {
        Context app = FirebaseApp.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseStorage(app);
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, folder);
    }
}
