/*
 * Binds a weight row. It shows the tracker record's weight with one decimal and its unit name from
 * the weight_unit string array, then the goal text when the item has one. A progress bar out of
 * 100 is set to the item's percentage. The unit names are loaded once per holder, and a tap
 * reports the row's adapter position to the listener.
 */
package viewholder;

import android.content.Context;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.LinearDeterminateProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewWeightTypeItem;

import app.ui.viewholder.OverviewItemHolder;
import app.util.TextViewUtils;

import listener.OverviewListener;

/**
 * Overview card with the day's weight and unit, the amount left to a running goal and a bar
 * filled toward it.
 */
public class OverviewWeightHolder extends OverviewItemHolder {
    private final TitleView weightView;
    private final LabelView unitView;
    private final LabelView weightLeftView;
    private final LinearDeterminateProgressView progressView;
    private final String[] weightUnits;

    public OverviewWeightHolder(Context context, View itemView, final OverviewListener listener) {
        super(itemView);
        weightView = itemView.findViewById(R.id.weight);
        unitView = itemView.findViewById(R.id.weight_unit);
        weightLeftView = itemView.findViewById(R.id.weight_left);
        progressView = itemView.findViewById(R.id.progress_view);
        // Stored unit numbers index this array, so they must lie within its length.
        weightUnits = context.getResources().getStringArray(R.array.weight_unit);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        // Every weight-type item needs a tracker record, since its weight and unit are read
        // without a null check.
        OverviewWeightTypeItem typeItem = (OverviewWeightTypeItem) overviewItem;
        TextViewUtils.setOneDecimal(weightView, typeItem.getWeightTrackerItem().getWeight());
        unitView.setText(weightUnits[typeItem.getWeightTrackerItem().getWeightUnit()]);
        // The text is null without a running goal and once the goal is reached; the progress is a
        // percentage, 0 without a goal.
        weightLeftView.setVisibility(typeItem.getWeightGoalLeftString() == null ? View.GONE : View.VISIBLE);
        // Setting the text on every bind, null included, clears goal text left from the row this
        // holder showed before.
        weightLeftView.setText(typeItem.getWeightGoalLeftString());
        progressView.setMaxProgress(100);
        progressView.setProgress(typeItem.getProgress());
    }
}
