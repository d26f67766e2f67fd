/*
 * Robolectric tests that drive the welcome walkthrough and the terms screen through their buttons
 * and check what each screen starts, shows or stores. The first test clicks the About screen's
 * walkthrough button, resolves the intent it started to WelcomeIntroductionActivity, builds that
 * activity from the same intent, pages to the end and presses done. The second pages an intro
 * opened with intent_type 1 to its end and back to the first page. The third compares the terms
 * screen opened with intent_type 1 against the plain one, whose accept button stores the flag and
 * starts the splash.
 */
package com.obdeto.healthplus.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.feedback.AboutApplicationActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.splash.SplashScreenActivity;
import com.obdeto.healthplus.splash.TermsAndConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import preferences.PreferenceStore;

/** The walkthrough as About opens it, and the terms in both of their forms. */
@RunWith(RobolectricTestRunner.class)
public class WalkthroughTest {

	@Test public void aboutOpensTheWalkthroughWhichPagesToItsEnd() {
		Application app = RuntimeEnvironment.getApplication();
		// The extra carries the intent action that About's walkthrough button is expected to
		// start; the resolve below checks that it reaches WelcomeIntroductionActivity.
		Intent about = new Intent(app, AboutApplicationActivity.class).putExtra("walkthrough", "com.obdeto.intent.WELCOME");
		AboutApplicationActivity aboutScreen = Robolectric.buildActivity(AboutApplicationActivity.class, about).setup().get();
		aboutScreen.findViewById(R.id.walkthrough).performClick();
		// Robolectric records started intents rather than launching them, so the test takes the
		// intent and builds the activity itself.
		Intent walkthrough = shadowOf(app).getNextStartedActivity();
		// The manifest lookup must find an activity, or target is null and the assertion below
		// fails with a NullPointerException.
		ResolveInfo target = app.getPackageManager().resolveActivity(walkthrough, 0);
		assertEquals(WelcomeIntroductionActivity.class.getName(), target.activityInfo.name);

		// Making the intent explicit lets buildActivity start the resolved class with the extras
		// About put in.
		walkthrough.setClassName(app, target.activityInfo.name);
		WelcomeIntroductionActivity intro = Robolectric.buildActivity(WelcomeIntroductionActivity.class, walkthrough).setup().get();
		ViewPager pager = intro.findViewById(R.id.view_pager);
		int pages = pager.getAdapter().getCount();
		// Runs pages - 1 times: with 4 pages, 3 clicks move the pager from index 0 to index 3.
		for (int page = 1; page < pages; page++) {
			intro.findViewById(R.id.next).performClick();
			// Runs the work posted to the main looper, such as the page change, before the next
			// click.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(pages - 1, pager.getCurrentItem());
		intro.findViewById(R.id.done).performClick();

		assertTrue(intro.isFinishing());
		// A walkthrough opened from About must leave introduction_done unset, so it reads as the
		// default false.
		assertFalse(PreferenceStore.getBoolean("introduction_done", false));
	}

	@Test public void walkthroughSwipedToItsEndSwipesBackToTheFirstPage() {
		Application app = RuntimeEnvironment.getApplication();
		WelcomeIntroductionActivity intro = Robolectric.buildActivity(WelcomeIntroductionActivity.class,
				new Intent(app, WelcomeIntroductionActivity.class).putExtra("intent_type", 1)).setup().get();
		ViewPager pager = intro.findViewById(R.id.view_pager);
		int pages = pager.getAdapter().getCount();
		for (int page = 1; page < pages; page++) {
			intro.findViewById(R.id.next).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Steps back from the second-to-last page to the first and checks each one is reached:
		// with 4 pages, 2, 1 and then 0.
		for (int page = pages - 2; page >= 0; page--) {
			pager.setCurrentItem(page);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(page, pager.getCurrentItem());
		}
		// Once the pager is back on the first page, the skip button must be visible again.
		assertTrue(intro.findViewById(R.id.skip).isShown());
	}

	@Test public void termsReadFromSettingsHideTheAcceptButAcceptingOpensTheSplash() {
		Application app = RuntimeEnvironment.getApplication();
		TermsAndConditionsActivity readOnly = Robolectric.buildActivity(TermsAndConditionsActivity.class,
				new Intent(app, TermsAndConditionsActivity.class).putExtra("intent_type", 1)).setup().get();
		// isShown is false when the button or any of its ancestors is not visible.
		assertFalse(readOnly.findViewById(R.id.button_accept).isShown());

		// Built without extras, so this is the form that can be accepted.
		TermsAndConditionsActivity terms = Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
		terms.findViewById(R.id.button_accept).performClick();
		assertTrue(PreferenceStore.getBoolean("terms_and_conditions", false));
		// Gives null if nothing was started, which is why assertNotNull comes before getComponent.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
	}
}
