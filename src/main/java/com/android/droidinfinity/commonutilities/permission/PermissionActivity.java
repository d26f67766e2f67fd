/*
 * Runs an Android runtime permission request from its own short-lived activity and reports the
 * outcome through a broadcast. It takes the permission list from the launching intent, or from
 * saved state after recreation. In onStart it asks only for permissions not yet held. When none
 * are missing, it reports every requested permission as granted without prompting; otherwise the
 * system dialog's answer arrives in onRequestPermissionsResult. In both cases the results go to
 * PermissionManager.Receiver as an explicit, package-restricted broadcast, and the activity then
 * finishes.
 */
package com.android.droidinfinity.commonutilities.permission;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Must be non-null by onStart, since checkPermissions reads its length.
     */
    String[] permissions;
    String[] rationalMessages;

    /**
     * Sends nothing when grantResults is empty, which the platform delivers when a request is
     * interrupted; the receiver's callback then never fires.
     */
    private void sendPermissionResult(String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            // Names the receiver class directly and limits delivery to this app's package; the
            // extra keys must match those read in Receiver.onReceive.
            Intent intent = new Intent(this, PermissionManager.Receiver.class);
            intent.setAction("com.obdeto.permission.PERMISSION_RESULT_INTENT");
            intent.setPackage(getPackageName());
            intent.putExtra("__permissions__", permissions);
            intent.putExtra("__grant_results__", grantResults);
            sendBroadcast(intent);
        }
    }

    private void requestNeededPermissions() {
        // The map is raw-typed, so this cast is unchecked; only the needed_permissions entry is
        // read here.
        Map permissionMap = checkPermissions(permissions, rationalMessages);
        List<String> neededPermissions = (List<String>) permissionMap.get("needed_permissions");

        // Requests only missing permissions, so the result arrays cover just those. Example:
        // asking for CAMERA and LOCATION with CAMERA already held requests LOCATION alone, and the
        // callback hears only about LOCATION. Request code 100 must match the check in
        // onRequestPermissionsResult.
        if (neededPermissions.size() > 0) {
            ActivityCompat.requestPermissions(PermissionActivity.this,
                    neededPermissions.toArray(new String[neededPermissions.size()]),
                    100);
        } else {
            // Everything is already granted: report success for all requested permissions
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);

            sendPermissionResult(permissions, grantResults);
            // Finishing right after the broadcast keeps this invisible helper from staying on the
            // back stack.
            finish();
        }
    }

    /**
     * Saved state wins over the intent, so a recreated activity keeps the arrays it stored in
     * onSaveInstanceState.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            permissions = savedInstanceState.getStringArray("__permissions__");
            rationalMessages = savedInstanceState.getStringArray("__rational_messages__");

        } else {
            Intent intent = getIntent();
            permissions = intent.getStringArrayExtra("__permissions__");
            rationalMessages = intent.getStringArrayExtra("__rational_messages__");
        }
    }

    /**
     * Builds three lists: permissions not granted, permissions the system suggests a rationale
     * for, and messages for those. A message is picked per index only when the messages array
     * matches the permissions array in length. A one-element messages array is appended once after
     * the loop, whatever the rationale checks found. Example: permissions [A, B] with messages [m]
     * yields messages [m].
     */
    private Map checkPermissions(String[] permissions, String[] rationalMessages) {
        Map resultMap = new HashMap();
        List<String> neededPermissions = new ArrayList<>();
        List<String> permissionsToShowRationaleFor = new ArrayList<>();
        List<String> rationalMessagesList = new ArrayList<>();
        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            // The grant check and the rationale check are independent, so one permission can land
            // in both lists.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionsToShowRationaleFor.add(permission);
                if (rationalMessages != null && rationalMessages.length == permissions.length) {
                    rationalMessagesList.add(rationalMessages[index]);
                }
            }
        }
        if (rationalMessages != null && rationalMessages.length == 1) {
            rationalMessagesList.add(rationalMessages[0]);
        }
        resultMap.put("needed_permissions", neededPermissions);
        resultMap.put("show_rational_for", permissionsToShowRationaleFor);
        resultMap.put("rational_messages", rationalMessagesList);
        return resultMap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCHABLE lets touches pass to the window behind while this activity waits for
        // the system dialog.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        readArguments(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores results for any request code other than the 100 used in
        // requestNeededPermissions.
        if (requestCode == 100) {

            sendPermissionResult(permissions, grantResults);

            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that readArguments reads back.
        super.onSaveInstanceState(outState);
        outState.putStringArray("__permissions__", permissions);
        outState.putStringArray("__rational_messages__", rationalMessages);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so the current grant state is checked again before any request.
        requestNeededPermissions();
    }
}
