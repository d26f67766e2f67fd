/*
 * Binds a water row. The goal comes from the goal record, and the intake comes from the day's
 * tracker record when one exists. Both are shown with a unit name looked up in the water_unit
 * string array, and the progress bar counts both in hundredths of a unit. The unit names are
 * loaded once when the holder is created, and a tap reports the row's adapter position.
 */
package viewholder;

import android.content.Context;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.LinearDeterminateProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewWaterTypeItem;

import app.ui.viewholder.OverviewItemHolder;
import app.util.TextViewUtils;

import listener.OverviewListener;

/**
 * Overview card with the water drunk that day, the goal in the same unit and a bar filled toward
 * the goal. No intake record counts as nothing drunk.
 */
public class OverviewWaterHolder extends OverviewItemHolder {
    private final TitleView waterLoggedView;
    private final LabelView waterUnitView;
    private final LabelView waterGoalView;
    private final LinearDeterminateProgressView progressView;
    private final String[] waterUnits;

    public OverviewWaterHolder(Context context, View itemView, final OverviewListener listener) {
        super(itemView);
        waterLoggedView = itemView.findViewById(R.id.water_logged);
        waterUnitView = itemView.findViewById(R.id.water_unit);
        waterGoalView = itemView.findViewById(R.id.water_goal);
        progressView = itemView.findViewById(R.id.progress_view);
        // The stored unit numbers are indexes into this array, so every stored unit must lie
        // within its length.
        waterUnits = context.getResources().getStringArray(R.array.water_unit);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        OverviewWaterTypeItem typeItem = (OverviewWaterTypeItem) overviewItem;
        float goal = typeItem.getWaterGoalItem().getWaterIntake();
        // The goal's unit is the fallback; a tracker record replaces it with its own unit.
        int unit = typeItem.getWaterGoalItem().getWaterIntakeUnit();
        float intake = 0;
        if (typeItem.getWaterTrackerItem() != null) {
            intake = typeItem.getWaterTrackerItem().getWaterIntake();
            unit = typeItem.getWaterTrackerItem().getWaterUnit();
        }
        TextViewUtils.setDecimal(waterLoggedView, intake, true);
        waterUnitView.setText(waterUnits[unit]);
        waterGoalView.setText(TextViewUtils.formatTwoDecimals(goal) + " " + waterUnits[unit]);
        // Hundredths of a unit, so a goal of 2.5 gives a maximum of 250.
        progressView.setMaxProgress(Math.round(goal * 100));
        // The intake is in the same hundredths as the maximum, so 1.2 drunk against a goal of 2.5
        // gives 120 of 250.
        progressView.setProgress(intake * 100);
    }
}
