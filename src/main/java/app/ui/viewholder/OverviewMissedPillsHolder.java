/*
 * Shows the missed-pills count on an overview card as an integer and reports taps on the whole
 * card as a row click with the adapter position read at tap time.
 */
package app.ui.viewholder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewMissedPillsTypeItem;

import app.util.TextViewUtils;

import listener.OverviewListener;

public class OverviewMissedPillsHolder extends OverviewItemHolder {
    private final TitleView counterView;

    public OverviewMissedPillsHolder(View itemView, final OverviewListener listener) {
        super(itemView);
        counterView = itemView.findViewById(R.id.counter);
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
        OverviewMissedPillsTypeItem typeItem = (OverviewMissedPillsTypeItem) overviewItem;
        TextViewUtils.setIntText(counterView, typeItem.getCount());
    }
}
