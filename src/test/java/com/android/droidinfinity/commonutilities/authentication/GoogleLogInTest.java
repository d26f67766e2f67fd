/*
 * Follows Google sign-in from the launcher, with a Google account added to the device's account
 * manager before each test. signInWithGoogle launches the splash with the restore flag already
 * set, opens the log-in screen the splash starts, presses the Google button, and returns the
 * sign-in screen's result to the log-in screen. From there, one test carries the log-in result
 * back to the splash and on through restore and user creation to the home. The other test shows
 * that an email already held by a password account brings up a collision dialog. Fields keep each
 * screen and its starting intent, because a result is delivered against the intent that started
 * that screen.
 */
package com.android.droidinfinity.commonutilities.authentication;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.opened;
import static com.obdeto.healthplus.TestScreens.pickDate;
import static com.obdeto.healthplus.TestScreens.returnResult;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.profile.BackupAndRestoreActivity;
import com.obdeto.healthplus.profile.CreateUserActivity;
import com.obdeto.healthplus.splash.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.database.ProfileDetailsTable;
import preferences.PreferenceStore;

/** "Sign in with Google" from the launcher, with a Google account on the device. */
@RunWith(RobolectricTestRunner.class)
public class GoogleLogInTest {

	/**
	 * The application that supplies the account manager, the package manager and the launch
	 * intent.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private SplashScreenActivity splash;
	private Intent loginIntent;
	private LoginActivity login;

	@Before public void theDeviceHasAGoogleAccount() {
		// The account type "com.google" is what makes this a Google account on the shadowed
		// account manager.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@gmail.example", "com.google"));
	}

	/** From the launcher (old data already migrated) to the log-in screen, where the Google button is pressed and the sign-in screen answers. */
	private void signInWithGoogle() {
		PreferenceStore.putBoolean("db_restore", true);
		splash = Robolectric.buildActivity(SplashScreenActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		idle();
		// Peeking leaves the intent queued for opened, and a reference is kept so the log-in
		// result can be returned to the splash later.
		loginIntent = shadowOf(splash).peekNextStartedActivity();
		login = opened(splash, LoginActivity.class);
		login.findViewById(R.id.google_sign_in).performClick();
		Intent signInIntent = shadowOf(login).peekNextStartedActivity();
		GoogleSignInActivity signIn = opened(login, GoogleSignInActivity.class);
		// The sign-in screen's result goes to the log-in screen as the answer to signInIntent.
		returnResult(signIn, login, signInIntent);
	}

	@Test public void aNewUserGoesThroughTheRestoreAndUserCreationToTheHome() {
		signInWithGoogle();
		// The log-in screen reports a Google sign-in as log_in_type 2; LoginActivityTest shows 0,
		// 1 and 3 for the other routes.
		assertEquals(2, shadowOf(login).getResultIntent().getIntExtra("log_in_type", -1));
		returnResult(login, splash, loginIntent);

		Intent restoreIntent = shadowOf(splash).peekNextStartedActivity();
		// The splash passes that value on to the restore screen as sync_type 2.
		assertEquals(2, restoreIntent.getIntExtra("sync_type", -1));
		BackupAndRestoreActivity restore = opened(splash, BackupAndRestoreActivity.class);
		// Two seconds of main-looper time let the restore screen's posted work finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// No backup: the restore hands the log-in back with nothing restored.
		assertEquals(0, shadowOf(restore).getResultIntent().getIntExtra("sync_type", -1));
		returnResult(restore, splash, restoreIntent);

		CreateUserActivity create = opened(splash, CreateUserActivity.class);
		// The name and email fields arrive prefilled from the signed-in account.
		assertEquals("ann", text(create, R.id.display_name));
		assertEquals("ann@gmail.example", text(create, R.id.email_id));
		create.findViewById(R.id.date_of_birth_view).performClick();
		pickDate(create, 1990, Calendar.MARCH, 12);
		((TextView) create.findViewById(R.id.weight)).setText("60");
		((TextView) create.findViewById(R.id.height)).setText("165");
		create.findViewById(R.id.create_user).performClick();

		// Creating the user opens the home screen.
		opened(create, HealthAndFitnessActivity.class);
		assertEquals("ann@gmail.example", ProfileDetailsTable.getProfile().getEmailId());
		// The log-in type is also stored in preferences.
		assertEquals(2, PreferenceStore.getInt("user_log_in_type", -1));
		// The Firebase user's provider data carries the Google account's display name.
		assertEquals("ann", FirebaseAuth.getInstance().getCurrentUser().getProviderData().get(0).getDisplayName());
	}

	@Test public void anEMailHeldByAPasswordAccountShowsTheCollision() {
		// Registers the same email with a password, then signs out so that the Google sign-in
		// starts with no current user.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@gmail.example", "secret1");
		FirebaseAuth.getInstance().signOut();

		signInWithGoogle();
		// The log-in screen stays open and shows the error dialog instead of returning a result.
		assertFalse(login.isFinishing());
		assertEquals(login.getString(R.string.error_different_credential_type_exists),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}
}
