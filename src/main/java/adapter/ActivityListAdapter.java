package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;

import java.util.List;

/**
 * The calorie calculator's results: each activity with the time it takes to burn the calories,
 * which the calculator writes into the item's comments as "HH : MM". The list's own touch
 * listener takes the taps.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.ActivityRow> {

    private final List activities;

    public ActivityListAdapter(List activities) {
        this.activities = activities;
    }

    @Override
    public ActivityRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_activity_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ActivityRow holder, int position) {
        ActivityItem item = (ActivityItem) activities.get(position);
        holder.name.setText(item.getActivityName());
        holder.duration.setText(item.getComments());
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    static class ActivityRow extends RecyclerView.ViewHolder {
        final TitleView name;
        final LabelView duration;

        ActivityRow(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.activity_name);
            duration = itemView.findViewById(R.id.duration);
        }
    }
}
