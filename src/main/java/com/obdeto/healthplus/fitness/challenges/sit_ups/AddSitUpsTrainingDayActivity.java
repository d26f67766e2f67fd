/*
 * Runs one day of a sit-up challenge. It reads a ChallengeTrainingItem with up to four set targets
 * from the launching intent, counts repetitions from the orientation sensor and speaks progress
 * through TextToSpeech. Control flows from onCreate through initializeViews and initializeData
 * into advanceStage. advanceStage shows a prepare countdown, then alternates between active sets
 * and rest countdowns, while SitUpDetector reports each rep to onSitUpCounted, which calls
 * advanceStage again once a set's target is met. currentStage, setRepCount, totalReps and
 * sensorTracking are shared by these callbacks, and after the last set the totals go to
 * PreferenceStore, an ActivityItem is saved and synced, and the activity finishes with RESULT_OK.
 */
package com.obdeto.healthplus.fitness.challenges.sit_ups;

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

public class AddSitUpsTrainingDayActivity extends BaseActivity {
    SensorManager sensorManager;
    SitUpDetector sitUpDetector;
    /**
     * True while sensorListener is registered; onSitUpCounted ignores readings when it is false,
     * and onResume checks it before acquiring sync.
     */
    boolean sensorTracking;
    TextToSpeech textToSpeech;
    /**
     * Starts from the enable_voice_feedback preference; the menu toggle flips only this field and
     * never writes the preference back.
     */
    boolean voiceFeedbackEnabled;
    ChallengeTrainingItem trainingItem;
    /**
     * Reps from finished sets only; setRepCount holds the set in progress, so the total shown and
     * spoken is totalReps + setRepCount.
     */
    int totalReps;
    int setRepCount;
    /**
     * Number of sets whose target is above zero; advanceStage ends the session when currentStage
     * reaches it.
     */
    int activeStageCount;
    long waitTimeMillis;
    StateProgressBar stateProgressBar;
    LabelInputView sitUpsInputView;
    LabelInputView caloriesInputView;
    LabelInputView totalSitUpsInputView;
    RaisedButton skipPauseButton;
    View pauseView;
    TimerView timerView;
    CountDownView countDownView;
    TitleView pauseTitleView;
    /**
     * Length of the prepare countdown, used before the first set and when a rest is skipped.
     */
    final long prepareDurationMillis = 5000;
    /**
     * Set numbers compared against currentStage in onSitUpCounted and advanceStage.
     */
    final int stageOne = 1;
    final int stageTwo = 2;
    final int stageThree = 3;
    final int stageFour = 4;
    /**
     * Is -1 during the opening prepare countdown, then 1 to 4 for the active set; it only advances
     * inside a countdown's finish listener.
     */
    int currentStage = -1;
    MenuItem toggleVoiceMenuItem;

