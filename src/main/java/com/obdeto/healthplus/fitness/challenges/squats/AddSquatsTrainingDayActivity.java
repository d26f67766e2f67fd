/*
 * Runs one day of a squat challenge: up to four sets of squats counted from the accelerometer,
 * with a timed rest between sets and optional spoken feedback. The training item from the
 * launching intent gives each set's rep target and the rest length. initData works out how many
 * sets there are, then starts a five-second prepare countdown through prepareNextStage. Each squat
 * passes from the sensor listener through SquatDetector into onSquatCounted, which updates the
 * views. When a set reaches its target, onSquatCounted stops the sensor and calls prepareNextStage
 * again, which starts a rest or stores the day's totals and closes the screen.
 */
package com.obdeto.healthplus.fitness.challenges.squats;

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

/**
 * onCreate calls initViews before initData, so the views, speech engine and sensor manager exist
 * by the time initData first calls prepareNextStage.
 */
public class AddSquatsTrainingDayActivity extends BaseActivity {

    StateProgressBar stateProgressBar;
    LabelInputView squatsView;
    LabelInputView caloriesView;
    LabelInputView totalSquatsView;
    RaisedButton skipPauseButton;
    View pauseView;
    TitleView prepareTitle;
    CountDownView countDownView;
    TimerView timerView;
    ChallengeTrainingItem trainingItem;
    /**
     * Rest length between sets in milliseconds; the item's wait time is treated as minutes, so 2
     * gives 120000.
     */
    long waitTimeMillis;

    /**
     * Number of sets with a positive rep target, set in initData; prepareNextStage ends the day
     * when currentSet reaches it or reaches 4.
     */
    int totalSets;
    /**
     * True from registerSensor until unregisterSensor; onSquatCounted, onResume and onDestroy
     * branch on it.
     */
    boolean isSensorActive;
    /**
     * Reps in the running set; set back to 0 whenever a set starts.
     */
    int repCount;
    /**
     * Sum of the targets of finished sets; repCount is added to it for the running total and for
     * calories.
     */
    int completedSquats;

    SensorManager sensorManager;
    SquatDetector squatDetector;
    TextToSpeech textToSpeech;
    boolean isVoiceEnabled;
    MenuItem voiceToggleItem;

    /**
     * Length of the prepare countdown, used before the first set and when a rest is skipped.
     */
    final long prepareDurationMillis = 5000;

    final int stageOneId = 1;
    final int stageTwoId = 2;
    final int stageThreeId = 3;
    final int stageFourId = 4;
    /**
     * Stays -1 until the opening countdown ends, then holds the 1-based number of the running set;
     * it changes only inside countdown finish callbacks.
     */
    int currentSet = -1;

    /**
     * Moves the session on according to currentSet: at -1 it shows the prepare countdown, after
     * the last set it records the day and finishes, otherwise it starts a rest. Each branch
     * installs a new finish listener on the same countDownView, so the most recent call decides
     * what the countdown's end does.
     */
    private void prepareNextStage() {
        if (currentSet == -1) {
            countDownView.reset();
            countDownView.setDuration(prepareDurationMillis);
            prepareTitle.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
            // The skip button appears only during rests, not before the first set.
            skipPauseButton.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();

            TextViewUtils.setIntText(squatsView, 0);
            TextViewUtils.setIntText(totalSquatsView, 0);
            caloriesView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));

