/*
 * Drives the notes screen end to end. It opens notes from the home's drawer, adds a note through
 * the editor started by the add button, edits it by tapping the first list row, and deletes it
 * from the editor's menu after confirming a dialog. Each editor is built from the intent the home
 * recorded as started, and each round ends by handing RESULT_OK back to the home so that it
 * reloads its list. AsyncTask work runs inline, so database writes and list loads finish before
 * the database and the visible rows are checked.
 */
package app.notes;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.NotesItem;
import com.obdeto.healthplus.tools.notes.AddUpdateNotesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.database.NotesTable;

/** Notes from the home's drawer: one written from the button, then edited and deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class NotesFragmentTest {

    /**
     * Set once the drawer has opened notes; every helper reads views and started intents from it.
     */
    private HealthAndFitnessActivity home;

    /** The editor the list started, answering RESULT_OK back to the list once it is done. */
    private AddUpdateNotesActivity editor(Intent started, String text) {
        // Building with the recorded intent gives the editor the extras the home sent, so an edit
        // opens on that note.
        AddUpdateNotesActivity editor = Robolectric.buildActivity(AddUpdateNotesActivity.class, started).setup().get();
        ((TextView) editor.findViewById(R.id.notes)).setText(text);
        return editor;
    }

    private void finished(AddUpdateNotesActivity editor, Intent started) {
        // The editor must have finished itself before its result is handed to the home.
        assertTrue(editor.isFinishing());
        shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
        // Lets the home handle the result and reload before anything is read.
        idle();
    }

    private RecyclerView list() {
        RecyclerView list = home.findViewById(R.id.list_view);
        // A fixed 600 by 1200 measure and layout makes the list create its rows as children;
        // without this pass, getChildAt would find no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        return list;
    }

    private Intent tapFirstNote() {
        tap(list(), 0);
        // The intent this tap started is what the caller builds the next editor from.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aNoteWrittenFromTheButtonIsListedEditedAndDeleted() {
        // AsyncTask work runs on the calling thread, so it completes before the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        home = openFromTheDrawer(R.id.navigation_notes);
        // The empty-state view is visible while there are no notes.
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());

        home.findViewById(R.id.add_record).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        AddUpdateNotesActivity editor = editor(add, "Buy milk");
        editor.findViewById(R.id.save_note).performClick();
        finished(editor, add);
        assertEquals(1, NotesTable.getAll().size());
        assertEquals("Buy milk", ((TextView) list().getChildAt(0).findViewById(R.id.notes)).getText().toString());

        Intent edit = tapFirstNote();
        editor = editor(edit, "Buy oat milk");
        editor.findViewById(R.id.save_note).performClick();
        finished(editor, edit);
        // There is still one row, so saving from the edit intent replaced the note instead of
        // adding a second.
        assertEquals(1, NotesTable.getAll().size());
        // Checked with contains, so the stored text may carry more than the typed words.
        assertTrue(((NotesItem) NotesTable.getAll().get(0)).getNotes().contains("Buy oat milk"));
        assertEquals("Buy oat milk", ((TextView) list().getChildAt(0).findViewById(R.id.notes)).getText().toString());

        Intent delete = tapFirstNote();
        editor = Robolectric.buildActivity(AddUpdateNotesActivity.class, delete).setup().get();
        // The delete round types nothing, which shows that the editor loaded the saved text
        // itself.
        assertEquals("Buy oat milk", ((TextView) editor.findViewById(R.id.notes)).getText().toString());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        // Deleting asks for confirmation, and accepting the dialog carries it out.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        finished(editor, delete);
        assertEquals(0, NotesTable.getAll().size());
        // With the last note gone, the empty state is shown again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_state).getVisibility());
    }
}
