/*
 * Shows trend charts for food calories, water intake and calories burned, built from three lists
 * passed in through the fragment arguments. Each section has a spinner: position 0 selects a
 * per-day line chart, and any other position selects a per-month bar chart of averages. The update
 * methods hide one chart, rebuild the other from the shared list and animate it. Grouping merges
 * consecutive items that share a calendar day or month and numbers the groups 0..n-1, so axis
 * formatters and markers can map an x value back to a group. A pie chart shows average calories
 * per day for each meal type, and onResume attaches listeners and calls refreshData, which shows
 * or hides each section by list size.
 */
package com.obdeto.healthplus.diary;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.sub_model.DayChartModel;
import com.obdeto.healthplus.model.sub_model.MonthChartModel;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import base.BaseFragment;
import app.chart.ChartStyler;
import app.chart.MarkerViewBase;
import app.chart.ZeroValueFormatter;
import preferences.PreferenceStore;
import app.rating.DropdownSpinner;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.github.mikephil.charting.data.BaseDataSet;

/**
 * Serves as listener for the three chart-type spinners and the three save buttons; in both
 * callbacks the id of the view tells which section is meant.
 */
public class OverallTrendsFragment extends BaseFragment implements DropdownSpinner.OnEntrySelectedListener, View.OnClickListener {
    /**
     * Lists read from the arguments in onCreate and cast item by item where read. Grouping only
     * merges an item with the one before it, so items of the same day or month must sit next to
     * each other, as in a list ordered by time.
     */
    ArrayList diaryItems, waterItems, activityItems;
    View rootView, saveHeartRateChartButton, saveActivityChartButton, saveWaterChartButton;
    LineChart waterDayChart, activityDayChart, foodDayChart;
    BarChart waterMonthChart, activityMonthChart, foodMonthChart;
    Spinner waterChartSpinner, activityChartSpinner, foodChartSpinner;
    PieChart mealTypeChart;
    /**
     * Index into the water_unit string array. It is loaded from preferences in refreshData and
     * used for the water title and the month models; it is 0 until refreshData runs.
     */
    int waterUnit;

    /**
     * Builds the monthly bar chart in two passes. First it sums calories burned per calendar day
     * into fresh ActivityItem objects. Then it sums those daily totals per month and divides by
     * the number of days, so a bar is the average daily burn over days with any activity. Example:
     * 300 and 200 on one day and 400 on the next day of the same month give daily totals 500 and
     * 400, a month total of 900 over 2 days, and a bar of 450.
     */
    private void buildActivityMonthChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<BarEntry> activityEntries = new ArrayList<>();
        ArrayList<MonthChartModel> monthChartModels = new ArrayList<>();
        ArrayList iStyledBarDataSets = new ArrayList<>();

