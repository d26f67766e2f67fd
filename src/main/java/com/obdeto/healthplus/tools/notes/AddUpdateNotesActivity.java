/*
 * Adds or edits a note depending on whether noteItem is null, and that one test decides the title,
 * the screen name, the delete menu and which save path runs. An existing note's stored HTML is
 * turned into styled text for editing, and Html.toHtml turns it back on save. shownText keeps the
 * text as first shown, and onBackPressed compares against it to skip the discard dialog when
 * nothing changed.
 */
package com.obdeto.healthplus.tools.notes;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.NotesItem;

import app.database.NotesTable;
import app.dialog.SimpleDialogBuilder;
import app.util.TextViewUtils;
import app.util.ValidationUtils;
import base.AnalyticsLogger;
import base.BaseActivity;

/**
 * The notes editor NotesFragment opens: "intent_type" 0 writes a new note, 1 edits (or deletes) the
 * note handed in as "intent_item". Notes are kept as HTML, as the list shows them. Saving or
 * deleting answers RESULT_OK, so the list reloads.
 */
public class AddUpdateNotesActivity extends BaseActivity implements View.OnClickListener {

    NotesItem noteItem;
    TextView notesInput;
    /**
     * Empty for a new note, so leaving without typing anything closes the screen without asking.
     */
    String shownText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_update_notes);
        // A missing "intent_type" reads as 0 and opens the add mode.
        if (getIntent().getIntExtra("intent_type", 0) == 1) {
            noteItem = getIntent().getParcelableExtra("intent_item");
        }
        setupToolbar(R.id.app_toolbar, noteItem == null ? R.string.title_add_note : R.string.title_update_note, true);
        getBaseActivity().setScreenName(noteItem == null ? "Add Notes" : "Update Notes");
        notesInput = findViewById(R.id.notes);
        if (noteItem != null) {
            // Html.fromHtml can end its output with line breaks for paragraph tags, so trailing
            // whitespace is trimmed before display.
            notesInput.setText(TextViewUtils.trimTrailingWhitespace(Html.fromHtml(noteItem.getNotes())));
            // The snapshot is taken from the field after setText, so a later comparison with the
            // field's text matches when nothing was edited.
            shownText = notesInput.getText().toString();
        }
        findViewById(R.id.save_note).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!ValidationUtils.validateNotEmpty(this, notesInput)) {
            return;
        }
        String html = Html.toHtml(notesInput.getEditableText());
        if (noteItem == null) {
            NotesItem item = new NotesItem();
            item.setNotes(html);
            // The time is set only for a new note, so an edited note keeps its original date.
            item.setDateTime(System.currentTimeMillis());
            NotesTable.insert(item);
            AnalyticsLogger.logEvent("Add_Item", "Notes", "");
        } else {
            noteItem.setNotes(html);
            NotesTable.update(noteItem);
            AnalyticsLogger.logEvent("Update_Item", "Notes", "");
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only an existing note gets the delete action.
        if (noteItem != null) {
            getMenuInflater().inflate(R.menu.menu_delete, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NotesTable.deleteById(noteItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Notes", "");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only plain text is compared, so a change in style alone closes the screen without the
        // discard dialog.
        if (shownText.equals(notesInput.getText().toString())) {
            super.onBackPressed();
            return;
        }
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddUpdateNotesActivity.super.onBackPressed();
            }
        });
    }
}
