/*
 * Lists notes, each row showing a note's text rendered from its stored HTML and its time.
 * onBindViewHolder forwards each recycled holder to bindNoteItem, which overwrites both texts.
 */
package adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateTimeUtils;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.NotesItem;

import java.util.ArrayList;

public class NotesAdapter extends RecyclerView.Adapter {

    private final ArrayList notes;

    public NotesAdapter(ArrayList notes) {
        this.notes = notes;
    }

    public void bindNoteItem(NotesViewHolder holder, int position) {
        NotesItem noteItem = (NotesItem) notes.get(position);
        // Html.fromHtml turns the stored markup into styled text and can leave trailing newlines
        // after block elements such as paragraphs; trimming them keeps rows from ending in a blank
        // gap.
        holder.noteText.setText(TextViewUtils.trimTrailingWhitespace(Html.fromHtml(noteItem.getNotes())));
        // Every note shows only the short time format, whatever its date.
        holder.noteDateTime.setText(DateTimeUtils.formatShortTime(noteItem.getDateTime()));
    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notes_item, parent, false);
        return new NotesViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NotesViewHolder.
        bindNoteItem((NotesViewHolder) holder, position);
    }

    static class NotesViewHolder extends RecyclerView.ViewHolder {
        LabelView noteText;
        LabelView noteDateTime;

        NotesViewHolder(View itemView) {
            super(itemView);
            noteText = (LabelView) itemView.findViewById(R.id.notes);
            noteDateTime = (LabelView) itemView.findViewById(R.id.date_time);
        }
    }
}
