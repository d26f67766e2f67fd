/*
 * Fills notification rows from a list of NotificationItem objects. The name, the two description
 * values and the time are copied straight from the item. The labels above the two description
 * fields come from string resources chosen by the item's notification type. onCreateViewHolder
 * inflates the rows, and onBindViewHolder fills them through bindNotification.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.sub_model.NotificationItem;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter {


    private final Context context;
    private final List items;

    public NotificationAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Static holder that looks up its four views once per inflated row.
     */
    static class NotificationHolder extends RecyclerView.ViewHolder {

        TitleView name;
        LabelInputView description1;
        LabelInputView description2;
        TitleView time;

        NotificationHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.display_name);
            description1 = itemView.findViewById(R.id.description1);
            description2 = itemView.findViewById(R.id.description2);
            time = itemView.findViewById(R.id.time);
        }
    }

    /**
     * Only the labels depend on the type, and the text values are set the same way for every item.
     */
    public void bindNotification(final NotificationHolder holder, int position) {
        // The cast requires the list to hold NotificationItem objects only.
        NotificationItem item = (NotificationItem) items.get(position);
        holder.name.setText(item.getNotificationName());
        holder.description1.setText(item.getDesc1());
        holder.description2.setText(item.getDesc2());
        holder.time.setText(item.getTime());
        // 0 = medicine, 1 = target weight, 2 = diet, 3 = water, 4 = exercise
        switch (item.getNotificationType()) {
            case 0:
                holder.description1.setLabel(context.getString(R.string.label_dose));
                holder.description2.setLabel(context.getString(R.string.label_food_instruction));
                break;
            case 1:
                holder.description1.setLabel(context.getString(R.string.label_current_weight));
                holder.description2.setLabel(context.getString(R.string.label_goal_weight));
                break;
            case 2:
                holder.description1.setLabel(context.getString(R.string.label_recommendation));
                // The second label carries the notification name in parentheses: a name of "Lunch"
                // gives the calories-gained label followed by " (Lunch)".
                holder.description2.setLabel(context.getString(R.string.label_calories_gained)+" ("+item.getNotificationName()+")");
                break;
            case 3:
                holder.description1.setLabel(context.getString(R.string.label_water_intake));
                // For water notifications, misc picks the second label: 1 selects the goal-intake
                // label, and any other value selects the ideal-intake label.
                if (item.getMisc() == 1) {
                    holder.description2.setLabel(context.getString(R.string.label_goal_water_intake));
                } else {
                    holder.description2.setLabel(context.getString(R.string.label_ideal_water_intake));
                }
                break;
            case 4:
                holder.description1.setLabel(context.getString(R.string.label_current_level));
                holder.description2.setLabel(context.getString(R.string.label_next_sets));
                break;
            // Any other type sets no labels, so a recycled row keeps the labels from its previous
            // binding.
            default:
                break;
        }
    }


    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_item, parent, false);
        return new NotificationHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotification((NotificationHolder) holder, position);
    }

}
