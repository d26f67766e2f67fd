/*
 * Runs one pull-up training day. It reads a training item from the launching intent, counts reps
 * from accelerometer samples and walks through up to four sets with timed rests, then stores the
 * finished session. onCreate calls initializeViews and then initializeData, which calls
 * advanceSession with currentSet at -1 to start the prepare countdown. Sensor events go to
 * PullUpDetector, which calls countRep for each detected pull-up. When a set's target is reached,
 * countRep stops the sensor and calls advanceSession again, which either starts a rest or ends the
 * day; currentSet, repsInSet, totalReps and sensing are shared across these steps.
 */
package com.obdeto.healthplus.fitness.challenges.pull_ups;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.RaisedButton;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.progress.CountDownView;
import com.android.droidinfinity.commonutilities.widgets.progress.StateProgressBar;
import com.android.droidinfinity.commonutilities.widgets.progress.TimerView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.ChallengeTrainingItem;

import base.BaseActivity;
import base.AnalyticsLogger;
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

public class AddPullUpsTrainingDayActivity extends BaseActivity {
    StateProgressBar setProgressBar;
    View pauseView;
    TitleView titleView;
    CountDownView countDownView;
    TimerView timerView;
    LabelInputView pullUpsInput, caloriesInput, totalPullUpsInput;
    RaisedButton skipPauseButton;
    MenuItem voiceMenuItem;

    /**
     * totalReps only holds reps from completed sets; the reps of the set in progress live in
     * repsInSet, so displays add the two. setCount is the number of sets with a positive target.
     */
    int totalReps, repsInSet, setCount;
    long waitTimeMs;
    /**
     * Length of the "prepare" countdown, 5 seconds, used before set 1 and when a rest is skipped.
     */
    final long prepareTimeMs = 5000l;
    /**
     * -1 means the session has not started yet and advanceSession should run the prepare phase; 1
     * to 4 is the active set.
     */
    int currentSet = -1;
    final int setOneIndex = 1;
    final int setTwoIndex = 2;
    final int setThreeIndex = 3;
    final int setFourIndex = 4;
    /**
     * sensing gates countRep and onResume, so it must follow every startSensor and stopSensor
     * call.
     */
    boolean voiceEnabled, sensing;
    SensorManager sensorManager;
    ChallengeTrainingItem trainingItem;
    TextToSpeech tts;

    PullUpDetector detector;

