/*
 * Binds a caller-owned list of ActivityItem objects to RecyclerView rows: onCreateViewHolder
 * inflates the row and looks up the name view once per holder, and onBindViewHolder writes that
 * position's activity name into it. getItemCount reads the list size on every call, so the
 * caller's changes show after a notify call.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;

import java.util.List;

/**
 * Lists activities to pick from by name; the list's own touch listener takes the taps.
 */
public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityEntry> {

    /**
     * Every element must be an ActivityItem, or the cast in onBindViewHolder throws
     * ClassCastException.
     */
    private final List activities;

    public ActivityAdapter(List activities) {
        this.activities = activities;
    }

    @Override
    public ActivityEntry onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityEntry(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activity_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityEntry holder, int position) {
        holder.name.setText(((ActivityItem) activities.get(position)).getActivityName());
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * One activity row.
     */
    public static class ActivityEntry extends RecyclerView.ViewHolder {
        TitleView name;

        ActivityEntry(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.activity_name);
        }
    }
}
