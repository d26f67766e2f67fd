/*
 * Drives the launch path from the splash through the e-mail log-in into the restore screen, then
 * checks three outcomes of the restore against what was seeded in Firebase. Each test creates the
 * account, may write backup nodes under users/<uid>, and then calls logInAndRestore. That helper
 * leaves the splash and the restore intent in fields, so the no-backup test can hand the restore's
 * result back to the same splash. The pill test builds its backup by running the automatic sync
 * over the local tables and then empties them, so anything found afterwards can only come from the
 * restore.
 */
package com.obdeto.healthplus.profile;

import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.returnResult;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.authentication.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.service.sync.CloudBackupTest;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ProfileDetailsItem;
import com.obdeto.healthplus.model.UserDetailsItem;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import app.database.PillTrackerTable;
import app.database.ProfileDetailsTable;
import preferences.PreferenceStore;

/** Log-in with an e-mail account: without a backup the restore says so, then user creation; with one, it is restored. */
@RunWith(RobolectricTestRunner.class)
public class BackupAndRestoreActivityTest {

    /**
     * Kept across the helper and the test because the restore screen's result must reach this same
     * splash instance for it to choose the next screen.
     */
    private SplashScreenActivity splash;
    /**
     * The intent the splash used to open the restore screen; returnResult needs it to match the
     * result to that request.
     */
    private Intent restoreIntent;

    /** Ann logs in with her e-mail account and the restore screen looks for her backup. */
    private BackupAndRestoreActivity logInAndRestore() {
        // The restore's worker runs on a thread of its own, as on a device, and is waited for.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Each task runs on a new thread and the caller blocks in join until it ends, so the
            // submitting call returns only after the background work is done and only its
            // main-thread callbacks are left queued for the looper idles below.
            Thread worker = new Thread(task);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                // The executor lambda cannot throw a checked exception, so an interrupt while
                // waiting is rethrown unchecked and fails the test instead of going on with an
                // unfinished restore.
                throw new IllegalStateException(e);
            }
        });
        // Starts from a signed-out state so the splash opens the log-in screen, even though the
        // test itself just created the account.
        FirebaseAuth.getInstance().signOut();
        // Set before the splash is built, so the value is already stored when the splash's setup
        // runs.
        PreferenceStore.putBoolean("db_restore", true);
        Application app = RuntimeEnvironment.getApplication();
        splash = Robolectric.buildActivity(SplashScreenActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Runs the posted work so that the splash has started its next screen before that screen
        // is peeked.
        shadowOf(Looper.getMainLooper()).idle();

        // Peeked, so the started intent stays queued; the copy kept here is used later to hand the
        // log-in result back to the splash.
        Intent loginIntent = shadowOf(splash).peekNextStartedActivity();
        LoginActivity login = opened(splash, LoginActivity.class);
        ((TextView) login.findViewById(R.id.log_in_email)).setText("ann@mail.example");
        ((TextView) login.findViewById(R.id.log_in_password)).setText("secret1");
        login.findViewById(R.id.log_in).performClick();
        // Two seconds of main-looper time let the sign-in callbacks finish before the result is
        // returned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Delivers the log-in screen's result to the splash as the reply to loginIntent, which
        // moves the splash on to the restore screen.
        returnResult(login, splash, loginIntent);

        restoreIntent = shadowOf(splash).peekNextStartedActivity();
        BackupAndRestoreActivity restore = opened(splash, BackupAndRestoreActivity.class);
        // The worker already finished on its own thread inside the executor, so this only drains
        // main-thread work such as showing the message dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return restore;
    }

    @Test public void anAccountWithNoBackupShowsTheMessageAndGoesOnToUserCreation() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.example", "secret1");
        BackupAndRestoreActivity restore = logInAndRestore();
        // With no users/<uid> node, the newest dialog is the restore's failure message.
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(restore.getString(R.string.error_restore_failed), ((TextView) message.findViewById(R.id.message)).getText().toString());

        // Accepting the message finishes the restore with a result; passing that result back to
        // the splash is what leads on to user creation.
        message.findViewById(R.id.button_accept).performClick();
        returnResult(restore, splash, restoreIntent);
        opened(splash, CreateUserActivity.class);
    }

    @Test public void aRestoredUserKeepsTheHeightUnitApartFromTheWeightUnit() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.example", "secret1");
        // The backup sits under users/<uid> of the signed-in account, so getCurrentUser must be
        // non-null here, which follows from the account creation just above.
        DatabaseReference backup = FirebaseDatabase.getInstance().getReference().child("users").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        ProfileDetailsItem profile = new ProfileDetailsItem();
        profile.setDisplayName("Ann");
        backup.child("PROFILE_DETAILS").setValue(profile);
        UserDetailsItem user = new UserDetailsItem();
        user.setWeight(132);
        // Different unit codes for weight and height let the assertions tell whether each
        // preference got its own field or one value was copied into both.
        user.setWeightUnit(1);
        user.setHeight(165);
        user.setHeightUnit(0);
        backup.child("USER_DETAILS").setValue(user);

        logInAndRestore();

        // The default of -1 makes a missing key fail instead of matching a stored value.
        assertEquals(1, PreferenceStore.getInt("weight_unit", -1));
        assertEquals(0, PreferenceStore.getInt("height_unit", -1));
    }

    @Test public void aPillBackedUpAndRestoredKeepsItsRepeatDays() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.example", "secret1");
        ProfileDetailsItem profile = new ProfileDetailsItem();
        profile.setDisplayName("Ann");
        profile.setProfilePicture("");
        ProfileDetailsTable.insert(profile);
        // An uneven pattern, so a shifted, reversed or reset array would fail the exact comparison
        // at the end.
        boolean[] mondayWednesdayFriday = {false, true, false, true, false, true, false};
        PillTrackerItem pill = new PillTrackerItem();
        pill.setPillName("Aspirin");
        pill.setNoOfDays(-1);
        pill.setCourseList("[]");
        pill.setRepeatingDays(mondayWednesdayFriday);
        PillTrackerTable.insert(pill);
        // Uploads the local tables to the backup; deleting them afterwards means the pill read
        // back at the end can only come from the restore.
        CloudBackupTest.runTheAutoSync();
        ProfileDetailsTable.deleteAll();
        PillTrackerTable.deleteAll();

        logInAndRestore();

        assertArrayEquals(mondayWednesdayFriday, ((PillTrackerItem) PillTrackerTable.getAll().get(0)).getRepeatingDays());
    }
}
