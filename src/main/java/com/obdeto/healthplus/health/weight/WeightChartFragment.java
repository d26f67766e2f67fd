/*
 * Draws the weight trends page: a line chart of each record's weight against an ideal-weight line,
 * a bar chart of monthly averages, a line chart of body mass index with category lines, and the
 * minimum, maximum, average and ideal summary labels. Records come in through the fragment
 * arguments. Each x-axis formatter and marker maps an x value straight back to a list index.
 * loadData must run updateSummaryLabels before any drawing, because that method sets weightUnit
 * and idealWeight, which the day and month charts read. The chart-type spinner chooses between the
 * day chart and the month chart, while the BMI chart is drawn on every load.
 */
package com.obdeto.healthplus.health.weight;

import base.BaseFragment;
import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;
import app.util2.UnitConverter;
import app.dialog.SimpleDialogBuilder;
import preferences.PreferenceStore;
import com.github.mikephil.charting.components.LimitLine;
import app.rating.DropdownSpinner;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MonthChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Listens to the chart-type spinner and the save-to-gallery button; both callbacks branch on the
 * spinner's selected position, where 0 means the day chart.
 */
public class WeightChartFragment extends BaseFragment implements
        DropdownSpinner.OnEntrySelectedListener, View.OnClickListener {
    View rootView;
    LineChart dayChart, bmiChart;
    Spinner chartTypeSpinner;
    View saveToGalleryButton;
    BarChart monthChart;
    /**
     * Weight records read from the arguments under "intent_item"; in the day and BMI charts the
     * point at x = i is items[i].
     */
    List items;
    /**
     * Set by updateSummaryLabels in the unit given by weightUnit; it keeps its previous value,
     * initially 0, when there are no records.
     */
    float idealWeight;
    /**
     * Index into the weight_unit string array, read from the "default_weight_unit" preference; the
     * value 1 makes the ideal weight convert from kilograms to pounds.
     */
    int weightUnit;


    /**
     * Plots one point per record at x = its list index, plus a flat second series at idealWeight
     * over the same x range so both lines span the same records. Example: weights 70, 71 and 69
     * give (0,70), (1,71), (2,69) and ideal points at x 0 to 2. Ends by scrolling to the last
     * record.
     */
    private void drawDayChart() {
        List<Entry> categoryEntryList = new ArrayList<>();
        List<Entry> idealWeightEntryList = new ArrayList<>();
        List dataSets = new ArrayList();

        for (int index = 0; index < items.size(); index++) {
            categoryEntryList.add(new Entry(index, ((WeightTrackerItem) items.get(index)).getWeight()));
            idealWeightEntryList.add(new Entry(index, idealWeight));
        }

        LineDataSet lineDataSet = new LineDataSet(categoryEntryList, getString(R.string.label_weight));
        LineDataSet idealLineDataSet = new LineDataSet(idealWeightEntryList, getString(R.string.label_ideal_weight));

        lineDataSet = ChartStyler.styleLineDataSetWithColors(requireActivity(), lineDataSet, ChartStyler.colors);
        idealLineDataSet = ChartStyler.styleLineDataSet(requireActivity(), idealLineDataSet, ChartStyler.colors[2]);
        dataSets.add(lineDataSet);
        dataSets.add(idealLineDataSet);
        LineData chartData = new LineData(dataSets);

        dayChart.setData(chartData);

        // The chart returned by styleLineChart replaces the field, so the axis, legend and
        // formatter calls below act on that returned chart.
        dayChart = ChartStyler.styleLineChart(dayChart);
        ChartStyler.styleXAxis(dayChart);
        ChartStyler.styleYAxes(dayChart);
        ChartStyler.styleLegend(dayChart);

        dayChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatOneDecimal(value);
            }
        });

        // Maps an x value back to the date of items[(int) value], and values outside 0 to size-1
        // get no label. With exactly two records only x = 0 is labelled, so one date shows; with
        // five records x = 3.0 shows the date of items[3].
        dayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= items.size()) {
                    return "";
                }

                if (items.size() == 2) {
                    return value == 0 ? DateTimeUtils.formatDateMillis(((WeightTrackerItem)
                            items.get(0)).getDateTime()) : "";
                } else {
                    return DateTimeUtils.formatDateMillis(((WeightTrackerItem)
                            items.get((int) value)).getDateTime());
                }
            }
        });

        // The marker looks the weight up in items by the entry's x, which works because x was set
        // to the list index above.
        dayChart.setMarker(new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry entry, Highlight highlight) {
                super.refreshContent(entry, highlight);
                TextViewUtils.setOneDecimal(getMarkerTextView(), ((WeightTrackerItem) items.get((int) entry.getX())).getWeight());


            }
        });

        // Scrolls so the last record, at x = size - 1, is in view.
        dayChart.moveViewToX(items.size() - 1);
    }

    /**
     * Groups consecutive records that share a calendar month and year into MonthChartModel
     * objects, then plots each group's average as one bar at x = group index. Only adjacent
     * records merge, so same-month records split by another month become two bars. Example: March
     * 70 and 72, then April 71, give March a total of 142 over 2 values, averaging 71, and April
     * 71 over 1.
     */
    private void drawMonthChart() {
        Calendar calendar = Calendar.getInstance();
        List<BarEntry> entryList = new ArrayList<>();
        List<MonthChartModel> monthChartModelList = new ArrayList<>();
        List dataSets = new ArrayList();
        MonthChartModel monthChartModel = null;
        // Starting both at 0 makes the first record open a group unless its calendar year is 0.
        int currMonth = 0;
        int currYear = 0;

        for (int index = 0; index < items.size(); index++) {
            calendar.setTimeInMillis(((WeightTrackerItem) items.get(index)).getDateTime());
            // A change of month or year closes the open group and starts a new one, seeded with
            // this record's weight and a count of 1.
            if (calendar.get(Calendar.MONTH) != currMonth || calendar.get(Calendar.YEAR) != currYear) {
                if (monthChartModel != null) {
                    monthChartModelList.add(monthChartModel);
                }

                currMonth = calendar.get(Calendar.MONTH);
                currYear = calendar.get(Calendar.YEAR);
                monthChartModel = new MonthChartModel();
                // The month's time is the timestamp of the first record that falls in it.
                monthChartModel.setMonthTime(calendar.getTimeInMillis());
                monthChartModel.setTotalValue(((WeightTrackerItem) items.get(index)).getWeight());
                monthChartModel.setValueCount(1);
            } else if (monthChartModel != null) {
                monthChartModel.setTotalValue(monthChartModel.getTotalValue() + ((WeightTrackerItem) items.get(index)).getWeight());
                monthChartModel.setValueCount(monthChartModel.getValueCount() + 1);
            }
        }

        // The last group is still open when the loop ends, so it is added here.
        if (monthChartModel != null) {
            monthChartModelList.add(monthChartModel);
        }

        for (int index = 0; index < monthChartModelList.size(); index++) {
            // Each group is created with a count of 1 and only incremented, so this division never
            // divides by zero.
            monthChartModelList.get(index).setAverageValue(monthChartModelList.get(index).getTotalValue() / monthChartModelList.get(index).getValueCount());
            monthChartModelList.get(index).setValueUnit(weightUnit);
            entryList.add(new BarEntry(index, monthChartModelList.get(index).getAverageValue()));
        }
        BarDataSet barDataSet = new BarDataSet(entryList, getString(R.string.label_average) + " " + getString(R.string.label_weight));
        BaseDataSet styledBarDataSet = ChartStyler.styleBarDataSet(requireActivity(), barDataSet, ChartStyler.colors[0]);
        // Value labels are switched on so each bar shows its average.
        styledBarDataSet.setDrawValues(true);
        dataSets.add(styledBarDataSet);
        BarData barData = new BarData(dataSets);

        monthChart.setData(barData);

        monthChart = ChartStyler.styleBarChart(monthChart);
        ChartStyler.styleXAxis(monthChart);
        ChartStyler.styleYAxes(monthChart);
        ChartStyler.styleLegend(monthChart);

        monthChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }
                return TextViewUtils.formatOneDecimal(value);
            }
        });

        monthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Labels a bar with its month and year. With two or fewer months only x = 0 gets a
                // label; with more, x = i shows group i.
                if (value < 0 || value >= monthChartModelList.size()) {
                    return "";
                }

                if (monthChartModelList.size() <= 2) {
                    return value == 0 ? DateTimeUtils.formatMonthYear(monthChartModelList.get(0).getMonthTime()) : "";
                } else {
                    return DateTimeUtils.formatMonthYear(monthChartModelList.get((int) value).getMonthTime());
                }
            }
        });
        // Scrolls to the last month's bar; with no groups this is x = -1.
        monthChart.moveViewToX(monthChartModelList.size() - 1);
    }

    /**
     * Fills the four summary labels in the parent's collapsing card and the chart title, each
     * ending with the unit name units[weightUnit], and computes idealWeight for the day chart.
     * Clicking the ideal-weight label opens an explanatory dialog. With no records every label
     * shows the placeholder string followed by the unit.
     */
    private void updateSummaryLabels() {
        String[] units = getResources().getStringArray(R.array.weight_unit);
        // This only works when getParentFragment() is a WeightTrackerFragment, because the summary labels live in
        // its collapsingContainer.
        WeightTrackerFragment fragment = (WeightTrackerFragment) getParentFragment();
        // Read on each call so the current preference is used; it also indexes units below, so it
        // must be a valid index into weight_unit.
        weightUnit = PreferenceStore.getInt("default_weight_unit", 0);

        LabelInputView minimumLabelInputView = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.minimum),
                maximumLabelInputView = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.maximum),
                averageLabelInputView = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.average),
                idealLabelInputView = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.ideal_weight);

        idealLabelInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is kept in the activity's dialog field.
                getBaseActivity().dialog = SimpleDialogBuilder
                        .showTitledAlert(getBaseActivity(), getString(R.string.info_ideal_weight_1), getString(R.string.info_ideal_weight_2));
            }
        });
        if (items.size() > 0) {
            // min starts at Integer.MAX_VALUE and max at 0, so the first weight replaces min and,
            // if positive, max. Example: weights 70, 72 and 74 give min 70, max 74 and, after the
            // division below, avg 72.
            float min = Integer.MAX_VALUE, max = 0, avg = 0, temp, height;

            for (int index = 0; index < items.size(); index++) {
                temp = ((WeightTrackerItem) items.get(index)).getWeight();
                if (temp < min) {
                    min = temp;
                }
                if (temp > max) {
                    max = temp;
                }
                avg += ((WeightTrackerItem) items.get(index)).getWeight();
            }

            // The height preference is converted to centimetres when height_unit is 1, because the
            // ideal-weight step below takes centimetres.
            height = PreferenceStore.getFloat("height", 0);
            if (PreferenceStore.getInt("height_unit", 0) == 1) {
                height = UnitConverter.inchesToCm(height);
            }

            // Ideal weight estimated from the height, with separate factors per gender
            if (PreferenceStore.getInt("gender", 0) == 0) {
                // Example: if cmToInchesOverFiveFeet returns 10, gender 0 gives 10 * 1.9 + 59 =
                // 78.0, and any other gender gives 10 * 1.7 + 49 = 66.0.
                idealWeight = UnitConverter.cmToInchesOverFiveFeet(height) * 1.9F + 59.0F;
            } else {
                idealWeight = UnitConverter.cmToInchesOverFiveFeet(height) * 1.7F + 49.0F;
            }

            avg /= items.size();
            // The formula's result is taken as kilograms; unit 1 converts it to pounds to match
            // the record weights, which the parent already converted to the preferred unit when
            // loading.
            if (weightUnit == 1) {
                idealWeight = UnitConverter.kgToLb(idealWeight);
            }

            TextViewUtils.setOneDecimal(minimumLabelInputView, min);
            TextViewUtils.setOneDecimal(maximumLabelInputView, max);
            TextViewUtils.setOneDecimal(idealLabelInputView, idealWeight);
            TextViewUtils.setOneDecimal(averageLabelInputView, avg);

        } else {
            minimumLabelInputView.setText(R.string.string_placeholder);
            maximumLabelInputView.setText(R.string.string_placeholder);
            idealLabelInputView.setText(R.string.string_placeholder);
            averageLabelInputView.setText(R.string.string_placeholder);
        }

        ((TitleView) rootView.findViewById(R.id.title_view))
                .setText(getString(R.string.label_weight) + " (" + units[weightUnit] + ") ");
        // Appending happens after either branch, so numbers and placeholders alike end with the
        // unit name.
        minimumLabelInputView.setText(minimumLabelInputView.getText() + " " + units[weightUnit]);
        maximumLabelInputView.setText(maximumLabelInputView.getText() + " " + units[weightUnit]);
        idealLabelInputView.setText(idealLabelInputView.getText() + " " + units[weightUnit]);
        averageLabelInputView.setText(averageLabelInputView.getText() + " " + units[weightUnit]);
    }

    /**
     * Packs the position and the list into the arguments so the fragment can be recreated;
     * onCreate reads the list back under "intent_item".
     */
    public static WeightChartFragment newInstance(int position, ArrayList items) {
        WeightChartFragment fragment = new WeightChartFragment();

        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putParcelableArrayList("intent_item", items);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plots each record's body mass index at x = list index and adds four labelled limit lines
     * from the bmi_categories array. The left axis is fixed to 5 to 50, so the lines at 18.4,
     * 24.9, 29.9 and 45 all fall inside it. The chart is then shown and animated, once per
     * loadData, whatever the spinner says.
     */
    private void drawBmiChart() {
        List<Entry> entryList = new ArrayList<>();
        List dataSets = new ArrayList();

        for (int index = 0; index < items.size(); index++) {
            entryList.add(new Entry(index, ((WeightTrackerItem) items.get(index)).getBodyMassIndex()));
        }
        LineDataSet lineDataSet = new LineDataSet(entryList, getString(R.string.label_bmi));
        lineDataSet = ChartStyler.styleLineDataSetWithColors(requireActivity(), lineDataSet, ChartStyler.colors);
        dataSets.add(lineDataSet);
        LineData chartData = new LineData(dataSets);

        bmiChart.setData(chartData);
        bmiChart = ChartStyler.styleLineChart(bmiChart);
        ChartStyler.styleXAxis(bmiChart);
        ChartStyler.styleYAxes(bmiChart);
        ChartStyler.styleLegend(bmiChart);

        String[] bmiCategories = getResources().getStringArray(R.array.bmi_categories);

        LimitLine limLess = ChartStyler.createLimitLine(18.4f, bmiCategories[0], R.color.color_less);
        LimitLine limIdeal = ChartStyler.createLimitLine(24.9f, bmiCategories[1], R.color.color_ideal);
        LimitLine limHigh = ChartStyler.createLimitLine(29.9f, bmiCategories[2], R.color.color_high);
        LimitLine limVeryHigh = ChartStyler.createLimitLine(45f, bmiCategories[3], R.color.color_very_high);
        bmiChart.getAxisLeft().addLimitLine(limLess);
        bmiChart.getAxisLeft().addLimitLine(limIdeal);
        bmiChart.getAxisLeft().addLimitLine(limHigh);
        bmiChart.getAxisLeft().addLimitLine(limVeryHigh);

        // Limit lines are drawn over the data line instead of behind it.
        bmiChart.getAxisLeft().setDrawLimitLinesBehindData(false);
        bmiChart.getAxisLeft().setAxisMinimum(5);
        bmiChart.getAxisLeft().setAxisMaximum(50);

        // Same date labelling as the day chart: blank outside 0 to size-1, and only x = 0 labelled
        // when there are exactly two records.
        bmiChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= items.size()) {
                    return "";
                }

                if (items.size() == 2) {
                    return value == 0 ? DateTimeUtils.formatDateMillis(((WeightTrackerItem)
                            items.get(0)).getDateTime()) : "";
                } else {
                    return DateTimeUtils.formatDateMillis(((WeightTrackerItem)
                            items.get((int) value)).getDateTime());
                }
            }
        });

        bmiChart.setMarker(new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry entry, Highlight highlight) {
                super.refreshContent(entry, highlight);
                // The marker shows the body mass index of the record at the entry's x index.
                TextViewUtils.setOneDecimal(getMarkerTextView(), ((WeightTrackerItem) items.get((int) entry.getX())).getBodyMassIndex());


            }
        });

        bmiChart.setVisibility(View.VISIBLE);
        bmiChart.moveViewToX(items.size() - 1);
        ChartStyler.animate(bmiChart);
    }

    /**
     * Position 0 hides the month chart and rebuilds the day chart; any other position hides the
     * day chart and rebuilds the month chart. The chart is rebuilt on every switch, so it reflects
     * the current items and idealWeight.
     */
    private void updateChartVisibility() {
        if (chartTypeSpinner.getSelectedPosition() == 0) {
            monthChart.setVisibility(View.GONE);
            drawDayChart();
            dayChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(dayChart);
        } else {
            dayChart.setVisibility(View.GONE);
            drawMonthChart();
            monthChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(monthChart);
        }
    }

    @Override
    public void onEntrySelected(View view, int position) {
        // Only the chart_type spinner triggers a redraw, and only when there are records.
        if (view.getId() == R.id.chart_type) {
            if (items.size() > 0) {
                updateChartVisibility();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Expects the arguments set by newInstance; the list is in place before onCreateView draws
        // anything.
        items = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_weight_trends, container, false);
        // Views are looked up before loadData runs, because loadData uses the charts and spinner
        // that initViews finds.
        initViews();
        loadData();
        return rootView;
    }

    /*
        Initilization Functions
     */

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_to_gallery) {
            // Saves whichever chart the spinner currently selects, then shows the saved-to-gallery
            // message.
            if (chartTypeSpinner.getSelectedPosition() == 0) {
                ChartStyler.saveChartImage(dayChart, getString(R.string.label_weight));
            } else {
                ChartStyler.saveChartImage(monthChart, getString(R.string.label_weight));
            }
            getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        chartTypeSpinner.setOnEntrySelectedListener(this);
        saveToGalleryButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are attached on every resume, after onCreateView has found the views.
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type);
        dayChart = (LineChart) rootView.findViewById(R.id.day_chart);
        monthChart = (BarChart) rootView.findViewById(R.id.month_chart);
        saveToGalleryButton = rootView.findViewById(R.id.save_to_gallery);
        bmiChart = (LineChart) rootView.findViewById(R.id.bmi_chart);

        // Spinner choices come from the chart_type array; position 0 selects the day chart
        // everywhere else in this class.
        ArrayAdapter<CharSequence> chartTypeAdapter = ArrayAdapter
                .createFromResource(requireActivity(), R.array.chart_type, R.layout.row_simple_spinner_item);
        chartTypeSpinner.setAdapter(chartTypeAdapter);
    }

    /*
        Display Functions
     */

    @Override
    public void loadData() {
        // All three charts start invisible; drawBmiChart and updateChartVisibility make the ones
        // they draw visible, and the unselected day or month chart is set to GONE.
        dayChart.setVisibility(View.INVISIBLE);
        monthChart.setVisibility(View.INVISIBLE);
        bmiChart.setVisibility(View.INVISIBLE);
        // Must come before the drawing calls, because it sets weightUnit and idealWeight, which
        // drawDayChart and drawMonthChart read.
        updateSummaryLabels();
        drawBmiChart();
        updateChartVisibility();
    }


}
