/*
 * Shows the latest heart rate on the overview card, or a no-measurement view when the item holds
 * no heart rate entry; tapping the card reports a row click with the adapter position read at tap
 * time.
 */
package app.ui.viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewHeartRateTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;

import app.util.TextViewUtils;

import listener.OverviewListener;

public class OverviewHeartRateHolder extends OverviewItemHolder {
    private final TitleView heartRateView;
    private final View container;
    private final View noMeasurementView;

    public OverviewHeartRateHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        heartRateView = itemView.findViewById(R.id.heart_rate);
        container = itemView.findViewById(R.id.container1);
        noMeasurementView = itemView.findViewById(R.id.no_measurement);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        OverviewHeartRateTypeItem typeItem = (OverviewHeartRateTypeItem) overviewItem;
        // A null entry means nothing was measured: the value container is hidden and the
        // placeholder shown. Both views are set in each branch, so a recycled holder does not keep
        // the previous item's state.
        if (typeItem.getHeartRateItem() != null) {
            container.setVisibility(View.VISIBLE);
            noMeasurementView.setVisibility(View.GONE);
            TextViewUtils.setIntText(heartRateView, typeItem.getHeartRateItem().getHeartRate());
        } else {
            container.setVisibility(View.GONE);
            noMeasurementView.setVisibility(View.VISIBLE);
        }
    }
}
