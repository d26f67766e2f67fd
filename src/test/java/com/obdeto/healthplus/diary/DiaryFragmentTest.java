/*
 * Drives the diary's day view in Robolectric. Each test stores food, activity or water through the
 * database helpers, opens the home screen on the diary item and reads the shown numbers back from
 * the day list's cards. openDiary, card and expand are public so the activity tests can reuse
 * them. card finds the list of the pager's current page and scrolls to a position so that its view
 * holder exists; expand clicks a card open before its inner list is read. Stored entries take
 * their times from System.currentTimeMillis.
 */
package com.obdeto.healthplus.diary;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.TestScreens.text;
import static com.obdeto.healthplus.diary.DiaryTestSupport.storeActivity;
import static com.obdeto.healthplus.diary.DiaryTestSupport.storeFood;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.basic.InputText;
import com.android.droidinfinity.commonutilities.widgets.selection.Spinner;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.receiver.WaterIntakeActionReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.List;

import app.database.DiaryFoodTable;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;
import app.ui.adapters.ClassLoaderFragmentPagerAdapter;
import app.util2.DateUtils;
import preferences.PreferenceStore;

/**
 * The diary's day view from the drawer, its quick calories and its trends screen; the helpers
 * open the diary as the drawer does and read its day list.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryFragmentTest {

    @Rule public final TestClock clock = new TestClock();

    /** Card positions of the day list: header, water, four meals (lunch is 3), activity. */
    public static final int HEADER = 0, WATER = 1, BREAKFAST = 2, LUNCH = 3, ACTIVITY = 6;

    /**
     * Builds the home activity from the menu intent for the diary entry, so the diary fragment is
     * placed as a drawer tap would place it, and returns it after the idle helper has run.
     */
    public static HealthAndFitnessActivity openDiary() {
        // AsyncTasks then run inline on the calling thread, so data loading started during setup
        // finishes before any card is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        HealthAndFitnessActivity home = Robolectric.buildActivity(HealthAndFitnessActivity.class,
                HealthAndFitnessActivity.createMenuIntent(RuntimeEnvironment.getApplication(), R.id.navigation_diary)).setup().get();
        idle();
        return home;
    }

    /**
     * The fragment in frame_container is cast to DiaryFragment, and the cast fails if another menu
     * item's fragment is there.
     */
    static DiaryFragment diary(HealthAndFitnessActivity home) {
        return (DiaryFragment) home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The card at a position of the shown day's list, scrolled to and laid out. */
    public static View card(HealthAndFitnessActivity home, int position) {
        DiaryFragment diary = diary(home);
        // The pager adapter keeps the fragment of each page it has built. The current item is the
        // day on screen, and that fragment's view holds the day's diary_list.
        RecyclerView list = ((ClassLoaderFragmentPagerAdapter) diary.pager.getAdapter()).getCachedFragment(diary.pager.getCurrentItem()).getView().findViewById(R.id.diary_list);
        // A RecyclerView only has view holders for positions it has laid out, so the list is
        // scrolled first. Without this, findViewHolderForAdapterPosition below returns null for an
        // off-screen card such as ACTIVITY.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens a meal or activity card's own list and returns it. */
    public static RecyclerView expand(View card, int listId) {
        // The expand_collapse click opens the card's inner list. listId is meal_type_list for a
        // meal card or activity_list for the activity card.
        card.findViewById(R.id.expand_collapse).performClick();
        idle();
        RecyclerView list = card.findViewById(listId);
        ((ViewGroup) card.getParent()).requestLayout();
        // The outer list is asked to lay out again after the card grows, and this second idle lets
        // that pass finish so the inner list has rows to read.
        idle();
        return list;
    }

    /**
     * Stores one water entry stamped with the current time. Unit 0 is read back unchanged as
     * litres (1.5 below), while unit 1 is converted (33.814 becomes 1).
     */
    private static void storeWater(float litres, int unit) {
        WaterTrackerItem water = new WaterTrackerItem();
        water.setWaterIntake(litres);
        water.setWaterUnit(unit);
        water.setDateTime(System.currentTimeMillis());
        WaterTrackerDao.insert(water);
    }

    @Test
    public void theDayViewShowsTodaysFoodActivityAndWaterWithTheirTotals() {
        // Food is stamped one hour (3600000 ms) before now, and the activity half an hour before
        // now.
        long now = System.currentTimeMillis();
        // foodType 0 puts Oats in the BREAKFAST card checked below.
        storeFood("Oats", 0, 300, now - 3600000L);
        storeActivity("Yoga", 45, 150, false, now - 1800000L);
        storeWater(1.5f, 0);
        HealthAndFitnessActivity home = openDiary();

        View header = card(home, HEADER);
        // The header totals come from the stored rows alone: 300 gained from Oats, 150 burned from
        // Yoga, and the 10 g of fat that storeFood gives every food.
        assertEquals("300", text(header, R.id.gained));
        assertEquals("150", text(header, R.id.burned));
        assertEquals("10 g", text(header, R.id.fat));
        assertEquals("1.5", text(card(home, WATER), R.id.water_logged));

        View breakfast = card(home, BREAKFAST);
        assertEquals("300", text(breakfast, R.id.calories));
        // The first row of the opened breakfast list is the only food stored for that meal.
        assertEquals("Oats", text(expand(breakfast, R.id.meal_type_list).getChildAt(0), R.id.food_name));

        View activity = card(home, ACTIVITY);
        View row = expand(activity, R.id.activity_list).getChildAt(0);
        assertEquals("Yoga", text(row, R.id.activity_name));
        // 45 minutes are shown as hours and minutes, two digits each, giving 00 : 45.
        assertEquals("00 : 45", text(row, R.id.time_performed));
    }

    @Test
    public void waterStoredInOuncesIsShownInTheLitresTheUserChose() {
        // 33.814 US fluid ounces make one litre, so this entry shows as 1 on the litre card.
        storeWater(33.814f, 1);
        HealthAndFitnessActivity home = openDiary();

        assertEquals("1", text(card(home, WATER), R.id.water_logged));
    }

    @Test
    public void aGlassAddedFromTheWaterReminderShowsInTheOpenDiary() {
        // A weight of 70 is stored before the diary opens, and the glass the reminder adds then
        // shows as 0.35 below.
        WeightTrackerItem weight = new WeightTrackerItem();
        weight.setWeight(70);
        weight.setDateTime(System.currentTimeMillis());
        WeightTrackerDao.insert(weight);
        PreferenceStore.putBoolean("app_value_1", true);
        HealthAndFitnessActivity home = openDiary();

        // An explicit broadcast to WaterIntakeActionReceiver with intent_type 0 is sent while the
        // diary is already showing. The water card must pick up the glass without the screen being
        // rebuilt.
        home.sendBroadcast(new Intent(home, WaterIntakeActionReceiver.class).setPackage(home.getPackageName()).putExtra("intent_type", 0));
        idle();

        assertEquals("0.35", text(card(home, WATER), R.id.water_logged));
    }

    @Test
    public void quickCaloriesForTheSameMealAddUpInOneEntry() {
        HealthAndFitnessActivity home = openDiary();
        // Two quick entries, 200 and then 150, both use spinner position 1, which is the LUNCH
        // card read at the end.
        for (String calories : new String[]{"200", "150"}) {
            diary(home).onOptionsItemSelected(new RoboMenuItem(R.id.action_quick_calories));
            // The latest dialog is found through its calories field's root view, so the following
            // lookups search the whole dialog layout.
            View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.calories).getRootView();
            ((InputText) dialog.findViewById(R.id.calories)).setText(calories);
            ((Spinner) dialog.findViewById(R.id.food_type)).selectPosition(1);
            dialog.findViewById(R.id.add_food).performClick();
            idle();
        }

        // The second entry merges into the first: one row with 200 + 150 = 350 calories and 2
        // servings, one for each addition.
        List<DiaryFoodItem> foods = DiaryFoodTable.getFoodsForDay(System.currentTimeMillis());
        assertEquals(1, foods.size());
        assertEquals(350, foods.get(0).getCalories(), 0.01);
        assertEquals(2, foods.get(0).getServings(), 0.01);
        assertEquals("350", text(card(home, LUNCH), R.id.calories));
    }

    @Test
    public void theTrendsScreenOpensFromTheDiaryWithTheDaysNumbers() {
        // One food of 300 kcal is stored an hour before now, and the trends screen must show that
        // figure.
        storeFood("Oats", 0, 300, System.currentTimeMillis() - 3600000L);
        HealthAndFitnessActivity home = openDiary();
        // action_trends starts DiaryStatisticsActivity. The shadow records the intent instead of
        // launching it, so the test builds that screen itself from the recorded intent.
        diary(home).onOptionsItemSelected(new RoboMenuItem(R.id.action_trends));
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(DiaryStatisticsActivity.class.getName(), opened.getComponent().getClassName());

        DiaryStatisticsActivity trends = Robolectric.buildActivity(DiaryStatisticsActivity.class, opened).setup().get();
        idle();
        // Advances the main looper by 300 ms so that work the trends screen posts with a delay
        // runs before its views are read.
        shadowOf(trends.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        Spinner chartType = trends.findViewById(R.id.chart_type_1);
        // Choosing position 1 of the first chart-type spinner fills container1, whose calories
        // line then reads the day's 300 kcal.
        chartType.onItemClick(null, null, 1, 1);

        assertEquals("Calories :  300 kcal", text(trends.findViewById(R.id.container1), R.id.calories));
        assertEquals(View.VISIBLE, trends.findViewById(R.id.container2).getVisibility());
    }

    @Test
    public void aDayOpensOnTheSamePageEarlyInTheMorningAsLaterThatDay() {
        // later comes from getDateAtOffset. morning is a clone set to midnight of the same date,
        // and cloning leaves later unchanged.
        Calendar later = DateUtils.getDateAtOffset(45000);
        Calendar morning = (Calendar) later.clone();
        morning.set(Calendar.HOUR_OF_DAY, 0);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);
        morning.set(Calendar.MILLISECOND, 0);

        // Both times must map to the same day offset, whatever the hour within the day.
        assertEquals(DateUtils.getDayOffset(later), DateUtils.getDayOffset(morning));
    }
}
