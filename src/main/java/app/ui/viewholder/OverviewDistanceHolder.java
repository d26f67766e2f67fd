/*
 * Shows the distance overview card: the distance as a decimal and the unit's name looked up in a
 * string array, with taps on the card reported as row clicks carrying the current adapter
 * position.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.OverviewDistanceTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;

import app.util.TextViewUtils;

import listener.OverviewListener;

public class OverviewDistanceHolder extends OverviewItemHolder {
    private final TitleView distanceView;
    private final LabelView unitView;
    private final String[] distanceUnits;

    public OverviewDistanceHolder(Context context, View itemView, final OverviewListener listener) {
        super(itemView);
        distanceView = itemView.findViewById(R.id.distance);
        unitView = itemView.findViewById(R.id.distance_unit);
        // Unit names are loaded once per holder rather than on every bind.
        distanceUnits = context.getResources().getStringArray(R.array.distance_unit);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(OverviewItem overviewItem) {
        OverviewDistanceTypeItem distanceTypeItem = (OverviewDistanceTypeItem) overviewItem;
        TextViewUtils.setDecimal(distanceView, distanceTypeItem.getDistance(), true);
        // getDistanceUnit indexes the cached array, so it must be within its bounds or binding
        // throws ArrayIndexOutOfBoundsException.
        unitView.setText(distanceUnits[distanceTypeItem.getDistanceUnit()]);
    }
}