        List<ActivityItem> dailyActivities = new ArrayList<>();
        // DAY_OF_MONTH is never 0, so the first item never matches these start values and always
        // takes the else branch that opens a group.
        int currentDay = 0, currentMonth = 0, currentYear = 0;
        ActivityItem activityItem = null;
        for (int i = 0; i < activityItems.size(); i++) {
            calendar.setTimeInMillis(((ActivityItem) activityItems.get(i)).getDateTime());
            // Compares only with the date of the group being built, so a day that reappears later
            // in the list after another day starts a second group.
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay && calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (null != activityItem) {
                    activityItem.setCaloriesBurned(activityItem.getCaloriesBurned() + ((ActivityItem) activityItems.get(i)).getCaloriesBurned());
                }
            } else {
                // Closes the previous day's group before opening the next; on the first item there
                // is none yet.
                if (null != activityItem) {
                    dailyActivities.add(activityItem);
                }
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                // The day's sum lives in a new ActivityItem, so the additions above never change
                // the items of the argument list.
                activityItem = new ActivityItem();
                activityItem.setDateTime(calendar.getTimeInMillis());
                activityItem.setCaloriesBurned(((ActivityItem) activityItems.get(i)).getCaloriesBurned());
            }
        }
        // The last open group is never closed inside the loop, so it is added here; with an empty
        // list activityItem stays null and nothing is added.
        if (null != activityItem) {
            dailyActivities.add(activityItem);
        }

        MonthChartModel chartModel = null;
        // Reset for the month pass. YEAR is not 0 for real dates, so the first daily total opens a
        // month group even when its month is January (MONTH 0).
        currentDay = 0;
        currentMonth = 0;
        currentYear = 0;
        for (int i = 0; i < dailyActivities.size(); i++) {
            calendar.setTimeInMillis(((ActivityItem) dailyActivities.get(i)).getDateTime());
            if (calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (chartModel != null) {
                    chartModel.setTotalValue(chartModel.getTotalValue() + ((ActivityItem) dailyActivities.get(i)).getCaloriesBurned());
                    // Counts days, not raw entries, because each element of dailyActivities is
                    // already one day's total.
                    chartModel.setValueCount(chartModel.getValueCount() + 1);
                }
            } else {
                if (chartModel != null) {
                    monthChartModels.add(chartModel);
                }
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                chartModel = new MonthChartModel();
                chartModel.setMonthTime(calendar.getTimeInMillis());
                chartModel.setTotalValue(((ActivityItem) dailyActivities.get(i)).getCaloriesBurned());
                chartModel.setValueCount(1);
            }
        }
        if (null != chartModel) {
            monthChartModels.add(chartModel);
        }

        // Each average is the month total divided by its day count. Entry x is the list index, so
        // bar i belongs to monthChartModels[i], which the x-axis formatter relies on.
        for (int i = 0; i < monthChartModels.size(); i++) {
            ((MonthChartModel) monthChartModels.get(i)).setAverageValue(((MonthChartModel) monthChartModels.get(i)).getTotalValue() / ((MonthChartModel) monthChartModels.get(i)).getValueCount());
            activityEntries.add(new BarEntry(i, ((MonthChartModel) monthChartModels.get(i)).getAverageValue()));
        }

        String activityLabel = getString(R.string.label_average) + " " + getString(R.string.label_calories_burned);
        BarDataSet activityDataSet = new BarDataSet(activityEntries, activityLabel);
        // Draws each bar's value on the chart in addition to the axis labels.
        BaseDataSet styledLineDataSet = ChartStyler.styleBarDataSet(getContext(), activityDataSet, ChartStyler.colors[0]);
        styledLineDataSet.setDrawValues(true);
        iStyledBarDataSets.add(styledLineDataSet);

        BarData activityData = new BarData(iStyledBarDataSets);
        activityMonthChart.setData(activityData);
        // The chart returned by styleBarChart is stored back into the field, and onClick later
        // saves whatever the field then holds.
        activityMonthChart = ChartStyler.styleBarChart(activityMonthChart);
        ChartStyler.styleXAxis(activityMonthChart);
        ChartStyler.styleYAxes(activityMonthChart);
        ChartStyler.styleLegend(activityMonthChart);

        // Left axis labels use one decimal place.
        activityMonthChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatOneDecimal(value);
            }
        });
        activityMonthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Positions outside 0..size-1 get no label. With one or two bars only position 0
                // is labeled. Otherwise (int) truncates the position to a model index, e.g. 2.0
                // with five months labels monthChartModels[2].
                if (value < 0 || value >= monthChartModels.size()) {
                    return "";
                } else if (monthChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get(0)).getMonthTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get((int) value)).getMonthTime());
                }
            }
        });
        // Scrolls so the last bar, the latest month for a list in time order, is in view.
        activityMonthChart.moveViewToX(monthChartModels.size() - 1);
    }

    /**
     * Spinner position 0 shows the day line chart and any other position the month bar chart. The
     * chart not chosen is set GONE before the chosen one is rebuilt, shown and animated.
     */
    private void updateFoodChart() {
        if (foodChartSpinner.getSelectedPosition() == 0) {
            foodMonthChart.setVisibility(View.GONE);
            buildFoodDayChart();
            foodDayChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(foodDayChart);
        } else {
            foodDayChart.setVisibility(View.GONE);
            buildFoodMonthChart();
            foodMonthChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(foodMonthChart);
        }
    }

    /**
     * Groups diary items by consecutive calendar day and plots one point per day: x is the group
     * index and y is the day's summed calories. Example: items of 250 and 400 on one day, then 600
     * on the next, give two points, (0, 650) and (1, 600).
     */
    private void buildFoodDayChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<Entry> chartEntries = new ArrayList<>();
        ArrayList lineDataSets = new ArrayList<>();

        DayChartModel chartModel = null;
        ArrayList<DayChartModel> dayChartModels = new ArrayList<>();
        // As in the activity grouping, 0 never matches a real day, so the first item always opens
        // a group.
        int currentDay = 0, currentMonth = 0, currentYear = 0;
        for (int i = 0; i < diaryItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) diaryItems.get(i)).getDateTime());

            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay && calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (chartModel != null) {
                    chartModel.setTotalValue(chartModel.getTotalValue() + ((DiaryFoodItem) diaryItems.get(i)).getCalories());
                    chartModel.setValueCount(chartModel.getValueCount() + 1);
                }
            } else {
                if (chartModel != null) {
                    dayChartModels.add(chartModel);
                }
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                chartModel = new DayChartModel();
                chartModel.setDayTime(calendar.getTimeInMillis());
                chartModel.setTotalValue(((DiaryFoodItem) diaryItems.get(i)).getCalories());
                chartModel.setValueCount(1);
            }
        }
        // Adds the group still open after the loop; an empty list adds nothing.
        if (null != chartModel) {
            dayChartModels.add(chartModel);
        }
        for (int i = 0; i < dayChartModels.size(); i++) {
            chartEntries.add(new Entry(i, ((DayChartModel) dayChartModels.get(i)).getTotalValue()));
        }

        String moodLabel = getString(R.string.title_calories);
        LineDataSet lineDataSet = new LineDataSet(chartEntries, moodLabel);
        // The day line gets the whole ChartStyler.colors palette, while the month bars use only
        // its first color.
        LineDataSet styledLineDataSet = ChartStyler.styleLineDataSetWithColors(getContext(), lineDataSet, ChartStyler.colors);
        lineDataSets.add(styledLineDataSet);
        LineData lineData = new LineData(lineDataSets);

        foodDayChart.setData(lineData);
        foodDayChart = ChartStyler.styleLineChart(foodDayChart);
        ChartStyler.styleXAxis(foodDayChart);
        ChartStyler.styleYAxes(foodDayChart);
        ChartStyler.styleLegend(foodDayChart);

        foodDayChart.setVisibility(View.VISIBLE);

        // Same labeling rule as the month charts, but each label is a full date taken from the
        // group's getDayTime.
        foodDayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= dayChartModels.size()) {
                    return "";
                } else if (dayChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((DayChartModel) dayChartModels.get(0)).getDayTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatDateMillis(((DayChartModel) dayChartModels.get((int) value)).getDayTime());
                }
            }
        });

        // Entries were created with x equal to the group index, so (int) e.getX() picks the
        // DayChartModel under the highlighted point, whose total the marker shows with one
        // decimal.
        foodDayChart.setMarker(new MarkerViewBase(getActivity()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                TextViewUtils.setOneDecimal(getMarkerTextView(), ((DayChartModel) dayChartModels.get((int) e.getX())).getTotalValue());
            }
        });
        // Scrolls so the last day group is in view.
        foodDayChart.moveViewToX(dayChartModels.size() - 1);
        ChartStyler.animate(foodDayChart);
    }

    /**
     * Applies the two-pass scheme of buildActivityMonthChart to calories eaten: daily sums into
     * new DiaryFoodItem objects, then per-month sums divided by the number of days with entries.
     * Example: daily totals of 1800, 2200 and 2000 in one month give 6000 over 3 days and a bar of
     * 2000.
     */
    private void buildFoodMonthChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<BarEntry> activityEntries = new ArrayList<>();
        ArrayList<MonthChartModel> monthChartModels = new ArrayList<>();
        ArrayList iStyledBarDataSets = new ArrayList<>();

        // Holds one DiaryFoodItem per calendar day carrying that day's summed calories.
        List<DiaryFoodItem> dailyActivities = new ArrayList<>();
        int currentDay = 0, currentMonth = 0, currentYear = 0;
        DiaryFoodItem foodItem = null;
        for (int i = 0; i < diaryItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) diaryItems.get(i)).getDateTime());
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay && calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (null != foodItem) {
                    foodItem.setCalories(foodItem.getCalories() + ((DiaryFoodItem) diaryItems.get(i)).getCalories());
                }
            } else {
                if (null != foodItem) {
                    dailyActivities.add(foodItem);
                }
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                // A fresh item carries the running sum, so the items of the argument list keep
                // their own calories.
                foodItem = new DiaryFoodItem();
                foodItem.setDateTime(calendar.getTimeInMillis());
                foodItem.setCalories(((DiaryFoodItem) diaryItems.get(i)).getCalories());
            }
        }
        // Adds the day group still open after the loop.
        if (null != foodItem) {
            dailyActivities.add(foodItem);
        }

        MonthChartModel chartModel = null;
        // Reset for the month pass; as YEAR is not 0 for real dates, the first daily total always
        // opens a month group.
        currentDay = 0;
        currentMonth = 0;
        currentYear = 0;
        for (int i = 0; i < dailyActivities.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) dailyActivities.get(i)).getDateTime());
            if (calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (chartModel != null) {
                    chartModel.setTotalValue(chartModel.getTotalValue() + ((DiaryFoodItem) dailyActivities.get(i)).getCalories());
                    // Counts days, because each element here is already a whole day's total.
                    chartModel.setValueCount(chartModel.getValueCount() + 1);
                }
            } else {
                if (chartModel != null) {
                    monthChartModels.add(chartModel);
                }
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                chartModel = new MonthChartModel();
                chartModel.setMonthTime(calendar.getTimeInMillis());
                chartModel.setTotalValue(((DiaryFoodItem) dailyActivities.get(i)).getCalories());
                chartModel.setValueCount(1);
            }
        }
        if (null != chartModel) {
            monthChartModels.add(chartModel);
        }

        // Average per month is total over days; bar i is monthChartModels[i], matching the x-axis
        // formatter below.
        for (int i = 0; i < monthChartModels.size(); i++) {
            ((MonthChartModel) monthChartModels.get(i)).setAverageValue(((MonthChartModel) monthChartModels.get(i)).getTotalValue() / ((MonthChartModel) monthChartModels.get(i)).getValueCount());
            activityEntries.add(new BarEntry(i, ((MonthChartModel) monthChartModels.get(i)).getAverageValue()));
        }

        String activityLabel = getString(R.string.label_average) + " " + getString(R.string.label_calories_gained);
        BarDataSet activityDataSet = new BarDataSet(activityEntries, activityLabel);
        BaseDataSet styledLineDataSet = ChartStyler.styleBarDataSet(getContext(), activityDataSet, ChartStyler.colors[0]);
        styledLineDataSet.setDrawValues(true);
        iStyledBarDataSets.add(styledLineDataSet);

        BarData activityData = new BarData(iStyledBarDataSets);
        foodMonthChart.setData(activityData);
        foodMonthChart = ChartStyler.styleBarChart(foodMonthChart);
        ChartStyler.styleXAxis(foodMonthChart);
        ChartStyler.styleYAxes(foodMonthChart);
        ChartStyler.styleLegend(foodMonthChart);

        foodMonthChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatOneDecimal(value);
            }
        });
        // Labels month and year for indexes 0..size-1 and, with two or fewer bars, only for index
        // 0.
        foodMonthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= monthChartModels.size()) {
                    return "";
                } else if (monthChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get(0)).getMonthTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get((int) value)).getMonthTime());
                }
            }
        });
        // Scrolls so the last month bar is in view.
        foodMonthChart.moveViewToX(monthChartModels.size() - 1);
    }

    /**
     * Splits diary items by food type code. For each type it adds all calories, counts the
     * separate runs of consecutive days on which that type appears, and plots total divided by
     * that count as a pie slice. Codes 0, 1, 2 and 3 go to breakfastItems, snackItems, otherItems
     * and dinnerItems, and each slice is labeled with food_type[code]. Items with any other code
     * are left out.
     */
    private void buildMealTypeChart() {
        Calendar calendar = Calendar.getInstance();
        List<DiaryFoodItem> breakfastItems = new ArrayList<>();
        List<DiaryFoodItem> snackItems = new ArrayList<>();
        List<DiaryFoodItem> dinnerItems = new ArrayList<>();
        List<DiaryFoodItem> otherItems = new ArrayList<>();
        for (int i = 0; i < diaryItems.size(); i++) {
            DiaryFoodItem diaryItem = (DiaryFoodItem) diaryItems.get(i);
            if (diaryItem.getFoodType() == 0) {
                breakfastItems.add(diaryItem);
            } else if (diaryItem.getFoodType() == 1) {
                snackItems.add(diaryItem);
            } else if (diaryItem.getFoodType() == 2) {
                otherItems.add(diaryItem);
            } else if (diaryItem.getFoodType() == 3) {
                dinnerItems.add(diaryItem);
            }
        }

        // The four loops below share one pattern: every item's calories are added, and the day
        // counter rises only when an item's date differs from the previous item of the same type.
        float caloriesBreakfast, caloriesSnack, caloriesDinner, caloriesOther;

        //Breakfast items
        caloriesBreakfast = 0;
        // Example: breakfasts of 300 and 200 on one day and 400 on the next give caloriesBreakfast
        // 900 and countBreakfast 2, which the division below turns into 450.
        int countBreakfast = 0;
        int currentDayBreakfast = 0;
        int currentMonthBreakfast = 0;
        int currentYearBreakfast = 0;
        for (int i = 0; i < breakfastItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) breakfastItems.get(i)).getDateTime());
            // Both branches add the calories; only a change of date bumps the count.
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDayBreakfast && calendar.get(Calendar.MONTH) == currentMonthBreakfast && calendar.get(Calendar.YEAR) == currentYearBreakfast) {
                caloriesBreakfast += ((DiaryFoodItem) breakfastItems.get(i)).getCalories();
            } else {
                currentDayBreakfast = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonthBreakfast = calendar.get(Calendar.MONTH);
                currentYearBreakfast = calendar.get(Calendar.YEAR);
                countBreakfast++;
                caloriesBreakfast += ((DiaryFoodItem) breakfastItems.get(i)).getCalories();
            }
        }

        //Snacks items
        caloriesSnack = 0;
        int countSnack = 0;
        int currentDaySnack = 0;
        int currentMonthSnack = 0;
        int currentYearSnack = 0;
        for (int i = 0; i < snackItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) snackItems.get(i)).getDateTime());
            // Same pattern for type code 1, with its own day tracking so a snack on a day does not
            // affect other types.
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDaySnack && calendar.get(Calendar.MONTH) == currentMonthSnack && calendar.get(Calendar.YEAR) == currentYearSnack) {
                caloriesSnack += ((DiaryFoodItem) snackItems.get(i)).getCalories();
            } else {
                currentDaySnack = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonthSnack = calendar.get(Calendar.MONTH);
                currentYearSnack = calendar.get(Calendar.YEAR);
                countSnack++;
                caloriesSnack += ((DiaryFoodItem) snackItems.get(i)).getCalories();
            }
        }

        //Others items
        caloriesOther = 0;
        int countOther = 0;
        int currentDayOther = 0;
        int currentMonthOther = 0;
        int currentYearOther = 0;
        for (int i = 0; i < otherItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) otherItems.get(i)).getDateTime());
            // Same pattern for type code 2, held in otherItems and labeled by food_type[2].
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDayOther && calendar.get(Calendar.MONTH) == currentMonthOther && calendar.get(Calendar.YEAR) == currentYearOther) {
                caloriesOther += ((DiaryFoodItem) otherItems.get(i)).getCalories();
            } else {
                currentDayOther = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonthOther = calendar.get(Calendar.MONTH);
                currentYearOther = calendar.get(Calendar.YEAR);
                countOther++;
                caloriesOther += ((DiaryFoodItem) otherItems.get(i)).getCalories();
            }
        }

        //Dinner Items
        caloriesDinner = 0;
        int countDinner = 0;
        int currentDayDinner = 0;
        int currentMonthDinner = 0;
        int currentYearDinner = 0;
        for (int i = 0; i < dinnerItems.size(); i++) {
            calendar.setTimeInMillis(((DiaryFoodItem) dinnerItems.get(i)).getDateTime());
            // Same pattern for type code 3, held in dinnerItems and labeled by food_type[3].
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDayDinner && calendar.get(Calendar.MONTH) == currentMonthDinner && calendar.get(Calendar.YEAR) == currentYearDinner) {
                caloriesDinner += ((DiaryFoodItem) dinnerItems.get(i)).getCalories();
            } else {
                currentDayDinner = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonthDinner = calendar.get(Calendar.MONTH);
                currentYearDinner = calendar.get(Calendar.YEAR);
                countDinner++;
                caloriesDinner += ((DiaryFoodItem) dinnerItems.get(i)).getCalories();
            }
        }

        // A type with no items keeps 0 calories and a count of 0. In Java 0f / 0 is NaN, and NaN >
        // 0 is false, so such a type gets no slice below.
        caloriesBreakfast /= countBreakfast;
        caloriesSnack /= countSnack;
        caloriesDinner /= countDinner;
        caloriesOther /= countOther;

        List<PieEntry> foodMealTypeEntries = new ArrayList<>();
        String[] foodTypes = getResources().getStringArray(R.array.food_type);
        // Only positive averages become slices, so a type with no items or only zero calories is
        // not in the pie.
        if (caloriesBreakfast > 0) {
            foodMealTypeEntries.add(new PieEntry(caloriesBreakfast, foodTypes[0]));
        }
        if (caloriesSnack > 0) {
            foodMealTypeEntries.add(new PieEntry(caloriesSnack, foodTypes[1]));
        }
        if (caloriesOther > 0) {
            foodMealTypeEntries.add(new PieEntry(caloriesOther, foodTypes[2]));
        }
        if (caloriesDinner > 0) {
            foodMealTypeEntries.add(new PieEntry(caloriesDinner, foodTypes[3]));
        }

        PieDataSet exerciseMealTypeDataSet = ChartStyler.stylePieDataSet(getContext(), foodMealTypeEntries, ChartStyler.colors);
        PieData weightMealTypeData = new PieData(exerciseMealTypeDataSet);
        // Slice values are shown cast to int, which truncates, e.g. 449.9 shows as 449.
        weightMealTypeData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry e, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });

        mealTypeChart = ChartStyler.stylePieChart(mealTypeChart);
        mealTypeChart.setData(weightMealTypeData);
        // The center text names the calorie unit, since every slice value is in calories.
        mealTypeChart.setCenterText(getString(R.string.label_calorie_unit));
        ChartStyler.styleLegend(mealTypeChart);
        mealTypeChart.setVisibility(View.VISIBLE);
        ChartStyler.animate(mealTypeChart);
    }

    /**
     * Appends the unit name for waterUnit to the section title, so refreshData must have loaded
     * waterUnit first. As with food, position 0 then shows the day chart and any other position
     * the month chart.
     */
    private void updateWaterChart() {
        TitleView title = (TitleView) rootView.findViewById(R.id.water_intake);
        String waterTitle = getString(R.string.label_water_intake);
        waterTitle += " (" + getResources().getStringArray(R.array.water_unit)[waterUnit] + ") ";
        title.setText(waterTitle);

        if (waterChartSpinner.getSelectedPosition() == 0) {
            waterMonthChart.setVisibility(View.GONE);
            buildWaterDayChart();
            waterDayChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(waterDayChart);
        } else {
            waterDayChart.setVisibility(View.GONE);
            buildWaterMonthChart();
            waterMonthChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(waterMonthChart);
        }
    }

    /**
     * Plots each water item as its own point with no grouping: x is the item's index in
     * waterItems, and there are two lines, actual intake and ideal intake. The axis formatter and
     * marker read waterItems directly by that index.
     */
    private void buildWaterDayChart() {
        ArrayList<Entry> waterEntries = new ArrayList<>();
        ArrayList<Entry> idealWaterEntries = new ArrayList<>();
        ArrayList iLineDataSets = new ArrayList<>();

        float xIndex;
        for (int i = 0; i < waterItems.size(); i++) {
            xIndex = i;
            waterEntries.add(new Entry(xIndex, ((WaterTrackerItem) waterItems.get(i)).getWaterIntake()));
            idealWaterEntries.add(new Entry(xIndex, ((WaterTrackerItem) waterItems.get(i)).getIdealWaterIntake()));
        }

        String waterLabel = getString(R.string.label_water_intake);
        String idealWaterLabel = getString(R.string.label_ideal_water_intake);

        LineDataSet waterDataSet = new LineDataSet(waterEntries, waterLabel);
        LineDataSet idealWaterDataSet = new LineDataSet(idealWaterEntries, idealWaterLabel);

        // Three colors for the intake line; the ideal line uses only the middle one.
        int[] colors = new int[]{
                ThemeUtils.getResourceColor(getContext(), R.color.color_water_progress),
                ThemeUtils.getResourceColor(getContext(), R.color.color_water_bubble),
                ThemeUtils.getResourceColor(getContext(), R.color.color_water_progress)};

        //styling datasets
        LineDataSet styledLineDataSet = ChartStyler.styleLineDataSetWithColors(getContext(), waterDataSet, colors);
        LineDataSet styledIdealDataSet = ChartStyler.styleLineDataSet(getContext(), idealWaterDataSet, colors[1]);
        iLineDataSets.add(styledLineDataSet);
        iLineDataSets.add(styledIdealDataSet);

        //add datasets to chart data, then plot it
        LineData lineData = new LineData(iLineDataSets);
        // Both lines share the same x positions, so each item's actual and ideal values line up
        // vertically.
        waterDayChart.setData(lineData);

        waterDayChart = ChartStyler.styleLineChart(waterDayChart);
        ChartStyler.styleXAxis(waterDayChart);
        ChartStyler.styleYAxes(waterDayChart);
        ChartStyler.styleLegend(waterDayChart);

        // Two decimals on the left axis, where the calorie charts use one.
        waterDayChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        // Labels dates straight from waterItems because x is the item index; with two or fewer
        // items only index 0 is labeled.
        waterDayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= waterItems.size()) {
                    return "";
                } else if (waterItems.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((WaterTrackerItem) waterItems.get(0)).getDateTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatDateMillis(((WaterTrackerItem) waterItems.get((int) value)).getDateTime());
                }
            }
        });

        // The marker always shows the item's actual intake, even when the highlighted point lies
        // on the ideal line.
        waterDayChart.setMarker(new MarkerViewBase(getActivity()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                TextViewUtils.setDecimal(getMarkerTextView(), ((WaterTrackerItem) waterItems.get((int) e.getX())).getWaterIntake(), true);
            }
        });
        // Scrolls so the last water item is in view.
        waterDayChart.moveViewToX(waterItems.size() - 1);
    }

    /**
     * Groups water items directly by consecutive calendar month, with no daily pass, and averages
     * intake over the number of items in that month. Example: three items of 2.0, 2.5 and 1.5 in
     * one month give a total of 6.0 over 3 items and a bar of 2.0.
     */
    private void buildWaterMonthChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<BarEntry> waterEntries = new ArrayList<>();
        ArrayList<MonthChartModel> monthChartModels = new ArrayList<>();
        ArrayList iStyledBarDataSets = new ArrayList<>();
        // YEAR is not 0 for real dates, so the first item always opens a month group, even in
        // January where MONTH is 0.
        int currentMonth = 0, currentYear = 0;


        MonthChartModel monthChartModel = null;
        for (int i = 0; i < waterItems.size(); i++) {
            calendar.setTimeInMillis(((WaterTrackerItem) waterItems.get(i)).getDateTime());
            if (calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                // Adds to the open month group and counts items, so the average is per item, not
                // per day.
                if (monthChartModel != null) {
                    monthChartModel.setTotalValue(monthChartModel.getTotalValue() + ((WaterTrackerItem) waterItems.get(i)).getWaterIntake());
                    monthChartModel.setValueCount(monthChartModel.getValueCount() + 1);
                }
            } else {
                if (monthChartModel != null) {
                    monthChartModels.add(monthChartModel);
                }
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);
                monthChartModel = new MonthChartModel();
                monthChartModel.setMonthTime(calendar.getTimeInMillis());
                monthChartModel.setTotalValue(((WaterTrackerItem) waterItems.get(i)).getWaterIntake());
                monthChartModel.setValueCount(1);
            }
        }
        // Adds the month group still open after the loop; an empty list adds nothing.
        if (null != monthChartModel) {
            monthChartModels.add(monthChartModel);
        }

        // Each model also records waterUnit next to its average; bar i is monthChartModels[i],
        // which the x-axis formatter below relies on.
        for (int i = 0; i < monthChartModels.size(); i++) {
            ((MonthChartModel) monthChartModels.get(i)).setAverageValue(((MonthChartModel) monthChartModels.get(i)).getTotalValue() / ((MonthChartModel) monthChartModels.get(i)).getValueCount());
            ((MonthChartModel) monthChartModels.get(i)).setValueUnit(waterUnit);
            waterEntries.add(new BarEntry(i, ((MonthChartModel) monthChartModels.get(i)).getAverageValue()));
        }

        String waterLabel = getString(R.string.label_average) + " " + getString(R.string.label_water_intake);
        BarDataSet waterDataSet = new BarDataSet(waterEntries, waterLabel);
        // Bars use the water progress color rather than the shared palette, matching the day
        // chart's intake line.
        BaseDataSet styledLineDataSet = ChartStyler.styleBarDataSet(getContext(), waterDataSet, ThemeUtils.getResourceColor(getContext(), R.color.color_water_progress));
        styledLineDataSet.setDrawValues(true);
        iStyledBarDataSets.add(styledLineDataSet);

        BarData waterData = new BarData(iStyledBarDataSets);
        waterMonthChart.setData(waterData);
        waterMonthChart = ChartStyler.styleBarChart(waterMonthChart);
        ChartStyler.styleXAxis(waterMonthChart);
        ChartStyler.styleYAxes(waterMonthChart);
        ChartStyler.styleLegend(waterMonthChart);

        // Two decimals on the left axis, as on the water day chart.
        waterMonthChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatTwoDecimals(value);
            }
        });
        // Labels month and year for indexes 0..size-1 and, with two or fewer bars, only for index
        // 0.
        waterMonthChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= monthChartModels.size()) {
                    return "";
                } else if (monthChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get(0)).getMonthTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatMonthYear(((MonthChartModel) monthChartModels.get((int) value)).getMonthTime());
                }
            }
        });
        // Scrolls so the last month bar is in view.
        waterMonthChart.moveViewToX(monthChartModels.size() - 1);
    }

    /**
     * The keys "Diary", "Water" and "Activity" must match those read in onCreate. The lists go in
     * through putParcelableArrayList, so their elements must be Parcelable.
     */
    public static OverallTrendsFragment newInstance(int pageNo, ArrayList diaryData, ArrayList waterData, ArrayList activityData) {
        OverallTrendsFragment f = new OverallTrendsFragment();
        Bundle args = new Bundle();
        args.putInt("position", pageNo);
        args.putParcelableArrayList("Diary", diaryData);
        args.putParcelableArrayList("Water", waterData);
        args.putParcelableArrayList("Activity", activityData);
        f.setArguments(args);
        return f;
    }

    /**
     * Position 0 shows the day line chart of calories burned and any other position the monthly
     * bar chart of average daily burn.
     */
    private void updateActivityChart() {
        if (activityChartSpinner.getSelectedPosition() == 0) {
            activityMonthChart.setVisibility(View.GONE);
            buildActivityDayChart();
            activityDayChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(activityDayChart);
        } else {
            activityDayChart.setVisibility(View.GONE);
            buildActivityMonthChart();
            activityMonthChart.setVisibility(View.VISIBLE);
            ChartStyler.animate(activityMonthChart);
        }
    }

    /**
     * Uses the day grouping of buildFoodDayChart on calories burned: one point per consecutive
     * calendar day, x the group index and y the day's total. Example: 150 and 250 burned on one
     * day, then 300 on the next, give points (0, 400) and (1, 300).
     */
    private void buildActivityDayChart() {
        Calendar calendar = Calendar.getInstance();
        ArrayList<Entry> activityEntries = new ArrayList<>();
        ArrayList iLineDataSets = new ArrayList<>();

        ArrayList<DayChartModel> dayChartModels = new ArrayList<>();
        DayChartModel chartModel = null;
        // 0 never matches a real day of month, so the first item always opens a group.
        int currentDay = 0, currentMonth = 0, currentYear = 0;
        for (int i = 0; i < activityItems.size(); i++) {
            calendar.setTimeInMillis(((ActivityItem) activityItems.get(i)).getDateTime());
            if (calendar.get(Calendar.DAY_OF_MONTH) == currentDay && calendar.get(Calendar.MONTH) == currentMonth && calendar.get(Calendar.YEAR) == currentYear) {
                if (chartModel != null) {
                    chartModel.setTotalValue(chartModel.getTotalValue() + ((ActivityItem) activityItems.get(i)).getCaloriesBurned());
                    chartModel.setValueCount(chartModel.getValueCount() + 1);
                }
            } else {
                if (chartModel != null) {
                    dayChartModels.add(chartModel);
                }

                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                currentMonth = calendar.get(Calendar.MONTH);
                currentYear = calendar.get(Calendar.YEAR);

                chartModel = new DayChartModel();
                chartModel.setDayTime(calendar.getTimeInMillis());
                chartModel.setTotalValue(((ActivityItem) activityItems.get(i)).getCaloriesBurned());
                chartModel.setValueCount(1);
            }
        }

        // Adds the day group still open after the loop.
        if (chartModel != null) {
            dayChartModels.add(chartModel);
        }
        for (int i = 0; i < dayChartModels.size(); i++) {
            activityEntries.add(new Entry(i, ((DayChartModel) dayChartModels.get(i)).getTotalValue()));
        }

        String activityLabel = getString(R.string.label_calories_burned);
        LineDataSet activityDataSet = new LineDataSet(activityEntries, activityLabel);

        //styling datasets
        LineDataSet styledLineDataSet = ChartStyler.styleLineDataSetWithColors(getContext(), activityDataSet, ChartStyler.colors);
        iLineDataSets.add(styledLineDataSet);

        //add datasets to chart data, then plot it
        LineData lineData = new LineData(iLineDataSets);
        activityDayChart.setData(lineData);

        activityDayChart = ChartStyler.styleLineChart(activityDayChart);
        ChartStyler.styleXAxis(activityDayChart);
        ChartStyler.styleYAxes(activityDayChart);
        ChartStyler.styleLegend(activityDayChart);
        // Left axis labels use one decimal place, as on the other calorie charts.
        activityDayChart.getAxisLeft().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TextViewUtils.formatOneDecimal(value);
            }
        });
        // Same labeling rule as the food day chart: full dates, and only index 0 when there are
        // two or fewer groups.
        activityDayChart.getXAxis().setValueFormatter(new ZeroValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0 || value >= dayChartModels.size()) {
                    return "";
                } else if (dayChartModels.size() <= 2) {
                    if (value == 0) {
                        return DateTimeUtils.formatDateMillis(((DayChartModel) dayChartModels.get(0)).getDayTime());
                    } else {
                        return "";
                    }
                } else {
                    return DateTimeUtils.formatDateMillis(((DayChartModel) dayChartModels.get((int) value)).getDayTime());
                }
            }
        });

        // (int) e.getX() is the group index, because entries were created with x equal to it; the
        // marker shows that day's total burn.
        activityDayChart.setMarker(new MarkerViewBase(getActivity()) {
            @Override
            public void refreshContent(Entry e, Highlight highlight) {
                super.refreshContent(e, highlight);
                TextViewUtils.setOneDecimal(getMarkerTextView(), ((DayChartModel) dayChartModels.get((int) e.getX())).getTotalValue());
            }
        });
        // Scrolls so the last day group is in view.
        activityDayChart.moveViewToX(dayChartModels.size() - 1);
    }

    /**
     * The spinner's view id picks the section to rebuild, and each update method reads its
     * spinner's selected position itself. An empty list leaves its section untouched, matching
     * refreshData, which hides that section.
     */
    @Override
    public void onEntrySelected(View view, int pos) {
        switch (view.getId()) {
            case R.id.chart_type_1:
                if (diaryItems.size() > 0) {
                    updateFoodChart();
                }
                break;
            case R.id.chart_type_2:
                if (waterItems.size() > 0) {
                    updateWaterChart();
                }
                break;
            case R.id.chart_type_3:
                if (activityItems.size() > 0) {
                    updateActivityChart();
                }
                break;
        }
    }

    /**
     * getArguments() is null unless arguments were set, as newInstance does. The three lists
     * stored here are read by every build method.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        //Grab the arguments provided with this fragment.
        diaryItems = getArguments().getParcelableArrayList("Diary");
        // Each list may be null if its key is missing from the arguments, and size() is called on
        // all three in refreshData.
        waterItems = getArguments().getParcelableArrayList("Water");
        activityItems = getArguments().getParcelableArrayList("Activity");
    }

    /**
     * Inflates the layout and fills every view field through initViews before returning, so those
     * fields are set when onResume calls refreshData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_diary_trends_overall, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Each save button stores whichever chart its spinner currently shows.
        switch (view.getId()) {
            // save_to_gallery_1 is the food section's button, held in saveHeartRateChartButton;
            // spinner position 0 saves the day chart, any other the month chart.
            case R.id.save_to_gallery_1:
                if (0 == foodChartSpinner.getSelectedPosition()) {
                    ChartStyler.saveChartImage(foodDayChart, getString(R.string.title_calories));
                } else {
                    ChartStyler.saveChartImage(foodMonthChart, getString(R.string.title_calories));
                }
                getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
                break;
            // Water section: the chart saved follows the water spinner's position, as in the food
            // case.
            case R.id.save_to_gallery_2:
                if (0 == waterChartSpinner.getSelectedPosition()) {
                    ChartStyler.saveChartImage(waterDayChart, getString(R.string.label_water_intake));
                } else {
                    ChartStyler.saveChartImage(waterMonthChart, getString(R.string.label_water_intake));
                }
                getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
                break;
            // Activity section: saved under the activity title, choosing the chart by the activity
            // spinner's position.
            case R.id.save_to_gallery_3:
                if (0 == activityChartSpinner.getSelectedPosition()) {
                    ChartStyler.saveChartImage(activityDayChart, getString(R.string.title_activity));
                } else {
                    ChartStyler.saveChartImage(activityMonthChart, getString(R.string.title_activity));
                }
                getBaseActivity().showMessage(R.string.info_image_saved_to_gallery);
                break;
        }
    }

    /**
     * Runs from onResume on every resume, so all six listeners are attached again each time.
     */
    @Override
    public void setListeners() {
        super.setListeners();
        waterChartSpinner.setOnEntrySelectedListener(this);
        saveWaterChartButton.setOnClickListener(this);
        foodChartSpinner.setOnEntrySelectedListener(this);
        saveHeartRateChartButton.setOnClickListener(this);
        activityChartSpinner.setOnEntrySelectedListener(this);
        saveActivityChartButton.setOnClickListener(this);
    }

    /**
     * Listeners are set before refreshData, and every resume rebuilds all non-empty sections from
     * the argument lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        setListeners();
        refreshData();
    }

    /**
     * Looks up the charts, spinners and save buttons of the three sections by id in rootView,
     * which onCreateView must have inflated first.
     */
    @Override
    public void initViews() {
        super.initViews();

        // Food Trends Chart
        foodChartSpinner = (Spinner) this.rootView.findViewById(R.id.chart_type_1);
        // The food section holds a day line chart and a month bar chart in the same place; only
        // one is VISIBLE at a time.
        foodDayChart = (LineChart) this.rootView.findViewById(R.id.food_day_chart);
        foodMonthChart = (BarChart) this.rootView.findViewById(R.id.food_month_chart);
        saveHeartRateChartButton = this.rootView.findViewById(R.id.save_to_gallery_1);
        mealTypeChart = (PieChart) this.rootView.findViewById(R.id.meal_type_chart);

        //Water Trends Chart
        waterChartSpinner = (Spinner) this.rootView.findViewById(R.id.chart_type_2);
        // Water views, with the same pairing of day and month chart.
        waterDayChart = (LineChart) this.rootView.findViewById(R.id.water_day_chart);
        waterMonthChart = (BarChart) this.rootView.findViewById(R.id.water_month_chart);
        saveWaterChartButton = this.rootView.findViewById(R.id.save_to_gallery_2);

        //Activity Trends Chart
        activityChartSpinner = (Spinner) this.rootView.findViewById(R.id.chart_type_3);
        // Activity views, with the same pairing of day and month chart.
        activityDayChart = (LineChart) this.rootView.findViewById(R.id.activity_day_chart);
        activityMonthChart = (BarChart) this.rootView.findViewById(R.id.activity_month_chart);
        saveActivityChartButton = this.rootView.findViewById(R.id.save_to_gallery_3);

        // One adapter is shared by all three spinners, so each lists the same chart_type entries
        // and position 0 means the day chart in each.
        ArrayAdapter<CharSequence> dWeightChartTypes = ArrayAdapter.createFromResource(getContext(), R.array.chart_type, R.layout.row_simple_spinner_item);
        waterChartSpinner.setAdapter(dWeightChartTypes);
        foodChartSpinner.setAdapter(dWeightChartTypes);
        activityChartSpinner.setAdapter(dWeightChartTypes);

        // Every spinner starts at position 0, so the day charts show first on each refresh until
        // the user picks another entry.
        waterChartSpinner.selectPosition(0);
        foodChartSpinner.selectPosition(0);
        activityChartSpinner.selectPosition(0);

        // title1 and title2 get fixed calorie labels here, while the water title is set in
        // updateWaterChart because it depends on waterUnit.
        TitleView foodIntakeTitle = (TitleView) this.rootView.findViewById(R.id.title1);
        foodIntakeTitle.setText(getString(R.string.label_calories_gained) + " (" + getString(R.string.label_calorie_unit) + ")");
        foodIntakeTitle = (TitleView) this.rootView.findViewById(R.id.title2);
        foodIntakeTitle.setText(getString(R.string.label_calories_burned) + " (" + getString(R.string.label_calorie_unit) + ")");
    }

    /**
     * Decides which sections appear from the list sizes and builds charts only for non-empty
     * lists, so no chart is built from an empty list.
     */
    @Override
    public void refreshData() {
        super.refreshData();
        // getString and getResources need a context, so nothing is refreshed while the fragment
        // has none.
        if (getContext() == null) {
            return;
        }
        // Read before updateWaterChart, which uses it for the title and the month models; the
        // default is index 0.
        waterUnit = PreferenceStore.getInt("default_water_unit", 0);

        // Food data
        if (diaryItems.size() > 0) {
            // Food data drives two containers, container2 and container3, and the meal type pie is
            // built alongside the day or month chart.
            this.rootView.findViewById(R.id.container2).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.container3).setVisibility(View.VISIBLE);
            updateFoodChart();
            buildMealTypeChart();
        } else {
            this.rootView.findViewById(R.id.container2).setVisibility(View.GONE);
            this.rootView.findViewById(R.id.container3).setVisibility(View.GONE);
        }

        // Water data
        if (waterItems.size() > 0) {
            // container1 holds the water section and is shown only when there is water data.
            this.rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);
            updateWaterChart();
        } else {
            this.rootView.findViewById(R.id.container1).setVisibility(View.GONE);
        }

        // Activity data
        if (activityItems.size() > 0) {
            // container4 holds the activity section.
            this.rootView.findViewById(R.id.container4).setVisibility(View.VISIBLE);
            updateActivityChart();
        } else {
            // With no activity data, portrait uses GONE, which removes the section from the
            // layout, while landscape uses INVISIBLE, which hides it but keeps its space.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.rootView.findViewById(R.id.container4).setVisibility(View.GONE);
            } else {
                this.rootView.findViewById(R.id.container4).setVisibility(View.INVISIBLE);
            }
        }
    }
}
