/*
 * Holds one overview row for a night's sleep. bind casts the row's item to the sleep type, shows
 * the time slept as a formatted duration, and shows the start and end times of day joined by a
 * dash. A tap on the row reports the holder's adapter position to the listener.
 */
package viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewSleepTypeItem;

import app.ui.viewholder.OverviewItemHolder;
import app.util.DateTimeUtils;

import listener.OverviewListener;

/**
 * Overview card with the time slept and the bed and wake times of the night.
 */
public class OverviewSleepHolder extends OverviewItemHolder {
    private final TitleView timeSleptView;
    private final LabelView sleepTimeView;

    public OverviewSleepHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        timeSleptView = itemView.findViewById(R.id.time_slept);
        sleepTimeView = itemView.findViewById(R.id.sleep_time);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the row after the list shifts
                // it.
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        // The adapter must bind only sleep-type items to this holder, since any other item makes
        // this cast throw.
        SleepTrackerItem item = ((OverviewSleepTypeItem) overviewItem).getSleepTrackerItem();
        timeSleptView.setText(DateTimeUtils.formatDuration(item.getTimeSlept()));
        sleepTimeView.setText(DateTimeUtils.formatTimeOfDay(item.getStartTime()) + " - "
                + DateTimeUtils.formatTimeOfDay(item.getEndTime()));
    }
}