    @Override
    public void initializeViews() {
        super.initializeViews();
        setProgressBar = (StateProgressBar) findViewById(R.id.state_progress);
        pullUpsInput = (LabelInputView) findViewById(R.id.pull_ups);
        caloriesInput = (LabelInputView) findViewById(R.id.calories_burned);
        totalPullUpsInput = (LabelInputView) findViewById(R.id.total_pull_ups);
        pauseView = findViewById(R.id.pause_view);
        titleView = (TitleView) findViewById(R.id.pause_prepare);
        countDownView = (CountDownView) findViewById(R.id.pause_count_down);
        timerView = (TimerView) findViewById(R.id.count_down_view);
        skipPauseButton = (RaisedButton) findViewById(R.id.skip_pause);

        // Once the engine is ready, speech uses the device locale if any level of support is
        // reported for it, and otherwise US English.
        tts = new TextToSpeech(new WeakReference<Context>(this).get(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    try {
                        if (tts.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                && tts.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
                                && tts.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_AVAILABLE) {
                            tts.setLanguage(Locale.US);
                        } else {
                            tts.setLanguage(Locale.getDefault());
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
        tts.setPitch(0.75f);
        tts.setSpeechRate(0.7f);
        // Voice feedback defaults to on when no preference is stored.
        voiceEnabled = PreferenceStore.getBoolean("enable_voice_feedback", true);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Samples start arriving here, before any set begins, but countRep ignores them until
        // currentSet is positive.
        startSensor();
    }

    @Override
    public void initializeData() {
        super.initializeData();
        trainingItem = getIntent().getParcelableExtra("intent_item");
        setToolbarTitle(getString(R.string.label_day) + " " + trainingItem.getDayId());
        String[] labels = new String[]{
                String.valueOf(trainingItem.getSet1()), String.valueOf(trainingItem.getSet2()),
                String.valueOf(trainingItem.getSet3()), String.valueOf(trainingItem.getSet4())
        };
        setProgressBar.setStateDescriptionData(labels);
        // The stored wait time is converted from minutes to milliseconds; for example 2 gives
        // 120000 ms of rest between sets.
        waitTimeMs = trainingItem.getWaitTime() * 60 * 1000l;

        // The checks run from set 4 down to set 1, so the last empty set found sets the bar's
        // maximum. For targets 10, 8, 0, 0 the maximum becomes TWO and setCount is 2.
        setCount = 0;
        if (trainingItem.getSet4() > 0) {
            setCount++;
        } else {
            setProgressBar.setMaxState(StepStates.Step.THREE);
        }
        if (trainingItem.getSet3() > 0) {
            setCount++;
        } else {
            setProgressBar.setMaxState(StepStates.Step.TWO);
        }
        if (trainingItem.getSet2() > 0) {
            setCount++;
        } else {
            setProgressBar.setMaxState(StepStates.Step.ONE);
        }
        if (trainingItem.getSet1() > 0) {
            setCount++;
        }
        // currentSet is still -1 here, so this starts the prepare countdown.
        advanceSession();
    }

    @Override
    public void onBackPressed() {
        // Leaving mid-session asks for confirmation first, and only the positive button actually
        // performs the back navigation.
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setTitle(getString(R.string.info_are_you_sure));
        builder.setMessage(getString(R.string.error_discard_session));
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddPullUpsTrainingDayActivity.super.onBackPressed();
            }
        });
        builder.buildDialog(this);
        dialog = builder.show();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize must run before the layout is set and before the views are looked up.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_pull_ups_training_day);
        setupToolbar(R.id.app_toolbar, -1, true);
        getBaseActivity().setScreenName("Pull-ups Training Day");

        initializeViews();
        initializeData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        getMenuInflater().inflate(R.menu.menu_toggle_voice, menu);
        voiceMenuItem = menu.findItem(R.id.action_toggle_voice);
        // The icon shows the stored preference rather than the in-memory flag.
        if (PreferenceStore.getBoolean("enable_voice_feedback", true)) {
            voiceMenuItem.setIcon(R.drawable.ic_unmute);
        } else {
            voiceMenuItem.setIcon(R.drawable.ic_mute);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Tear-down releases the scheduler, stops any running countdown, unregisters the sensor
        // listener and shuts down speech. tts is set to null so the speak helpers stop using it.
        SyncScheduler.getInstance(getBaseActivity()).release();
        if (countDownView != null) {
            if (countDownView.isRunning()) {
                countDownView.stop();
            }
        }
        if (sensing) {
            stopSensor();
        }
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_help) {
            dialog = TutorialDialogs.show(getBaseActivity(), -1, -1, R.string.tutorial_general_title, R.string.tutorial_pull_up_content_1, R.string.tutorial_challenges_title, R.string.tutorial_pull_up_content_2);
        } else if (id == R.id.action_toggle_voice) {
            // Toggling only flips voiceEnabled for this screen, and nothing here writes the
            // preference. Muting also cuts off any phrase being spoken.
            if (voiceEnabled) {
                voiceMenuItem.setIcon(R.drawable.ic_mute);
                tts.stop();
            } else {
                voiceMenuItem.setIcon(R.drawable.ic_unmute);
            }
            voiceEnabled = !voiceEnabled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Each pause releases the scheduler. onResume acquires it again only while a set is being
        // sensed.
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
        if (sensing) {
            SyncScheduler.getInstance(getBaseActivity()).acquire();
        }
    }

    /**
     * Drives the session state machine, picking a branch from currentSet. At -1 it runs the
     * prepare countdown. When the just-finished set is set 4 or the last non-empty set, it ends
     * the day. Otherwise it starts a rest after the set that just finished.
     */
    private void advanceSession() {
        if (currentSet == -1) {
            countDownView.reset();
            countDownView.setDuration(prepareTimeMs);
            titleView.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();
            TextViewUtils.setIntText(pullUpsInput, 0);
            TextViewUtils.setIntText(totalPullUpsInput, 0);
            caloriesInput.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
            // When the prepare countdown ends, set 1 begins: reps are reset, the elapsed timer
            // starts counting up, and a fresh detector is registered.
            countDownView.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    pauseView.setVisibility(View.GONE);
                    currentSet = setOneIndex;
                    updateStateProgress(currentSet);
                    repsInSet = 0;
                    timerView.startCountUp();
                    startSensor();
                    SyncScheduler.getInstance(getBaseActivity()).acquire();
                }
            });
        } else if (currentSet == 4 || currentSet == setCount) {
            // Calories are estimated at one per pull-up, so 25 total reps give 25.
            int calories = (int) (1.0f * totalReps);
            // The session's elapsed time and calories are added to running challenge totals kept
            // in preferences.
            PreferenceStore.putLong("challenge_2_duration", PreferenceStore.getLong("challenge_2_duration", 0l) + timerView.getElapsedTime());
            PreferenceStore.putInt("challenge_2_calories", PreferenceStore.getInt("challenge_2_calories", 0) + calories);
            SyncScheduler.getInstance(getBaseActivity()).release();
            stopSensor();
            speakMessage(R.string.info_day_completed);
            timerView.pause();
            saveActivity(calories);
            AnalyticsLogger.logEvent("Session_Completed", "Pull-up", "Day " + trainingItem.getDayId());
            setResult(RESULT_OK);
            // RESULT_OK tells the caller that the day was completed rather than abandoned.
            finish();
        } else if (currentSet > 0) {
            speakMessage(R.string.info_set_completed);
            countDownView.reset();
            // The rest lasts the training item's wait time. The elapsed timer is paused so rests
            // are not counted as exercise time.
            countDownView.setDuration(waitTimeMs);
            timerView.pause();
            titleView.setText(getString(R.string.label_pause).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();
            TextViewUtils.setIntText(pullUpsInput, 0);
            // Skipping replaces the remaining rest with a short prepare countdown. The finish
            // listener below still fires when it ends, so the session moves on to the next set
            // either way.
            skipPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipPauseButton.setVisibility(View.GONE);
                    titleView.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
                    countDownView.reset();
                    countDownView.setDuration(prepareTimeMs);
                    countDownView.start();
                }
            });
            // currentSet only advances when the rest ends, so a rep arriving during the rest
            // cannot match the next set's target.
            countDownView.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    pauseView.setVisibility(View.GONE);
                    currentSet++;
                    updateStateProgress(currentSet);
                    timerView.resume();
                    repsInSet = 0;
                    startSensor();
                }
            });
        }
    }

    /**
     * Counts one detected pull-up, but only while sensing during an active set. Each rep also
     * increments a persistent all-time counter. When repsInSet equals the current set's target,
     * the set's reps move into totalReps and the session advances. Exactly one of the four checks
     * can match, because currentSet is fixed during the call.
     */
    private void countRep() {
        if (sensing && currentSet > 0) {
            repsInSet++;
            PreferenceStore.putInt("challenge_2_value", PreferenceStore.getInt("challenge_2_value", 0) + 1);
            TextViewUtils.setIntText(pullUpsInput, repsInSet);
            TextViewUtils.setIntText(totalPullUpsInput, totalReps + repsInSet);
            speakRepProgress();
            updateCaloriesDisplay();

            if (currentSet == setOneIndex && repsInSet == trainingItem.getSet1()) {
                totalReps = totalReps + repsInSet;
                // The sensor is stopped before advancing, so extra motion during the rest or the
                // finish is not counted.
                stopSensor();
                advanceSession();
            }
            if (currentSet == setTwoIndex && repsInSet == trainingItem.getSet2()) {
                totalReps = totalReps + repsInSet;
                stopSensor();
                advanceSession();
            }
            if (currentSet == setThreeIndex && repsInSet == trainingItem.getSet3()) {
                totalReps = totalReps + repsInSet;
                stopSensor();
                advanceSession();
            }
            if (currentSet == setFourIndex && repsInSet == trainingItem.getSet4()) {
                totalReps = totalReps + repsInSet;
                stopSensor();
                advanceSession();
            }
        }
    }

    /**
     * Elapsed seconds become whole minutes, and the leftover seconds are dropped. For example,
     * 3725 s gives 2 minutes plus 1 hour, so 62 minutes. Anything under one minute is recorded as
     * 1.
     */
    private void saveActivity(int calories) {
        long second = timerView.getElapsedTime() / 1000l;
        long minutes = (second / 60) % 60;
        long hours = (second / 3600) % 24;
        if (hours == 0 && minutes == 0) {
            minutes = 1;
        } else {
            minutes = 60 * hours + minutes;
        }

        ActivityItem pushUpItem = new ActivityItem();
        pushUpItem.setActivityName(getString(R.string.title_pull_ups));
        pushUpItem.setActivityType(ActivityItem.CHALLENGES_TYPE);
        pushUpItem.setCaloriesBurned(calories);
        pushUpItem.setDateTime(System.currentTimeMillis());
        pushUpItem.setCaloriesBurnedPer100Minutes(-1.0f);
        pushUpItem.setUserCreatedActivity(false);
        pushUpItem.setMinutesPerformed((int) minutes);
        // The comment records the stored challenge level, the day number and the set targets.
        pushUpItem.setComments(getString(R.string.label_level) + " " + PreferenceStore.getInt("challenge_2_level", 1) + " - " + getString(R.string.label_day) + " " + trainingItem.getDayId() + ". " + getString(R.string.label_sets) + " - " + trainingItem.getSetAsString());
        pushUpItem.setFitActivityType(11);
        pushUpItem.setFitActivityName("pullup");
        // The same item is sent to Google Fit and then inserted into the local database.
        GoogleFitSync.syncActivity(getBaseActivity(), pushUpItem);

        ActivityDao.insertActivityWithEvent(pushUpItem);
    }

    private void speakMessage(int id) {
        if (tts != null) {
            if (voiceEnabled) {
                // QUEUE_FLUSH drops any phrase still playing, so the newest message is heard at
                // once.
                tts.speak(getString(id), TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    /**
     * Announces the day's cumulative total after every fifth rep of a set. With 12 reps done in
     * earlier sets and 5 in this one, it speaks 17.
     */
    private void speakRepProgress() {
        if (tts != null) {
            if (voiceEnabled && (repsInSet != 0 && repsInSet % 5 == 0)) {
                // This local variable shadows the field and includes the set in progress.
                int totalReps = this.totalReps + repsInSet;
                String pullUps = totalReps + getString(R.string.info_pull_ups_completed);
                tts.speak(pullUps, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    /**
     * A new detector is created each time, so detection state never carries over between sets. A
     * delay argument of 0 asks for the fastest sampling rate.
     */
    private void startSensor() {
        detector = new PullUpDetector();
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, accelerometer, 0);
        sensing = true;
    }

    private void stopSensor() {
        // The flag is cleared before unregistering, so any event still being delivered is ignored
        // by countRep.
        sensing = false;
        sensorManager.unregisterListener(sensorListener);
    }

    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            detector.detectMotion(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private void updateCaloriesDisplay() {
        // Uses the same one-calorie-per-rep estimate, including reps of the current set. The
        // placeholder text is shown until the first rep.
        int calories = (int) ((totalReps + repsInSet) * 1.0f);
        if (calories > 0) {
            TextViewUtils.setIntText(caloriesInput, calories);
            caloriesInput.setText(caloriesInput.getText().toString() + " " + getString(R.string.label_calorie_unit));
        } else {
            caloriesInput.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
        }
    }

    /**
     * Set 1 needs no call, because the bar is left at its starting state.
     */
    private void updateStateProgress(int setNumber) {
        if (setNumber == 2) {
            setProgressBar.setCurrentState(StepStates.Step.TWO);
        }
        if (setNumber == 3) {
            setProgressBar.setCurrentState(StepStates.Step.THREE);
        }
        if (setNumber == 4) {
            setProgressBar.setCurrentState(StepStates.Step.FOUR);
        }
    }

    // Detects a pull-up from accelerometer samples: a downward phase followed by a sustained upward phase.
    private class PullUpDetector {
        private long lastSampleMs, elapsedMs;
        private int holdCount;
        private boolean armed;

        /**
         * elapsedMs tracks time spent in a low-acceleration, downward phase. holdCount tracks time
         * in the following high-acceleration, upward phase. armed allows only one count per cycle.
         */
        void detectMotion(SensorEvent event) {
            long currentMs = System.currentTimeMillis();
            // Gaps longer than 100 ms count as zero. This includes the first sample, whose
            // previous timestamp is 0, so pauses in delivery do not inflate either timer.
            long dt = currentMs - lastSampleMs;
            dt = (dt > 100) ? 0 : dt;
            lastSampleMs = currentMs;

            // This is the magnitude of the three-axis acceleration vector, so phone orientation
            // does not matter.
            double planarForce = Math.sqrt((event.values[0] * event.values[0]) + (event.values[1] * event.values[1]));
            double force = Math.sqrt((planarForce * planarForce) + (event.values[2] * event.values[2]));
            // acceleration left after removing gravity
            double netDeltaAcceleration = force - SensorManager.GRAVITY_EARTH;

            // A down phase starts only on a clear drop, more than 0.6 below gravity. It then
            // continues while the drop stays beyond 0.2 and decays otherwise.
            if (elapsedMs == 0) {
                if (netDeltaAcceleration < -0.6) {
                    elapsedMs = dt;
                    holdCount = 0;
                }
            } else if (netDeltaAcceleration < -0.2) {
                elapsedMs += dt;
                holdCount = 0;
            } else if (elapsedMs > 0) {
                elapsedMs -= dt;
            }

            // An up phase counts only after more than 225 ms of down phase. For example, at 20 ms
            // per sample, 12 down samples give 240 ms.
            if (netDeltaAcceleration > 0.0) {
                if (elapsedMs > 225) {
                    holdCount += dt;
                    elapsedMs += dt;
                    // Samples more than 3.0 above gravity count double. Reaching the 450 ms hold
                    // then takes about 12 samples at 20 ms, instead of 23.
                    holdCount = (int) ((netDeltaAcceleration > 3.0) ?
                            (holdCount + dt) : holdCount);

                    // A rep is counted once. Disarming prevents repeats until the signal falls
                    // back and re-arms the detector.
                    if (armed && holdCount > 450) {
                        armed = false;
                        elapsedMs = 0;
                        countRep();
                    }
                } else {
                    // Upward motion without a long enough down phase resets both timers. It also
                    // arms the detector, which starts out unarmed.
                    elapsedMs = 0;
                    holdCount = 0;
                    armed = true;
                }
            } else if (holdCount > 0) {
                // Falling back below gravity after an up phase drains both timers at double speed
                // and re-arms the detector for the next rep.
                elapsedMs -= (dt * 2);
                holdCount -= (dt * 2);
                armed = true;
            }
        }
    }
}
