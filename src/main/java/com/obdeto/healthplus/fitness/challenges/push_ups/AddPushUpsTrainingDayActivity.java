/*
 * Runs one day of a push-up challenge. It starts with a five-second prepare countdown, then runs
 * up to four sets whose targets come from the ChallengeTrainingItem in the intent, with a timed
 * rest between sets. Push-ups are counted by a drop in the proximity sensor reading or by a
 * debounced tap on the touch area. Both paths end in countPushUp, which updates the counters and
 * calls advanceStage once a set's target is reached. advanceStage moves currentStage from the
 * prepare pause through the rest pauses to the final save, which stores totals, records an
 * ActivityItem and finishes with RESULT_OK.
 */
package com.obdeto.healthplus.fitness.challenges.push_ups;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.CountDownView;
import com.android.droidinfinity.commonutilities.widgets.progress.StateProgressBar;
import com.android.droidinfinity.commonutilities.widgets.progress.TimerView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import base.AnalyticsLogger;
import base.BaseActivity;
import app.database.ActivityDao;
import app.dialog.SimpleDialogBuilder;
import app.googlefit.GoogleFitSync;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import sync.SyncScheduler;
import tutorial.TutorialDialogs;
import app.util.TextViewUtils;
import ui.countdown.CountDownBase;
import ui.countdown.StepStates;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AddPushUpsTrainingDayActivity extends BaseActivity {

    StateProgressBar stateProgressBar;
    LabelInputView pushUpsInput;
    LabelInputView caloriesInput;
    LabelInputView totalPushUpsInput;

    View pauseView;
    TitleView pauseTitle;
    CountDownView pauseCountDown;
    TimerView timerView;
    RaisedButton skipPauseButton;
    View touchArea;
    MenuItem voiceToggleItem;

    ChallengeTrainingItem trainingItem;
    SensorManager sensorManager;
    TextToSpeech textToSpeech;

    /**
     * Push-ups from sets already finished; it grows only when a set's target is reached, so it
     * stays 0 during the first set.
     */
    int setPushUps;
    /**
     * Push-ups in the current set; it is reset to 0 whenever a new set starts.
     */
    int completedPushUps;
    /**
     * Number of sets with a target above zero, counted in loadTrainingItem; a set equal to this
     * value is treated as the last.
     */
    int totalStages;
    long waitTimeMillis;
    boolean voiceFeedbackEnabled;
    boolean sensorRegistered;

    final long prepareDurationMillis = 5 * 1000;
    final int stageOne = 1;
    final int stageTwo = 2;
    final int stageThree = 3;
    final int stageFour = 4;
    /**
     * -1 means the prepare pause before the first set; 1 to 4 is the active or just-finished set.
     */
    int currentStage = -1;
    /**
     * Time of the last counted tap; starting at 0 means the first tap always passes the one-second
     * gap check.
     */
    long lastTouchTime = 0;

    @Override
    public void bindListeners() {
        super.bindListeners();
        touchArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps less than a second after the last counted tap are dropped. For example,
                // taps at 0 ms, 600 ms and 1200 ms count the first and third only.
                if (System.currentTimeMillis() - lastTouchTime > 1000) {
                    lastTouchTime = System.currentTimeMillis();
                    countPushUp();
                }
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        stateProgressBar = (StateProgressBar) findViewById(R.id.state_progress);
        pushUpsInput = (LabelInputView) findViewById(R.id.push_ups);
        caloriesInput = (LabelInputView) findViewById(R.id.calories_burned);
        totalPushUpsInput = (LabelInputView) findViewById(R.id.total_push_ups);

        pauseView = findViewById(R.id.pause_view);
        pauseTitle = (TitleView) findViewById(R.id.pause_prepare);
        pauseCountDown = (CountDownView) findViewById(R.id.pause_count_down);
        timerView = (TimerView) findViewById(R.id.count_down_view);
        skipPauseButton = (RaisedButton) findViewById(R.id.skip_pause);
        touchArea = findViewById(R.id.touch_area);

        // The speech engine starts up asynchronously, so the language can only be chosen once
        // onInit reports a status other than ERROR.
        textToSpeech = new TextToSpeech(new WeakReference<>(this).get(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            try {
                                // Any level of support for the device locale is accepted;
                                // otherwise speech falls back to US English. Failures while
                                // choosing are swallowed, leaving the engine's own default.
                                if (textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_AVAILABLE
                                        || textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_COUNTRY_AVAILABLE
                                        || textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                                    textToSpeech.setLanguage(Locale.getDefault());
                                } else {
                                    textToSpeech.setLanguage(Locale.US);
                                }
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }
                });
        textToSpeech.setPitch(0.75f);
        textToSpeech.setSpeechRate(0.7f);
        // Read once here; the menu toggle later flips only this field and never writes the
        // preference back.
        voiceFeedbackEnabled = PreferenceStore.getBoolean("enable_voice_feedback", true);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Registering here sets sensorRegistered before any set starts. countPushUp still ignores
        // readings while currentStage is -1, so nothing counts during the prepare pause.
        registerSensorListener();
    }

    /**
     * Must run after bindViews, because it ends in advanceStage, which uses the pause views and
     * the countdown.
     */
    public void loadTrainingItem() {
        trainingItem = getIntent().getParcelableExtra("intent_item");
        setToolbarTitle(getString(R.string.label_day) + " " + trainingItem.getDayId());
        String[] labels = {
            String.valueOf(trainingItem.getSet1()),
            String.valueOf(trainingItem.getSet2()),
            String.valueOf(trainingItem.getSet3()),
            String.valueOf(trainingItem.getSet4())};
        stateProgressBar.setStateDescriptionData(labels);
        // The wait time is in minutes, so a value of 1 gives a rest of 60000 ms.
        waitTimeMillis = trainingItem.getWaitTime() * 60000L;
        totalStages = 0;
        // The checks run from set 4 down, so the last setMaxState call wins for the lowest empty
        // set. With set4 = 0, set3 = 0 and set2 = 12, the bar is capped at THREE, then TWO, and
        // totalStages ends at 2.
        if (trainingItem.getSet4() > 0) {
            totalStages++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.THREE);
        }
        if (trainingItem.getSet3() > 0) {
            totalStages++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.TWO);
        }
        if (trainingItem.getSet2() > 0) {
            totalStages++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.ONE);
        }
        if (trainingItem.getSet1() > 0) {
            totalStages++;
        }
        advanceStage();
    }

    @Override
    public void onBackPressed() {
        // Leaving discards the session, so back only exits once the positive button of the
        // confirmation dialog is pressed.
        SimpleDialogBuilder dialogBuilder = new SimpleDialogBuilder();
        dialogBuilder.setTitle(getString(R.string.info_are_you_sure));
        dialogBuilder.setMessage(getString(R.string.error_discard_session));
        dialogBuilder.setOkOnly(false);
        dialogBuilder.setShowNegativeButton(true);
        dialogBuilder.setPositiveListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPushUpsTrainingDayActivity.super.onBackPressed();
            }
        });
        dialogBuilder.buildDialog(this);
        dialog = dialogBuilder.show();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_push_ups_training_day);
        setupToolbar(R.id.app_toolbar, -1, true);
        getBaseActivity().setScreenName("Push-ups Training Day");
        bindViews();
        bindListeners();
        loadTrainingItem();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        getMenuInflater().inflate(R.menu.menu_toggle_voice, menu);
        voiceToggleItem = menu.findItem(R.id.action_toggle_voice);
        // The icon reflects the stored preference, not the in-memory voiceFeedbackEnabled flag.
        if (PreferenceStore.getBoolean("enable_voice_feedback", true)) {
            voiceToggleItem.setIcon(R.drawable.ic_unmute);
        } else {
            voiceToggleItem.setIcon(R.drawable.ic_mute);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the scheduler acquired when the first set started. It also stops a running
        // pause countdown, detaches the sensor and shuts down speech so none of them outlive the
        // screen.
        SyncScheduler.getInstance(getBaseActivity()).release();
        if (pauseCountDown != null && pauseCountDown.isRunning()) {
            pauseCountDown.stop();
        }
        if (sensorRegistered) {
            unregisterSensorListener();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            dialog = TutorialDialogs.show(getBaseActivity(), -1, -1,
                R.string.tutorial_general_title, R.string.tutorial_push_up_content_1,
                R.string.tutorial_challenges_title, R.string.tutorial_push_up_content_2);
        } else if (id == R.id.action_toggle_voice) {
            // Muting also stops any sentence being spoken at that moment, since later calls to
            // speak check the flag.
            if (voiceFeedbackEnabled) {
                voiceToggleItem.setIcon(R.drawable.ic_mute);
                textToSpeech.stop();
            } else {
                voiceToggleItem.setIcon(R.drawable.ic_unmute);
            }
            voiceFeedbackEnabled = !voiceFeedbackEnabled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Every onPause releases the scheduler; onResume acquires it again only while the sensor
        // is listening.
        SyncScheduler.getInstance(getBaseActivity()).release();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorRegistered) {
            SyncScheduler.getInstance(getBaseActivity()).acquire();
        }
    }

    private void registerSensorListener() {
        // Without a proximity sensor, only a message is shown and sensorRegistered stays false.
        // countPushUp then rejects taps on the touch area as well.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        if (sensor != null) {
            // The fastest delay keeps short dips in the reading from being missed between events.
            sensorManager.registerListener(proximityListener,
                sensor, SensorManager.SENSOR_DELAY_FASTEST);
            sensorRegistered = true;
        } else {
            SimpleDialogBuilder.showMessage(this, getString(R.string.error_no_push_up_sensor));
        }
    }

    private void advanceStage() {
        // Prepare phase: a fixed five-second countdown with no skip button. The displayed counters
        // are zeroed before the first set.
        if (currentStage == -1) {
            pauseCountDown.reset();
            pauseCountDown.setDuration(prepareDurationMillis);
            pauseTitle.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
            pauseCountDown.start();
            TextViewUtils.setIntText(pushUpsInput, 0);
            TextViewUtils.setIntText(totalPushUpsInput, 0);
            caloriesInput.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
            pauseCountDown.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    pauseCountDown.stop();
                    pauseView.setVisibility(View.GONE);
                    // Only this callback leaves stage -1. It starts the count-up timer, which
                    // measures time spent in sets, and acquires the scheduler.
                    currentStage = stageOne;
                    setStageIndicator(currentStage);
                    completedPushUps = 0;
                    timerView.reset();
                    timerView.startCountUp();
                    registerSensorListener();
                    SyncScheduler.getInstance(getBaseActivity()).acquire();
                }
            });
        } else if (currentStage == stageFour || currentStage == totalStages) {
            // About 0.54 kcal per push-up
            int cal = (int) (setPushUps * 0.54f);
            // The duration, calories and push-up count under these keys accumulate across days
            // instead of being overwritten.
            long value = PreferenceStore.getLong("challenge_3_duration",
                0L);
            PreferenceStore.putLong("challenge_3_duration",
                value + timerView.getElapsedTime());
            int calories = PreferenceStore.getInt("challenge_3_calories",
                0);
            PreferenceStore.putInt("challenge_3_calories", calories + cal);
            SyncScheduler.getInstance(getBaseActivity()).release();
            unregisterSensorListener();
            speakMessage(R.string.info_day_completed);
            timerView.pause();
            saveActivityRecord(cal);
            AnalyticsLogger.logEvent(
                "Session_Completed", "Push-up", "Day "  + trainingItem.getDayId());
            setResult(RESULT_OK);
            finish();
        } else if (currentStage > 0) {
            speakMessage(R.string.info_set_completed);
            pauseCountDown.reset();
            pauseCountDown.setDuration(waitTimeMillis);
            timerView.pause();
            pauseTitle.setText(getString(R.string.label_pause).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.VISIBLE);
            pauseCountDown.start();
            TextViewUtils.setIntText(pushUpsInput, 0);
            // Skipping replaces the rest with the five-second prepare countdown. The finish
            // listener set below stays attached, so it still advances the set when that countdown
            // ends.
            skipPauseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipPauseButton.setVisibility(View.GONE);
                    pauseTitle.setText(
                        getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
                    pauseCountDown.reset();
                    pauseCountDown.setDuration(prepareDurationMillis);
                    pauseCountDown.start();
                }
            });
            pauseCountDown.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    pauseCountDown.stop();
                    pauseView.setVisibility(View.GONE);
                    // currentStage only advances here, after the pause. That is why the sequential
                    // checks in countPushUp cannot match a second stage in the same call.
                    currentStage++;
                    setStageIndicator(currentStage);
                    timerView.resume();
                    completedPushUps = 0;
                    registerSensorListener();
                }
            });
        }
    }

    /**
     * Called from both the tap listener and the sensor listener; synchronization keeps concurrent
     * calls from interleaving updates to the shared counters.
     */
    private synchronized void countPushUp() {
        if (!sensorRegistered || currentStage < stageOne) {
            return;
        }
        completedPushUps++;
        // The lifetime push-up total is persisted on every single push-up, not just at the end of
        // a set.
        int push = PreferenceStore.getInt("challenge_3_value",  0);
        PreferenceStore.putInt("challenge_3_value",  push + 1);

        TextViewUtils.setIntText(pushUpsInput, completedPushUps);
        TextViewUtils.setIntText(totalPushUpsInput, setPushUps + completedPushUps);
        announceProgress();
        updateCaloriesText();
        // Reaching a set's target banks the count into setPushUps and stops sensing before the
        // rest pause starts. Extra readings during the pause are therefore not counted.
        if (currentStage == 1) {
            if (completedPushUps == trainingItem.getSet1()) {
                setPushUps += completedPushUps;
                unregisterSensorListener();
                advanceStage();
            }
        }
        if (currentStage == 2) {
            if (completedPushUps == trainingItem.getSet2()) {
                setPushUps += completedPushUps;
                unregisterSensorListener();
                advanceStage();
            }
        }
        if (currentStage == 3) {
            if (completedPushUps == trainingItem.getSet3()) {
                setPushUps += completedPushUps;
                unregisterSensorListener();
                advanceStage();
            }
        }
        if (currentStage == 4) {
            if (completedPushUps == trainingItem.getSet4()) {
                setPushUps += completedPushUps;
                unregisterSensorListener();
                advanceStage();
            }
        }
    }

    private void saveActivityRecord(int burned) {
        // The duration is whole minutes, wrapped at 24 hours, with a floor of 1. For example, 150
        // s gives 2 minutes and 30 s gives 1.
        long seconds = timerView.getElapsedTime() / 1000L;
        long mins = (seconds / 60L) % 60L;
        long hrs = (seconds / 3600L) % 24L;
        long totMins = (hrs == 0 && mins == 0) ? 1 : (hrs * 60 + mins);
        ActivityItem item = new ActivityItem();
        item.setActivityName(getString(R.string.title_push_ups));
        item.setActivityType(ActivityItem.CHALLENGES_TYPE);
        item.setCaloriesBurned(burned);
        item.setDateTime(System.currentTimeMillis());
        // -1 is stored here instead of a rate, since calories come from the push-up count.
        item.setCaloriesBurnedPer100Minutes(-1.0f);
        item.setUserCreatedActivity(false);
        item.setMinutesPerformed((int) totMins);
        item.setComments(
            getString(R.string.label_level) + " "
                + PreferenceStore.getInt("challenge_3_level", 1)
                + " - " + getString(R.string.label_day) + " " + trainingItem.getDayId()
                + ". " + getString(R.string.label_sets) + " - " + trainingItem.getSetAsString()
        );
        item.setFitActivityType(11);
        item.setFitActivityName("pushup");

        // The same item is sent to Google Fit and then inserted into the local database.
        GoogleFitSync.syncActivity(getBaseActivity(), item);
        ActivityDao.insertActivityWithEvent(item);
    }

    private void announceProgress() {
        if (textToSpeech != null && voiceFeedbackEnabled) {
            // The announcement starts with the second set, because setPushUps is 0 during the
            // first. With 10 done in set 1, the fifth push-up of set 2 gives a total of 15 and is
            // spoken.
            if (setPushUps != 0 && (completedPushUps + setPushUps) % 5 == 0) {
                String text = (completedPushUps + setPushUps)
                    + getString(R.string.info_push_ups_completed);
                // QUEUE_FLUSH cuts off any sentence still playing, so fast repetitions only hear
                // the latest total.
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    private void speakMessage(int message) {
        if (textToSpeech != null && voiceFeedbackEnabled) {
            textToSpeech.speak(getString(message), TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void unregisterSensorListener() {
        // The flag is cleared first, so countPushUp rejects input at once, even before the
        // listener is detached.
        sensorRegistered = false;
        sensorManager.unregisterListener(proximityListener);
    }

    private void updateCaloriesText() {
        // Counts push-ups from finished sets plus the current set. One push-up gives 0.54,
        // truncated to 0, which shows the placeholder; two give 1.08, shown as 1.
        int c = (int) ((setPushUps + completedPushUps) * 0.54f);
        if (c <= 0) {
            caloriesInput.setText(
                getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
        } else {
            TextViewUtils.setIntText(caloriesInput, c);
            // setIntText writes only the number, so the unit is appended by reading the text back.
            caloriesInput.setText(
                caloriesInput.getText().toString() + " " + getString(R.string.label_calorie_unit));
        }
    }

    /**
     * Only stages 2 to 4 move the bar; stage 1 leaves it in the state it was built with.
     */
    private void setStageIndicator(int currentStage) {
        if (currentStage == 2) {
            stateProgressBar.setCurrentState(StepStates.Step.TWO);
        }
        if (currentStage == 3) {
            stateProgressBar.setCurrentState(StepStates.Step.THREE);
        }
        if (currentStage == 4) {
            stateProgressBar.setCurrentState(StepStates.Step.FOUR);
        }
    }

    private final SensorEventListener proximityListener = new SensorEventListener() {

        // Both values start at 0, so the first nonzero reading is only recorded as a rise and does
        // not count.
        private float lastValue;
        private float previousValue;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // ignore
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                float currentValue = event.values[0];
                // A push-up counts when the reading changes by at least a third and drops
                double thresh = Math.max(lastValue, currentValue) / 3.0;
                if (Math.abs(currentValue - lastValue) >= thresh) {
                    previousValue = lastValue;
                    lastValue = currentValue;
                    if (previousValue > lastValue) {
                        countPushUp();
                    }
                }
            }
        }
    };
}
