/*
 * Builds and launches a permission request. create takes a Context, withPermissions and
 * withCallback set what to ask and whom to tell, and start opens PermissionActivity with the
 * permission array in the intent. The callback lives in a static field shared by all instances, so
 * a later withCallback replaces any pending one. The nested Receiver handles PermissionActivity's
 * broadcast, splits the permissions into granted and denied lists, calls the callback, and then
 * clears it, so each callback receives one result.
 */
package com.android.droidinfinity.commonutilities.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * Static, so the Receiver, which the system creates with no reference to any manager, can
     * reach it.
     */
    private static PermissionCallback callback;
    private final Context context;
    private String[] permissions;
    private String[] rationalMessages;

    private PermissionManager(Context context) {
        this.context = context;
    }

    static PermissionCallback getCallback() {
        return callback;
    }

    static void setCallback(PermissionCallback callback) {
        PermissionManager.callback = callback;
    }

    public static PermissionManager create(Context context) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        return new PermissionManager(weakReference.get());
    }

    /**
     * Rejects an empty list; the varargs array is stored as given.
     */
    public PermissionManager withPermissions(String... permissions) {
        if (permissions.length == 0) {
            throw new IllegalArgumentException("The permissions to request are missing");
        }
        this.permissions = permissions;
        return this;
    }

    /**
     * withPermissions must run first, or PermissionActivity gets a null permission array.
     */
    public void start() {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra("__permissions__", permissions);
        intent.putExtra("__rational_messages__", rationalMessages);

        context.startActivity(intent);
    }

    /**
     * Writes the static field, so the callback applies to every PermissionManager until the
     * Receiver clears it.
     */
    public PermissionManager withCallback(PermissionCallback callback) {
        PermissionManager.callback = callback;
        return this;
    }

    public interface PermissionCallback {
        void onPermissionsGranted(List permissions);

        void onPermissionsDenied(List permissions);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Returns before the try when no callback is set, so there is nothing to clear.
            if (context == null || intent == null || getCallback() == null) {
                return;
            }

            try {

                String[] permissions = intent.getStringArrayExtra("__permissions__");
                int[] grantedResult = intent.getIntArrayExtra("__grant_results__");
                List<String> granted = new ArrayList<>();
                List<String> denied = new ArrayList<>();

                // Treats the two arrays as parallel. Example: [A, B] with [GRANTED, DENIED] gives
                // granted [A] and denied [B]. If the results array is shorter, the indexing
                // throws, and the catch below logs it.
                for (int index = 0; index < permissions.length; index++) {
                    if (grantedResult[index] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[index]);
                    } else {
                        denied.add(permissions[index]);
                    }
                }

                // Denied is reported before granted: a mixed result calls both methods, an
                // all-granted result only onPermissionsGranted.
                if (denied.size() > 0) {
                    getCallback().onPermissionsDenied(denied);
                }

                if (granted.size() > 0) {
                    getCallback().onPermissionsGranted(granted);
                }

            } catch (Exception e) {
                // Failures are logged to Crashlytics and not rethrown; the finally block still
                // clears the callback.
                FirebaseCrashlytics.getInstance().log(e.getMessage());
            } finally {
                // The callback is only used for a single request
                PermissionManager.setCallback(null);
            }
        }
    }
}