    /**
     * Forwards every reading to whichever SitUpDetector startSensorListening created last, so each
     * new registration starts detection from a reset state.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            sitUpDetector.detectSitUp(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    @Override
    public void initializeViews() {
        super.initializeViews();
        stateProgressBar = (StateProgressBar) findViewById(R.id.state_progress);
        sitUpsInputView = (LabelInputView) findViewById(R.id.sit_ups);
        caloriesInputView = (LabelInputView) findViewById(R.id.calories_burned);
        totalSitUpsInputView = (LabelInputView) findViewById(R.id.total_sit_ups);
        pauseView = findViewById(R.id.pause_view);
        pauseTitleView = (TitleView) findViewById(R.id.pause_prepare);
        countDownView = (CountDownView) findViewById(R.id.pause_count_down);
        timerView = (TimerView) findViewById(R.id.count_down_view);
        skipPauseButton = (RaisedButton) findViewById(R.id.skip_pause);
        WeakReference<AddSitUpsTrainingDayActivity> reference = new WeakReference<>(this);
        // The language is chosen in onInit: the default locale if the engine supports it at any
        // level, otherwise US English; exceptions there are swallowed, leaving the engine's own
        // language.
        textToSpeech = new TextToSpeech(reference.get(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    try {
                        if (textToSpeech.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_COUNTRY_AVAILABLE
                                && textToSpeech.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE
                                && textToSpeech.isLanguageAvailable(Locale.getDefault()) != TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(Locale.US);
                        } else {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });
        // Pitch and rate are applied right after construction, without waiting for onInit.
        textToSpeech.setPitch(0.75f);
        textToSpeech.setSpeechRate(0.7f);
        voiceFeedbackEnabled = PreferenceStore.getBoolean("enable_voice_feedback", true);

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Listening begins before the prepare countdown; readings during it reach onSitUpCounted
        // but are not counted because currentStage is still -1.
        startSensorListening();
    }

    @Override
    public void initializeData() {
        super.initializeData();
        // The intent must carry this extra; without it the item is null and getDayId throws.
        trainingItem = getIntent().getParcelableExtra("intent_item");
        setToolbarTitle(getString(R.string.label_day) + " " + trainingItem.getDayId());
        String[] stages = {
                String.valueOf(trainingItem.getSet1()),
                String.valueOf(trainingItem.getSet2()),
                String.valueOf(trainingItem.getSet3()),
                String.valueOf(trainingItem.getSet4())
        };
        stateProgressBar.setStateDescriptionData(stages);
        // The wait time is in minutes; the long multiplier keeps the product from overflowing int,
        // e.g. 2 becomes 120000 ms.
        waitTimeMillis = trainingItem.getWaitTime() * 60000L;
        activeStageCount = 0;
        // Checked from set 4 down, and each later setMaxState call replaces the earlier one.
        // Example: sets 10, 12, 0, 0 call setMaxState with THREE then TWO, and activeStageCount
        // ends at 2, so the session finishes after set 2.
        if (trainingItem.getSet4() > 0) {
            activeStageCount++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.THREE);
        }
        if (trainingItem.getSet3() > 0) {
            activeStageCount++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.TWO);
        }
        if (trainingItem.getSet2() > 0) {
            activeStageCount++;
        } else {
            stateProgressBar.setMaxState(StepStates.Step.ONE);
        }
        if (trainingItem.getSet1() > 0) {
            activeStageCount++;
        }
        // currentStage is still -1 here, so this only starts the prepare countdown.
        advanceStage();
    }

    @Override
    public void onBackPressed() {
        // Leaving needs confirmation; only the positive button passes on to the inherited back
        // handling, and no ActivityItem is saved on that path.
        SimpleDialogBuilder simpleDialogBuilder = new SimpleDialogBuilder();
        simpleDialogBuilder.setTitle(getString(R.string.info_are_you_sure));
        simpleDialogBuilder.setMessage(getString(R.string.error_discard_session));
        simpleDialogBuilder.setOkOnly(false);
        simpleDialogBuilder.setShowNegativeButton(true);
        simpleDialogBuilder.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddSitUpsTrainingDayActivity.super.onBackPressed();
            }
        });
        simpleDialogBuilder.buildDialog(this);
        dialog = simpleDialogBuilder.show();
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initializeViews must run before initializeData, which writes to the progress bar and
        // countdown views it looks up.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_add_sit_ups_training_day);
        setupToolbar(R.id.app_toolbar, -1, true);
        getBaseActivity().setScreenName("Sit-ups Training Day");
        initializeViews();
        initializeData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tutorial, menu);
        getMenuInflater().inflate(R.menu.menu_toggle_voice, menu);
        toggleVoiceMenuItem = menu.findItem(R.id.action_toggle_voice);
        // The icon follows the stored preference, which can differ from voiceFeedbackEnabled after
        // the menu toggle was used.
        if (PreferenceStore.getBoolean("enable_voice_feedback", true)) {
            toggleVoiceMenuItem.setIcon(R.drawable.ic_unmute);
        } else {
            toggleVoiceMenuItem.setIcon(R.drawable.ic_mute);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Teardown releases sync, stops a running countdown, unregisters the sensor and shuts down
        // speech; nulling textToSpeech makes the speak helpers do nothing afterward.
        SyncScheduler.getInstance(getBaseActivity()).release();
        if (countDownView != null && countDownView.isRunning()) {
            countDownView.stop();
        }
        if (sensorTracking) {
            stopSensorListening();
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
            dialog = TutorialDialogs.show(getBaseActivity(),
                    -1,
                    -1,
                    R.string.tutorial_general_title,
                    R.string.tutorial_sit_up_content_1,
                    R.string.tutorial_challenges_title,
                    R.string.tutorial_sit_up_content_2);
        }
        if (id == R.id.action_toggle_voice) {
            // Muting also cuts off speech already playing; unmuting only restores the icon.
            if (voiceFeedbackEnabled) {
                toggleVoiceMenuItem.setIcon(R.drawable.ic_mute);
                textToSpeech.stop();
            } else {
                toggleVoiceMenuItem.setIcon(R.drawable.ic_unmute);
            }
            voiceFeedbackEnabled = !voiceFeedbackEnabled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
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
        // Background sync runs while the sensor is tracked, from the start through the opening
        // prepare countdown and during each set; onPause always cancels it.
        if (sensorTracking) {
            SyncScheduler.getInstance(getBaseActivity()).acquire();
        }
    }

    private void advanceStage() {

        // Three cases: -1 starts the prepare countdown, the last active set ends the session, and
        // any other finished set starts a rest countdown.
        if (currentStage == -1) {
            countDownView.reset();
            countDownView.setDuration(prepareDurationMillis);
            pauseTitleView.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();
            // Both rep counters and the calorie text start empty before the first set.
            TextViewUtils.setIntText(sitUpsInputView, 0);
            TextViewUtils.setIntText(totalSitUpsInputView, 0);
            caloriesInputView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
            countDownView.setOnFinishListener(new CountDownBase.OnFinishListener() {
                @Override
                public void onFinish() {
                    countDownView.stop();
                    pauseView.setVisibility(View.GONE);
                    currentStage = stageOne;
                    showStageProgress(currentStage);
                    // setRepCount is reset here, after the countdown. onSitUpCounted takes no reps
                    // while the prepare screen shows.
                    setRepCount = 0;
                    timerView.reset();
                    timerView.startCountUp();
                    // Registering again creates a fresh SitUpDetector, so any partial movement
                    // seen during the prepare countdown is discarded.
                    startSensorListening();
                    SyncScheduler.getInstance(getBaseActivity()).acquire();
                }
            });
            return;
        }

        // stageFour ends a full four-set day; activeStageCount ends it earlier when trailing sets
        // are zero.
        if (currentStage == stageFour || currentStage == activeStageCount) {
            // One calorie per rep, e.g. 37 total reps give 37.
            int calories = (int) (1.0f * totalReps);
            // Session time and calories are added onto running totals kept across days in
            // PreferenceStore.
            long timeOfSession = PreferenceStore.getLong("challenge_4_duration", 0);
            timeOfSession += timerView.getElapsedTime();
            PreferenceStore.putLong("challenge_4_duration", timeOfSession);
            int caloriesTillNow = PreferenceStore.getInt("challenge_4_calories", 0);
            caloriesTillNow += calories;
            PreferenceStore.putInt("challenge_4_calories", caloriesTillNow);
            SyncScheduler.getInstance(getBaseActivity()).release();
            stopSensorListening();
            speakMessage(R.string.info_day_completed);
            timerView.pause();
            saveSessionActivity(calories);
            AnalyticsLogger.logEvent(
                    "Session_Completed",
                    "Sit-up",
                    "Day " + trainingItem.getDayId()
            );
            setResult(RESULT_OK);
            finish();
        } else if (currentStage > 0) {
            speakMessage(R.string.info_set_completed);
            countDownView.reset();
            countDownView.setDuration(waitTimeMillis);
            timerView.pause();
            pauseTitleView.setText(getString(R.string.label_pause).toUpperCase(Locale.getDefault()));
            skipPauseButton.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.VISIBLE);
            countDownView.start();
            TextViewUtils.setIntText(sitUpsInputView, 0);
            // Skipping does not start the set at once; it swaps the rest for a prepare countdown,
            // and the finish listener set below then starts the next set.
            skipPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipPauseButton.setVisibility(View.GONE);
                    pauseTitleView.setText(getString(R.string.label_prepare).toUpperCase(Locale.getDefault()));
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
                    // The only place a later set begins, so currentStage stays on the finished set
                    // during the whole rest.
                    currentStage++;
                    showStageProgress(currentStage);
                    timerView.resume();
                    setRepCount = 0;
                    startSensorListening();
                }
            });
        }
    }

    private void startSensorListening() {
        sitUpDetector = new SitUpDetector();
        // Orientation readings are in degrees, with values[1] as pitch and values[2] as roll,
        // which SitUpDetector relies on.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorTracking = true;
    }

    private void saveSessionActivity(int calories) {
        long duration = timerView.getElapsedTime();
        // Milliseconds become whole seconds, then minutes and hours within a day; under one minute
        // records 1. Example: 3725 s gives 1 h and 2 min, so 62 minutes; 45 s gives 1.
        duration = duration / 1000;
        long durationMinutes = (duration / 60) % 60;
        long durationHours = (duration / 3600) % 24;
        long timeInMinutes = (durationHours == 0 && durationMinutes == 0) ? 1 : (durationHours * 60) + durationMinutes;
        ActivityItem activityItem = new ActivityItem();
        activityItem.setActivityName(getString(R.string.title_sit_ups));
        activityItem.setActivityType(ActivityItem.CHALLENGES_TYPE);
        activityItem.setCaloriesBurned(calories);
        activityItem.setDateTime(System.currentTimeMillis());
        activityItem.setCaloriesBurnedPer100Minutes(-1);
        activityItem.setUserCreatedActivity(false);
        activityItem.setMinutesPerformed((int) timeInMinutes);
        activityItem.setComments(
                getString(R.string.label_level)
                        + " "
                        + PreferenceStore.getInt("challenge_4_level", 1)
                        + " - "
                        + getString(R.string.label_day)
                        + " "
                        + trainingItem.getDayId()
                        + ". "
                        + getString(R.string.label_sets)
                        + " - "
                        + trainingItem.getSetAsString()
        );
        activityItem.setFitActivityType(11);
        activityItem.setFitActivityName("situp");
        // The same item goes to Google Fit and then into the local database.
        GoogleFitSync.syncActivity(getBaseActivity(), activityItem);
        ActivityDao.insertActivityWithEvent(activityItem);
    }

    private void onSitUpCounted() {
        // Counts only while the listener is registered and a set has started, so events that
        // arrive after stopSensorListening or during the prepare countdown are ignored.
        if (sensorTracking && currentStage > 0) {
            // challenge_4_value is a running rep count kept across sessions and is written on
            // every rep, before the set can finish.
            setRepCount++;
            int value = PreferenceStore.getInt("challenge_4_value", 0);
            value++;
            PreferenceStore.putInt("challenge_4_value", value);
            TextViewUtils.setIntText(sitUpsInputView, setRepCount);
            TextViewUtils.setIntText(totalSitUpsInputView, totalReps + setRepCount);
            announceRepMilestone();
            updateCaloriesText();
            // At most one of these four checks can match, because each needs a different
            // currentStage and advanceStage never changes currentStage before returning. The set's
            // reps go into totalReps before advanceStage, so the end-of-session calories include
            // them.
            if (currentStage == stageOne && setRepCount == trainingItem.getSet1()) {
                totalReps += setRepCount;
                stopSensorListening();
                advanceStage();
            }
            if (currentStage == stageTwo && setRepCount == trainingItem.getSet2()) {
                totalReps += setRepCount;
                stopSensorListening();
                advanceStage();
            }
            if (currentStage == stageThree && setRepCount == trainingItem.getSet3()) {
                totalReps += setRepCount;
                stopSensorListening();
                advanceStage();
            }
            if (currentStage == stageFour && setRepCount == trainingItem.getSet4()) {
                totalReps += setRepCount;
                stopSensorListening();
                advanceStage();
            }
        }
    }

    private void announceRepMilestone() {
        // Speaks on every fifth rep of the current set but announces the overall total. Example:
        // totalReps 10 and setRepCount 5 speak 15 followed by the completed text; QUEUE_FLUSH
        // drops speech still queued.
        if (textToSpeech != null) {
            if (voiceFeedbackEnabled) {
                if (setRepCount != 0) {
                    if (setRepCount % 5 == 0) {
                        String message = (totalReps + setRepCount) + getString(R.string.info_sit_ups_completed);
                        textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
                    }
                }
            }
        }
    }

    /**
     * Takes a string resource id; stays silent when muted or after onDestroy.
     */
    private void speakMessage(int message) {
        if (textToSpeech != null) {
            if (voiceFeedbackEnabled) {
                String str = getString(message);
                textToSpeech.speak(str, TextToSpeech.QUEUE_FLUSH, null, null);
            }
        }
    }

