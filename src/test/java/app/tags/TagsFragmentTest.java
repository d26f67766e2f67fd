/*
 * Exercises the add action on the tags screen, first with the paid flag unset and then with it
 * set. openTags runs AsyncTask work inline, opens tags from the drawer and presses add. What
 * follows depends on the "app_value_1" preference. When it is unset, a prompt ending in the
 * pro-tags message appears and nothing reaches CustomTagDao. When it is set, a dialog with a
 * tag-name field appears, and its add button stores the tag and appends a chip.
 */
package app.tags;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.layout.ChipLayout;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.CustomTagDao;
import preferences.PreferenceStore;

/** Tags from the home's drawer: adding one is a pro feature. */
@RunWith(RobolectricTestRunner.class)
public class TagsFragmentTest {

    private HealthAndFitnessActivity openTags() {
        // Inline execution makes the screen's background work finish before the test reads views.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthAndFitnessActivity home = openFromTheDrawer(R.id.navigation_tags);
        home.findViewById(R.id.add_record).performClick();
        return home;
    }

    @Test
    public void aFreeUserIsShownTheProPromptAndNothingIsStored() {
        HealthAndFitnessActivity home = openTags();
        Dialog prompt = ShadowDialog.getLatestDialog();
        String message = ((TextView) prompt.findViewById(R.id.message)).getText().toString();
        // endsWith allows other text before the pro-tags message in the prompt.
        assertTrue(message.endsWith(home.getString(R.string.info_pro_tags)));
        // The prompt has no tag-name field, which tells it apart from the add dialog.
        assertEquals(null, prompt.findViewById(R.id.tag_name));
        assertEquals(0, CustomTagDao.getAll().size());
    }

    @Test
    public void aPaidUserAddsATagThatIsStoredAndShown() {
        // Paid, as only a test may set it.
        PreferenceStore.putBoolean("app_value_1", true);
        HealthAndFitnessActivity home = openTags();
        ChipLayout chips = home.findViewById(R.id.chip_view);
        // Counted before adding, so the new chip is expected right after the chips already shown.
        int builtIn = chips.getChips().size();
        Dialog add = ShadowDialog.getLatestDialog();
        ((TextView) add.findViewById(R.id.tag_name)).setText("Travel");
        add.findViewById(R.id.add_record).performClick();
        // Runs the work posted to the main thread so that the chip list refreshes.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, CustomTagDao.getAll().size());
        assertEquals("Travel", CustomTagDao.getAll().get(0).getText());
        assertEquals(builtIn + 1, chips.getChips().size());
        // The new tag sits at index builtIn, the first slot after the chips that were present
        // before.
        assertEquals("Travel", ((ChipItem) chips.getChips().get(builtIn)).getText());
    }
}
