/*
 * Builds trend charts and summary figures from a list of route activity items passed in through
 * the fragment arguments. onCreate reads the list, onCreateView inflates the layout and looks up
 * the views, and onResume registers listeners and calls refreshCharts. refreshCharts hides the
 * four charts, fills the summary fields held by the parent fragment, then rebuilds the pace chart,
 * the day or month distance chart and the activity-type pie chart. updateSummary sets the shared
 * distance unit index, which the month chart and the pie chart read afterwards, so it has to run
 * before them. The two spinners rebuild their own charts when an entry is picked, and the save
 * button writes the chosen distance chart to an image.
 */
package com.obdeto.healthplus.fitness.route_tracker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import base.BaseFragment;

import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.sub_model.DayChartModel;
import com.obdeto.healthplus.model.sub_model.MonthChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import preferences.PreferenceStore;

import app.rating.DropdownSpinner;

import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Serves as the entry-selection listener for both spinners and the click listener for the save
 * button; setListeners registers it on each of them.
 */
public class RouteTrendsFragment extends BaseFragment implements DropdownSpinner.OnEntrySelectedListener, View.OnClickListener {
    /**
     * chartTypeSpinner picks the day chart at position 0 and the month chart otherwise;
     * valueTypeSpinner picks distance at position 0 and pace otherwise for the pie chart.
     */
    Spinner chartTypeSpinner, valueTypeSpinner;
    LineChart dayChart, paceChart;
    BarChart monthChart;
    PieChart activityTypeChart;
    /**
     * Raw list that is cast to RouteActivityItem on every access; the day and month grouping
     * merges only adjacent items, so the list order decides how groups form.
     */
    ArrayList routeItems;
    View rootView;
    View saveToGalleryButton;
    /**
     * Parent fragment whose collapsingContainer holds the summary views and whose rootView holds
     * the coordinator layout shown or hidden by updateSummary.
     */
    RouteActivityFragment routeActivity;
    /**
     * Set from the "default_distance_unit" preference in updateSummary and used as an index into
     * both the distance and the per-hour unit arrays.
     */
    int distanceUnitIndex;

