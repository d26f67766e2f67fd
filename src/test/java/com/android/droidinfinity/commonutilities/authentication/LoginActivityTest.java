/*
 * Drives LoginActivity directly, with the extras the splash supplies and allow_skip set. Each
 * action is followed by two seconds of main-looper time, so Firebase callbacks and posted UI work
 * complete before the checks. The tests cover the empty-field check, registering and then logging
 * in, a password reset, and skipping. Each outcome is read from the activity's result intent, its
 * error views and dialogs, the current Firebase user, or stored preferences.
 */
package com.android.droidinfinity.commonutilities.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.obdeto.healthplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import preferences.PreferenceStore;

/** Log-in as the splash opens it: the form's checks, registration then log-in, and skip. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static LoginActivity open() {
		Intent intent = new Intent().putExtra("app_icon", R.drawable.ic_app_icon).putExtra("allow_skip", true);
		// setup runs the activity through create, start and resume, so its views can be clicked at
		// once.
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private static void settle() {
		// idleFor also advances the clock, so delayed posts run as well as queued ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	@Test public void anEmptyEmailIsMarkedAndNothingIsSent() {
		LoginActivity login = open();
		login.findViewById(R.id.log_in).performClick();
		settle();

		// The error is read from the email field with getError, which returns a CharSequence,
		// hence the valueOf.
		assertEquals(login.getString(R.string.error_enter_the_field), String.valueOf(((TextView) login.findViewById(R.id.log_in_email)).getError()));
		assertTrue(!login.isFinishing());
		// No user is signed in, so the form stopped before authenticating.
		assertNull(FirebaseAuth.getInstance().getCurrentUser());
	}

	@Test public void aRegisteredAccountLogsInWithItsPasswordOnly() {
		LoginActivity register = open();
		// Switches the same activity to its registration form.
		register.findViewById(R.id.goto_register_window).performClick();
		settle();
		((TextView) register.findViewById(R.id.register_email)).setText("ann@mail.example");
		((TextView) register.findViewById(R.id.register_password)).setText("secret1");
		register.findViewById(R.id.sign_up).performClick();
		settle();
		ShadowActivity registered = shadowOf(register);
		// Registration ends with RESULT_OK and log_in_type 1.
		assertEquals(Activity.RESULT_OK, registered.getResultCode());
		assertEquals(1, registered.getResultIntent().getIntExtra("log_in_type", -1));

		// Signs out so that the next log-in starts with no current user.
		FirebaseAuth.getInstance().signOut();
		LoginActivity login = open();
		((TextView) login.findViewById(R.id.log_in_email)).setText("ann@mail.example");
		((TextView) login.findViewById(R.id.log_in_password)).setText("wrong12");
		login.findViewById(R.id.log_in).performClick();
		settle();
		// A wrong password leaves the activity open.
		assertTrue(!login.isFinishing());

		((TextView) login.findViewById(R.id.log_in_password)).setText("secret1");
		login.findViewById(R.id.log_in).performClick();
		settle();
		// A successful email log-in reports log_in_type 0 and stores the email in preferences.
		assertEquals(0, shadowOf(login).getResultIntent().getIntExtra("log_in_type", -1));
		assertEquals("ann@mail.example", PreferenceStore.getString("email_id", null));
	}

	@Test public void aPasswordResetForAKnownEmailReportsTheMailSent() {
		// Creates the account directly in Firebase so that the reset targets a known email.
		FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@mail.example", "secret1");
		FirebaseAuth.getInstance().signOut();
		LoginActivity login = open();
		((TextView) login.findViewById(R.id.log_in_email)).setText("ann@mail.example");
		// The reset uses the email typed into the log-in field.
		login.findViewById(R.id.forgot_password).performClick();
		settle();

		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(login.getString(R.string.info_password_reset_email), message.getText().toString());
	}

	@Test public void skipReturnsTypeThree() {
		LoginActivity login = open();
		// Skip needs no settle, because the result is set and the activity finishes at once.
		login.findViewById(R.id.skip).performClick();

		assertTrue(login.isFinishing());
		assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("log_in_type", -1));
		// Skipping also records in preferences that the log-in screen was visited.
		assertTrue(PreferenceStore.getBoolean("log_in_visited", false));
	}
}
