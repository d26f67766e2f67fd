/*
 * Shows saved reminders as rows with a time, repeat days and a type label, and reports delete taps
 * to a ReminderActionListener. bindItem formats the time and weekdays, then chooses the label from
 * the reminder type. For food and challenge reminders, the label also depends on a second type id.
 * Each holder wires its delete button once, at creation.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ReminderItem;

import app.util.DateTimeUtils;

import java.util.List;
import java.util.Locale;

public class ReminderAdapter extends RecyclerView.Adapter {

    private final
    List reminders;

    private final ReminderActionListener listener;

    /**
     * Called with the delete view and the row's adapter position; this adapter removes nothing
     * itself.
     */
    public interface ReminderActionListener {
        void onDeleteClick(View view, int position);
    }

    public ReminderAdapter(List reminders, ReminderActionListener listener) {
        this.reminders = reminders;
        this.listener = listener;
    }

    public void bindItem(final ReminderHolder holder, int position) {
        final ReminderItem item = (ReminderItem) reminders.get(position);
        // Zero-pads hour and minute to two digits in the default locale: hour 7 and minute 5 give
        // "07 : 05".
        holder.time.setText(new StringBuilder().append(("" + String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(item.getHour())}))).append(" : ").append(("" + String.format(Locale.getDefault(), "%02d", new Object[]{Integer.valueOf(item.getMinute())}))).toString());
        holder.repeat.setText(DateTimeUtils.formatWeekdays(item.getRepeatingDays()));
        // 1 = weight, 2 = meal, 3 = water, 4 = exercise
        switch (item.getReminderType()) {
            case ReminderItem.REMINDER_TYPE_WEIGHT:
                holder.typeLabel.setText(R.string.label_weight);
                break;
            // Food reminders name the meal from the type id. An id that matches none of the four
            // cases leaves the label as it was.
            case ReminderItem.REMINDER_TYPE_FOOD:
                switch (item.getReminderTypeId()) {
                    case ReminderItem.REMINDER_TYPE_ID_BREAKFAST:
                        holder.typeLabel.setText(R.string.label_breakfast);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_LUNCH:
                        holder.typeLabel.setText(R.string.label_lunch);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_SNACKS:
                        holder.typeLabel.setText(R.string.label_snacks);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_DINNER:
                        holder.typeLabel.setText(R.string.label_dinner);
                        break;
                }
                break;
            case ReminderItem.REMINDER_TYPE_WATER:
                holder.typeLabel.setText(R.string.label_water_intake);
                // Water reminders replace the formatted time with a fixed every-hour label,
                // overwriting the text set above.
                holder.time.setText(R.string.label_every_one_hour);
                break;
            case ReminderItem.REMINDER_TYPE_CHALLENGES:
                // Challenge reminders name the exercise from the type id. An unmatched id, like an
                // unmatched reminder type, sets no label, so a recycled row keeps its previous
                // one.
                switch (item.getReminderTypeId()) {
                    case ReminderItem.REMINDER_TYPE_ID_SIT_UP:
                        holder.typeLabel.setText(R.string.title_sit_ups);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_PUSH_UP:
                        holder.typeLabel.setText(R.string.title_push_ups);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_SQUAT:
                        holder.typeLabel.setText(R.string.title_squats);
                        break;
                    case ReminderItem.REMINDER_TYPE_ID_PULL_UP:
                        holder.typeLabel.setText(R.string.title_pull_ups);
                        break;
                }
                break;
        }
    }

    /**
     * The listener is captured at construction, so every holder reports to the adapter's single
     * listener.
     */
    static class ReminderHolder extends RecyclerView.ViewHolder {
        LabelView repeat;
        TitleView time;
        TitleView typeLabel;
        View deleteButton;

        ReminderHolder(View itemView, final ReminderActionListener listener) {
            super(itemView);
            typeLabel = itemView.findViewById(R.id.reminder_type);
            repeat = itemView.findViewById(R.id.repeat);
            time = itemView.findViewById(R.id.time);
            deleteButton = itemView.findViewById(R.id.action_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so the reported index matches the row's
                    // current place rather than where it was first bound.
                    listener.onDeleteClick(view, getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ReminderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reminder_item, parent, false);
        return new ReminderHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ReminderHolder) holder, position);
    }
}
