/*
 * Lists pill reminders in one of two modes chosen by showHistory: past doses with date, time and
 * the action taken, or upcoming doses with hour, minute and a food instruction. The same flag
 * picks the row layout in onCreateViewHolder, which views the holder looks up and which branch
 * bindReminderItem runs, so the field a holder leaves unset stays null and is never read. Label
 * arrays for instructions, dose units and actions are read once in the constructor and indexed by
 * the item's stored integers.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillCourseReminderItem;

import java.util.List;
import java.util.Locale;

public class PillReminderAdapter extends RecyclerView.Adapter {

    private final List reminders;
    private final String[] instructions;
    private final String[] doseUnits;
    private final String[] actionTakenLabels;
    private final Context context;
    /**
     * Fixed for the adapter's lifetime, because holders built in one mode lack the views of the
     * other.
     */
    private final boolean showHistory;

    public PillReminderAdapter(Context context, List reminders, boolean showHistory) {
        this.context = context;
        this.reminders = reminders;
        instructions = context.getResources().getStringArray(R.array.food_instruction);
        doseUnits = context.getResources().getStringArray(R.array.dose_unit);
        actionTakenLabels = context.getResources().getStringArray(R.array.pill_action_taken);
        this.showHistory = showHistory;
    }

    public void bindReminderItem(PillReminderViewHolder holder, int position) {
        PillCourseReminderItem reminderItem = (PillCourseReminderItem) reminders.get(position);
        holder.pillName.setText(reminderItem.getPillName());
        // The dose is shown as the two-decimal amount, a space and the label at the item's dose
        // unit index.
        holder.dose.setText(TextViewUtils.formatTwoDecimals(reminderItem.getDosage()) + " " + doseUnits[reminderItem.getDoseUnit()]);
        if (showHistory) {
            holder.time.setText(DateTimeUtils.formatDateTime(reminderItem.getDateTime()));
            // A negative action is replaced by 2 and written back into the item, so later reads
            // see 2; for example -1 becomes index 2 and is coloured with color_high.
            if (reminderItem.getActionTaken() < 0) {
                reminderItem.setActionTaken(2);
            }
            // The label is uppercased using the default locale's case rules.
            holder.actionTaken.setText(actionTakenLabels[reminderItem.getActionTaken()].toUpperCase(Locale.getDefault()));
            // Action 0 gets the ideal colour and any positive action the high colour.
            if (reminderItem.getActionTaken() > 0) {
                holder.actionTaken.setTextColor(ThemeUtils.getResourceColor(context, R.color.color_high));
            }
            else {
                holder.actionTaken.setTextColor(ThemeUtils.getResourceColor(context, R.color.color_ideal));

            }
        }
        else {
            holder.instruction.setText(instructions[reminderItem.getInstructions()]);
            // Hour and minute are zero-padded to two digits, so 14 and 0 show as "14 : 00".
            holder.time.setText(String.format(Locale.getDefault(), "%02d", reminderItem.getHour()) + " : " + String.format(Locale.getDefault(), "%02d", reminderItem.getMinute()));
        }
    }

    @Override
    public PillReminderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (showHistory) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pill_history_item, parent, false);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pill_upcoming_reminder_item, parent, false);
        }
        return new PillReminderViewHolder(itemView, showHistory);
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindReminderItem((PillReminderViewHolder) holder, position);
    }

    static class PillReminderViewHolder extends RecyclerView.ViewHolder {

        TitleView pillName;
        LabelInputView dose;
        TitleView time;
        LabelView actionTaken;
        LabelInputView instruction;


        /**
         * Only the views of the layout chosen by showHistory are looked up; the other mode's field
         * stays null.
         */
        PillReminderViewHolder(View itemView, boolean showHistory) {
            super(itemView);
            pillName = (TitleView) itemView.findViewById(R.id.pill_name);
            dose = (LabelInputView) itemView.findViewById(R.id.dose);
            time = (TitleView) itemView.findViewById(R.id.time);
            if (showHistory) {
                actionTaken = (LabelView) itemView.findViewById(R.id.action_taken);
            }
            else {
                instruction = (LabelInputView) itemView.findViewById(R.id.instruction);
            }
        }

    }
}