    private void stopSensorListening() {
        // Clearing the flag makes onSitUpCounted ignore any reading that still arrives after this
        // call.
        sensorTracking = false;
        sensorManager.unregisterListener(sensorListener);
    }

    private void updateCaloriesText() {
        // Same one-per-rep rate as the saved total; zero shows the placeholder instead of 0.
        int calories = (int) (1.0f * (totalReps + setRepCount));
        if (calories <= 0) {
            caloriesInputView.setText(
                    getString(R.string.string_placeholder)
                            + " "
                            + getString(R.string.label_calorie_unit)
            );
        } else {
            TextViewUtils.setIntText(caloriesInputView, calories);
            // The unit is appended by reading back the number that setIntText just wrote.
            caloriesInputView.setText(caloriesInputView.getText().toString()
                    + " "
                    + getString(R.string.label_calorie_unit)
            );
        }
    }

    private void showStageProgress(int stage) {
        // Stage 1 and any other value leave the bar unchanged.
        if (stage == 2) {
            stateProgressBar.setCurrentState(StepStates.Step.TWO);
        }
        if (stage == 3) {
            stateProgressBar.setCurrentState(StepStates.Step.THREE);
        }
        if (stage == 4) {
            stateProgressBar.setCurrentState(StepStates.Step.FOUR);
        }
    }

