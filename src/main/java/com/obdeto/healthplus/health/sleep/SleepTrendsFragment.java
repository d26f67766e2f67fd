/*
 * Shows sleep trends for a list of SleepTrackerItem records passed in through the fragment
 * arguments. onCreate reads the list, and onCreateView binds the views and calls loadCharts.
 * loadCharts first runs setupSummaryViews, which writes minimum, maximum, average, debt and score
 * figures into views owned by the parent SleepFragment and stores a computed score on each item.
 * It then draws the sleep score chart from those stored scores, and then either a per-entry line
 * chart or a monthly-average bar chart, as chosen by the chart type spinner. Because the score
 * chart reads scores that setupSummaryViews sets, the summary must run first.
 */
package com.obdeto.healthplus.health.sleep;

import app.dialog.SimpleDialogBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.model.sub_model.MonthChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.rating.DropdownSpinner;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import base.BaseFragment;
import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class SleepTrendsFragment extends BaseFragment implements DropdownSpinner.OnEntrySelectedListener, View.OnClickListener {
    View rootView;
    /**
     * Raw list of SleepTrackerItem taken from the "intent_item" argument; every chart uses an
     * item's position in this list as its x value, and formatters and markers map x back through
     * get((int) x).
     */
    List sleepItems;
    /**
     * Parent fragment, cast in initViews; the summary views are looked up in its
     * collapsingContainer and its coordinator layout is shown or hidden here, so this fragment
     * must be hosted by a SleepFragment.
     */
    SleepFragment sleepFragment;
    Spinner chartTypeSpinner;
    LineChart daySleepChart, sleepScoreChart;
    BarChart monthSleepChart;
    View saveToGalleryButton;

    private void setupSleepScoreChart() {
        List<Entry> yValues = new ArrayList<>();
        List dataSets = new ArrayList<>();
        int i;
        for (i = 0; i < sleepItems.size(); i++) {
            // The score was stored on the item by setupSummaryViews, so without that earlier call
            // the points would hold whatever score the item already carried.
            yValues.add(new Entry(i, (int) ((SleepTrackerItem) sleepItems.get(i)).getSleepScore()));
        }
        LineDataSet set = new LineDataSet(yValues, getString(R.string.label_sleep_score));
        // The styler returns the data set it styles, and the local variable is replaced with that
        // result.
        set = ChartStyler.styleLineDataSetWithColors(requireActivity(), set, ChartStyler.colors);
        dataSets.add(set);
        LineData data = new LineData(dataSets);
        sleepScoreChart.setData(data);
        sleepScoreChart = ChartStyler.styleLineChart(sleepScoreChart);
        ChartStyler.styleXAxis(sleepScoreChart);
        ChartStyler.styleYAxes(sleepScoreChart);
        ChartStyler.styleLegend(sleepScoreChart);
        // The bounds 0 and 100 match the 0–100 range the score is capped to in setupSummaryViews.
        sleepScoreChart.getAxisLeft().setAxisMinimum(0f);
        sleepScoreChart.getAxisLeft().setAxisMaximum(100f);
        sleepScoreChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside the entry range get no label, so the axis never indexes past
                // either end of sleepItems.
                if (value < 0 || value >= sleepItems.size()) {
                    return "";
                } else if (sleepItems.size() == 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((SleepTrackerItem) sleepItems.get(0)).getEndTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatDateMillis(((SleepTrackerItem) sleepItems.get((int) value)).getEndTime());
                }
            }
        });
        MarkerViewBase mv = new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                // e.getX() is the list index given to the Entry above, so the marker shows that
                // item's stored score with one decimal place.
                TextViewUtils.setOneDecimal(getMarkerTextView(), ((SleepTrackerItem) sleepItems.get((int) e.getX())).getSleepScore());
            }
        };
        sleepScoreChart.setMarker(mv);
        sleepScoreChart.setVisibility(View.VISIBLE);
        // Scrolls to the last index so the newest entry is in view.
        sleepScoreChart.moveViewToX(sleepItems.size() - 1);
        ChartStyler.animate(sleepScoreChart);
    }

    /**
     * Builds one bar per group of consecutive entries that share a calendar month and year, with
     * the bar height set to the group's average sleep time.
     */
    private void setupMonthChart() {
        MonthChartModel temp = null;
        Calendar today = Calendar.getInstance();
        List<BarEntry> yValues = new ArrayList<>();
        List<MonthChartModel> monthData = new ArrayList<>();
        List dataSets = new ArrayList<>();
        // currentMonth and currentYear start at 0, and the null checks on temp cover the state
        // before the first group has been opened.
        int currentMonth = 0, currentYear = 0, i;
        // Group the entries by month and year
        for (i = 0; i < sleepItems.size(); i++) {
            today.setTimeInMillis(((SleepTrackerItem) sleepItems.get(i)).getEndTime());
            // Only adjacent entries are merged, so a month that appears again after a different
            // month starts a second group and a second bar; the bars follow list order.
            if (today.get(Calendar.MONTH) == currentMonth && today.get(Calendar.YEAR) == currentYear) {
                if (temp != null) {
                    temp.setTotalValue(temp.getTotalValue() + ((SleepTrackerItem) sleepItems.get(i)).getTimeSlept());
                    temp.setValueCount(temp.getValueCount() + 1);
                }
            } else {
                // A change of month closes the running group before a new one is opened from this
                // entry with a count of 1.
                if (temp != null) {
                    monthData.add(temp);
                }
                currentMonth = today.get(Calendar.MONTH);
                currentYear = today.get(Calendar.YEAR);
                temp = new MonthChartModel();
                temp.setMonthTime(today.getTimeInMillis());
                temp.setTotalValue(((SleepTrackerItem) sleepItems.get(i)).getTimeSlept());
                temp.setValueCount(1);
            }
        }
        // The loop only stores a group when the next month begins, so the last open group has to
        // be added here.
        if (temp != null) {
            monthData.add(temp);
        }
        for (i = 0; i < monthData.size(); i++) {
            // Average is total over count; for example, 7h and 8h in the same month give a total
            // of 15h over 2 entries, and the bar stands at the quotient of those two values.
            monthData.get(i).setAverageValue(monthData.get(i).getTotalValue() / monthData.get(i).getValueCount());
            yValues.add(new BarEntry(i, monthData.get(i).getAverageValue()));
        }
        BarDataSet set = new BarDataSet(yValues, getString(R.string.label_average)
                + " " + getString(R.string.label_sleep_time));
        BaseDataSet styledSet = ChartStyler.styleBarDataSet(requireActivity(), set, ChartStyler.colors[0]);
        // Bar values are drawn and shown through the duration formatter set on the BarData below,
        // not as raw numbers.
        styledSet.setDrawValues(true);
        dataSets.add(styledSet);
        BarData data = new BarData(dataSets);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return DateTimeUtils.formatDuration((long) value);
            }
        });
        monthSleepChart.setData(data);
        monthSleepChart = ChartStyler.styleBarChart(monthSleepChart);
        ChartStyler.styleXAxis(monthSleepChart);
        ChartStyler.styleYAxes(monthSleepChart);
        ChartStyler.styleLegend(monthSleepChart);
        monthSleepChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Negative axis values get no label.
                if (value < 0)
                    return "";
                return DateTimeUtils.formatDuration((long) value);
            }
        });
        monthSleepChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= monthData.size())
                    return "";
                // With one or two months only index 0 is labeled; with three or more, each bar
                // gets its month and year.
                if (monthData.size() <= 2) {
                    if (value == 0)
                        return DateTimeUtils.formatMonthYear(monthData.get(0).getMonthTime());
                    return "";
                } else
                    return DateTimeUtils.formatMonthYear(monthData.get((int) value).getMonthTime());
            }
        });
        // Scrolls to the last month group.
        monthSleepChart.moveViewToX(monthData.size() - 1);
    }

    /**
     * Computes the summary figures over all entries and assigns each item its sleep score, which
     * setupSleepScoreChart later reads.
     */
    private void setupSummaryViews() {
        LabelInputView minimum = (LabelInputView) sleepFragment.collapsingContainer.findViewById(R.id.minimum);
        LabelInputView maximum = (LabelInputView) sleepFragment.collapsingContainer.findViewById(R.id.maximum);
        LabelInputView average = (LabelInputView) sleepFragment.collapsingContainer.findViewById(R.id.average);
        LabelInputView sleepDebt = (LabelInputView) sleepFragment.collapsingContainer.findViewById(R.id.sleep_debt);
        LabelInputView sleepScore = (LabelInputView) sleepFragment.collapsingContainer.findViewById(R.id.sleep_score);
        // Tapping the sleep debt figure opens a titled alert explaining it; the dialog is stored
        // on the base activity's dialog field.
        sleepDebt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().dialog = SimpleDialogBuilder.showTitledAlert(getBaseActivity()
                        , getString(R.string.label_sleep_debt)
                        , getString(R.string.info_sleep_debt));
            }
        });
        if (sleepItems.size() > 0) {
            sleepFragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
            // min starts at Long.MAX_VALUE and max at 0, so the first entry always replaces min
            // and any positive sleep time replaces max.
            long min = Long.MAX_VALUE, max = 0, totalHrs = 0, totalDebt = 0, totalSleepScore = 0, tempSleepScore = 0;
            for (int i = 0; i < sleepItems.size(); i++) {
                if (((SleepTrackerItem) sleepItems.get(i)).getTimeSlept() < min) {
                    min = ((SleepTrackerItem) sleepItems.get(i)).getTimeSlept();
                }
                if (((SleepTrackerItem) sleepItems.get(i)).getTimeSlept() > max) {
                    max = ((SleepTrackerItem) sleepItems.get(i)).getTimeSlept();
                }
                totalHrs += ((SleepTrackerItem) sleepItems.get(i)).getTimeSlept();
                totalDebt += ((SleepTrackerItem) sleepItems.get(i)).getSleepDebt();
                // Sleep score is the percentage of the goal reached, capped at 100
                if (((SleepTrackerItem) sleepItems.get(i)).getGoalSleepTime() > 0) {
                    // Integer arithmetic truncates the score; for example, 6h slept against an 8h
                    // goal gives 600/8 = 75, and 7h against 9h gives 77.
                    tempSleepScore = (((SleepTrackerItem) sleepItems.get(i)).getTimeSlept() * 100) / ((SleepTrackerItem) sleepItems.get(i)).getGoalSleepTime();
                    // Sleeping past the goal is capped; 9h against an 8h goal gives 112, which is
                    // stored as 100.
                    if (tempSleepScore > 100) {
                        tempSleepScore = 100;
                    }
                }
                totalSleepScore += tempSleepScore;
                ((SleepTrackerItem) sleepItems.get(i)).setSleepScore(tempSleepScore);
                // The reset matters because the score is only computed when the goal is above 0;
                // without it, an item with a zero goal would inherit the previous item's score
                // instead of 0.
                tempSleepScore = 0;
            }
            // Averages use long division and are truncated; this branch only runs when the list is
            // non-empty, so the divisor is never 0.
            long averageHrs = totalHrs / sleepItems.size();
            long averageDebt = totalDebt / sleepItems.size();
            long averageSleepScore = totalSleepScore / sleepItems.size();
            minimum.setText(DateTimeUtils.formatDuration(min));
            maximum.setText(DateTimeUtils.formatDuration(max));
            sleepDebt.setText(DateTimeUtils.formatDuration(averageDebt));
            average.setText(DateTimeUtils.formatDuration(averageHrs));
            TextViewUtils.setIntText(sleepScore, (int) averageSleepScore);
            // Appends " / 100" to the integer text that setIntText wrote, giving for example "75 /
            // 100".
            sleepScore.setText(sleepScore.getText().toString() + " / 100");
        } else {
            // With no entries the coordinator layout is hidden and every figure shows the
            // placeholder string.
            sleepFragment.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
            minimum.setText(R.string.string_placeholder);
            maximum.setText(R.string.string_placeholder);
            sleepDebt.setText(R.string.string_placeholder);
            average.setText(R.string.string_placeholder);
            sleepScore.setText(R.string.string_placeholder);
        }
    }

    /**
     * Packs the position under "position" and the items under "intent_item"; onCreate reads only
     * "intent_item" back.
     */
    public static SleepTrendsFragment newInstance(int position, ArrayList item) {
        SleepTrendsFragment fragment = new SleepTrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelableArrayList("intent_item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showSelectedChart() {
        // Spinner position 0 selects the per-entry line chart; any other position selects the
        // monthly bar chart. The chart that is not selected is hidden with GONE, so it takes no
        // space.
        if (chartTypeSpinner.getSelectedPosition() == 0) {
            monthSleepChart.setVisibility(View.GONE);
            setupDayChart();
            daySleepChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(daySleepChart);
        } else {
            daySleepChart.setVisibility(View.GONE);
            setupMonthChart();
            monthSleepChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(monthSleepChart);
        }
    }

    /**
     * Draws two lines over the same entry indices: actual time slept and the goal sleep time, with
     * the goal in a single color (colors[2]).
     */
    private void setupDayChart() {
        List<Entry> yValues = new ArrayList<>();
        List<Entry> yTargetValues = new ArrayList<>();
        List dataSets = new ArrayList<>();
        for (int i = 0; i < sleepItems.size(); i++) {
            yValues.add(new Entry(i, ((SleepTrackerItem) sleepItems.get(i)).getTimeSlept()));
            yTargetValues.add(new Entry(i, ((SleepTrackerItem) sleepItems.get(i)).getGoalSleepTime()));
        }
        LineDataSet set = new LineDataSet(yValues, getString(R.string.label_sleep_time));
        LineDataSet targettedSet = new LineDataSet(yTargetValues, getString(R.string.label_target_sleep_hours));
        set = ChartStyler.styleLineDataSetWithColors(requireActivity(), set, ChartStyler.colors);
        targettedSet = ChartStyler.styleLineDataSet(requireActivity(), targettedSet, ChartStyler.colors[2]);
        dataSets.add(set);
        dataSets.add(targettedSet);
        LineData data = new LineData(dataSets);
        daySleepChart.setData(data);
        daySleepChart = ChartStyler.styleLineChart(daySleepChart);
        ChartStyler.styleXAxis(daySleepChart);
        ChartStyler.styleYAxes(daySleepChart);
        ChartStyler.styleLegend(daySleepChart);
        daySleepChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= sleepItems.size()) {
                    return "";
                } else if (sleepItems.size() == 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((SleepTrackerItem) sleepItems.get(0)).getEndTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatDateMillis(((SleepTrackerItem) sleepItems.get((int) value)).getEndTime());
                }
            }
        });
        // The left axis shows durations, because both lines plot times rather than counts.
        daySleepChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return DateTimeUtils.formatDuration((long) value);
            }
        });
        MarkerViewBase mv = new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                // The marker always reports time slept for the touched index, even when the
                // touched point is on the goal line.
                getMarkerTextView().setText(DateTimeUtils.formatDuration(((SleepTrackerItem) sleepItems
                        .get((int) e.getX())).getTimeSlept()));
            }
        };
        daySleepChart.setMarker(mv);
        daySleepChart.moveViewToX(sleepItems.size() - 1);
    }

    @Override
    public void onEntrySelected(View v, int position) {
        // Redraws only for the chart type spinner and only when there are entries, so an empty
        // list never rebuilds the day or month chart from the spinner.
        if (v.getId() == R.id.chart_type && sleepItems.size() > 0) {
            showSelectedChart();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // The list comes only from the arguments, so newInstance (or an equivalent bundle) must
        // supply "intent_item" before onCreate runs.
        sleepItems = getArguments().getParcelableArrayList("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_sleep_trends, container, false);
        // initViews must run before loadCharts, because loadCharts uses the chart fields it
        // assigns.
        initViews();
        loadCharts();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_to_gallery) {
            // Saves whichever chart the spinner currently selects, matching the choice made in
            // showSelectedChart, under the sleep title.
            if (chartTypeSpinner.getSelectedPosition() == 0) {
                ChartStyler.saveChartImage(daySleepChart, getString(R.string.title_sleep));
            } else {
                ChartStyler.saveChartImage(monthSleepChart, getString(R.string.title_sleep));
            }
            // The saved-to-gallery message is shown right after the save call returns.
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
        // Listeners are attached again on every resume, not once at creation.
        setListeners();
    }

    @Override
    public void initViews() {
        super.initViews();
        sleepFragment = (SleepFragment) getParentFragment();
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type);
        daySleepChart = (LineChart) rootView.findViewById(R.id.day_chart);
        monthSleepChart = (BarChart) rootView.findViewById(R.id.month_chart);
        saveToGalleryButton = rootView.findViewById(R.id.save_to_gallery);
        sleepScoreChart = (LineChart) rootView.findViewById(R.id.sleep_score_chart);
        // The spinner options come from the chart_type array resource; the order of that array
        // decides which position means the day chart.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(requireActivity()
                        , R.array.chart_type, R.layout.row_simple_spinner_item);
        chartTypeSpinner.setAdapter(spinnerAdapter);
    }

    public void loadCharts() {
        // All three charts start INVISIBLE, so they keep their space; the setup methods then make
        // the score chart and the selected chart visible.
        daySleepChart.setVisibility(View.INVISIBLE);
        monthSleepChart.setVisibility(View.INVISIBLE);
        sleepScoreChart.setVisibility(View.INVISIBLE);
        // Must come before setupSleepScoreChart, since it computes and stores the per-item scores
        // that chart plots.
        setupSummaryViews();
        setupSleepScoreChart();
        showSelectedChart();
    }
}
