/*
 * Shows the calories-burned overview card as an integer and reports taps on the whole card to the
 * listener's row-click handler with the adapter position read at tap time.
 */
package app.ui.viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewCaloriesBurnedTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;

import app.util.TextViewUtils;

import listener.OverviewListener;

public class OverviewCaloriesBurnedHolder extends OverviewItemHolder {
    private final TitleView caloriesView;

    public OverviewCaloriesBurnedHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        caloriesView = itemView.findViewById(R.id.calories);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        // Binding any other OverviewItem subtype to this holder throws ClassCastException.
        OverviewCaloriesBurnedTypeItem typeItem = (OverviewCaloriesBurnedTypeItem) overviewItem;
        TextViewUtils.setIntText(caloriesView, typeItem.getCaloriesBurned());
    }
}
