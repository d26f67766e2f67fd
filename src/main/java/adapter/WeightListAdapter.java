/*
 * The constructor resolves the unit name from the weight_unit array and the placeholder string
 * once, and onBindViewHolder reuses both for every row. Each WeightEntry looks up its date, weight
 * and change views once. The percentage change comes from HealthCalculator, using the weight and
 * previous weight stored on each WeightTrackerItem, not from neighbouring rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import calculator.HealthCalculator;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.WeightTrackerItem;

import java.util.List;

/**
 * Lists weight records in the order given, each with its date, its weight in the given unit (0 kg,
 * 1 lb; the records already hold that unit) and its change from the previous weight in percent.
 */
public class WeightListAdapter extends RecyclerView.Adapter<WeightListAdapter.WeightEntry> {

    /**
     * Every element must be a WeightTrackerItem, because onBindViewHolder casts it.
     */
    private final List weights;
    private final String unitName;
    private final String placeholder;

    public WeightListAdapter(BaseActivity context, List weights, int unit) {
        this.weights = weights;
        // unit indexes the array directly, so a value outside the array's range throws
        // ArrayIndexOutOfBoundsException.
        unitName = context.getResources().getStringArray(R.array.weight_unit)[unit];
        placeholder = context.getString(R.string.string_placeholder);
    }

    @Override
    public WeightEntry onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeightEntry(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_weight_item, parent, false));
    }

    /**
     * "70.5 kg" and "-2.1 %"; without a previous weight the change shows the placeholder.
     */
    @Override
    public void onBindViewHolder(WeightEntry holder, int position) {
        WeightTrackerItem item = (WeightTrackerItem) weights.get(position);
        holder.dateTime.setText(DateTimeUtils.formatDateTime(item.getDateTime()));
        holder.weight.setText(TextViewUtils.formatOneDecimal(item.getWeight()) + " " + unitName);
        // The test is previousWeight > 0, so a stored zero or negative value counts as no previous
        // weight. Either way " %" is appended, so the placeholder also carries the percent sign.
        holder.change.setText((item.getPreviousWeight() > 0 ? TextViewUtils.formatOneDecimal(
                HealthCalculator.calculatePercentageChange(item.getWeight(), item.getPreviousWeight())) : placeholder) + " %");
    }

    @Override
    public int getItemCount() {
        return weights.size();
    }

    static class WeightEntry extends RecyclerView.ViewHolder {
        final LabelView dateTime;
        final TitleView weight;
        final LabelView change;

        WeightEntry(View itemView) {
            super(itemView);
            dateTime = itemView.findViewById(R.id.date_time);
            weight = itemView.findViewById(R.id.weight);
            change = itemView.findViewById(R.id.percentage_change);
        }
    }
}