    // Counts a sit-up from the transitions of the orientation sensor's pitch and roll.
    private class SitUpDetector {
        /**
         * phase and repeatPhase form a small state machine. A rep counts when the phone moves from
         * lying, with |roll| below 50 and |pitch| above 170, to upright, with roll above 60 or
         * |pitch| below 30.
         */
        private int phase;
        private boolean repeatPhase = true;

        void detectSitUp(SensorEvent event) {
            float roll = event.values[2];
            float pitch = event.values[1];

            // First rep: phase 0 waits for the lying position, then phase 1 counts on the first
            // upright reading. The lying and upright conditions cannot both hold on one reading.
            if (repeatPhase) {
                if (Math.abs(roll) < 50 && Math.abs(pitch) > 170 && phase == 0) {
                    phase = 1;
                }

                if ((roll > 60 || Math.abs(pitch) < 30) && phase == 1) {
                    repeatPhase = false;
                    phase = 0;
                    onSitUpCounted();
                }
            } else {
                // After a count, any upright reading sets phase 1. A later lying reading flips
                // repeatPhase back with phase still 1, so the next upright reading counts without
                // another phase 0 step.
                if (roll > 60) {
                    phase = 1;
                }
                if (roll <= 60 && Math.abs(pitch) < 30) {
                    phase = 1;
                }
                if (Math.abs(roll) < 50 && Math.abs(pitch) > 170 && phase == 1) {
                    repeatPhase = !repeatPhase;
                }
            }
        }
    }
}
