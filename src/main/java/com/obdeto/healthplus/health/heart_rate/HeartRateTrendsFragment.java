/*
 * Shows trend charts and summary figures for the heart-rate readings passed in through the
 * fragment arguments. onCreate reads the readings list, and onCreateView binds the views and calls
 * loadCharts. loadCharts fills the summary labels held by the parent HeartRateFragment, builds a
 * pie of the average rate per measuring type, and draws either a per-reading line chart or a
 * per-month bar chart, as the chart-type spinner selects. Selecting in the spinner redraws the
 * chosen chart, and the save button exports the chart the spinner currently selects. Every chart
 * builder and axis formatter reads the same readings list in its stored order.
 */
package com.obdeto.healthplus.health.heart_rate;

import app.dialog.SimpleDialogBuilder;
import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;
import app.rating.DropdownSpinner;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import preferences.PreferenceStore;
import base.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.sub_model.MonthChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The fragment listens to its own spinner through onEntrySelected and to its save button through
 * onClick; setListeners wires both.
 */
public class HeartRateTrendsFragment extends BaseFragment implements View.OnClickListener, DropdownSpinner.OnEntrySelectedListener {
    View rootView;
    /**
     * Raw list of HeartRateItem read from the "intent_item" argument in onCreate; index i of this
     * list is the x position of the i-th point in the day chart.
     */
    List heartRateItems;
    PieChart measuringTypeChart;
    Spinner chartTypeSpinner;
    LineChart dayChart;
    View saveToGalleryButton;
    /**
     * Like dayChart, this field is replaced by the value ChartStyler returns each time its chart
     * is built.
     */
    BarChart monthChart;

