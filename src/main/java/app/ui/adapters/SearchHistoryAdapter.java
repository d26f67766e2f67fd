/*
 * Cursor adapter for a search suggestion list. newView inflates a plain row, and bindView reads
 * the row's "query" text and its "is_history" flag from the cursor. It shows a history icon for
 * stored searches and a search icon otherwise.
 */
package app.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;

public class SearchHistoryAdapter extends CursorAdapter {
    private static class SearchHistoryViewHolder {
        ImageView icon;
        TextView text;
        SearchHistoryViewHolder(View view) {
            this.icon = view.findViewById(ViewIds.iv_icon);
            this.text = view.findViewById(ViewIds.tv_str);
        }
    }

    public SearchHistoryAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A new holder is built on every bind and stored as the tag, so the views are looked up
        // again each time.
        SearchHistoryViewHolder holder = new SearchHistoryViewHolder(view);
        view.setTag(holder);

        String query = cursor.getString(cursor.getColumnIndexOrThrow("query"));
        // Any nonzero value counts as a history entry; a missing column makes
        // getColumnIndexOrThrow throw IllegalArgumentException.
        boolean isHistoryEntry = cursor.getInt(cursor.getColumnIndexOrThrow("is_history")) != 0;

        holder.text.setText(query);

        if (isHistoryEntry) {
            holder.icon.setImageResource(R.drawable.ic_history);
        } else {
            holder.icon.setImageResource(R.drawable.ic_search);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(R.layout.row_search_view_list_item, parent, false);
    }
}