            countDownView.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    pauseView.setVisibility(View.GONE);
                    // The first set starts here, not in initData; updateStageProgress has no case
                    // for 1, so the bar keeps the step it already shows.
                    currentSet = stageOneId;
                    updateStageProgress(currentSet);
                    repCount = 0;
                    timerView.reset();
                    timerView.startCountUp();
                    // Registering again also builds a new detector, so motion during the countdown
                    // leaves no half-finished dip behind.
                    registerSensor();
                    SyncScheduler.getInstance(getBaseActivity()).acquire();
                }
            });
        } else if (currentSet == 4 || currentSet == totalSets) {
            // 1.25 calories per squat, truncated: 18 squats give 22.5, stored as 22.
            int burnedCalories = (int) (completedSquats * 1.25f);
            // Duration, calories and reps for this challenge accumulate across days under the
            // challenge_5 keys.
            long currentDurationMillis = PreferenceStore.getLong("challenge_5_duration", 0l);
            PreferenceStore.putLong("challenge_5_duration", currentDurationMillis + timerView.getElapsedTime());
            int currentCalories = PreferenceStore.getInt("challenge_5_calories", 0);
            PreferenceStore.putInt("challenge_5_calories", currentCalories + burnedCalories);
            SyncScheduler.getInstance(getBaseActivity()).release();
            unregisterSensor();
            speak(R.string.info_day_completed);
            // The timer stops before saveActivity reads its elapsed time.
            timerView.pause();
            saveActivity(burnedCalories);
            AnalyticsLogger.logEvent("Session_Completed", "Squat", "Day " + trainingItem.getDayId());
            // RESULT_OK tells the launching screen that the day was completed.
            setResult(RESULT_OK);
            finish();
        } else if (currentSet > 0) {
            speak(R.string.info_set_completed);
            countDownView.reset();
            countDownView.setDuration(waitTimeMillis);
            timerView.pause();
            prepareTitle.setText(getString(R.string.label_pause).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();

            TextViewUtils.setIntText(squatsView, 0);

            // Skipping swaps the rest for the five-second prepare countdown; the finish listener
            // set below still runs when it ends, so the next set starts either way.
            skipPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipPauseButton.setVisibility(View.GONE);
                    prepareTitle.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
                    countDownView.reset();
                    countDownView.setDuration(prepareDurationMillis);
                    countDownView.start();
                }
            });

            countDownView.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    pauseView.setVisibility(View.GONE);
                    // Advances to the next set only when the rest or prepare countdown ends.
                    currentSet += 1;
                    updateStageProgress(currentSet);
                    timerView.resume();
                    repCount = 0;
                    registerSensor();

                }
            });
        }
    }

    /**
     * Each call builds a new SquatDetector, clearing its timers, and asks for the fastest rate
     * because the detector adds up the small gaps between samples.
     */
    private void registerSensor() {
        squatDetector = new SquatDetector();
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
        isSensorActive = true;
    }

    /**
     * Turns the timer's elapsed milliseconds into whole minutes by splitting them into hours (mod
     * 24) and minutes (mod 60) and joining them again. Example: 5,430,000 ms is 90 minutes, split
     * into 1 hour and 30 minutes, stored as 90. Anything under one minute is stored as 1.
     */
    private void saveActivity(int caloriesBurned) {
        long diff = timerView.getElapsedTime();
        diff /= 1000;
        diff /= 60;
        long diffMinutes = diff % 60;
        diff /= 60;
        long diffHours = diff % 24;

        long minutes = 0;
        minutes += diffHours * 60;
        minutes += diffMinutes;

        if (diffHours == 0 && diffMinutes == 0) {
            minutes = 1;
        }

        ActivityItem item = new ActivityItem();
        item.setActivityName(getString(R.string.title_squats));
        item.setActivityType(ActivityItem.CHALLENGES_TYPE);
        item.setCaloriesBurned(caloriesBurned);
        item.setDateTime(System.currentTimeMillis());
        item.setCaloriesBurnedPer100Minutes(-1);
        item.setUserCreatedActivity(false);
        item.setMinutesPerformed((int) minutes);
        // The comment text shows the level from preferences (1 if unset), the day id and the set
        // description from the item.
        item.setComments(getString(R.string.label_level) + " "
                + PreferenceStore.getInt("challenge_5_level", 1)
                + " - " + getString(R.string.label_day) + " "
                + trainingItem.getDayId()
                + ". " + getString(R.string.label_sets) + " - "
                + trainingItem.getSetAsString());

        // The record goes to the Google Fit sync helper with fit type 11 and name "squat", then is
        // inserted locally.
        item.setFitActivityType(11);
        item.setFitActivityName("squat");
        GoogleFitSync.syncActivity(getBaseActivity(), item);

        ActivityDao.insertActivityWithEvent(item);
    }

    /**
     * Speaks on every fifth rep of the running set and announces the day's total. Example: with 20
     * squats in finished sets, rep 5 announces 25. QUEUE_FLUSH cuts off any speech still playing.
     */
    private void speakRepMilestone() {
        if (textToSpeech != null && isVoiceEnabled) {
            if (repCount != 0 && repCount % 5 == 0) {
                int totalSquat = completedSquats + repCount;
                String infoText = totalSquat + getString(R.string.info_squats_completed);
                textToSpeech.speak(infoText, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    /**
     * The null check matters because onDestroy sets textToSpeech to null after shutting it down.
     */
    private void speak(int stringId) {
        if (textToSpeech != null && isVoiceEnabled) {
            textToSpeech.speak(getString(stringId), TextToSpeech.QUEUE_FLUSH, null, null);
        }
    }

    private void onSquatCounted() {
        // Guards against samples still delivered after unregisterSensor cleared the flag, and
        // against reps before the first set starts.
        if (!isSensorActive || currentSet < stageOneId) {
            return;
        }
        // The stored all-time rep count rises at once, so reps still count if the session is later
        // discarded.
        repCount += 1;
        int overallRepCount = PreferenceStore.getInt("challenge_5_value", 0);
        PreferenceStore.putInt("challenge_5_value", overallRepCount + 1);
        TextViewUtils.setIntText(squatsView, repCount);
        TextViewUtils.setIntText(totalSquatsView, completedSquats + repCount);
        speakRepMilestone();
        updateCaloriesText();


        // Equality ends the set on the rep that meets its target. currentSet changes only in
        // countdown callbacks, so once one of these blocks runs, the blocks after it still see the
        // same set number and cannot match.
        if (currentSet == 1 && repCount == trainingItem.getSet1()) {
            completedSquats += repCount;
            unregisterSensor();
            prepareNextStage();
        }

        if (currentSet == 2 && repCount == trainingItem.getSet2()) {
            completedSquats += repCount;
            unregisterSensor();
            prepareNextStage();
        }

        if (currentSet == 3 && repCount == trainingItem.getSet3()) {
            completedSquats += repCount;
            unregisterSensor();
            prepareNextStage();
        }

        if (currentSet == 4 && repCount == trainingItem.getSet4()) {
            completedSquats += repCount;
            unregisterSensor();
            prepareNextStage();
        }
    }

    private void unregisterSensor() {
        // The flag is cleared before unregistering, so onSquatCounted ignores any sample that
        // arrives late.
        isSensorActive = false;
        sensorManager.unregisterListener(sensorListener);
    }

    /**
     * Shows the placeholder until at least one whole calorie: the first squat gives 1.25,
     * truncated to 1, so a number shows from the first rep. The unit is appended to the text that
     * setIntText has just written.
     */
    private void updateCaloriesText() {
        int caloriesBurned = (int) ((completedSquats + repCount) * 1.25f);
        if (caloriesBurned <= 0) {
            caloriesView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
        } else {
            TextViewUtils.setIntText(caloriesView, caloriesBurned);
            caloriesView.setText(caloriesView.getText().toString() + " " + getString(R.string.label_calorie_unit));
        }
    }

    /**
     * No case for 1; the step for the first set is never set here.
     */
    private void updateStageProgress(int stageNumber) {
        if (stageNumber == 2) {
            stateProgressBar.setCurrentState(StepStates.Step.TWO);
        }

        if (stageNumber == 3) {
            stateProgressBar.setCurrentState(StepStates.Step.THREE);
        }

        if (stageNumber == 4) {
            stateProgressBar.setCurrentState(StepStates.Step.FOUR);
        }
    }

    /**
     * Sends every sample to whichever detector registerSensor created last; accuracy changes are
     * ignored.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            squatDetector.processSensorEvent(event);
        }
        @Override
        public void onAccuracyChanged(Sensor s, int i) {}
    };

    /**
     * Finds one squat in the size of the acceleration minus gravity: a long enough drop, then a
     * rise held long enough. It measures time in milliseconds, added up from the gaps between
     * samples, not by counting samples.
     */
    private class SquatDetector {

        private boolean hasDipped;
        /**
         * Milliseconds spent dropping; 0 means no dip is under way.
         */
        private long lowTimeMillis;
        /**
         * An int while the gaps are long; the compound assignments narrow the result back to int.
         */
        private int upTimeMillis;
        /**
         * Starts at 0, so the first gap is huge and is zeroed by the check below.
         */
        private long lastSampleTime;

        void processSensorEvent(SensorEvent event) {

            // calculate time elapsed since last event
            long currentSampleTime = System.currentTimeMillis();
            long instantTimeGap = currentSampleTime - lastSampleTime;

            // if time gap is more than 100ms, then we have a discontinuity
            // reset time gap to zero in that case
            if (instantTimeGap > 100) {
                instantTimeGap = 0;
            }
            lastSampleTime = currentSampleTime;

            // get the magnitude of acceleration, negate it off of gravity
            float dX = event.values[0], dY = event.values[1], dZ = event.values[2];
            // The magnitude is sqrt(x² + y² + z²) in m/s²; subtracting standard gravity leaves
            // about 0 at rest, negative while dropping and positive while rising.
            double planarLength = Math.sqrt(dX * dX + dY * dY);
            double accelerometerLength = Math.sqrt(planarLength * planarLength + dZ * dZ);
            double accLengthDelta = accelerometerLength - SensorManager.GRAVITY_EARTH;

            // if we're going downwards, we increment low acceleration time
            if (lowTimeMillis == 0) {
                // A dip starts only below -0.6 m/s²; once it has started, it keeps growing at the
                // looser -0.2 limit, and any other sample drains it by the gap.
                if (accLengthDelta < -0.6) {
                    lowTimeMillis = instantTimeGap;
                    upTimeMillis = 0;
                }
            } else {
                if (accLengthDelta < -0.2) {
                    lowTimeMillis += instantTimeGap;
                    upTimeMillis = 0;
                } else {
                    if (lowTimeMillis > 0) {
                        lowTimeMillis -= instantTimeGap;
                    }
                }
            }

            // going upwards: if the dip was too short, that's no squat - reset
            if (accLengthDelta > 0) {
                // Example: with 20 ms gaps, the first dropping sample sets 20 and each later one
                // adds 20, so eleven samples (220 ms) are discarded and twelve (240 ms) are kept.
                // A discarded short dip still sets hasDipped.
                if (lowTimeMillis <= 225) {
                    lowTimeMillis = 0;
                    upTimeMillis = 0;
                    hasDipped = true;
                    return;
                }
                upTimeMillis += instantTimeGap;
                lowTimeMillis += instantTimeGap;

                // if speeding upwards, increase value of upTimeMillis
                if (accLengthDelta > 3) {
                    upTimeMillis += instantTimeGap;
                }
                // conditions for completing up-motion
                // we're coming up, we'd dipped and we're standing tall after more than 450ms
                if (hasDipped && upTimeMillis > 450) {
                    hasDipped = false;
                    lowTimeMillis = 0;
                    onSquatCounted();
                }
            } else {
                // A sample that is not rising, after a rise, takes twice the gap off both timers
                // and sets hasDipped for the next rise.
                if (upTimeMillis > 0) {
                    lowTimeMillis -= 2 * instantTimeGap;
                    upTimeMillis -= 2 * instantTimeGap;
                    hasDipped = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_squats_training_day);
        setupToolbar(R.id.app_toolbar, -1, true);
        getBaseActivity().setScreenName("Squats Training Day");
        initViews();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        getMenuInflater().inflate(R.menu.menu_toggle_voice, menu);
        // The icon follows the stored preference, which is also where isVoiceEnabled starts.
        voiceToggleItem = menu.findItem(R.id.action_toggle_voice);
        if (PreferenceStore.getBoolean("enable_voice_feedback", true)) {
            voiceToggleItem.setIcon(R.drawable.ic_unmute);
        } else {
            voiceToggleItem.setIcon(R.drawable.ic_mute);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.action_help) {
            dialog = TutorialDialogs.show(getBaseActivity(), -1, -1, R.string.tutorial_general_title, R.string.tutorial_squat_content_1, R.string.tutorial_challenges_title, R.string.tutorial_squat_content_2);
        } else if (itemId == R.id.action_toggle_voice) {
            // Muting also stops speech in progress. This handler flips only the screen's flag and
            // does not write the preference.
            if (isVoiceEnabled) {
                voiceToggleItem.setIcon(R.drawable.ic_mute);
                textToSpeech.stop();
            } else {
                voiceToggleItem.setIcon(R.drawable.ic_unmute);
            }
            isVoiceEnabled = !isVoiceEnabled;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    @Override
    public void initViews() {
        super.initViews();
        stateProgressBar = (StateProgressBar) findViewById(R.id.state_progress);
        squatsView = (LabelInputView) findViewById(R.id.squats);
        caloriesView = (LabelInputView) findViewById(R.id.calories_burned);
        totalSquatsView = (LabelInputView) findViewById(R.id.total_squats);
        pauseView = findViewById(R.id.pause_view);
        prepareTitle = (TitleView) findViewById(R.id.pause_prepare);
        countDownView = (CountDownView) findViewById(R.id.pause_count_down);
        timerView = (TimerView) findViewById(R.id.count_down_view);
        skipPauseButton = (RaisedButton) findViewById(R.id.skip_pause);
        WeakReference<Context> weakReference = new WeakReference<>(this);
        textToSpeech = new TextToSpeech(weakReference.get(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                try {
                    if (i != TextToSpeech.ERROR) {
                        if (textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_AVAILABLE
                                || textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_COUNTRY_AVAILABLE
                                || textToSpeech.isLanguageAvailable(Locale.getDefault()) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        } else {
                            textToSpeech.setLanguage(Locale.US);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Pitch and rate are set straight after construction, before onInit has chosen a language.
        textToSpeech.setPitch(0.75f);
        textToSpeech.setSpeechRate(0.7f);
        isVoiceEnabled = PreferenceStore.getBoolean("enable_voice_feedback", true);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        // The sensor listens from here while currentSet is still -1, so onSquatCounted drops every
        // detected squat until the first set starts.
        registerSensor();
    }

    @Override
    public void initData() {
        super.initData();
        // The "intent_item" extra is required; it is used at once for the title and targets.
        trainingItem = getIntent().getParcelableExtra("intent_item");
        String dayTitle = getString(R.string.label_day) + " " + trainingItem.getDayId();
        setToolbarTitle(dayTitle);

        // Each progress step is labelled with its set's rep target.
        String[] descriptor = {"", "", "", ""};
        descriptor[0] = String.valueOf(trainingItem.getSet1());
        descriptor[1] = String.valueOf(trainingItem.getSet2());
        descriptor[2] = String.valueOf(trainingItem.getSet3());
        descriptor[3] = String.valueOf(trainingItem.getSet4());
        stateProgressBar.setStateDescriptionData(descriptor);

        waitTimeMillis = trainingItem.getWaitTime() * 60L * 1000;
        totalSets = 0;
        // Checked from set 4 down, so the last setMaxState call comes from the lowest set with a
        // zero target. Example: targets 10, 12, 0, 0 set THREE and then TWO, leaving two steps and
        // totalSets 2.
        if (trainingItem.getSet4() > 0) {
            totalSets += 1;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.THREE);
        }
        if (trainingItem.getSet3() > 0) {
            totalSets += 1;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.TWO);
        }
        if (trainingItem.getSet2() > 0) {
            totalSets += 1;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.ONE);
        }
        if (trainingItem.getSet1() > 0) {
            totalSets += 1;
        }

        // Starts the opening prepare countdown, since currentSet is still -1.
        prepareNextStage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sync restarts while the sensor listens: from the start through the opening prepare
        // countdown, and during each set, not during a pause.
        if (isSensorActive) {
            SyncScheduler.getInstance(getBaseActivity()).acquire();
        }
    }

    @Override
    protected void onPause() {
        // Sync is released on every pause; onResume takes it back only while the sensor is
        // listening.
        SyncScheduler.getInstance(getBaseActivity()).release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SyncScheduler.getInstance(getBaseActivity()).release();

        // Stops a running countdown so its finish listener cannot start a set after the screen is
        // gone.
        if (countDownView != null && (countDownView.isRunning())) {
            countDownView.stop();
        }

        if (isSensorActive) {
            unregisterSensor();
        }
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; only the positive button calls the base back action, which
        // leaves without saving the activity or the day's totals.
        SimpleDialogBuilder builder = new SimpleDialogBuilder();
        builder.setTitle(getString(R.string.info_are_you_sure));
        builder.setMessage(getString(R.string.error_discard_session));
        builder.setOkOnly(false);
        builder.setShowNegativeButton(true);
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSquatsTrainingDayActivity.super.onBackPressed();
            }
        });
        builder.buildDialog(this);
        dialog = builder.show();
        // Tapping outside the dialog closes it and keeps the session running.
        dialog.setCancelable(true);
        dialog.show();

    }
}
