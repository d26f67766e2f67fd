/*
 * Each test opens one challenge from the drawer into home, then uses the helpers in a fixed order.
 * openLevelOne stores the level intent in levelIntent, trainDay launches a day from a step of that
 * level screen, and backToTheChallenge reuses levelIntent to return to home. Robolectric's sensor
 * manager gets a fake sensor of the type the detector listens to, and send feeds it samples while
 * moving the system clock 50 ms per sample. The timed parts of a day, the start countdown and the
 * waits between sets, run by idling the main looper for their length. Checks read the stored
 * progress preferences, the one activity record a day writes, and the texts on home.
 */
package com.obdeto.healthplus.fitness.challenges;

import static com.obdeto.healthplus.TestScreens.openFromTheDrawer;
import static com.obdeto.healthplus.TestScreens.pickTime;
import static com.obdeto.healthplus.TestScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.widgets.advanced.RatingBar;
import com.android.droidinfinity.commonutilities.widgets.advanced.SteppersView;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.pull_ups.AddPullUpsTrainingDayActivity;
import com.obdeto.healthplus.fitness.challenges.pull_ups.AddPullUpsTrainingLevelActivity;
import com.obdeto.healthplus.fitness.challenges.push_ups.AddPushUpsTrainingDayActivity;
import com.obdeto.healthplus.fitness.challenges.push_ups.AddPushUpsTrainingLevelActivity;
import com.obdeto.healthplus.fitness.challenges.sit_ups.AddSitUpsTrainingDayActivity;
import com.obdeto.healthplus.fitness.challenges.sit_ups.AddSitUpsTrainingLevelActivity;
import com.obdeto.healthplus.fitness.challenges.squats.AddSquatsTrainingDayActivity;
import com.obdeto.healthplus.fitness.challenges.squats.AddSquatsTrainingLevelActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.database.ActivityDao;
import app.database.ReminderDao;
import preferences.PreferenceStore;

