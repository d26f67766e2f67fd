/*
 * Drives the automatic backup end to end under Robolectric. The test creates a FirebaseAuth user
 * and stores one profile row and one water row. runTheAutoSync then sends the sync receiver's
 * broadcast, builds the backup service from the intent that receiver queued, and runs one start
 * command. Afterwards the signed-in user's node under users is read once to check that the profile
 * and the first water entry arrived, and that app_value_7 became positive. Each asynchronous step
 * is followed by idling the main looper so its callbacks land before the next assertion.
 */
package com.obdeto.healthplus.service.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.receiver.FirebaseSyncReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.database.ProfileDetailsTable;
import app.database.WaterTrackerDao;
import preferences.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    /** Auto-sync on, the alarm goes off and the backup service it starts runs to its end. */
    public static void runTheAutoSync() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.putBoolean("app_value_4", true);
        PreferenceStore.putBoolean("app_value_6", false);
        // AsyncTasks run inline on the calling thread, so any task the service starts finishes
        // inside startCommand instead of waiting on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app.sendBroadcast(new Intent(app, FirebaseSyncReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services instead of running them, so the service is built by
        // hand from the intent the receiver queued. Calling create and then startCommand imitates
        // the system starting it.
        Robolectric.buildService(FirebaseBackupService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAutoSyncAlarmCopiesTheTablesToTheSignedInUsersNode() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("sam@example.org", "secret-1");
        shadowOf(Looper.getMainLooper()).idle();
        ProfileDetailsItem profile = new ProfileDetailsItem();
        profile.setDisplayName("Sam");
        profile.setEmailId("sam@example.org");
        profile.setProfilePicture("");
        ProfileDetailsTable.insert(profile);
        WaterTrackerItem water = new WaterTrackerItem();
        water.setWaterIntake(1.5f);
        water.setDateTime(System.currentTimeMillis());
        WaterTrackerDao.insert(water);

        runTheAutoSync();

        assertTrue(PreferenceStore.getLong("app_value_7", 0) > 0);
        final List<DataSnapshot> backup = new ArrayList<>();
        // The read uses the same FirebaseAuth user created at the start, so its uid names the node
        // the service wrote under.
        FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        backup.add(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sam", backup.get(0).child("PROFILE_DETAILS").getValue(ProfileDetailsItem.class).getDisplayName());
        // WATER_INTAKE is read as a list keyed by position, so child "0" is the single inserted
        // row; the 0.001 delta absorbs float rounding.
        assertEquals(1.5f, backup.get(0).child("WATER_INTAKE").child("0").getValue(WaterTrackerItem.class).getWaterIntake(), 0.001f);
    }
}