    /**
     * Merges consecutive items that fall on the same calendar day into one DayChartModel and sums
     * their distances, then plots one point per day at x equal to the group index. For example,
     * items of 3 and 2 on day 1 and 4 on day 2 give the points (0, 5) and (1, 4).
     */
    private void setupDayDistanceChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<Entry> chart_data = new ArrayList<>();
        ArrayList data_sets = new ArrayList<>();
        ArrayList<DayChartModel> strings = new ArrayList<>();
        // Calendar.DATE starts at 1, so with day starting at 0 the first item always opens a new
        // group.
        int day = 0, month = 0, year = 0;
        DayChartModel dayChartModel = null;
        // totals per calendar day
        for (int i = 0; i < routeItems.size(); i++) {
            calendar.setTimeInMillis(((RouteActivityItem) routeItems.get(i)).getDateTime());
            if (calendar.get(Calendar.DATE) != day || calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.YEAR) != year) {
                // A group is stored only when the next one starts; the last open group is added
                // after the loop.
                if (dayChartModel != null)
                    strings.add(dayChartModel);
                day = calendar.get(Calendar.DATE);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);
                dayChartModel = new DayChartModel();
                dayChartModel.setDayTime(calendar.getTimeInMillis());
                dayChartModel.setTotalValue(((RouteActivityItem) routeItems.get(i)).getDistance());
                dayChartModel.setValueCount(1);
            } else {
                if (dayChartModel != null) {
                    dayChartModel.setTotalValue(dayChartModel.getTotalValue() + ((RouteActivityItem) routeItems.get(i)).getDistance());
                    dayChartModel.setValueCount(dayChartModel.getValueCount() + 1);
                }
            }
        }
        if (dayChartModel != null)
            strings.add(dayChartModel);
        // The x value is the group's position in strings rather than a time, so the axis formatter
        // and the marker both read strings back by x.
        for (int i = 0; i < strings.size(); i++)
            chart_data.add(new Entry(i, strings.get(i).getTotalValue()));
        LineDataSet totalChartDataSet = new LineDataSet(chart_data, getString(R.string.label_distance));
        data_sets.add(ChartStyler.styleLineDataSetWithColors(requireActivity(), totalChartDataSet, ChartStyler.colors));
        LineData data = new LineData(data_sets);
        dayChart.setData(data);
        // The styler returns the chart, and that returned reference is kept in the field.
        dayChart = ChartStyler.styleLineChart(dayChart);
        ChartStyler.styleXAxis(dayChart);
        ChartStyler.styleYAxes(dayChart);
        ChartStyler.styleLegend(dayChart);
        // Pins the distance axis at zero so that short bars and lines are not drawn from an offset
        // baseline.
        dayChart.getAxisLeft().setAxisMinimum(0.0F);
        dayChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        // Out-of-range x values get no label. With one or two days only x = 0 is labelled, so two
        // days show the first date once; with three or more every x is labelled with its day's
        // date.
        dayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= strings.size())
                    return "";
                if (strings.size() <= 2) {
                    if (value == 0)
                        return DateTimeUtils.formatDateMillis(strings.get(0).getDayTime());
                    else
                        return "";
                } else
                    return DateTimeUtils.formatDateMillis(strings.get((int) value).getDayTime());
            }
        });
        // The marker bubble shows the summed distance of the day whose index matches the
        // highlighted entry's x.
        dayChart.setMarker(new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry entry, Highlight highlight) {
                //set the text you want to show in the bubble view
                super.refreshContent(entry, highlight);
                TextViewUtils.setDecimal(getMarkerTextView(), strings.get((int) entry.getX()).getTotalValue(), true);
            }
        });
        // Scrolls the view so that the most recent day, the last group, is in view.
        dayChart.moveViewToX(strings.size() - 1);
    }

    /**
     * Groups consecutive items by calendar month and year and plots each month's average distance
     * as one bar. For example, March items of 4 and 6 give a total of 10 and a count of 2, so the
     * bar is (0, 5).
     */
    private void setupMonthDistanceChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<BarEntry> chart_data = new ArrayList<>();
        ArrayList<MonthChartModel> strings = new ArrayList<>();
        ArrayList data_sets = new ArrayList<>();
        int month = 0, year = 0;
        MonthChartModel monthChartModel = null;
        /*
        ** GET MONTHLY AVERAGES
        */
        for (int i = 0; i < routeItems.size(); i++) {
            calendar.setTimeInMillis(((RouteActivityItem) routeItems.get(i)).getDateTime());
            if (calendar.get(Calendar.MONTH) != month || calendar.get(Calendar.YEAR) != year) {
                // As in the day chart, the previous month is stored only when a new month begins,
                // and the last one is added after the loop.
                if (monthChartModel != null)
                    strings.add(monthChartModel);
                month = calendar.get(Calendar.MONTH);
                year = calendar.get(Calendar.YEAR);
                monthChartModel = new MonthChartModel();
                monthChartModel.setMonthTime(calendar.getTimeInMillis());
                monthChartModel.setTotalValue(((RouteActivityItem) routeItems.get(i)).getDistance());
                monthChartModel.setValueCount(1);

            } else {
                if (monthChartModel != null) {
                    monthChartModel.setTotalValue(monthChartModel.getTotalValue() + ((RouteActivityItem) routeItems.get(i)).getDistance());
                    monthChartModel.setValueCount(monthChartModel.getValueCount() + 1);
                }
            }
        }
        if (monthChartModel != null)
            strings.add(monthChartModel);
        // Every stored group was created with a count of 1, so the average never divides by zero.
        // setValueUnit records the unit index that updateSummary set earlier.
        for (int i = 0; i < strings.size(); i++) {
            strings.get(i).setAverageValue(strings.get(i).getTotalValue() / strings.get(i).getValueCount());
            strings.get(i).setValueUnit(distanceUnitIndex);
            chart_data.add(new BarEntry(i, strings.get(i).getAverageValue()));
        }
        BarDataSet totalChartDataSet = new BarDataSet(chart_data, getString(R.string.label_average_distance));
        BaseDataSet averageChartDataSet = ChartStyler.styleBarDataSet(requireActivity(), totalChartDataSet, ChartStyler.colors[0]);
        // Bar values are drawn on top of each bar in addition to the axis labels.
        averageChartDataSet.setDrawValues(true);
        data_sets.add(averageChartDataSet);
        BarData data = new BarData(data_sets);
        monthChart.setData(data);
        monthChart = ChartStyler.styleBarChart(monthChart);
        ChartStyler.styleXAxis(monthChart);
        ChartStyler.styleYAxes(monthChart);
        ChartStyler.styleLegend(monthChart);
        monthChart.getAxisLeft().setAxisMinimum(0.0F);
        monthChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        // Applies the same label rule as the day chart, using month and year: with two months or
        // fewer only x = 0 is labelled.
        monthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= strings.size())
                    return "";
                if (strings.size() <= 2) {
                    if (value == 0)
                        return DateTimeUtils.formatMonthYear(strings.get(0).getMonthTime());
                    else
                        return "";
                } else
                    return DateTimeUtils.formatMonthYear(strings.get((int) value).getMonthTime());
            }
        });
        // Scrolls to the latest month.
        monthChart.moveViewToX(strings.size() - 1);
    }

    /**
     * Plots each item's pace as its own point at x equal to the item's index in routeItems, with
     * no grouping.
     */
    private void setupPaceChart() {
        ArrayList<Entry> chart_data = new ArrayList<>();
        ArrayList data_sets = new ArrayList<>();
        for (int i = 0; i < routeItems.size(); i++)
            chart_data.add(new Entry(i, ((RouteActivityItem) routeItems.get(i)).getPace()));
        LineDataSet totalChartDataSet = new LineDataSet(chart_data, getString(R.string.label_pace));
        data_sets.add(ChartStyler.styleLineDataSetWithColors(requireActivity(), totalChartDataSet, ChartStyler.colors));
        LineData data = new LineData(data_sets);
        paceChart.setData(data);
        paceChart = ChartStyler.styleLineChart(paceChart);
        ChartStyler.styleXAxis(paceChart);
        ChartStyler.styleYAxes(paceChart);
        ChartStyler.styleLegend(paceChart);
        paceChart.getAxisLeft().setAxisMinimum(0.0F);
        paceChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        paceChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With exactly two items only the first point is labelled; for any other count
                // each in-range x is labelled with that item's date.
                if (value < 0 || value >= routeItems.size())
                    return "";
                if (routeItems.size() == 2) {
                    if (value == 0)
                        return DateTimeUtils.formatDateMillis(((RouteActivityItem) routeItems.get(0)).getDateTime());
                    else
                        return "";
                } else
                    return DateTimeUtils.formatDateMillis(((RouteActivityItem) routeItems.get((int) value)).getDateTime());
            }
        });
        // The marker shows the pace of the item at the highlighted x index.
        paceChart.setMarker(new MarkerViewBase(getContext()) {
            @Override
            public void refreshContent(Entry entry, Highlight highlight) {
                //set the text you want to show in the bubble view
                super.refreshContent(entry, highlight);
                TextViewUtils.setDecimal(getMarkerTextView(), ((RouteActivityItem) routeItems.get((int) entry.getX())).getPace(), true);
            }
        });
        // refreshCharts hides this chart first, and it is shown again here once its data and
        // styling are in place.
        paceChart.setVisibility(View.VISIBLE);
        paceChart.moveViewToX(routeItems.size() - 1);
        ChartStyler.animate(paceChart);
    }

    /**
     * Looks up the summary views in the parent container and reads the unit preference. It then
     * fills in the maximum distance, the total and average distance, the average and maximum pace
     * and the average time, or placeholders when the list is empty. Finally it rebuilds the
     * value-type spinner adapter and the titles with unit labels.
     */
    private void updateSummary() {
        String[] distanceUnit = getResources().getStringArray(R.array.distance_unit);
        String[] paceUnit = getResources().getStringArray(R.array.distance_per_hour_unit);
        LabelInputView maximum, average_pace, averaj;
        TextView average_time;
        LabelInputView pace;
        LabelInputView maximum_pace;
        maximum = routeActivity.collapsingContainer.findViewById(R.id.maximum);
        average_time = routeActivity.collapsingContainer.findViewById(R.id.average_time);
        averaj = routeActivity.collapsingContainer.findViewById(R.id.average_distance);
        average_pace = routeActivity.collapsingContainer.findViewById(R.id.average_pace);
        pace = routeActivity.collapsingContainer.findViewById(R.id.total_distance);
        maximum_pace = routeActivity.collapsingContainer.findViewById(R.id.maximum_pace);
        // Every later chart build in refreshCharts relies on this value, which is why
        // updateSummary runs first.
        distanceUnitIndex = PreferenceStore.getInt("default_distance_unit", 0);
        // The coordinator layout is shown only when there is data; otherwise it is made invisible
        // and each field gets the placeholder.
        if (routeItems.size() > 0) {
            routeActivity.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
            // Both maxima start at the smallest positive float, so any positive distance or pace
            // replaces them on the first comparison.
            float max = Float.MIN_VALUE, average_value = 0, totalPace = 0, maxPace = Float.MIN_VALUE;
            float totalTime = 0;
            for (int i = 0; i < routeItems.size(); i++) {
                float value = ((RouteActivityItem) routeItems.get(i)).getDistance();
                float paceNow = ((RouteActivityItem) routeItems.get(i)).getPace();
                if (value > max)
                    max = value;
                if (paceNow > maxPace)
                    maxPace = paceNow;
                average_value += value;
                totalPace += ((RouteActivityItem) routeItems.get(i)).getPace();
                totalTime += ((RouteActivityItem) routeItems.get(i)).getMinutesPerformed();
            }
            // The average of getMinutesPerformed is split with /60 and %60 into two zero-padded
            // fields. For example, 150 over 2 items averages 75, which becomes "01 : 15".
            average_time.setText(String.format(Locale.getDefault(), "%02d", (int) ((totalTime / routeItems.size()) / 60)) + " : " + String.format(Locale.getDefault(), "%02d", (int) ((totalTime / routeItems.size()) % 60)));
            TextViewUtils.setDecimal(maximum, max, true);
            TextViewUtils.setDecimal(averaj, average_value / (float) routeItems.size(), true);
            TextViewUtils.setDecimal(average_pace, totalPace / (float) routeItems.size(), true);
            // The view with id total_distance, held in the variable named pace, receives the
            // summed distance.
            TextViewUtils.setDecimal(pace, average_value, true);
            TextViewUtils.setDecimal(maximum_pace, maxPace, true);
        } else {
            routeActivity.rootView.findViewById(R.id.coordinator_layout).setVisibility(View.INVISIBLE);
            average_time.setText(R.string.string_placeholder);
            maximum.setText(R.string.string_placeholder);
            averaj.setText(R.string.string_placeholder);
            average_pace.setText(R.string.string_placeholder);
            pace.setText(R.string.string_placeholder);
            maximum_pace.setText(R.string.string_placeholder);
        }
        // The adapter order, distance first and pace second, matches the position check in
        // setupActivityTypeChart.
        List<String> valueUnitList = new ArrayList<>();
        valueUnitList.add(getString(R.string.label_distance) + " (" + distanceUnit[distanceUnitIndex] + ") ");
        valueUnitList.add(getString(R.string.label_pace) + " (" + paceUnit[distanceUnitIndex] + ") ");
        final ArrayAdapter<String> spinnerValueTypeAdapter = new ArrayAdapter<>(requireActivity(), R.layout.row_simple_spinner_item, valueUnitList);
        valueTypeSpinner.setAdapter(spinnerValueTypeAdapter);
        TitleView title1, title2;
        // The titles carry the unit labels at the same preference index as the spinner entries.
        title1 = (TitleView) rootView.findViewById(R.id.title_view);
        title1.setText(getString(R.string.label_distance) + " (" + distanceUnit[distanceUnitIndex] + ") ");
        title2 = (TitleView) rootView.findViewById(R.id.chart_title);
        title2.setText(getString(R.string.label_pace) + " (" + paceUnit[distanceUnitIndex] + ") ");
        title2 = (TitleView) rootView.findViewById(R.id.title2);
        title2.setText(" / " + getString(R.string.title_activity));
        ((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.average_pace)).setText(((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.average_pace)).getText() + " " + paceUnit[distanceUnitIndex]);
        ((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.maximum)).setText(((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.maximum)).getText() + " " + distanceUnit[distanceUnitIndex]);
        ((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.average_distance)).setText(((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.average_distance)).getText() + " " + distanceUnit[distanceUnitIndex]);
        ((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.total_distance)).setText(((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.total_distance)).getText() + " " + distanceUnit[distanceUnitIndex]);
        ((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.maximum_pace)).setText(((LabelInputView) routeActivity.collapsingContainer.findViewById(R.id.maximum_pace)).getText() + " " + paceUnit[distanceUnitIndex]);
    }

    /**
     * Stores the list under "intent_item", the same key that onCreate reads, along with the
     * section number under "position".
     */
    public static RouteTrendsFragment newInstance(int sectionNumber, ArrayList REF) {
        RouteTrendsFragment fragment = new RouteTrendsFragment();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        args.putParcelableArrayList("intent_item", REF);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With distance selected (position 0), sums distance per activity type; otherwise averages
     * pace per type. Items of any type other than running, walking or cycling are ignored. A slice
     * is added only for a type with a positive total, or a nonzero count in pace mode.
     */
    private void setupActivityTypeChart() {
        ArrayList<PieEntry> arrayList;
        arrayList = new ArrayList<>();
        if (valueTypeSpinner.getSelectedPosition() == 0) {
            float running = 0, walking = 0, cycling = 0;
            for (Object entry : routeItems) {
                RouteActivityItem item = (RouteActivityItem) entry;
                if (item.getActivityType() == ActivityItem.RUNNING_TYPE)
                    running += item.getDistance();
                else if (item.getActivityType() == ActivityItem.WALKING_TYPE)
                    walking += item.getDistance();
                else if (item.getActivityType() == ActivityItem.CYCLING_TYPE)
                    cycling += item.getDistance();
            }
            if (running > 0)
                arrayList.add(new PieEntry(running, getString(R.string.label_running)));
            if (walking > 0)
                arrayList.add(new PieEntry(walking, getString(R.string.label_walking)));
            if (cycling > 0)
                arrayList.add(new PieEntry(cycling, getString(R.string.label_cycling)));
        } else {
            float running = 0, walking = 0, cycling = 0;
            int runningCount = 0, walkingCount = 0, cyclingCount = 0;
            for (Object entry : routeItems) {
                RouteActivityItem item = (RouteActivityItem) entry;
                if (item.getActivityType() == ActivityItem.RUNNING_TYPE) {
                    running += item.getPace();
                    runningCount++;
                } else if (item.getActivityType() == ActivityItem.WALKING_TYPE) {
                    walking += item.getPace();
                    walkingCount++;
                } else if (item.getActivityType() == ActivityItem.CYCLING_TYPE) {
                    cycling += item.getPace();
                    cyclingCount++;
                }
            }
            // A type with a count of zero gives 0/0, which is NaN for floats; that value is never
            // plotted because the count checks below skip it. For example, pace values of 6 and 8
            // for two runs give a running slice of 7.
            running = running / (float) runningCount;
            walking = walking / (float) walkingCount;
            cycling = cycling / (float) cyclingCount;
            if (runningCount > 0)
                arrayList.add(new PieEntry(running, getString(R.string.label_running)));
            if (walkingCount > 0)
                arrayList.add(new PieEntry(walking, getString(R.string.label_walking)));
            if (cyclingCount > 0)
                arrayList.add(new PieEntry(cycling, getString(R.string.label_cycling)));
        }
        PieDataSet pieDataSet = ChartStyler.stylePieDataSet(requireActivity(), arrayList, ChartStyler.colors);
        ChartData data = new PieData(pieDataSet);
        // Slice values are shown with two decimals instead of the library's default formatting.
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        // Styling is applied before the data is set, which is the reverse of the line and bar
        // charts.
        activityTypeChart = ChartStyler.stylePieChart(activityTypeChart);
        activityTypeChart.setData(data);
        // The center text is the unit label, taken from the distance array or the per-hour array
        // to match the selected value type.
        activityTypeChart.setCenterText(getResources().getStringArray(valueTypeSpinner.getSelectedPosition() == 0 ? R.array.distance_unit : R.array.distance_per_hour_unit)[distanceUnitIndex]);
        ChartStyler.styleLegend(activityTypeChart);
        activityTypeChart.setVisibility(View.VISIBLE);
        ChartStyler.animate(activityTypeChart);
    }

    /**
     * Shows either the day chart or the month chart and sets the other to GONE so that it takes no
     * layout space. Only the visible one is rebuilt and animated.
     */
    private void updateDistanceChart() {
        if (chartTypeSpinner.getSelectedPosition() == 0) {
            monthChart.setVisibility(View.GONE);
            setupDayDistanceChart();
            dayChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(dayChart);
        } else {
            dayChart.setVisibility(View.GONE);
            setupMonthDistanceChart();
            monthChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(monthChart);
        }
    }

    /**
     * Dispatches on the view id because one listener serves both spinners. A chart is rebuilt only
     * when there is at least one item.
     */
    @Override
    public void onEntrySelected(View view, int position) {
        int id = view.getId();
        if (id == R.id.chart_type_1) {
            if (routeItems.size() > 0)
                updateDistanceChart();
        } else if (id == R.id.chart_type_2) {
            if (routeItems.size() > 0)
                setupActivityTypeChart();
        }
    }

    /**
     * The base initialize call comes first, and then the item list is read back from the arguments
     * written by newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        routeItems = getArguments().getParcelableArrayList("intent_item");
    }

    /**
     * rootView has to be assigned before initViews, because every view lookup there goes through
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_route_activity_trends, container, false);
        initViews();
        return rootView;
    }

    /**
     * Saves whichever distance chart the chart-type spinner currently selects, day or month, and
     * then shows a confirmation message.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_to_gallery) {
            if (chartTypeSpinner.getSelectedPosition() == 0)
                ChartStyler.saveChartImage(dayChart, getString(R.string.title_activity));
            else
                ChartStyler.saveChartImage(monthChart, getString(R.string.title_activity));
            getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
        }
    }

    /**
     * Both spinners and the save button report to this fragment.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        chartTypeSpinner.setOnEntrySelectedListener(this);
        valueTypeSpinner.setOnEntrySelectedListener(this);
        saveToGalleryButton.setOnClickListener(this);
    }

    /**
     * Every resume registers the listeners again and rebuilds all summaries and charts from
     * routeItems.
     */
    @Override
    public void onResume() {
        super.onResume();
        setListeners();
        refreshCharts();
    }

    /**
     * Casts the parent fragment to RouteActivityFragment, finds the spinners and charts, and fills
     * the chart-type spinner from a resource array. The value-type spinner gets only its typeface
     * here; its adapter is set in updateSummary.
     */
    @Override
    public void initViews() {
        super.initViews();
        routeActivity = (RouteActivityFragment) getParentFragment();
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type_1);
        valueTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type_2);
        dayChart = rootView.findViewById(R.id.day_chart);
        monthChart = rootView.findViewById(R.id.month_chart);
        saveToGalleryButton = rootView.findViewById(R.id.save_to_gallery);
        paceChart = rootView.findViewById(R.id.pace_chart);
        activityTypeChart = rootView.findViewById(R.id.activity_type_chart);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(requireActivity(), R.array.chart_type, R.layout.row_simple_spinner_item);
        chartTypeSpinner.setAdapter(adapter);
        valueTypeSpinner.setTypeface(ThemeUtils.loadBoldTypeface(requireActivity()));
    }

    /**
     * Hides all four charts, updates the summary first so that the unit index is set, then builds
     * the pace, distance and activity-type charts; each build makes its own chart visible again.
     */
    public void refreshCharts() {
        dayChart.setVisibility(View.INVISIBLE);
        monthChart.setVisibility(View.INVISIBLE);
        paceChart.setVisibility(View.INVISIBLE);
        activityTypeChart.setVisibility(View.INVISIBLE);
        updateSummary();
        setupPaceChart();
        updateDistanceChart();
        setupActivityTypeChart();
    }
}
