/*
 * Fills the diary's summary card: an arc showing calories gained against the recommended intake,
 * the gained and burned totals, and fat, carb and protein each followed by a unit label. The
 * constructor wires only the details button, which reports the card's adapter position to the
 * listener's row-click handler.
 */
package app.ui.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.progress.ArcProgressView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.view_holder.DiaryHeaderTypeItem;
import com.obdeto.healthplus.model.view_holder.DiaryItem;

import app.util.TextViewUtils;
import app.util.ThemeUtils;

import listener.DiaryListener;

public class DiaryHeaderHolder extends DiaryItemHolder {
    private final ArcProgressView arcProgress;
    private final Context context;
    private final LabelInputView gainedView;
    private final LabelInputView burnedView;
    private final LabelInputView fatView;
    private final LabelInputView carbView;
    private final LabelInputView proteinView;

    public DiaryHeaderHolder(Context context, View itemView, final DiaryListener listener) {
        super(itemView);
        this.context = context;
        arcProgress = itemView.findViewById(R.id.calories);
        gainedView = itemView.findViewById(R.id.gained);
        burnedView = itemView.findViewById(R.id.burned);
        fatView = itemView.findViewById(R.id.fat);
        carbView = itemView.findViewById(R.id.carb);
        proteinView = itemView.findViewById(R.id.protein);
        ImageView moreDetails = itemView.findViewById(R.id.more_details);
        moreDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details button reports a tap on the card, which opens its details.
                listener.onRowClick(getAdapterPosition());
            }
        });
    }

    @Override
    public void bind(DiaryItem diaryItem) {
        DiaryHeaderTypeItem headerTypeItem = (DiaryHeaderTypeItem) diaryItem;
        // The arc's max comes from the recommended intake and its progress from calories gained,
        // with the progress colour taken from the current theme.
        arcProgress.setMax(headerTypeItem.getRecommendedIntake());
        arcProgress.setProgressColor(ThemeUtils.getColorIcon(context));
        arcProgress.setProgress(headerTypeItem.getCaloriesGained());
        TextViewUtils.setIntText(gainedView, headerTypeItem.getCaloriesGained());
        TextViewUtils.setIntText(burnedView, headerTypeItem.getCaloriesBurned());
        TextViewUtils.setOneDecimal(fatView, headerTypeItem.getFat());
        TextViewUtils.setOneDecimal(carbView, headerTypeItem.getCarb());
        TextViewUtils.setOneDecimal(proteinView, headerTypeItem.getProtein());
        // Each macro view is read back after setOneDecimal and the unit appended after a space.
        // Because setOneDecimal rewrites the text on every bind, the unit is not stacked on
        // repeated binds; appending before setOneDecimal would lose it.
        fatView.setText(fatView.getText() + " " + context.getString(R.string.label_macro_unit));
        carbView.setText(carbView.getText() + " " + context.getString(R.string.label_macro_unit));
        proteinView.setText(proteinView.getText() + " " + context.getString(R.string.label_macro_unit));
        // The label is set after layout so the arc can place it
        arcProgress.post(new Runnable() {
            @Override
            public void run() {
                arcProgress.setLabel(context.getString(R.string.label_left));
            }
        });
    }
}
