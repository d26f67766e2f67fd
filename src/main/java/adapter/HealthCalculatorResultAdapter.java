/*
 * Shows one row per calculated health result, taking each HealthCalculatorItem from the list given
 * to the constructor and choosing the row's title and description by its calculation type.
 * Resource strings, the age and the default weight and water unit preferences are read once in the
 * constructor, so a preference change only shows in a newly built adapter. RecyclerView calls
 * onCreateViewHolder to inflate a row and onBindViewHolder, which hands off to bindResultItem.
 * That method first resets the unit label and the bar, then lets at most one type-specific branch
 * add a unit, a unit conversion or a segmented bar.
 */
package adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import preferences.PreferenceStore;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import app.util2.UnitConverter;

import com.android.droidinfinity.commonutilities.model.SegmentItem;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.layout.ExpandableTextLayout;
import com.android.droidinfinity.commonutilities.widgets.progress.SegmentedProgressBarView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HealthCalculatorItem;

import java.util.ArrayList;
import java.util.List;

public class HealthCalculatorResultAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList results;
    /**
     * Expanded or collapsed state of each row's description, keyed by adapter position and shared
     * by all holders, so a row keeps its state when its holder is recycled.
     */
    private final SparseBooleanArray expandedStates;
    private final String[] weightUnits;
    private final String[] waterUnits;
    /**
     * Index into weightUnits read from the preference with default 0; 0 keeps stored values as
     * they are, any other value converts them with UnitConverter.kgToLb before display.
     */
    private final int defaultWeightUnit;
    /**
     * Index into waterUnits; 0 keeps stored values, any other value converts them with
     * UnitConverter.litersToFluidOunces.
     */
    private final int defaultWaterUnit;
    /**
     * Only the type 5 bar reads this, to pick the upper bound of its ideal band.
     */
    private final int age;
    private final String idealLabel;
    private final String criticalLabel;
    private final String[] resultDescs;
    private final String[] bmiCategories;
    private String[] resultTypes;

    public HealthCalculatorResultAdapter(Context context, ArrayList results, int age) {
        this.context = context;
        this.results = results;
        this.age = age;
        // resultTypes and resultDescs are indexed directly by the item's calculation type, so each
        // array needs an entry for every type the list can hold.
        resultTypes = context.getResources().getStringArray(R.array.health_calculator_result_type);
        resultTypes = context.getResources().getStringArray(R.array.health_calculator_result_type);
        resultDescs = context.getResources().getStringArray(R.array.health_calculator_result_desc);

        bmiCategories = context.getResources().getStringArray(R.array.bmi_categories);
        weightUnits = context.getResources().getStringArray(R.array.weight_unit);
        waterUnits = context.getResources().getStringArray(R.array.water_unit);
        defaultWeightUnit = PreferenceStore.getInt("default_weight_unit", 0);
        defaultWaterUnit = PreferenceStore.getInt("default_water_unit", 0);
        expandedStates = new SparseBooleanArray();
        idealLabel = context.getString(R.string.label_ideal);
        criticalLabel = context.getString(R.string.label_critical);
    }

    /**
     * Because holders are recycled, every view that a type branch may change is reset here before
     * the branches run; otherwise a row could keep the unit or bar of the item it showed before.
     */
    public void bindResultItem(ResultViewHolder holder, int position) {
        HealthCalculatorItem item = (HealthCalculatorItem) results.get(position);
        holder.resultType.setText(resultTypes[item.getCalculationType()]);
        holder.resultValue.setText(TextViewUtils.formatTwoDecimals(item.getValue()));
        // Passing expandedStates and the position lets the layout restore and record this row's
        // expanded state.
        holder.resultDesc.setText(resultDescs[item.getCalculationType()], expandedStates, position);
        TextViewUtils.clearText(holder.resultUnit);
        holder.resultUnit.setVisibility(View.INVISIBLE);
        holder.resultBar.setVisibility(View.GONE);
        // Type 0 gets four bands labelled from bmiCategories: 0 to 18.4, 18.5 to 24.9, 25 to 29.9
        // and 30 to 45, so bmiCategories needs at least four entries.
        if (item.getCalculationType() == 0) {
            holder.resultBar.setVisibility(View.VISIBLE);
            List segmentItems = new ArrayList();
            segmentItems.add(new SegmentItem(
                0f,
                18.4f,
                bmiCategories[0],
                ThemeUtils.getResourceColor(context, R.color.color_less)
            ));
            segmentItems.add(new SegmentItem(
                18.5f,
                24.9f,
                bmiCategories[1],
                ThemeUtils.getResourceColor(context, R.color.color_ideal)
            ));
            segmentItems.add(new SegmentItem(
                25f,
                29.9f,
                bmiCategories[2],
                ThemeUtils.getResourceColor(context, R.color.color_high)
            ));
            segmentItems.add(new SegmentItem(
                30f,
                45f,
                bmiCategories[3],
                ThemeUtils.getResourceColor(context, R.color.color_very_high)
            ));
            // The bar value is parsed back from the two-decimal text set above, so the bar marks
            // the number the user sees rather than the raw item value.
            holder.resultBar.setValue(TextViewUtils.getFloatValue(holder.resultValue));
            holder.resultBar.setSegments(segmentItems);
        }
        // Type 5 splits 0 to 0.7 into an ideal band up to an age-dependent limit and a critical
        // band from that limit to 0.7.
        if (item.getCalculationType() == 5) {
            holder.resultBar.setVisibility(View.VISIBLE);
            // Upper bound of the ideal range depends on the age
            int maxLimit = 0;
            // Age 45 gives maxLimit 50, so the ideal band is 0 to 0.5 and the critical band 0.5 to
            // 0.7; age 55 gives 60, so ideal is 0 to 0.6.
            if (age < 40) {
                maxLimit = 50;
            } else if (age >= 40 && age < 50) {
                maxLimit = 50;
            } else {
                maxLimit = 60;
            }
            // Dividing by 100f makes this a float division; the integer division 50 / 100 would
            // give 0.
            float maxLimitValue = maxLimit / 100f;
            List segmentItems = new ArrayList();
            segmentItems.add(new SegmentItem(
                0f,
                maxLimitValue,
                idealLabel,
                ThemeUtils.getResourceColor(context, R.color.color_ideal)
            ));
            segmentItems.add(new SegmentItem(
                maxLimitValue,
                0.7f,
                criticalLabel,
                ThemeUtils.getResourceColor(context, R.color.color_high)
            ));
            holder.resultBar.setValue(TextViewUtils.getFloatValue(holder.resultValue));
            holder.resultBar.setSegments(segmentItems);
        }
        // Type 1 replaces the two-decimal text with one decimal, converting first when
        // defaultWeightUnit is not 0, and labels it with weightUnits at that same index.
        if (item.getCalculationType() == 1) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            if (defaultWeightUnit == 0) {
                holder.resultValue.setText(TextViewUtils.formatOneDecimal(item.getValue()));
            }
            else {
                holder.resultValue.setText(TextViewUtils.formatOneDecimal(UnitConverter.kgToLb(item.getValue())));
            }
            holder.resultUnit.setText(weightUnits[defaultWeightUnit]);
        }
        if (item.getCalculationType() == 2) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            holder.resultUnit.setText("%");
        }
        // Type 4 is formatted and labelled exactly like type 1.
        if (item.getCalculationType() == 4) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            if (defaultWeightUnit == 0) {
                holder.resultValue.setText(TextViewUtils.formatOneDecimal(item.getValue()));
            }
            else {
                holder.resultValue.setText(TextViewUtils.formatOneDecimal(UnitConverter.kgToLb(item.getValue())));
            }
            holder.resultUnit.setText(weightUnits[defaultWeightUnit]);
        }
        // Type 9 keeps the two-decimal value and only adds the calorie unit label.
        if (item.getCalculationType() == 9) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            holder.resultUnit.setText(R.string.label_calorie_unit);

        }
        // Type 10 keeps two decimals, converting with litersToFluidOunces when defaultWaterUnit is
        // not 0, and labels it from waterUnits at that index.
        if (item.getCalculationType() == 10) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            if (defaultWaterUnit == 0) {
                holder.resultValue.setText(TextViewUtils.formatTwoDecimals(item.getValue()));
            }
            else {
                holder.resultValue.setText(TextViewUtils.formatTwoDecimals(UnitConverter.litersToFluidOunces(item.getValue())));
            }
            holder.resultUnit.setText(waterUnits[defaultWaterUnit]);
        }
        if (item.getCalculationType() == 11) {
            holder.resultUnit.setVisibility(View.VISIBLE);
            // The int cast drops the fraction rather than rounding, so 72.9 shows as 72.
            TextViewUtils.setIntText(holder.resultValue, (int) item.getValue());
            holder.resultUnit.setText(R.string.label_bpm);
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row gets layout params from it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_health_calculator_result_item, parent, false);
        return new ResultViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ResultViewHolder.
        bindResultItem((ResultViewHolder) holder, position);
    }

    /**
     * Caches the row's view lookups once per inflated row so each bind skips findViewById.
     */
    static class ResultViewHolder extends RecyclerView.ViewHolder {
        TitleView resultType;
        TitleView resultValue;
        LabelView resultUnit;
        ExpandableTextLayout resultDesc;
        SegmentedProgressBarView resultBar;

        ResultViewHolder(View itemView) {
            super(itemView);
            resultType = (TitleView) itemView.findViewById(R.id.calculation_type);
            resultValue = (TitleView) itemView.findViewById(R.id.result_value);
            resultUnit = (LabelView) itemView.findViewById(R.id.result_unit);
            resultDesc = (ExpandableTextLayout) itemView.findViewById(R.id.result_desc);
            resultBar = (SegmentedProgressBarView) itemView.findViewById(R.id.segmented_result_view);
        }
    }

}
