/*
 * Shows the diary's water card: the amount logged with its unit name, the amount left, an
 * achievement marker once nothing is left, and a share button shown only when the item has share
 * text. Tapping the card reports an add request and tapping share reports a share request, each
 * with the adapter position read at click time.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.DiaryItem;
import com.obdeto.healthplus.model.view_holder.DiaryWaterTypeItem;

import app.util.TextViewUtils;

import listener.DiaryListener;

public class DiaryWaterHolder extends DiaryItemHolder {
    private final TitleView waterLoggedView;
    private final LabelView waterUnitView;
    private final LabelView waterLeftView;
    private final View achievementView;
    private final ImageView shareButton;
    private final Context context;

    public DiaryWaterHolder(Context context, View itemView, final DiaryListener listener) {
        super(itemView);
        this.context = context;
        waterLoggedView = itemView.findViewById(R.id.water_logged);
        waterUnitView = itemView.findViewById(R.id.water_unit);
        waterLeftView = itemView.findViewById(R.id.water_left);
        achievementView = itemView.findViewById(R.id.achievement_view);
        shareButton = itemView.findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClick(getAdapterPosition());
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DiaryItem diaryItem) {
        DiaryWaterTypeItem waterTypeItem = (DiaryWaterTypeItem) diaryItem;
        TextViewUtils.setDecimal(waterLoggedView, waterTypeItem.getWaterLogged(), true);
        // getWaterUnit indexes the water_unit string array and must lie within its bounds.
        waterUnitView.setText(context.getResources().getStringArray(R.array.water_unit)[waterTypeItem.getWaterUnit()]);
        TextViewUtils.setDecimal(waterLeftView, waterTypeItem.getWaterLeft(), true);
        // The achievement marker appears only when the amount left is exactly zero.
        if (waterTypeItem.getWaterLeft() == 0) achievementView.setVisibility(View.VISIBLE);
        else achievementView.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the card does not
        // shift when share text is missing.
        if(diaryItem.getShareString() == null) shareButton.setVisibility(View.INVISIBLE);
        else shareButton.setVisibility(View.VISIBLE);
    }
}