    /**
     * Averages the readings of each measuring type and shows one pie slice per type that has a
     * positive average, labelled from the pulse_measuring_type string array.
     */
    private void setupMeasuringTypeChart() {
        float activity_total = 0;
        float resting_total = 0;
        float after_meal_total = 0;
        float sleeping_total = 0;
        int activitycount = 0;
        int restingcount = 0;
        int aftermealcount = 0;
        int sleepingcount = 0;
        for (HeartRateItem heartRateItem : (List<HeartRateItem>) heartRateItems) {
            // Codes 0, 1 and 2 get their own groups; any other code, including negative ones, is
            // counted as sleeping.
            if (heartRateItem.getMeasuringType() == 0) {
                activitycount++;
                activity_total += heartRateItem.getHeartRate();
            } else if (heartRateItem.getMeasuringType() == 1) {
                restingcount++;
                resting_total += heartRateItem.getHeartRate();
            } else if (heartRateItem.getMeasuringType() == 2) {
                aftermealcount++;
                after_meal_total += heartRateItem.getHeartRate();
            } else {
                sleepingcount++;
                sleeping_total += heartRateItem.getHeartRate();
            }
        }

        // Empty groups give NaN and are skipped by the checks below
        activity_total = activity_total / activitycount;
        resting_total = resting_total / restingcount;
        after_meal_total = after_meal_total / aftermealcount;
        sleeping_total = sleeping_total / sleepingcount;

        ArrayList pieEntries = new ArrayList();
        // The labels are taken by position 0 to 3 to match the type codes, so the array needs at
        // least four entries.
        String types[] = getResources().getStringArray(R.array.pulse_measuring_type);
        if (activity_total > 0) {
            pieEntries.add(new PieEntry(activity_total, types[0]));
        }
        if (resting_total > 0) {
            pieEntries.add(new PieEntry(resting_total, types[1]));
        }
        if (after_meal_total > 0) {
            pieEntries.add(new PieEntry(after_meal_total, types[2]));
        }
        if (sleeping_total > 0) {
            pieEntries.add(new PieEntry(sleeping_total, types[3]));
        }

        PieDataSet dataSet = ChartStyler.stylePieDataSet(requireActivity(), pieEntries, ChartStyler.colors);
        ChartData data = new PieData(dataSet);
        // Slice values are truncated, not rounded: an average of 65.5 from readings 60 and 71
        // shows as "65".
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });

        measuringTypeChart = ChartStyler.stylePieChart(measuringTypeChart);
        measuringTypeChart.setData(data);
        measuringTypeChart.setCenterText(getString(R.string.label_bpm));

        ChartStyler.styleLegend(measuringTypeChart);

        // The pie is made visible even when no slice was added.
        measuringTypeChart.setVisibility(View.VISIBLE);
        ChartStyler.animate(measuringTypeChart);
    }

    /**
     * Builds one bar per run of readings that share a calendar month and year; each bar's height
     * is that run's total divided by its count, and it is placed at x = its index in
     * monthChartModels.
     */
    private void setupMonthChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList chartEntries = new ArrayList();
        final ArrayList monthChartModels = new ArrayList();
        ArrayList dataSets = new ArrayList();

        MonthChartModel currentMonthChartModel = null;
        // Starting at month 0 of year 0 means the first reading never matches, so it opens the
        // first group; the null check below only matters if a reading falls in year 0.
        int currentMonth = 0;
        int currentYear = 0;

        // Items are grouped into consecutive runs of the same month
        for (int i = 0; i < heartRateItems.size(); i++) {
            calendar.setTimeInMillis(((HeartRateItem) heartRateItems.get(i)).getDateTime());
            if (calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (currentMonthChartModel != null) {
                    currentMonthChartModel.setTotalValue(currentMonthChartModel.getTotalValue() + ((HeartRateItem) heartRateItems.get(i)).getHeartRate());
                    currentMonthChartModel.setValueCount(currentMonthChartModel.getValueCount() + 1);
                }
            } else {
                // A new month closes the previous group. If the list is not in date order, the
                // same month can produce several bars.
                if (currentMonthChartModel != null) {
                    monthChartModels.add(currentMonthChartModel);
                }
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                currentMonthChartModel = new MonthChartModel();
                currentMonthChartModel.setMonthTime(calendar.getTimeInMillis());
                currentMonthChartModel.setTotalValue(((HeartRateItem) heartRateItems.get(i)).getHeartRate());
                currentMonthChartModel.setValueCount(1);
            }
        }

        // The last open group is never closed inside the loop, so it is added here.
        if (currentMonthChartModel != null) {
            monthChartModels.add(currentMonthChartModel);
        }


        for (int i = 0; i < monthChartModels.size(); i++) {
            ((MonthChartModel) monthChartModels.get(i)).
                    setAverageValue(((MonthChartModel) monthChartModels.get(i)).getTotalValue() / ((MonthChartModel) monthChartModels.get(i)).getValueCount());
            chartEntries.add(new BarEntry((float) i, ((MonthChartModel) monthChartModels.get(i)).getAverageValue()));
        }
        BarDataSet averageDataSet = new BarDataSet(chartEntries, getString(R.string.label_average) + " " + getString(R.string.title_heart_rate));
        BaseDataSet styledDataSet = ChartStyler.styleBarDataSet(requireActivity(), averageDataSet, ChartStyler.colors[0]);
        styledDataSet.setDrawValues(true);
        dataSets.add(styledDataSet);

        BarData data = new BarData(dataSets);
        monthChart.setData(data);
        monthChart = ChartStyler.styleBarChart(monthChart);
        ChartStyler.styleXAxis(monthChart);
        ChartStyler.styleYAxes(monthChart);
        ChartStyler.styleLegend(monthChart);

        monthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Axis values outside the bar indices get no label.
                if (value < 0 || value >= monthChartModels.size()) {
                    return "";
                }
                // With one or two bars only index 0 is labelled; for example, with months March
                // and April only "March" is shown. With three or more bars each index gets its own
                // month-year label.
                if (monthChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get(0)).getMonthTime());
                    }
                    return "";
                } else {
                    return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get((int) value)).getMonthTime());
                }
            }
        });

        // Scrolls so the most recent group, the last bar, is in view.
        monthChart.moveViewToX(monthChartModels.size() - 1);
    }

    /**
     * Fills the parent's minimum, maximum, average, estimated maximum and target-zone labels from
     * all readings, or shows placeholders and hides the parent's coordinator layout when there are
     * none.
     */
    private void updateStatistics() {
        // The cast requires getParentFragment() to return a HeartRateFragment. The summary views are looked up in
        // its collapsingContainer, not in this fragment's root.
        HeartRateFragment fragment = (HeartRateFragment) getParentFragment();
        final LabelInputView minimum = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.minimum);
        LabelInputView maximum = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.maximum);
        LabelInputView average = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.average);
        LabelInputView ideal_heart_rate_range = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.ideal_heart_rate_range);
        LabelInputView max_heart_rate = (LabelInputView) fragment.collapsingContainer.findViewById(R.id.max_heart_rate);
        // Tapping the target-zone label opens a titled alert, and the alert is stored on the base
        // activity's dialog field.
        ideal_heart_rate_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().dialog = SimpleDialogBuilder.showTitledAlert(getBaseActivity(), getString(
                        R.string.info_target_pulse_1), getString(R.string.info_target_pulse_2));
            }
        });

        if (heartRateItems.size() > 0) {
            fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
            // The minimum starts at 250 and is lowered only by smaller readings, so if every
            // reading is 250 or more the shown minimum stays 250.
            int min = 250;
            int max = 0;
            int total = 0;
            for (int i = 0; i < heartRateItems.size(); i++) {
                int thisValue = ((HeartRateItem) heartRateItems.get(i)).getHeartRate();
                if (thisValue < min)
                    min = thisValue;
                if (thisValue > max)
                    max = thisValue;
                total += thisValue;
            }

            // Both preferences default to 0, so without a stored age the estimate below is 208 for
            // gender 0.
            int age = PreferenceStore.getInt("age", 0);
            int gender = PreferenceStore.getInt("gender", 0);

            // Estimated maximum heart rate from age, with a different formula per gender
            int maxHeartRate = 0;
            if (gender == 0) {
                // For example, age 40 and gender 0 give 208 - 28 = 180. Any other gender value
                // uses the second formula: 206 - 35.2 = 170.8, which is cast down to 170.
                maxHeartRate = (int) (208 - (0.7f * age));
            } else {
                maxHeartRate = (int) (206 - (0.88f * age));
            }

            // Integer division truncates: readings 60 and 61 give 121 / 2 = 60.
            int avg = total / heartRateItems.size();
            // Target zone is 40% to 55% of the maximum heart rate
            int target_zone_start = Math.round(maxHeartRate * 0.40f);
            // With a maximum of 180 the zone is Math.round(72.0) to Math.round(99.0), shown as "72
            // - 99".
            int target_zone_end = Math.round(maxHeartRate * 0.55f);

            TextViewUtils.setIntText(minimum, min);
            TextViewUtils.setIntText(maximum, max);
            TextViewUtils.setIntText(average, avg);
            // The estimate is an int, so it always shows with a zero decimal, such as 180.0.
            TextViewUtils.setOneDecimal(max_heart_rate, (float) maxHeartRate);
            ideal_heart_rate_range.setText(target_zone_start + " - " + target_zone_end);
        } else {
            fragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
            minimum.setText(R.string.string_placeholder);
            maximum.setText(R.string.string_placeholder);
            max_heart_rate.setText(R.string.string_placeholder);
            average.setText(R.string.string_placeholder);
            ideal_heart_rate_range.setText(R.string.string_placeholder);
        }

        TitleView title_view = (TitleView)
                rootView.findViewById(R.id.title_view);
        title_view.setText(getString(R.string.title_heart_rate) + " (" + getString(R.string.label_bpm) + ") ");
        // The unit is appended after either branch has set the text, so placeholders also get the
        // " bpm" suffix. Calling this method again would append a second suffix to the current
        // text.
        minimum.setText(minimum.getText() + " " + getString(R.string.label_bpm));
        maximum.setText(maximum.getText() + " " + getString(R.string.label_bpm));
        max_heart_rate.setText(max_heart_rate.getText() + " " + getString(R.string.label_bpm));
        average.setText(average.getText() + " " + getString(R.string.label_bpm));
        ideal_heart_rate_range.setText(ideal_heart_rate_range.getText() + " " + getString(R.string.label_bpm));
    }

    /**
     * Packs the position and readings into the arguments Bundle; onCreate reads the readings back
     * under the same "intent_item" key.
     */
    public static HeartRateTrendsFragment newInstance(int position, ArrayList items) {
        HeartRateTrendsFragment f = new HeartRateTrendsFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putParcelableArrayList("intent_item", items);
        f.setArguments(b);
        return f;
    }

    /**
     * Spinner position 0 shows and builds the line chart; every other position shows and builds
     * the bar chart. The chart not chosen is set to GONE.
     */
    private void showSelectedChart() {
        int position = chartTypeSpinner.getSelectedPosition();
        if (position == 0) {
            monthChart.setVisibility(View.GONE);
            dayChart.setVisibility(View.VISIBLE);
            setupDayChart();
            ChartStyler.animate(dayChart);
        } else {
            dayChart.setVisibility(View.GONE);
            monthChart.setVisibility(View.VISIBLE);
            setupMonthChart();
            ChartStyler.animate(monthChart);
        }
    }

    /**
     * Plots one point per reading at x = its list index and y = its heart rate, so the points
     * follow list order rather than real time gaps.
     */
    private void setupDayChart() {
        ArrayList chartEntries = new ArrayList();
        ArrayList dataSets = new ArrayList();
        for (int i = 0; i < heartRateItems.size(); i++) {
            chartEntries.add(new Entry((float) i, ((HeartRateItem) heartRateItems.get(i)).getHeartRate()));
        }

        LineDataSet heartRateDataSet = new LineDataSet(chartEntries, getString(R.string.title_heart_rate));
        dataSets.add(ChartStyler.styleLineDataSetWithColors(requireActivity(), heartRateDataSet, ChartStyler.colors));

        LineData data = new LineData(dataSets);
        dayChart.setData(data);
        dayChart = ChartStyler.styleLineChart(dayChart);
        ChartStyler.styleXAxis(dayChart);
        ChartStyler.styleYAxes(dayChart);
        ChartStyler.styleLegend(dayChart);

        // Left-axis values are rounded to whole numbers, so 72.6 shows as "73".
        dayChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf(Math.round(value));
            }
        });

        dayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= heartRateItems.size()) {
                    return "";
                }
                // With exactly two readings only the first date is labelled. Otherwise each
                // in-range index shows its reading's date.
                if (heartRateItems.size() == 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((HeartRateItem) heartRateItems.get(0)).getDateTime());
                    }
                    return "";
                } else {
                    return DateTimeUtils.formatDateMillis(((HeartRateItem) heartRateItems.get((int) value)).getDateTime());
                }
            }
        });

        // The marker looks up the reading by the highlighted entry's x index, which matches the
        // index used when the entries were built.
        dayChart.setMarker(new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry e, Highlight h) {
                super.refreshContent(e, h);
                TextViewUtils.setIntText(getMarkerTextView(), ((HeartRateItem) heartRateItems.get((int) e.getX())).getHeartRate());
            }
        });

        // Scrolls so the latest reading, the last point, is in view.
        dayChart.moveViewToX(heartRateItems.size() - 1);
    }

    @Override
    public void onEntrySelected(View spinner, int i) {
        int id = spinner.getId();
        if (id == R.id.chart_type) {
            // With an empty list no chart is rebuilt on selection; loadCharts has already left
            // both charts invisible.
            if (heartRateItems.size() > 0) {
                showSelectedChart();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        heartRateItems = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_heart_rate_trends, container, false);
        // initViews must run before loadCharts, since the chart and spinner fields it assigns are
        // read by every chart builder.
        initViews();
        loadCharts();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.save_to_gallery) {
            if (chartTypeSpinner.getSelectedPosition() == 0) {
                ChartStyler.saveChartImage(dayChart, getString(R.string.title_heart_rate));
            } else {
                ChartStyler.saveChartImage(monthChart, getString(R.string.title_heart_rate));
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
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type);
        dayChart = (LineChart) rootView.findViewById(R.id.day_chart);
        monthChart = (BarChart) rootView.findViewById(R.id.month_chart);
        saveToGalleryButton = (View) rootView.findViewById(R.id.save_to_gallery);
        measuringTypeChart = (PieChart) rootView.findViewById(R.id.measuring_type_chart);
        // The entries of the chart_type array fill the spinner; position 0 is the one
        // showSelectedChart treats as the line chart.
        ArrayAdapter adapter = ArrayAdapter.createFromResource(requireActivity(),
                R.array.chart_type, R.layout.row_simple_spinner_item);
        chartTypeSpinner.setAdapter(adapter);
    }

    /**
     * Hides all three charts first, then fills the statistics, the pie and the chosen chart, so a
     * chart only becomes visible once its builder sets it VISIBLE.
     */
    public void loadCharts() {
        dayChart.setVisibility(View.INVISIBLE);
        monthChart.setVisibility(View.INVISIBLE);
        measuringTypeChart.setVisibility(View.INVISIBLE);
        updateStatistics();
        setupMeasuringTypeChart();
        showSelectedChart();
    }
}
