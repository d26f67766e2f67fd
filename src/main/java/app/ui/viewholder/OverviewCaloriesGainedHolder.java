/*
 * Shows calories gained against the calorie goal from the item's macro goal, as a number, a goal
 * label and a linear progress bar; tapping the card reports a row click with the adapter position
 * read at tap time.
 */
package app.ui.viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.LinearDeterminateProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewCaloriesGainedTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;

import app.util.TextViewUtils;

import listener.OverviewListener;

public class OverviewCaloriesGainedHolder extends OverviewItemHolder {
    private final TitleView caloriesView;
    private final LinearDeterminateProgressView progressView;
    private final LabelView rdiView;

    public OverviewCaloriesGainedHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        caloriesView = itemView.findViewById(R.id.calories);
        rdiView = itemView.findViewById(R.id.rdi);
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
        OverviewCaloriesGainedTypeItem typeItem = (OverviewCaloriesGainedTypeItem) overviewItem;
        TextViewUtils.setIntText(caloriesView, typeItem.getCaloriesGained());
        // The goal label and the bar's maximum both come from the same goal calories, so the label
        // shows the bar's full value; for example, a 2000 goal with 1500 gained shows 1500 against
        // a bar whose maximum is 2000.
        TextViewUtils.setIntText(rdiView, typeItem.getMacroGoalItem().getCalories());
        progressView.setMaxProgress(typeItem.getMacroGoalItem().getCalories());
        progressView.setProgress(typeItem.getCaloriesGained());
    }
}