/**
 * The four challenges as the drawer opens them: the progress kept for level 1, a day of it started
 * from the level screen and trained through its sets (the detectors fed by the sensor, the pauses
 * counted down by the looper's clock), and the premium prompt of level 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obdeto.healthplus.fitness.challenges")
public class ChallengesTest {

    private SensorManager sensors;
    /**
     * Set by each test from openFromTheDrawer before any helper that reads it.
     */
    private HealthAndFitnessActivity home;
    /**
     * Saved by openLevelOne and needed by backToTheChallenge to deliver home's result, so a level
     * must be opened first.
     */
    private Intent levelIntent;

    @Before
    public void sensors() {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Idling the main looper for the time runs every task due within it, so countdowns and pauses
     * pass in no real time.
     */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /**
     * Registers a new sensor of the type with the shadow manager, so screens built afterwards can
     * find it.
     */
    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        // Delivers one event to every registered listener, then moves the system clock 50 ms; six
        // samples at 8.7 in dipAndRise therefore span 300 ms.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
    }

    /** One repetition as the accelerometer feels it: a dip below gravity held 300 ms, then a strong rise. */
    private void dipAndRise(Sensor accelerometer) {
        send(accelerometer, 0, 0, 10.5f);
        for (int i = 0; i < 6; i++) send(accelerometer, 0, 0, 8.7f);
        for (int i = 0; i < 5; i++) send(accelerometer, 0, 0, 13.7f);
    }

    /** One sit-up as the orientation sensor sees it: lying (pitch 180), sitting up, still up. */
    private void sitUp(Sensor orientation) {
        send(orientation, 0, 180, 0);
        send(orientation, 0, 0, 0);
        send(orientation, 0, 0, 0);
    }

    private float stars(int id) {
        // Level progress is read from its rating bar on home; the tests expect one twelfth for
        // each day finished.
        return ((RatingBar) home.findViewById(id)).getRating();
    }

    /** Level 2 asks a free user to go premium and starts nothing. */
    private void levelTwoAsksForPremium() {
        home.findViewById(R.id.level_2).performClick();
        // The prompt is found as the latest dialog and matched only on the end of its message.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.message)).getText().toString().endsWith(home.getString(R.string.info_pro_unlock_levels)));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Taps level 1 of the challenge shown and opens the level screen it starts. */
    private Activity openLevelOne(Class<? extends Activity> levelScreen) {
        home.findViewById(R.id.level_1).performClick();
        // The level screen is started for a result; its intent must name the expected class and
        // carry intent_type 1 before the screen is built from it.
        levelIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(levelScreen.getName(), levelIntent.getComponent().getClassName());
        assertEquals(1, levelIntent.getIntExtra("intent_type", 0));
        return Robolectric.buildActivity(levelScreen, levelIntent).setup().get();
    }

    private static View step(Activity level, int index, int button) {
        // The stepper's RecyclerView is measured and laid out at 1080 by 4000 so that view holders
        // exist for the positions tested; without a layout, findViewHolderForAdapterPosition
        // returns null.
        RecyclerView steps = ((SteppersView) level.findViewById(R.id.training_step)).getRecyclerView();
        steps.measure(0, 0);
        steps.layout(0, 0, 1080, 4000);
        return steps.findViewHolderForAdapterPosition(index).itemView.findViewById(button);
    }

    /**
     * Starts the day of the step given and trains it, one repetition for each call of rep, then
     * hands its result to the level screen. Returns the day trained.
     */
    private static ChallengeTrainingItem trainDay(Activity level, int index, Class<? extends Activity> dayScreen, Runnable rep) {
        // Launching a step starts its day screen for a result, with the day's sets in intent_item.
        step(level, index, R.id.stepper_launch).performClick();
        Intent dayIntent = shadowOf(level).getNextStartedActivityForResult().intent;
        assertEquals(dayScreen.getName(), dayIntent.getComponent().getClassName());
        ChallengeTrainingItem day = dayIntent.getParcelableExtra("intent_item");

        Activity training = Robolectric.buildActivity(dayScreen, dayIntent).setup().get();
        // Five seconds let the start countdown run out; reps sent before it are not counted, as
        // pushUpsDuringThePrepareCountdownAreNotCounted shows.
        pass(Duration.ofSeconds(5));
        int[] sets = {day.getSet1(), day.getSet2(), day.getSet3(), day.getSet4()};
        // Sets run in order and the loop stops at the first set of zero. After each set, the wait
        // time in minutes passes unless the screen already finished after its last set; for 3 - 4
        // - 4 - 3 that is 14 reps and three waits.
        for (int set = 0; set < 4 && sets[set] > 0; set++) {
            for (int i = 0; i < sets[set]; i++) rep.run();
            if (!training.isFinishing()) pass(Duration.ofMinutes(day.getWaitTime()));
        }
        assertTrue(training.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(training).getResultCode());
        // Robolectric does not route results between screens on its own, so the day's OK is handed
        // to the level screen here.
        shadowOf(level).receiveResult(dayIntent, Activity.RESULT_OK, null);
        return day;
    }

    /** Leaves the level screen for the challenge, which reads the progress again. */
    private void backToTheChallenge(Activity level) {
        // A level screen that is already finishing is not finished again; home then gets CANCELED
        // on levelIntent, and the zero-length idle runs what that posted.
        if (!level.isFinishing()) level.finish();
        shadowOf(home).receiveResult(levelIntent, Activity.RESULT_CANCELED, null);
        pass(Duration.ZERO);
    }

    private static ActivityItem onlyRecord() {
        // Each day trained writes one activity record, so exactly one is expected per test.
        List<?> records = ActivityDao.getAllActivities();
        assertEquals(1, records.size());
        return (ActivityItem) records.get(0);
    }

    @Test
    public void pullUpsShowTheStoredDayAndTheNextDayIsPulledUpForByTheAccelerometer() {
        // Seeds day 1 of level 1 as done, with 12 pull-ups and 12 kcal so far.
        PreferenceStore.putInt("challenge_2_level_1_day", 1);
        PreferenceStore.putInt("challenge_2_value", 12);
        PreferenceStore.putInt("challenge_2_calories", 12);
        home = openFromTheDrawer(R.id.navigation_pull_ups);
        assertEquals("12", text(home, R.id.total_pull_ups));
        assertEquals("12 kcal", text(home, R.id.calories_burned));
        assertEquals("Level 1", text(home, R.id.current_level));
        assertEquals("3 - 4 - 4 - 3", text(home, R.id.next_sets));
        // One of twelve days done.
        assertEquals(1 / 12f, stars(R.id.level_1_star), 0.001f);
        levelTwoAsksForPremium();

        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        // Day 1 stays open on the level screen; continuing from it starts day 2.
        Activity level = openLevelOne(AddPullUpsTrainingLevelActivity.class);
        step(level, 0, R.id.stepper_continue).performClick();
        assertEquals(2, trainDay(level, 1, AddPullUpsTrainingDayActivity.class, () -> dipAndRise(accelerometer)).getDayId());
        backToTheChallenge(level);

        ActivityItem record = onlyRecord();
        assertEquals("Pull-ups", record.getActivityName());
        // Day 2's sets, 3 + 4 + 4 + 3, are 14 pull-ups; the record shows 14 kcal, and the total
        // grows from 12 to 26.
        assertEquals(14, record.getCaloriesBurned());
        assertEquals("Level 1 - Day 2. Sets - 3 - 4 - 4 - 3", record.getComments());
        assertEquals(2, PreferenceStore.getInt("challenge_2_level_1_day", 0));
        assertEquals("26", text(home, R.id.total_pull_ups));
        // Next sets move on to day 3, and the stars to two of twelve.
        assertEquals("4 - 4 - 3 - 5", text(home, R.id.next_sets));
        assertEquals(2 / 12f, stars(R.id.level_1_star), 0.001f);
    }

    @Test
    public void pushUpsAreCountedAsTheChestNearsTheProximitySensor() {
        home = openFromTheDrawer(R.id.navigation_push_ups);
        // With nothing stored, the total shows the placeholder.
        assertEquals(home.getString(R.string.string_placeholder), text(home, R.id.total_push_ups));
        assertEquals("2 - 3 - 4 - 3", text(home, R.id.next_sets));
        levelTwoAsksForPremium();

        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        Activity level = openLevelOne(AddPushUpsTrainingLevelActivity.class);
        trainDay(level, 0, AddPushUpsTrainingDayActivity.class, () -> {
            // A far reading then a near one counts one push-up.
            send(proximity, 5f);
            send(proximity, 0f);
        });
        backToTheChallenge(level);

        ActivityItem record = onlyRecord();
        assertEquals("Push-ups", record.getActivityName());
        // Day 1 is 2 + 3 + 4 + 3 = 12 push-ups, recorded at 6 kcal, and 12 becomes the total.
        assertEquals(6, record.getCaloriesBurned());
        assertEquals(1, PreferenceStore.getInt("challenge_3_level_1_day", 0));
        assertEquals("12", text(home, R.id.total_push_ups));
        assertEquals("3 - 4 - 4 - 3", text(home, R.id.next_sets));
    }

    @Test
    public void pushUpsDuringThePrepareCountdownAreNotCounted() {
        home = openFromTheDrawer(R.id.navigation_push_ups);
        Sensor proximity = addSensor(Sensor.TYPE_PROXIMITY);
        Activity level = openLevelOne(AddPushUpsTrainingLevelActivity.class);
        step(level, 0, R.id.stepper_launch).performClick();
        // The day screen is built but no looper time passes, so its countdown is still running
        // when the reps arrive.
        Activity training = Robolectric.buildActivity(AddPushUpsTrainingDayActivity.class,
                shadowOf(level).getNextStartedActivityForResult().intent).setup().get();
        send(proximity, 5f);
        send(proximity, 0f);

        // Neither the stored count nor the screen's counter moves.
        assertEquals(0, PreferenceStore.getInt("challenge_3_value", 0));
        assertEquals("0", text(training, R.id.total_push_ups));
    }

    @Test
    public void sitUpsAreCountedFromLyingToSittingUp() {
        home = openFromTheDrawer(R.id.navigation_sit_ups);
        assertEquals("2 - 3 - 4 - 3", text(home, R.id.next_sets));
        levelTwoAsksForPremium();

        Sensor orientation = addSensor(Sensor.TYPE_ORIENTATION);
        Activity level = openLevelOne(AddSitUpsTrainingLevelActivity.class);
        // Twelve sit-ups over day 1's four sets of 2, 3, 4 and 3.
        trainDay(level, 0, AddSitUpsTrainingDayActivity.class, () -> sitUp(orientation));
        backToTheChallenge(level);

        ActivityItem record = onlyRecord();
        assertEquals("Sit-ups", record.getActivityName());
        assertEquals("Level 1 - Day 1. Sets - 2 - 3 - 4 - 3", record.getComments());
        assertEquals(1, PreferenceStore.getInt("challenge_4_level_1_day", 0));
        // 12 kcal for the 12 sit-ups.
        assertEquals("12 kcal", text(home, R.id.calories_burned));
        assertEquals("3 - 4 - 4 - 3", text(home, R.id.next_sets));
    }

    @Test
    public void squatsAreCountedFromTheAccelerometer() {
        home = openFromTheDrawer(R.id.navigation_squats);
        assertEquals("2 - 3 - 4 - 3", text(home, R.id.next_sets));
        levelTwoAsksForPremium();

        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Activity level = openLevelOne(AddSquatsTrainingLevelActivity.class);
        trainDay(level, 0, AddSquatsTrainingDayActivity.class, () -> dipAndRise(accelerometer));
        backToTheChallenge(level);

        ActivityItem record = onlyRecord();
        assertEquals("Squats", record.getActivityName());
        // 12 squats recorded at 15 kcal; the total shows 12 and the stars one of twelve.
        assertEquals(15, record.getCaloriesBurned());
        assertEquals(1, PreferenceStore.getInt("challenge_5_level_1_day", 0));
        assertEquals("12", text(home, R.id.total_squats));
        assertEquals(1 / 12f, stars(R.id.level_1_star), 0.001f);
    }

    @Test
    public void finishingTheLastDayCompletesTheLevelAndEndsTheChallengesReminder() {
        // Day 11 of level 1 is done, so the next day is the level's last, day 12.
        PreferenceStore.putInt("challenge_4_level_1_day", 11);
        home = openFromTheDrawer(R.id.navigation_sit_ups);
        Switch reminder = home.findViewById(R.id.enable_reminders);
        // Turning the reminder on asks for a time; picking 07:05 stores the reminder and shows it
        // zero-padded.
        reminder.performClick();
        pickTime(home, "TIME_PICKER", 7, 5);
        ReminderItem stored = ReminderDao.getReminderByTypeAndTypeId(4, 2);
        assertEquals(7, stored.getHour());
        assertEquals(5, stored.getMinute());
        assertEquals(home.getString(R.string.label_reminder_set_at) + " 07 : 05", text(home, R.id.reminder_time));

        Sensor orientation = addSensor(Sensor.TYPE_ORIENTATION);
        Activity level = openLevelOne(AddSitUpsTrainingLevelActivity.class);
        // Continuing from step 10, which is day 11, opens step 11, the twelfth day, for training.
        step(level, 10, R.id.stepper_continue).performClick();
        assertEquals(12, trainDay(level, 11, AddSitUpsTrainingDayActivity.class, () -> sitUp(orientation)).getDayId());
        // After the last day, the continue button of that step is enabled; clicking it finishes
        // the level screen and deletes the challenge's reminder.
        View finish = step(level, 11, R.id.stepper_continue);
        assertTrue(finish.isEnabled());
        finish.performClick();
        assertTrue(level.isFinishing());
        assertNull(ReminderDao.getReminderByTypeAndTypeId(4, 2));

        backToTheChallenge(level);
        // Home then shows the level-completed text in place of next sets, full stars, and the
        // reminder switch off.
        assertEquals(home.getString(R.string.info_level_completed), text(home, R.id.next_sets));
        assertEquals(1f, stars(R.id.level_1_star), 0.001f);
        assertFalse(reminder.isChecked());
    }
}
