/*
 * Lists sleep-tracker entries; each row shows the score, sleep debt, end time, duration, a mood
 * face and a short strip of chip icons. bindSleep rebuilds the icon strip on every bind from the
 * item's chips. Built-in chips, those with negative ids, each add their own icon up to a cap. Any
 * user-defined chips add one shared tag icon after them. All icons share the LayoutParams object
 * built in the constructor.
 */
package adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;

import app.util.DateTimeUtils;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

import java.util.List;

public class SleepAdapter extends RecyclerView.Adapter {

    private final List sleepItems;
    private final Context context;
    /**
     * A 12 dp square with 4 dp side margins and 8 dp top and bottom margins, centred; the same
     * instance is passed to every addView call.
     */
    private final LinearLayout.LayoutParams chipLayoutParams;

    public SleepAdapter(Context context, List sleepItems) {
        this.context = context;
        this.sleepItems = sleepItems;
        int margin = ViewLayoutUtils.dpToPx(4f, context.getResources());
        int marginSide = ViewLayoutUtils.dpToPx(12f, context.getResources());
        chipLayoutParams = new LinearLayout.LayoutParams(marginSide, marginSide);
        chipLayoutParams.setMargins(margin, margin * 2, margin, margin * 2);
        chipLayoutParams.gravity = Gravity.CENTER;
    }

    static class SleepHolder extends RecyclerView.ViewHolder {

        LabelView dateTime;
        LabelInputView sleepScore;
        LabelInputView sleepDebt;
        TitleView timeSlept;
        ImageView moodIcon;
        LinearLayout chipContainer;

        SleepHolder(View itemView) {
            super(itemView);
            timeSlept = itemView.findViewById(R.id.time_slept);
            sleepScore = itemView.findViewById(R.id.sleep_score);
            sleepDebt = itemView.findViewById(R.id.sleep_debt);
            dateTime = itemView.findViewById(R.id.date_time);
            chipContainer = itemView.findViewById(R.id.container1);
            moodIcon = itemView.findViewById(R.id.smiley_rating);
        }
    }

    public void bindSleep(final SleepHolder holder, int position) {
        SleepTrackerItem item = (SleepTrackerItem) sleepItems.get(position);
        // The score is truncated, not rounded: 87.9 is shown as "87 / 100".
        holder.sleepScore.setText(((int) item.getSleepScore()) + " / 100");
        holder.sleepDebt.setText(DateTimeUtils.formatDuration(item.getSleepDebt()));
        holder.dateTime.setText(DateTimeUtils.formatShortTime(item.getEndTime()));
        holder.timeSlept.setText(DateTimeUtils.formatDuration(item.getTimeSlept()));
        // Holders are recycled, so icons from a previous binding are removed before new ones are
        // added.
        holder.chipContainer.removeAllViews();
        if (item.getChipItems() != null) {
            for (ChipItem chipItem : item.getChipItems()) {
                // The count is checked before each add, so at most four built-in icons go in: with
                // three present a fourth is added, and with four the loop stops.
                if(holder.chipContainer.getChildCount()>3){
                    break;
                }
                // Negative ids mark chips whose icon is found by resource name. Each drawable is
                // mutated before tinting, so the colour stays local to that icon.
                if (chipItem.getId() < 0) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(context.getResources().getIdentifier(chipItem.getIconResName(), "drawable", context.getPackageName()));
                    imageView.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIcon(context), PorterDuff.Mode.SRC_IN);
                    holder.chipContainer.addView(imageView, chipLayoutParams);
                }
            }
            // A single tag icon stands for all user-defined chips
            for (ChipItem chipItem : item.getChipItems()) {
                // The tag icon skips the cap check, so a row can end with five icons. It appears
                // once however many user chips there are, and not at all if there are none.
                if (chipItem.getId() >= 0) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.ic_tag);
                    imageView.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIcon(context), PorterDuff.Mode.SRC_IN);
                    holder.chipContainer.addView(imageView, chipLayoutParams);
                    break;
                }
            }
        }
        // Moods 1 to 5 map to faces from terrible to great; any other value, including 0, shows
        // the good face.
        switch (item.getMood()) {
            case 1:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_terrible);
                break;
            case 2:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_bad);
                break;
            case 3:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_okay);
                break;
            case 4:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_good);
                break;
            case 5:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_great);
                break;
            default:
                holder.moodIcon.setImageResource(R.drawable.ic_mood_good);
                break;
        }

    }

    @Override
    public SleepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sleep_tracker_item, parent, false);
        return new SleepHolder(view);
    }

    @Override
    public int getItemCount() {
        return sleepItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSleep((SleepHolder) holder, position);
    }

}
