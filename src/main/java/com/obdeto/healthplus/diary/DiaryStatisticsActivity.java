/*
 * Shows diary trends on two swipeable pages: the chosen day, and the whole diary. onCreate sets up
 * the screen, reads the date from the intent and then starts a background task. The task loads
 * every food entry, every water entry (converted to the preferred water unit) and every activity.
 * It then sets up the pager: one page if all three lists are empty, two otherwise. Page 0 is
 * DiaryDayTrendsFragment for the date, and page 1 is OverallTrendsFragment built from the loaded
 * lists.
 */
package com.obdeto.healthplus.diary;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.view_pager.PagerTabStrip;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.WaterTrackerItem;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import app.database.WaterTrackerDao;
import app.util.AppUtils;
import app.util.DateTimeUtils;
import app.util2.UnitConverter;
import preferences.PreferenceStore;
import layout.LayoutHelper;

import base.BaseActivity;
import base.BaseFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class DiaryStatisticsActivity extends BaseActivity {

    /**
     * Read from the "intent_date" extra in initializeVariables, and passed to the task and to the
     * day fragment.
     */
    Calendar date;

    public void initializeVariables() {
        date = (Calendar) getIntent().getSerializableExtra("intent_date");
    }

    @Override
    public void loadData() {
        super.loadData();
        new LoadStatisticsTask(getBaseActivity(), date).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_diary_trends);
        setupToolbar(R.id.app_toolbar, R.string.title_trends, true);
        getBaseActivity().setScreenName("Diary Trends");
        // initializeVariables must run before loadData, because the task takes the date when it is
        // created.
        initializeVariables();
        loadData();
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    /**
     * Holds the activity through a weak reference but the date directly. The lists built in
     * doInBackground are read in onPostExecute and handed to the overall page.
     */
    private static class LoadStatisticsTask extends AsyncTask<Void, Void, Boolean> {

        WeakReference activityRef;
        Calendar date;
        ArrayList<DiaryFoodItem> foodItems;
        ArrayList<WaterTrackerItem> waterItems;
        ArrayList<ActivityItem> activityItems;

        LoadStatisticsTask(BaseActivity activity, Calendar date) {
            this.activityRef = new WeakReference(activity);
            this.date = date;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            foodItems = DiaryFoodTable.getAll();

            // The preference defaults to 0, and unit 0 is the liters branch. An entry saved in
            // fluid ounces while the preference is 0 has its intake and ideal intake converted to
            // liters and its unit set to 0; entries already in the preferred unit are added
            // unchanged. The conversion edits the objects returned by getAll directly.
            int currentWaterUnit = PreferenceStore.getInt("default_water_unit", 0);
            ArrayList<WaterTrackerItem> tempWaterItems = WaterTrackerDao.getAll();
            waterItems = new ArrayList<>();
            // Convert every entry to the currently selected water unit
            for (WaterTrackerItem item : tempWaterItems) {
                if (currentWaterUnit != item.getWaterUnit()) {
                    if (currentWaterUnit == 0) {
                        item.setIdealWaterIntake(UnitConverter.fluidOuncesToLiters(item.getIdealWaterIntake()));
                        item.setWaterIntake(UnitConverter.fluidOuncesToLiters(item.getWaterIntake()));
                    } else {
                        item.setIdealWaterIntake(UnitConverter.litersToFluidOunces(item.getIdealWaterIntake()));
                        item.setWaterIntake(UnitConverter.litersToFluidOunces(item.getWaterIntake()));
                    }
                    item.setWaterUnit(currentWaterUnit);
                }
                waterItems.add(item);
            }

            activityItems = ActivityDao.getAllActivities();

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!AppUtils.isReferenceAlive(activityRef)) return;

            // One page only when the water, food and activity lists are all empty. In that case
            // the tab strip and content1 are hidden and just the day page is shown.
            final int tabCount = (waterItems.size() <= 0 && foodItems.size() <= 0 && activityItems.size() <= 0) ?
                    1 : 2;

            final BaseActivity activity = (BaseActivity) activityRef.get();
            PagerTabStrip bar = (PagerTabStrip) activity.findViewById(R.id.viewpager_pager_strip);
            if (tabCount == 1) {
                bar.setVisibility(View.GONE);
                activity.findViewById(R.id.content1).setVisibility(View.GONE);
            } else {
                bar.setVisibility(View.VISIBLE);
                activity.findViewById(R.id.content1).setVisibility(View.VISIBLE);
            }

            ViewPager viewPager = (ViewPager) activity.findViewById(R.id.view_pager);
            viewPager.setAdapter(new FragmentPagerAdapter(activity.getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return tabCount;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    // Page 0 is titled with the date as a relative day, page 1 with the overall
                    // title, and any other position with an empty string.
                    switch (position) {
                        case 0:
                            return DateTimeUtils.formatRelativeDay(activity, date);
                        case 1:
                            return activity.getString(R.string.title_overall);
                    }
                    return "";
                }

                @Override
                public BaseFragment getItem(int position) {
                    // Every position other than 0 gets the overall fragment, built from the lists
                    // this task loaded.
                    if (position == 0) {
                        return DiaryDayTrendsFragment.newInstance(position, date);
                    } else {
                        return OverallTrendsFragment.newInstance(position, foodItems, waterItems, activityItems);
                    }
                }
            });
            // The tab strip is tied to the pager only when there are two pages, which matches it
            // being visible.
            if (tabCount > 1) {
                bar.setViewPager(viewPager);
            }
        }
    }

}
