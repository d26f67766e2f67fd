// Stand-in for Firebase Storage's reference: a file in the FirebaseStorage stand-in's folder; its download URL is a file Uri.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final File file;

    StorageReference(FirebaseStorage storage, File file) {
        this.storage = storage;
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(storage, new File(file, path));
    }

    /** Copies the content at the Uri here. */
    public Task<Void> putFile(Uri uri) {
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : storage.context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return store(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> putBytes(byte[] bytes) {
        try {
            return store(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** A file Uri of what is stored here; fails when nothing is. */
    public Task<Uri> getDownloadUrl() {
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Nothing stored at " + file.getName()));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    /**
     * The copy runs on the calling thread, so the task is already complete when it is returned;
     * Firebase uploads in the background and its task finishes later.
     */
    private Task<Void> store(InputStream in) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return Tasks.forResult(null);
    }
}
