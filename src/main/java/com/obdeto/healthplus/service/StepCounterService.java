/*
 * Runs a foreground service that counts steps from sensor events and keeps today's total, an
 * hourly breakdown and a step activity record in step with preferences and the database.
 * onStartCommand restores the day's state, picks one of two detectors from the "step_goal_sensor"
 * preference and registers it, and either detector calls countStep for each step it finds.
 * countStep resets everything when the stored last step time is not today and adds to the hourly
 * buckets. Once at least three whole seconds have passed since the last database save, it
 * refreshes the notification and preferences, and it also writes the database when more than six
 * seconds have passed. onDestroy flushes the same state and detaches the listeners and the
 * receiver.
 */
package com.obdeto.healthplus.service;

import steps.MathUtils;
import steps.StepListenerBase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.model.sub_model.StepCounterHourItem;
import com.google.gson.reflect.TypeToken;

import app.database.ActivityDao;
import app.database.StepCounterDao;

import app.notification.NotificationHelper;

import preferences.PreferenceStore;

import app.util.DateTimeUtils;
import app.util.ThemeUtils;

import sync.SyncScheduler;

import com.google.gson.Gson;

import defaults.GoalDefaults;

import base.AnalyticsLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StepCounterService extends Service {

    /**
     * These are static, so they are shared by every instance and by both inner detectors.
     * countStep returns early unless active and countingEnabled are both true, and
     * useHardwareStepCounter picks which sensor is registered and which events the detectors act
     * on. onStartCommand sets them to true, true and false.
     */
    public static boolean countingEnabled = true;
    public static boolean active = true;
    public static boolean useHardwareStepCounter = false;
    /**
     * Hour of day of the bucket at the end of hourItems, or -1 when none matches yet, so the next
     * step appends a new bucket.
     */
    int currentHour;
    /**
     * Today's running total, read back from the "step_delta" preference on start and zeroed when
     * the day changes.
     */
    int steps = 0;
    /**
     * Start of both intervals countStep measures, the three-second notification interval and the
     * six-second save interval; only a database save, start-up or day rollover resets it.
     */
    long lastSaveTime = 0;
    StepCounterItem stepCounterItem;
    /**
     * Holds StepCounterHourItem entries in the order their hours began, serialized as JSON both to
     * the "step_hour_delta" preference and to the day record.
     */
    ArrayList hourItems;
    NotificationCompat.Builder notificationBuilder;
    boolean goalReached = false;
    ActivityItem activityItem;
    /**
     * When the screen turns off, removes the current listener and registers it again through
     * registerSensors, so the same sensor choice applies.
     */
    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {

                StepCounterService.this.unregisterSensors();
                StepCounterService.this.registerSensors();
            }
        }
    };
    SensorManager sensorManager;
    StepListenerBase sensorListener;

    /**
     * Creates a builder only when none exists; otherwise it reuses the one it has, such as the
     * builder onStartCommand takes from NotificationHelper. On every call it writes the given text
     * and a progress bar of steps against the goal, so stepCounterItem must already be set.
     */
    private Notification buildNotification(String text) {

        if (this.notificationBuilder == null) {

            Intent intent = HealthAndFitnessActivity.createMenuIntent(this, R.id.navigation_step_counter);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, R.string.title_step_counter, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            this.notificationBuilder = new NotificationCompat.Builder(this, "ongoing");
            this.notificationBuilder.setSmallIcon(R.drawable.ic_notification);
            this.notificationBuilder.setContentIntent(pendingIntent);
            this.notificationBuilder.setChannelId("ongoing");
            this.notificationBuilder.setWhen(System.currentTimeMillis());
            this.notificationBuilder.setAutoCancel(false);
            this.notificationBuilder.setPriority(-2);
            this.notificationBuilder.setOnlyAlertOnce(true);
            this.notificationBuilder.setOngoing(true);
            this.notificationBuilder.setCategory("service");

            // Below API level 31 the content lives in a custom RemoteViews layout, which the else
            // branch further down updates through getContentView.
            if (Build.VERSION.SDK_INT < 31) {

                RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widget_notification_step_counter);
                remoteViews.setImageViewBitmap(R.id.small_icon, ThemeUtils.vectorToBitmap(this, R.drawable.ic_step_counter));
                remoteViews.setImageViewBitmap(R.id.icon, BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon));
                remoteViews.setTextViewText(R.id.title, getString(R.string.title_step_counter));
                this.notificationBuilder.setCustomContentView(remoteViews);
            }
        }

        // Example: a goal of 6000 and 1500 steps show a bar a quarter full; passing false to
        // setProgress keeps the bar determinate.
        if (Build.VERSION.SDK_INT >= 31) {

            this.notificationBuilder.setContentTitle(getString(R.string.title_step_counter));
            this.notificationBuilder.setContentText(text);
            this.notificationBuilder.setProgress(this.stepCounterItem.getGoalSteps(), this.steps, false);
        }
        else {

            this.notificationBuilder.getContentView().setTextViewText(R.id.description1, text);
            this.notificationBuilder.getContentView().setProgressBar(R.id.progress_view, this.stepCounterItem.getGoalSteps(), this.steps, false);
        }
        return this.notificationBuilder.build();
    }

    /**
     * Registers the current sensorListener at the fastest rate: on the type 18 sensor when
     * useHardwareStepCounter is set, otherwise on type 1. It has no effect until onStartCommand
     * has fetched sensorManager.
     */
    private void registerSensors() {

        if (this.sensorManager == null)
            return;

        if (useHardwareStepCounter) {

            Sensor sensor = this.sensorManager.getDefaultSensor(18);
            this.sensorManager.registerListener(this.sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            return;
        }

        Sensor sensor = this.sensorManager.getDefaultSensor(1);
        this.sensorManager.registerListener(this.sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Keeps one step activity per day: the first save with steps inserts it and stores the
     * returned id, and later saves only update its calories. Calories are steps / 20 in integer
     * division, so 1234 steps give 61.
     */
    private void saveActivityItem() {

        if (this.activityItem == null) {

            // A day with no steps gets no activity record.
            if (steps == 0)
                return;

            this.activityItem = new ActivityItem();
            this.activityItem.setActivityType(ActivityItem.STEPS_TYPE);
            this.activityItem.setCaloriesBurnedPer100Minutes(-1);
            this.activityItem.setCaloriesBurned(steps / 20);
            this.activityItem.setDateTime(System.currentTimeMillis());
            this.activityItem.setMinutesPerformed(-1);
            this.activityItem.setActivityName(getString(R.string.title_step_counter));
            this.activityItem.setUserCreatedActivity(false);
            int i = (int) ActivityDao.insertActivityWithEvent(this.activityItem);
            this.activityItem.setId(i);
        }
        else if (this.activityItem != null) {

            this.activityItem.setCaloriesBurned(steps / 20);
            ActivityDao.updateActivity(this.activityItem);
        }
    }

    /**
     * Copies the current goal preference, the step total and the hour JSON into stepCounterItem,
     * then looks up a stored record by that item's date. If none is found, it inserts only when
     * steps > 0, stamping the item with the current time and keeping the new id; otherwise it
     * updates the stored record.
     */
    private void saveStepCounterItem(String hourItemList) {

        this.stepCounterItem.setGoalSteps(PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal()));
        this.stepCounterItem.setSteps(this.steps);
        this.stepCounterItem.setHourItemList(hourItemList);
        StepCounterItem stepCounterItem = StepCounterDao.getByDate(this.stepCounterItem.getDateTime());

        if (stepCounterItem == null) {

            if (this.steps > 0) {

                this.stepCounterItem.setDateTime(System.currentTimeMillis());
                int i = (int) StepCounterDao.insert(this.stepCounterItem);
                this.stepCounterItem.setId(i);
            }
        }
        else StepCounterDao.update(this.stepCounterItem);
    }

    /**
     * Removes sensorListener from every sensor it was registered on.
     */
    private void unregisterSensors() {

        this.sensorManager.unregisterListener(this.sensorListener);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    /**
     * Applies the locale from AnalyticsLogger to the default locale and to the resource
     * configuration, so getString returns text in that locale; any failure is printed and ignored.
     */
    @Override
    public void onCreate() {

        super.onCreate();

        try {

            Locale locale = AnalyticsLogger.getLocale();
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            Configuration configuration2 = new Configuration(configuration);
            configuration2.setLocale(locale);
            configuration2.setLayoutDirection(locale);
            getResources().updateConfiguration(configuration2, getResources().getDisplayMetrics());
        } catch (Exception e) {

            e.printStackTrace();
        }
        this.hourItems = null;
    }

    /**
     * Writes the day's total, the hour list and the activity to the database before leaving the
     * foreground. step_delta is zeroed because the record now holds the count, and onStartCommand
     * copies it back when it finds that record. last_step_time is stamped so a restart on the same
     * day keeps the totals.
     */
    @Override
    public void onDestroy() {

        try {

            Gson jsonConverter = new Gson();
            Type type = (new TypeToken<ArrayList<StepCounterHourItem>>() {}).getType();
            String hourItems = jsonConverter.toJson(this.hourItems, type);
            saveStepCounterItem(hourItems);
            saveActivityItem();
            PreferenceStore.putInt("step_delta", 0);
            PreferenceStore.putLong("last_step_time", System.currentTimeMillis());
            this.hourItems = null;
            stopForeground(true);
            SyncScheduler.getInstance(this).release();
            this.notificationBuilder = null;
        } catch (Exception exception) {

            exception.printStackTrace();
        }

        // Detaching runs in its own try block, so a failure here, such as unregistering a receiver
        // that was never registered after an early return, neither escapes nor skips
        // super.onDestroy.
        try {

            getSharedPreferences(getPackageName() + "_preferences", 0).unregisterOnSharedPreferenceChangeListener(preferenceListener);
            if (this.sensorManager != null) this.sensorManager.unregisterListener(this.sensorListener);
            unregisterReceiver(this.screenOffReceiver);
        } catch (Exception exception) {

        }
        super.onDestroy();
    }

    /**
     * Returns before going to the foreground when no step goal is set. Otherwise it promotes the
     * service, installs the detector and the listeners, and then loads today's state from the
     * database when a record exists or from preferences when none does. It discards both when the
     * last step was not today. START_STICKY asks the system to recreate the service if it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!PreferenceStore.getBoolean("step_goal_set", false))
            return super.onStartCommand(intent, flags, startId);
        // A placeholder notification lets startForeground run at once; its builder is kept and
        // later filled in by buildNotification under the same id.
        this.notificationBuilder = NotificationHelper.buildNotification(this, null, R.string.title_step_counter, R.drawable.ic_step_counter, -2, "ongoing", getString(R.string.title_step_counter), getString(R.string.title_step_counter), "");

        if (Build.VERSION.SDK_INT >= 34) {

            // From API level 34 the foreground service type has to be passed, here the health
            // type.
            startForeground(R.string.title_step_counter, this.notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
        }
        else {

            startForeground(R.string.title_step_counter, this.notificationBuilder.build());
        }

        active = true;
        countingEnabled = true;
        useHardwareStepCounter = false;

        // On a repeated start, the earlier detector is removed before a new one replaces it, so it
        // stops counting.
        if (this.sensorManager != null) this.sensorManager.unregisterListener(this.sensorListener);
        // A preference value of 0 picks the peak detector, with its sensitivity mapped by
        // MathUtils.toSensitivity; any other value picks the windowed detector.
        if (PreferenceStore.getInt("step_goal_sensor", 0) == 0) {

            PeakStepListener peakStepListener = new PeakStepListener(this);
            this.sensorListener = peakStepListener;
            peakStepListener.setSensitivity(MathUtils.toSensitivity(PreferenceStore.getInt("step_goal_sensitivity", 1)));
        }
        else this.sensorListener = new WindowStepListener(this);
        getSharedPreferences(getPackageName() + "_preferences", 0).registerOnSharedPreferenceChangeListener(preferenceListener);
        this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        registerSensors();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        registerReceiver(screenOffReceiver, intentFilter);
        // Today's date at hour 8, with the current minutes and seconds kept, is the time used to
        // look up today's record and step activity.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        this.currentHour = -1;
        this.stepCounterItem = StepCounterDao.getByDate(calendar.getTimeInMillis());
        this.activityItem = ActivityDao.getLastActivityOfTypeForDay(calendar.getTimeInMillis());

        // A missing last_step_time defaults to now and counts as today. When it falls on another
        // day, the loaded record and activity are dropped, the preferences and old notification
        // are cleared, and nulling the builder makes buildNotification create a fresh one below.
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("last_step_time", System.currentTimeMillis()))) {

            this.stepCounterItem = null;
            this.hourItems = null;
            this.activityItem = null;
            this.steps = 0;
            PreferenceStore.putInt("step_delta", 0);
            PreferenceStore.putString("step_hour_delta", "");
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.title_step_counter);
            this.notificationBuilder = null;
        }

        Type type = (new TypeToken<ArrayList<StepCounterHourItem>>() {}).getType();

        // With no record, the hour list comes from preferences; Gson returns null for an empty
        // string, which the null check below replaces with an empty list.
        if (this.stepCounterItem == null) {

            this.stepCounterItem = new StepCounterItem();
            this.hourItems = new Gson().fromJson(PreferenceStore.getString("step_hour_delta", ""), type);
            this.stepCounterItem.setGoalSteps(PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal()));
        }
        else {

            // A stored record wins over the preferences: its total and hour JSON are copied into
            // them, so the steps read below equal the record's total.
            PreferenceStore.putInt("step_delta", this.stepCounterItem.getSteps());
            PreferenceStore.putString("step_hour_delta", this.stepCounterItem.getHourItemList());
            this.hourItems = new Gson().fromJson(this.stepCounterItem.getHourItemList(), type);
        }

        if (this.hourItems == null) this.hourItems = new ArrayList();

        this.steps = PreferenceStore.getInt("step_delta", 0);
        Calendar calendar2 = Calendar.getInstance();

        // currentHour is set only when a bucket exists for the current hour; countStep then adds
        // to the last bucket in the list.
        for (int i = 0; i < this.hourItems.size(); i++) {

            if (calendar2.get(Calendar.HOUR_OF_DAY) == ((StepCounterHourItem)this.hourItems.get(i)).getHour()) {

                this.currentHour = calendar2.get(Calendar.HOUR_OF_DAY);
                break;
            }
        }

        // The test is strictly above the goal: with a goal of 6000, 6000 steps leave goalReached
        // false and 6001 steps set it.
        if (this.steps > this.stepCounterItem.getGoalSteps()) this.goalReached = true;

        this.lastSaveTime = System.currentTimeMillis();
        PreferenceStore.putLong("last_step_time", System.currentTimeMillis());

        // Rebuilds the notification with the restored count, replacing the placeholder under the
        // same id.
        if (Build.VERSION.SDK_INT >= 34) {

            startForeground(R.string.title_step_counter, buildNotification(getString(R.string.label_steps_walked_today, String.valueOf(this.steps))), ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
        }
        else {

            startForeground(R.string.title_step_counter, buildNotification(getString(R.string.label_steps_walked_today, String.valueOf(this.steps))));
        }

        SyncScheduler.getInstance(this).release();
        return START_STICKY;
    }

    /**
     * Both detectors call this from their sensor callbacks, and it is synchronized on the service
     * so concurrent calls do not lose increments. Errors inside the counting block are printed and
     * skipped, but last_step_time is stamped in every case.
     */
    public synchronized void countStep() {

        if (!active)
            return;

        if (!countingEnabled)
            return;

        // On day rollover, judged by the stored last step time, state and preferences reset to a
        // blank record with the current goal, and the old notification is replaced by one showing
        // zero. The hour search below runs over the list that was just emptied, so currentHour
        // stays -1.
        if (!DateTimeUtils.isToday(PreferenceStore.getLong("last_step_time", System.currentTimeMillis()))) {

            this.hourItems = new ArrayList();
            this.notificationBuilder = null;
            this.stepCounterItem = new StepCounterItem();
            this.activityItem = null;
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(R.string.title_step_counter);
            this.steps = 0;
            this.currentHour = -1;
            PreferenceStore.putInt("step_delta", 0);
            PreferenceStore.putString("step_hour_delta", "");
            this.goalReached = false;
            this.stepCounterItem.setGoalSteps(PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal()));
            Calendar calendar = Calendar.getInstance();

            for (int i = 0; i < this.hourItems.size(); i++) {

                if (calendar.get(Calendar.HOUR_OF_DAY) == ((StepCounterHourItem) this.hourItems.get(i)).getHour()) {

                    this.currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    break;
                }
            }

            this.lastSaveTime = System.currentTimeMillis();

            if (Build.VERSION.SDK_INT >= 34) {

                startForeground(R.string.title_step_counter, buildNotification(getString(R.string.label_steps_walked_today, String.valueOf(this.steps))), ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH);
            }
            else {

                startForeground(R.string.title_step_counter, buildNotification(getString(R.string.label_steps_walked_today, String.valueOf(this.steps))));
            }
        }

        if (this.hourItems == null) this.hourItems = new ArrayList();

        try {

            Type type = (new TypeToken<ArrayList<StepCounterHourItem>>() {}).getType();
            Calendar calendar = Calendar.getInstance();
            this.steps++;

            // When the hour matches the last bucket, that bucket gains one step; a new hour
            // appends a bucket starting at 1. Example: steps at 9:59 and 10:00 leave separate
            // buckets for hour 9 and hour 10.
            if (calendar.get(Calendar.HOUR_OF_DAY) == this.currentHour) {

                if (hourItems.get(hourItems.size() - 1) == null) return;
                ((StepCounterHourItem) this.hourItems.get(this.hourItems.size() - 1)).setSteps(1 + ((StepCounterHourItem)this.hourItems.get(this.hourItems.size() - 1)).getSteps());
            }
            else {

                StepCounterHourItem stepCounterHourItem = new StepCounterHourItem();
                this.currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                stepCounterHourItem.setHour(this.currentHour);
                stepCounterHourItem.setSteps(1);
                this.hourItems.add(stepCounterHourItem);
            }

            if (!this.goalReached && this.steps > this.stepCounterItem.getGoalSteps())
                this.goalReached = true;

            // Whole seconds since lastSaveTime. Example: with the last save at 0 ms, a step at
            // 3500 ms gives 3, so the notification and both preferences are written but not the
            // database. A step at 6500 ms also saves the record and the activity and resets
            // lastSaveTime; steps in between keep writing preferences.
            int i = (int) ((System.currentTimeMillis() - this.lastSaveTime) / 1000);

            if (i > 2) {

                ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).notify(R.string.title_step_counter, buildNotification(getString(R.string.label_steps_walked_today, String.valueOf(this.steps))));
                PreferenceStore.putInt("step_delta", this.steps);
                String hourItems = new Gson().toJson(this.hourItems, type);
                PreferenceStore.putString("step_hour_delta", hourItems);

                if (System.currentTimeMillis() - this.lastSaveTime > 6000) {

                    saveStepCounterItem(hourItems);
                    saveActivityItem();
                    this.lastSaveTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // The stamp here is what the next call's day check reads.
        PreferenceStore.putLong("last_step_time", System.currentTimeMillis());
    }

    /**
     * Acts only on the two detector preferences: it removes the old detector, builds the chosen
     * one the same way onStartCommand does, and registers it with registerSensors.
     */
    SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (!(key.equals("step_goal_sensitivity") || key.equals("step_goal_sensor"))) return;
                    // Swap the detector so only the new one stays registered
                    if (sensorManager != null) sensorManager.unregisterListener(sensorListener);
                    if (PreferenceStore.getInt("step_goal_sensor", 0) == 0) {
                        sensorListener = new PeakStepListener(StepCounterService.this);
                        ((PeakStepListener) sensorListener).setSensitivity(MathUtils.toSensitivity(PreferenceStore.getInt("step_goal_sensitivity", 1)));
                    }
                    else sensorListener = new WindowStepListener(StepCounterService.this);
                    registerSensors();
                }
            };

    /**
     * Detects steps from the turning points of one averaged signal. Each switch between rising and
     * falling marks a peak or a valley, and a step counts when the swing between them exceeds
     * sensitivity, is close in size to the previous swing, and comes more than 400 ms after the
     * last counted step.
     */
    private class PeakStepListener extends StepListenerBase implements SensorEventListener {

        Context context;
        /**
         * Default threshold, replaced through setSensitivity when the service creates this
         * detector.
         */
        private float sensitivity = 10;
        private final float gravityScale;
        private final float[] smoothedValues = new float[6];
        private final float[] axisOffsets = new float[2];
        private final float[] lastSlopes = new float[6];
        private final float[][] extremes = new float[2][6];
        private final float[] peakHeights = new float[6];
        private int lastPeakSide = -1;
        private long lastStepTime = 0;

        /**
         * gravityScale is 240, which makes axisOffsets[0] about -12.24 and axisOffsets[1] -4.0.
         */
        PeakStepListener(Context context) {

            this.context = context;
            gravityScale = 480 * 0.5f;
            axisOffsets[0] = -(0.05098581f * gravityScale);
            axisOffsets[1] = -(0.016666668f * gravityScale);
        }

        void setSensitivity(float sensitivity) {

            this.sensitivity = sensitivity;
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            try {

                Sensor sensor = event.sensor;

                synchronized(this) {

                    float energy = 0f;
                    float deltaSlope;

                    // With useHardwareStepCounter set, each type 18 event of acceptable accuracy
                    // counts as one step, with no peak analysis.
                    if (useHardwareStepCounter) {

                        if (sensor.getType() == 18) {

                            // Ignore low-accuracy readings
                            if (event.accuracy == 1)
                                return;

                            lastStepTime = System.currentTimeMillis();
                            countStep();
                        }
                    }
                    else {

                        if (sensor.getType() == 1) {

                            if (event.accuracy == 1)
                                return;

                            // Each axis adds 240 + value * -4, so magnitude is 240 minus four
                            // times the mean of the three values. Example: values 0, 0 and 9.8
                            // give 720 - 39.2 = 680.8, so magnitude is about 226.93.
                            for (int a = 0; a < 3; a++)
                                energy += gravityScale + event.values[a] * axisOffsets[1];

                            float magnitude = energy / 3f;
                            // Slope sign against the previous magnitude: 1 when rising, -1 when
                            // falling, 0 when equal.
                            deltaSlope = magnitude > smoothedValues[0] ? 1 : (magnitude < smoothedValues[0] ? -1 : 0);

                            // A sign flip means the previous reading, smoothedValues[0], was a
                            // turning point; two flat readings in a row also match, because 0
                            // equals -0.
                            if (deltaSlope == -lastSlopes[0]) {

                                // i = 0 when the signal turned upward, so the stored value is a
                                // valley, and i = 1 stores a peak. diff is its distance from the
                                // latest extreme of the other kind.
                                int i = deltaSlope > 0 ? 0 : 1;
                                extremes[i][0] = smoothedValues[0];

                                float topOfStep = extremes[1-i][0];
                                float diff = Math.abs(topOfStep - extremes[i][0]);

                                // Check peak size fluctuation to ensure we have detected a step
                                if (diff > sensitivity) {

                                    // r1 and r2 require diff to lie between two thirds of and
                                    // three times the previous swing; with a previous swing of 30,
                                    // diff must be above 20 and below 90. r3 rejects the case
                                    // where the last counted turning point was of the opposite
                                    // kind. peakHeights starts at 0, so r2 fails on the first
                                    // large swing. Any failure clears lastPeakSide.
                                    boolean r1 = diff > 2 * peakHeights[0] / 3;
                                    boolean r2 = peakHeights[0] > diff / 3;
                                    boolean r3 = lastPeakSide != 1 - i;

                                    if (r1 && r2 && r3 && System.currentTimeMillis() - lastStepTime > 400) {

                                        lastStepTime = System.currentTimeMillis();
                                        lastPeakSide = i;
                                        countStep();
                                    }
                                    else lastPeakSide = -1;
                                }
                                // Every turning point updates the reference swing, including
                                // swings at or below sensitivity.
                                peakHeights[0] = diff;
                            }
                            lastSlopes[0] = deltaSlope;
                            smoothedValues[0] = magnitude;
                        }
                    }
                }
            } catch (Exception exception) {

            }
        }
    }

    /**
     * Estimates gravity as the running mean of the last 50 samples per axis. It takes each
     * sample's component along that direction minus the gravity magnitude, and counts a step when
     * the sum of the last 10 such values rises above 4 from 4 or less, at most once per 400 ms.
     */
    private class WindowStepListener extends StepListenerBase implements SensorEventListener {

        Context context;
        private int sampleCount = 0;
        private final float[] xSamples = new float[50];
        private final float[] ySamples = new float[50];
        private final float[] zSamples = new float[50];
        private int windowIndex = 0;
        private final float[] deltaWindow = new float[10];
        private long lastStepTime = 0;
        private float lastDeltaMagnitude = 0;

        WindowStepListener(Context context) {

            this.context = context;
        }

        /**
         * sampleCount is incremented before use, so the first sample lands in slot 1 and slot 0
         * fills on the 50th. Dividing by min(sampleCount, 50) averages only the filled slots,
         * since unfilled slots hold 0.
         */
        void addSample(float x, float y, float z) {

            float[] values = {x, y, z};
            sampleCount++;

            xSamples[sampleCount % 50] = values[0];
            ySamples[sampleCount % 50] = values[1];
            zSamples[sampleCount % 50] = values[2];

            float[] normalizedGVector = {
                    MathUtils.sum(xSamples) / Math.min(sampleCount, 50),
                    MathUtils.sum(ySamples) / Math.min(sampleCount, 50),
                    MathUtils.sum(zSamples) / Math.min(sampleCount, 50)
            };

            // m is the length of the mean vector, and dividing by it gives a unit gravity
            // direction. vDelta is the sample's projection on that direction minus m, so a sample
            // equal to the mean gives 0.
            float m = MathUtils.magnitude(normalizedGVector);
            normalizedGVector[0] /= m;
            normalizedGVector[1] /= m;
            normalizedGVector[2] /= m;
            float vDelta = MathUtils.dot(normalizedGVector, values) - m;
            windowIndex++;

            // Like the sample buffers, this 10-slot ring is indexed after incrementing; energy is
            // the sum of the last 10 deltas.
            deltaWindow[windowIndex % 10] = vDelta;
            float energy = MathUtils.sum(deltaWindow);

            // Only an upward crossing counts: energies of 3.5 then 4.2 count a step if 400 ms have
            // passed, while 4.2 then 5.0 do not. lastDeltaMagnitude updates even when the time
            // gate blocks the step.
            if (energy > 4 && lastDeltaMagnitude <= 4) {

                if (System.currentTimeMillis() - lastStepTime > 400) {

                    lastStepTime = System.currentTimeMillis();
                    countStep();
                }
            }
            lastDeltaMagnitude = energy;
        }

        /**
         * With useHardwareStepCounter set, type 18 events count as steps directly; otherwise type
         * 1 events of acceptable accuracy feed addSample.
         */
        @Override
        public void onSensorChanged(SensorEvent event) {

            Sensor sensor = event.sensor;

            synchronized(this) {

                if (useHardwareStepCounter) {

                    if (sensor.getType() == 18) {

                        if (event.accuracy == 1)
                            return;
                        lastStepTime = System.currentTimeMillis();
                        countStep();
                    }
                }
                else {

                    if (sensor.getType() == 1) {

                        if (event.accuracy == 1)
                            return;
                        addSample(event.values[0], event.values[1], event.values[2]);
                    }
                }
            }
        }
    }
}
