/*
 * Lists tracked pills, each row showing the pill name, a food instruction label and the start date
 * taken from a PillTrackerItem. The instruction labels are read once in the constructor and
 * indexed by each item's instruction value. onBindViewHolder forwards each recycled holder to
 * bindTrackerItem, which overwrites all three texts.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util.DateTimeUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.PillTrackerItem;

import java.util.List;

public class PillTrackerAdapter extends RecyclerView.Adapter {

    private final List trackerItems;
    /**
     * Same food_instruction array as PillReminderAdapter, so both show the same label for a given
     * instruction value.
     */
    private final String[] instructions;

    public PillTrackerAdapter(Context context, List trackerItems) {
        this.trackerItems = trackerItems;
        instructions = context.getResources().getStringArray(R.array.food_instruction);
    }

    public void bindTrackerItem(PillTrackerViewHolder holder, int position) {
        PillTrackerItem trackerItem = (PillTrackerItem) trackerItems.get(position);
        holder.pillName.setText(trackerItem.getPillName());
        // The instruction value is used directly as an array index, so it has to lie within
        // food_instruction.
        holder.instruction.setText(instructions[trackerItem.getInstructions()]);
        // The start date is passed to DateTimeUtils.formatDateMillis as stored on the item.
        holder.startDate.setText(DateTimeUtils.formatDateMillis(trackerItem.getStartDate()));
    }

    @Override
    public PillTrackerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pill_tracker_item, parent, false);
        return new PillTrackerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list's size, so the caller has to notify the adapter after
        // changing the list.
        return trackerItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates PillTrackerViewHolder.
        bindTrackerItem((PillTrackerViewHolder) holder, position);
    }

    static class PillTrackerViewHolder extends RecyclerView.ViewHolder {

        TitleView pillName;
        LabelInputView instruction;
        LabelInputView startDate;

        PillTrackerViewHolder(View itemView) {
            super(itemView);
            pillName = (TitleView) itemView.findViewById(R.id.pill_name);
            instruction = (LabelInputView) itemView.findViewById(R.id.instruction);
            startDate = (LabelInputView) itemView.findViewById(R.id.start_date);
        }
    }
}
