/*
 * Binds a steps row. The step count and goal are written as whole numbers, and the progress bar's
 * maximum is the goal while its progress is the steps taken, so 6,000 of 8,000 steps fills three
 * quarters. Tapping the row reports its adapter position to the listener.
 */
package viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.LinearDeterminateProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewStepsTypeItem;

import app.ui.viewholder.OverviewItemHolder;
import app.util.TextViewUtils;

import listener.OverviewListener;

/**
 * Overview card with the steps of the day, the step goal and a bar filled toward it.
 */
public class OverviewStepsHolder extends OverviewItemHolder {
    private final TitleView stepsView;
    private final LabelView goalStepsView;
    private final LinearDeterminateProgressView progressView;

    public OverviewStepsHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        stepsView = itemView.findViewById(R.id.steps);
        goalStepsView = itemView.findViewById(R.id.goal_steps);
        progressView = itemView.findViewById(R.id.progress_view);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        // The adapter must hand this holder only steps-type items, or the cast throws.
        OverviewStepsTypeItem typeItem = (OverviewStepsTypeItem) overviewItem;
        TextViewUtils.setIntText(stepsView, typeItem.getSteps());
        TextViewUtils.setIntText(goalStepsView, typeItem.getGoalSteps());
        // The maximum is set before the progress, so the steps are measured against this item's
        // goal and not the one left from the holder's previous row.
        progressView.setMaxProgress(typeItem.getGoalSteps());
        progressView.setProgress(typeItem.getSteps());
    }
}
