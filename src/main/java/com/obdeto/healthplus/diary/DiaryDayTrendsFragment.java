/*
 * Shows pie charts for one diary day: how fat, carbs and protein split up (as a goal or as actual
 * intake), calories per meal type, and the three activities that burned the most calories.
 * onCreate reads the day from the arguments, and onCreateView inflates the layout, wires the views
 * and schedules a background load. The nested task reads the macro goal, the day's foods and the
 * day's activities off the UI thread, then fills the charts if the fragment is still alive. The
 * spinner picks goal or intake, and each change redraws the macro chart from the lists the task
 * already loaded. The static update methods are how the task reaches the private chart methods.
 */
package com.obdeto.healthplus.diary;

import android.os.AsyncTask;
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
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.github.mikephil.charting.charts.PieChart;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import app.database.GoalsTable;
import app.chart.ChartStyler;
import app.util.AppUtils;
import com.google.gson.Gson;
import defaults.GoalDefaults;
import app.rating.DropdownSpinner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import com.github.mikephil.charting.formatter.IValueFormatter;

import base.BaseFragment;

import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Every chart and view field is set in initializeView. The loading task later reads rootView,
 * chartTypeSpinner and the charts through a weak reference to the fragment.
 */
public class DiaryDayTrendsFragment extends BaseFragment {

    View rootView;
    TitleView caloriesTitle;
    Spinner chartTypeSpinner;
    /**
     * Set in onCreate from the "intent_item" argument. It stays null when no arguments were
     * supplied, and loadData hands it to the loading task.
     */
    Calendar date;
    PieChart macroChart;
    PieChart mealTypeChart;
    PieChart activityTypeChart;


    /**
     * Stores the position and the day in the arguments bundle. Only the "intent_item" entry is
     * read back, in onCreate.
     */
    public static DiaryDayTrendsFragment newInstance(int position, Calendar date) {
        DiaryDayTrendsFragment fragment = new DiaryDayTrendsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("intent_item", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the calorie title in three appends: the label with " : ", then the total, then the
     * unit. The slices come either from summing the foods (intake) or from the goal's gram values
     * (goal).
     */
    private void showMacroChart(List<DiaryFoodItem> foods, MacroGoalItem macros) {
        caloriesTitle.setText(getString(R.string.label_calories) + " : ");
        float fat = 0;
        float carb = 0;
        float protein = 0;
        boolean dataExists = true;
        // Position 1 shows the actual intake, otherwise the macro goal is shown
        if (chartTypeSpinner.getSelectedPosition() == 1) {
            // Only the intake view can report missing data. The goal view leaves dataExists true
            // and always draws from the goal values.
            dataExists = foods.size() != 0;
            float calories = 0;
            for (int i = 0; i < foods.size(); i++) {
                calories += foods.get(i).getCalories();
                fat += foods.get(i).getFat();
                carb += foods.get(i).getCarb();
                protein += foods.get(i).getProtein();
            }
            // The summed calories are cast to int, which cuts off the fraction, so 1234.7 is shown
            // as 1234.
            caloriesTitle.setText(caloriesTitle.getText() + " " + (int) calories);
        } else {
            fat = macros.getFatGm();
            carb = macros.getCarbGm();
            protein = macros.getProteinGm();
            caloriesTitle.setText(caloriesTitle.getText() + " " + macros.getCalories());
        }
        caloriesTitle.setText(caloriesTitle.getText() + " " + getString(R.string.label_calorie_unit));
        // INVISIBLE keeps the chart's layout space while the empty label is shown. The early
        // return skips building chart data when there are no foods.
        if (!dataExists) {
            rootView.findViewById(R.id.label).setVisibility(View.VISIBLE);
            macroChart.setVisibility(View.INVISIBLE);
            return;
        } else {
            rootView.findViewById(R.id.label).setVisibility(View.GONE);
            macroChart.setVisibility(View.VISIBLE);
        }

        // Fat, carbs and protein use indices 0, 1 and 2 of macro_type, so the array needs at least
        // three items. A zero total drops its slice: fat 10, carbs 0, protein 20 gives two slices,
        // fat and protein.
        ArrayList<PieEntry> entries = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.macro_type);
        if (fat > 0) {
            entries.add(new PieEntry(fat, labels[0]));
        }
        if (carb > 0) {
            entries.add(new PieEntry(carb, labels[1]));
        }
        if (protein > 0) {
            entries.add(new PieEntry(protein, labels[2]));
        }

        PieDataSet dataSet = ChartStyler.stylePieDataSet(requireActivity(), entries, ChartStyler.colors);
        PieData data = new PieData(dataSet);
        // The value formatter cuts slice values to whole numbers, so 45.9 is drawn as "45".
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry sliceEntry, int element, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });

        // stylePieChart returns the chart, and the result is stored back into the field before
        // data is attached.
        macroChart = ChartStyler.stylePieChart(macroChart);
        macroChart.setData(data);
        macroChart.setCenterText(getString(R.string.label_macro_unit));

