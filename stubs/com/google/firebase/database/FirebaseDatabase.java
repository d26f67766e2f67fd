// Stand-in for Firebase Realtime Database: one local JSON tree per app, in memory and saved to a file in the app's files folder; listeners run on the main thread.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String TAG = "FirebaseDatabase";
    private static FirebaseDatabase instance;

    private final Context context;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Value listeners and the path each listens to. */
    private final Map<ValueEventListener, List<String>> listeners = new LinkedHashMap<>();
    /** The whole tree; its maps are never changed once stored, a write puts new ones along its path. */
    private volatile Object root;

    private FirebaseDatabase(Context context) {
        this.context = context;
        file = new File(context.getFilesDir(), "firebase_database.json");
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                root = TreeValues.fromJson(JsonParser.parseReader(reader));
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "Could not read " + file, e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        Context app = FirebaseApp.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    synchronized void write(List<String> path, Object tree) {
        root = with(root, path, 0, tree);
        save();
        // Each write at, above or below a listened path calls that listener again, even when its
        // value did not change; Firebase raises a value event only when the data changes.
        for (Map.Entry<ValueEventListener, List<String>> entry : listeners.entrySet()) {
            if (related(path, entry.getValue())) {
                deliver(entry.getKey(), entry.getValue(), false);
            }
        }
    }

    /** The listener hears the value at once (on the main thread) and, unless once, again after each write at, above or below its path. */
    synchronized void listen(List<String> path, ValueEventListener listener, boolean once) {
        if (!once) {
            // Listeners are keyed by the listener alone, so adding the same listener at a second
            // path moves it there, and removeListener drops it wherever it is; Firebase keeps a
            // separate registration for each reference and removes only the one at the reference
            // it is called on.
            listeners.put(listener, path);
        }
        deliver(listener, path, once);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final ValueEventListener listener, final List<String> path, final boolean once) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!once && listeners.get(listener) != path) {
                        return;
                    }
                }
                listener.onDataChange(new DataSnapshot(read(path)));
            }
        });
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    @SuppressWarnings("unchecked")
    private static Object with(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        Map<String, Object> copy = new TreeMap<>(TreeValues.KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(depth);
        Object child = with(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    private void save() {
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            TreeValues.GSON.toJson(TreeValues.toJson(root), writer);
        } catch (IOException e) {
            Log.e(TAG, "Could not write " + file, e);
            return;
        }
        if (!temp.renameTo(file)) {
            Log.e(TAG, "Could not replace " + file);
        }
    }
}
