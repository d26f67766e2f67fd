/*
 * Lists heart-rate entries, each row showing the time, the rate, a measuring-type label and a
 * strip of small tinted chip icons. The constructor reads the measuring-type labels, builds one 12
 * dp layout params object reused for every icon, and picks the date style once from
 * AppUtils.getSpanCountForMode with the list size. onBindViewHolder passes each recycled holder to
 * bindHeartRateItem, which rewrites every view and empties the icon strip before adding icons
 * again.
 */
package adapter;

import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import app.util.AppUtils;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util.ViewLayoutUtils;

import com.android.droidinfinity.commonutilities.model.ChipItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;

import java.util.List;

public class HeartRateAdapter extends RecyclerView.Adapter {

    private final BaseActivity context;
    private final List heartRates;
    private final int dateFormat;
    private final String[] measuringTypes;
    /**
     * One params object reused for all icons: 12 dp square, 4 dp left and right margins, 8 dp top
     * and bottom, centred.
     */
    private final LinearLayout.LayoutParams chipLayoutParams;

    public HeartRateAdapter(BaseActivity context, List heartRates) {
        this.context = context;
        this.heartRates = heartRates;
        measuringTypes = context.getResources().getStringArray(R.array.pulse_measuring_type);
        int margin = ViewLayoutUtils.dpToPx(4f, context.getResources());
        chipLayoutParams = new LinearLayout.LayoutParams(
            ViewLayoutUtils.dpToPx(12f, context.getResources()),
            ViewLayoutUtils.dpToPx(12f, context.getResources())
        );
        chipLayoutParams.setMargins(margin, margin * 2, margin, margin * 2);
        chipLayoutParams.gravity = Gravity.CENTER;
        // Computed from the list size at construction only, so later changes to the list leave the
        // date style as it was.
        dateFormat = AppUtils.getSpanCountForMode(context, heartRates.size());
    }

    public void bindHeartRateItem(HeartRateViewHolder holder, int position) {
        HeartRateItem heartRateItem = (HeartRateItem) heartRates.get(position);
        // A value of 1 shows only the short time; any other value shows the full date and time.
        if (dateFormat == 1) {
            holder.dateTime.setText(DateTimeUtils.formatShortTime(heartRateItem.getDateTime()));
        }
        else {
            holder.dateTime.setText(DateTimeUtils.formatDateTime(heartRateItem.getDateTime()));
        }
        TextViewUtils.setIntText(holder.heartRate, heartRateItem.getHeartRate());
        // getMeasuringType indexes the pulse_measuring_type array directly, so it has to lie
        // within that array.
        holder.measuringType.setText(measuringTypes[heartRateItem.getMeasuringType()]);
        // Needed because a recycled holder still contains the icons of the entry it showed before.
        holder.chipContainer.removeAllViews();
        if (heartRateItem.getChipItems() != null) {
            // Icons of the predefined chips (negative ids)
            for (ChipItem item : heartRateItem.getChipItems()) {
                // Checked before each add, so the loop stops once four icons are present; six
                // predefined chips show only their first four icons.
                if (holder.chipContainer.getChildCount() > 3) {
                    break;
                }
                if (item.getId() < 0) {
                    ImageView imageView = new ImageView(context);
                    // The drawable is found by its resource name at run time, so the icon name
                    // stored on the chip must match a drawable in this package.
                    imageView.setImageResource(context.getResources().getIdentifier(item.getIconResName(), "drawable", context.getPackageName()));
                    // mutate gives this icon its own drawable state, so the tint does not change
                    // other views using the same drawable resource.
                    imageView.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIcon(context), PorterDuff.Mode.SRC_IN);
                    holder.chipContainer.addView(imageView, chipLayoutParams);
                }
            }
            // A single tag icon if any custom chip exists
            for (ChipItem item : heartRateItem.getChipItems()) {
                // Runs after the limit loop, so the tag can be a fifth icon: six predefined chips
                // plus one custom chip give four icons and one tag.
                if (item.getId() >= 0) {
                    ImageView imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.ic_tag);
                    imageView.getDrawable().mutate().setColorFilter(ThemeUtils.getColorIcon(context), PorterDuff.Mode.SRC_IN);
                    holder.chipContainer.addView(imageView, chipLayoutParams);
                    break;
                }
            }
        }
    }

    @Override
    public HeartRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_heart_rate_item, parent, false);
        return new HeartRateViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return heartRates.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeartRateItem((HeartRateViewHolder) holder, position);
    }

    /**
     * Caches the row's views; chipContainer is refilled on every bind.
     */
    static class HeartRateViewHolder extends RecyclerView.ViewHolder {
        LabelView dateTime;
        TitleView heartRate;
        LabelInputView measuringType;
        LinearLayout chipContainer;

        HeartRateViewHolder(View itemView) {
            super(itemView);
            dateTime = (LabelView) itemView.findViewById(R.id.date_time);
            heartRate = (TitleView) itemView.findViewById(R.id.heart_rate);
            measuringType = (LabelInputView) itemView.findViewById(R.id.measuring_type);
            chipContainer = (LinearLayout) itemView.findViewById(R.id.container1);
        }
    }
}
