/*
 * Checks the top-activities section of the day's trends screen. With Yoga, Rowing and a sleep
 * entry stored, container3 stays gone; adding Walking makes it visible. So the sleep entry is left
 * out of the count, even though its 590 kcal is the largest burn of the day.
 */
package com.obdeto.healthplus.diary;

import static com.obdeto.healthplus.TestScreens.idle;
import static com.obdeto.healthplus.diary.DiaryTestSupport.storeActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.model.ActivityItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;

import app.database.ActivityDao;

/**
 * The day's trends chart the three activities that burned most; sleep is no activity there.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryTrendsTest {

    @Rule public final TestClock clock = new TestClock();

    /**
     * Opens the trends screen for today's Calendar with AsyncTasks run inline and the looper
     * advanced 300 ms, then returns container3. It is called again after each insert so the screen
     * reads the current rows.
     */
    private static View dayTrends() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiaryStatisticsActivity.class).putExtra("intent_date", Calendar.getInstance());
        DiaryStatisticsActivity trends = Robolectric.buildActivity(DiaryStatisticsActivity.class, intent).setup().get();
        idle();
        shadowOf(trends.getMainLooper()).idleFor(Duration.ofMillis(300));
        return trends.findViewById(R.id.container3);
    }

    @Test
    public void sleepIsLeftOutOfTheDaysTopActivities() {
        long now = System.currentTimeMillis();
        storeActivity("Yoga", 45, 150, false, now - 3 * 3600000L);
        storeActivity("Rowing", 30, 280, false, now - 2 * 3600000L);
        // Built with the five-argument constructor ending in sleep rather than through
        // storeActivity, which only makes plain activities.
        ActivityItem sleep = new ActivityItem(83, "Sleeping", 123, 4, "sleep");
        sleep.setMinutesPerformed(480);
        sleep.setCaloriesBurned(590);
        sleep.setDateTime(now - 5 * 3600000L);
        ActivityDao.insertActivityWithEvent(sleep);
        assertEquals(View.GONE, dayTrends().getVisibility());

        storeActivity("Walking", 20, 80, false, now - 3600000L);
        assertEquals(View.VISIBLE, dayTrends().getVisibility());
    }
}