        ChartStyler.styleLegend(macroChart);
        ChartStyler.animate(macroChart);

    }

    /**
     * Sums calories by meal type, where types 0 to 3 map to indices 0 to 3 of food_type; any other
     * type is ignored. For example, breakfast items of 300 and 200 plus a dinner of 600 give two
     * slices, 500 and 600.
     */
    private void showMealTypeChart(List<DiaryFoodItem> foods) {
        float breakfast, lunch, dinner, snacks;
        breakfast = lunch = dinner = snacks = 0;
        for (int i = 0; i < foods.size(); i++) {
            if (foods.get(i).getFoodType() == 0) {
                breakfast += foods.get(i).getCalories();
            } else if (foods.get(i).getFoodType() == 1) {
                lunch += foods.get(i).getCalories();
            } else if (foods.get(i).getFoodType() == 2) {
                dinner += foods.get(i).getCalories();
            } else if (foods.get(i).getFoodType() == 3) {
                snacks += foods.get(i).getCalories();
            }
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
        String[] labels = getResources().getStringArray(R.array.food_type);
        if (breakfast > 0) entries.add(new PieEntry(breakfast, labels[0]));
        if (lunch > 0) entries.add(new PieEntry(lunch, labels[1]));
        if (dinner > 0) entries.add(new PieEntry(dinner, labels[2]));
        if (snacks > 0) entries.add(new PieEntry(snacks, labels[3]));

        PieDataSet dataSet = ChartStyler.stylePieDataSet(requireActivity(), entries, ChartStyler.colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry sliceEntry, int element, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });

        mealTypeChart = ChartStyler.stylePieChart(mealTypeChart);
        mealTypeChart.setData(data);
        mealTypeChart.setCenterText(getString(R.string.label_calorie_unit));

        ChartStyler.styleLegend(mealTypeChart);
        ChartStyler.animate(mealTypeChart);

    }

    /**
     * Reads elements 0 to 2 without a size check, so the list needs at least three items. The
     * caller only calls this when topActivities holds exactly three, already sorted so the highest
     * burn comes first. An activity that burned 0 calories gets no slice.
     */
    private void showActivityChart(List<ActivityItem> activities) {
        float first = activities.get(0).getCaloriesBurned();
        float second = activities.get(1).getCaloriesBurned();
        float third = activities.get(2).getCaloriesBurned();

        ArrayList<PieEntry> entries = new ArrayList<>();
        if (first > 0) entries.add(new PieEntry(first, activities.get(0).getActivityName()));
        if (second > 0) entries.add(new PieEntry(second, activities.get(1).getActivityName()));
        if (third > 0) entries.add(new PieEntry(third, activities.get(2).getActivityName()));

        PieDataSet dataSet = ChartStyler.stylePieDataSet(requireActivity(), entries, ChartStyler.colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry sliceEntry, int element, ViewPortHandler viewPortHandler) {
                return String.valueOf((int) value);
            }
        });

        activityTypeChart = ChartStyler.stylePieChart(activityTypeChart);
        activityTypeChart.setData(data);
        activityTypeChart.setCenterText(getString(R.string.label_calorie_unit));

        ChartStyler.styleLegend(activityTypeChart);
        ChartStyler.animate(activityTypeChart);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must be initialized before the arguments are read. Without arguments the
        // method returns early and date stays null.
        super.initialize(savedInstanceState, this);
        if (null == getArguments()) return;

        date = (Calendar) getArguments().getSerializable("intent_item");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it. initializeView must run before loadData,
        // because the task's result handler uses the spinner and the charts that initializeView
        // looks up.
        rootView = inflater.inflate(R.layout.layout_diary_trends_day, container, false);
        initializeView();
        loadData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
    }

    /**
     * The spinner holds two items: position 0 is the goal and position 1 is the intake, which is
     * the position showMacroChart checks for.
     */
    public void initializeView() {

        mealTypeChart = (PieChart) rootView.findViewById(R.id.meal_type_chart);
        activityTypeChart = (PieChart) rootView.findViewById(R.id.activity_type_chart);
        caloriesTitle = (TitleView) rootView.findViewById(R.id.calories);
        chartTypeSpinner = (Spinner) rootView.findViewById(R.id.chart_type_1);
        macroChart = (PieChart) rootView.findViewById(R.id.macro_chart);

        List<String> list = new ArrayList<>();
        list.add(getString(R.string.label_goal));
        list.add(getString(R.string.label_intake));
        ArrayAdapter adapter = new ArrayAdapter<>(getBaseActivity(), R.layout.row_simple_spinner_item, list);
        chartTypeSpinner.setAdapter(adapter);

    }

    @Override
    public void loadData() {
        super.loadData();
        // The task is posted on rootView and starts 200 ms after the view is created, not straight
        // away.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                new PopulateAndInitializeList(DiaryDayTrendsFragment.this, date).execute();
            }
        }, 200);
    }

    /**
     * Loads the day's data in doInBackground into its own fields, which onPostExecute then reads
     * on the UI thread. It holds the fragment and the date only through weak references. Any
     * exception in either phase is logged to Crashlytics and not rethrown.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {

        WeakReference fragmentRef;
        WeakReference dateRef;
        List<DiaryFoodItem> foodItems;
        List<ActivityItem> topActivities;
        MacroGoalItem macroGoal;

        PopulateAndInitializeList(BaseFragment fragment, Calendar date) {
            this.fragmentRef = new WeakReference(fragment);
            this.dateRef = new WeakReference(date);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                Calendar date = (Calendar) dateRef.get();
                // Looks up the latest macro goal for the day's timestamp. The stored goal is JSON
                // in goalTypeItem, which Gson parses into a MacroGoalItem; if there is no stored
                // goal, GoalDefaults supplies one for that time.
                GoalsItem macroGoalItem = GoalsTable.getLatestGoal(GoalsItem.MACRO, date.getTimeInMillis());

                if (null != macroGoalItem) {
                    Gson gc = new Gson();
                    Type type = new TypeToken<MacroGoalItem>() {
                    }.getType();
                    macroGoal = gc.fromJson(macroGoalItem.getGoalTypeItem(), type);
                } else {
                    macroGoal = GoalDefaults.getDefaultMacroGoal(date.getTimeInMillis());
                }

                foodItems = DiaryFoodTable.getFoodsForDay(date.getTimeInMillis());

                List<ActivityItem> activities = ActivityDao.getActivitiesForDay(date.getTimeInMillis());
                topActivities = new ArrayList<>();
                // Remove activities of type 4 and 5, restarting the scan after each removal
                for (int i = 0; i < activities.size(); i++) {
                    if (activities.get(i).getActivityType() == ActivityItem.SLEEPING_TYPE) {
                        activities.remove(i);
                        i = -1;
                        continue;
                    }
                    if (activities.get(i).getActivityType() == ActivityItem.CHALLENGES_TYPE) {
                        activities.remove(i);
                        i = -1;
                    }
                }
                // With fewer than three activities left after filtering, topActivities stays empty
                // and the activity chart container is hidden later.
                if (activities.size() >= 3) {
                    // Keep the three activities that burned the most calories
                    Collections.sort(activities, new Comparator<ActivityItem>() {
                        @Override
                        public int compare(ActivityItem one, ActivityItem two) {
                            // Subtracting the values sorts by calories burned, highest first: 150,
                            // 400 and 90 become 400, 150 and 90. The first three are then copied
                            // out.
                            return two.getCaloriesBurned() - one.getCaloriesBurned();
                        }
                    });

                    for (int i = 0; i < 3; i++) {
                        topActivities.add(activities.get(i));
                    }
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Exception Handled. " + e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean created) {
            try {
                // The handler stops when AppUtils.isReferenceAlive reports that the fragment
                // reference is no longer alive. Otherwise the fragment is fetched and its views
                // are changed.
                if (!AppUtils.isReferenceAlive(fragmentRef)) return;
                DiaryDayTrendsFragment fragment = (DiaryDayTrendsFragment) fragmentRef.get();
                fragment.rootView.findViewById(R.id.container1).setVisibility(View.VISIBLE);
                updateMacroChart(fragment, foodItems, macroGoal);

                updateMacroChart(fragment, foodItems, macroGoal);
                // The listener keeps the loaded lists and the goal, so each spinner change redraws
                // only the macro chart and does not query again.
                fragment.chartTypeSpinner.setOnEntrySelectedListener(new DropdownSpinner.OnEntrySelectedListener() {
                    @Override
                    public void onEntrySelected(View view, int pos) {
                        updateMacroChart(fragment, foodItems, macroGoal);
                    }
                });

                // The meal chart is shown whenever there are foods. The activity chart is shown
                // only when exactly three top activities were kept. With neither, both containers
                // are hidden.
                if (foodItems.size() > 0 || topActivities.size() > 0) {
                    if (foodItems.size() > 0) {
                        fragment.rootView.findViewById(R.id.container2).setVisibility(View.VISIBLE);
                        updateMealTypeChart(fragment, foodItems);
                    } else {
                        fragment.rootView.findViewById(R.id.container2).setVisibility(View.GONE);
                    }
                    if (topActivities.size() == 3) {
                        fragment.rootView.findViewById(R.id.container3).setVisibility(View.VISIBLE);
                        updateActivityChart(fragment, topActivities);
                    } else {
                        fragment.rootView.findViewById(R.id.container3).setVisibility(View.GONE);
                    }
                } else {
                    fragment.rootView.findViewById(R.id.container2).setVisibility(View.GONE);
                    fragment.rootView.findViewById(R.id.container3).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().log("Exception Handled. " + e.getMessage());
            }
        }
    }

    /**
     * These static forwarders let the static nested task call the fragment's private chart methods
     * on a fragment it got from the weak reference.
     */
    static void updateMacroChart(DiaryDayTrendsFragment fragment, List<DiaryFoodItem> foods, MacroGoalItem macros) {
        fragment.showMacroChart(foods, macros);
    }

    static void updateMealTypeChart(DiaryDayTrendsFragment fragment, List<DiaryFoodItem> foods) {
        fragment.showMealTypeChart(foods);
    }

    static void updateActivityChart(DiaryDayTrendsFragment fragment, List<ActivityItem> activities) {
        fragment.showActivityChart(activities);
    }

}
