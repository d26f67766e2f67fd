/*
 * Runs the pull-up challenge screen: it shows the stored totals, the next sets for the chosen
 * level, star progress for each of the three levels, and a daily reminder switch. onCreateView
 * inflates the layout, bindViews caches the views in fields, and refreshData redraws everything
 * from PreferenceStore keys starting with "challenge_2_" and from the pull-up reminder row in
 * ReminderDao. A level button stores the chosen level and opens AddPullUpsTrainingLevelActivity.
 * When that activity returns, onActivityResult runs refreshData again so the screen shows whatever
 * the training flow saved. Levels 2 and 3 open only when the boolean "app_value_1" is true;
 * otherwise a pro-feature dialog is shown instead.
 */
package app.challenges;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.ActionMenuView;

import base.AnalyticsLogger;
import base.BaseActivity;
import base.BaseFragment;
import app.challenge.ChallengeData;
import app.database.ReminderDao;
import app.dialog.ProFeatureDialog;
import preferences.PreferenceStore;
import tutorial.TutorialHelper;
import tutorial.TutorialDialogs;
import app.ui.TipBuilder;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import toggle.SwitchView;
import com.android.droidinfinity.commonutilities.widgets.advanced.RatingBar;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.pull_ups.AddPullUpsTrainingLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import java.util.Locale;

/**
 * One onClick handles all three level buttons, telling them apart by view id.
 */
public class PullUpsChallengeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated layout from onCreateView; every findViewById in this class goes through it, so it
     * must be set before bindViews or any update method runs.
     */
    View rootView;
    View level1Button;
    View level2Button;
    View level3Button;
    LabelInputView currentLevelLabel, nextSetsLabel;
    LabelInputView totalPullUpsView, caloriesView;
    LabelInputView durationView;
    Switch reminderSwitch;

    /**
     * Stars for levels 2 and 3 appear only when "app_value_1" is true, and the go-pro badges are
     * shown exactly when they are hidden. Each rating is the stored day count divided by that
     * level's total, so 6 days out of a total of 24 gives 0.25.
     */
    private void updateLevelStars() {
        RatingBar level1Star =
                (RatingBar)
                        rootView.findViewById(R.id.level_1_star);
        RatingBar level2Star =
                (RatingBar)
                        rootView.findViewById(R.id.level_2_star);
        RatingBar level3Star =
                (RatingBar)
                        rootView.findViewById(R.id.level_3_star);
        if (PreferenceStore.getBoolean("app_value_1", false)) {
            level2Star.setVisibility(View.VISIBLE);
            level3Star.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.GONE);
        } else {
            level2Star.setVisibility(View.GONE);
            level3Star.setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.VISIBLE);
        }
        // Read into floats so the divisions below are not integer divisions, which would turn 6 /
        // 24 into 0.
        float levelOneProgress = PreferenceStore.getInt("challenge_2_level_1_day", 0);
        float levelTwoProgress = PreferenceStore.getInt("challenge_2_level_2_day", 0);
        float levelThreeProgress = PreferenceStore.getInt("challenge_2_level_3_day", 0);

        level1Star.setRating
                (levelOneProgress / ChallengeData.beginnerLevels);
        level2Star.setRating
                (levelTwoProgress / ChallengeData.intermediateLevels);
        level3Star.setRating
                (levelThreeProgress / ChallengeData.advancedLevels);
    }

    /**
     * Mirrors the stored reminder in the switch and label, then attaches the toggle listener that
     * creates or deletes the reminder. It runs on every refreshData, so the listener is replaced
     * each time.
     */
    private void setupReminder() {
        final LabelView reminderTimeView = (LabelView)
                rootView.findViewById(R.id.reminder_time);
        ReminderItem reminderItem = ReminderDao.getReminderByTypeAndTypeId(
                ReminderItem.REMINDER_TYPE_CHALLENGES,
                ReminderItem.REMINDER_TYPE_ID_PULL_UP
        );
        if (reminderItem == null) {
            reminderSwitch.setChecked(false, false);
            reminderTimeView.setVisibility(View.GONE);
        } else {
            reminderSwitch.setChecked(true, false);
            reminderTimeView.setVisibility(View.VISIBLE);
            // Hour and minute are zero-padded to two digits, so 7 and 5 display as "07 : 05" after
            // the label.
            reminderTimeView.setText(getString(R.string.label_reminder_set_at)
                    + " "
                    + String.format(Locale.getDefault(), "%02d", reminderItem.getHour())
                    + " : "
                    + String.format(Locale.getDefault(), "%02d", reminderItem.getMinute()));
        }

        reminderSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView switchView, boolean isOn) {
                // Turning the switch on opens a time picker (-1, -1 is passed as the initial
                // time). The reminder is stored only in onTimeSet, and cancelling flips the switch
                // back off so it never shows on without a stored row.
                if (isOn) {
                    BaseActivity.showTimePicker(getBaseActivity(), -1, -1,
                            new TimePickerDialog.OnTimeSetListener() {

                                @Override
                                public void onTimeSet(TimePickerDialog timePickerDialog,
                                                      int hourOfDay, int minute, int second) {
                                    // Each new reminder repeats on all seven days and uses
                                    // NO_ACTION.
                                    ReminderItem reminderItem = new ReminderItem();
                                    reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_CHALLENGES);
                                    reminderItem.setReminderTypeId(ReminderItem.REMINDER_TYPE_ID_PULL_UP);
                                    reminderItem.setHour(hourOfDay);
                                    reminderItem.setMinute(minute);
                                    reminderItem.setRepeatingDays(new boolean[]{true, true, true, true, true, true, true});
                                    reminderItem.setReminderAction(ReminderItem.NO_ACTION);
                                    LabelView reminderTimeView =
                                            (LabelView) rootView.findViewById(R.id.reminder_time);
                                    reminderTimeView.setVisibility(View.VISIBLE);
                                    reminderTimeView.setText(getString(R.string.label_reminder_set_at)
                                            + " "
                                            + String.format(Locale.getDefault(), "%02d", hourOfDay)
                                            + " : "
                                            + String.format(Locale.getDefault(), "%02d", minute));
                                    // The row is inserted first and notifications are refreshed
                                    // after, so the rescheduling sees the new reminder. The cast
                                    // requires the host activity to be a HealthAndFitnessActivity,
                                    // or a ClassCastException is thrown.
                                    ReminderDao.insertReminder(reminderItem);
                                    ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                                    AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Resets the switch without creating a reminder, keeping the switch in
                            // line with the database.
                            reminderSwitch.setChecked(false, false);
                        }
                    });
                } else {
                    // Turning off hides the time and deletes all reminders with the challenges
                    // type and the pull-up type id, then refreshes notifications.
                    reminderTimeView.setVisibility(View.GONE);
                    ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_CHALLENGES
                            , ReminderItem.REMINDER_TYPE_ID_PULL_UP);
                    ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                    AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Challenge");
                }
            }
        });
    }

    /**
     * A stored total of zero or less shows placeholders for pull-ups and calories. The duration
     * view is written only in the positive branch.
     */
    private void updateTotals() {
        if (PreferenceStore.getInt("challenge_2_value", 0) <= 0) {
            totalPullUpsView.setText(R.string.string_placeholder);
            caloriesView.setText(getString(R.string.string_placeholder) + " "
                    + getString(R.string.label_calorie_unit));
        } else {
            TextViewUtils.setIntText(totalPullUpsView,
                    PreferenceStore.getInt("challenge_2_value", 0));
            TextViewUtils.setIntText(caloriesView,
                    PreferenceStore.getInt
                            ("challenge_2_calories", 0));
            // setIntText writes the bare number, and the unit is then appended, so 120 becomes
            // "120 " followed by the calorie unit string.
            caloriesView.setText(caloriesView.getText().toString() + " "
                    + getString(R.string.label_calorie_unit));

            durationView.setText(DateTimeUtils.formatDuration(
                    PreferenceStore.getLong("challenge_2_duration", 0L)));
        }
    }

    /**
     * The level defaults to 1, and any stored value other than 1 or 2 falls through to the
     * advanced plan. The level's day count is used as a zero-based index into its plan, so the day
     * value is the next workout to do. When the index reaches the plan size (for example day 30 of
     * a 30-entry plan), no item is picked and the completed message is shown.
     */
    private void updateNextSets() {
        int currentLevel = PreferenceStore.getInt("challenge_2_level", 1);
        currentLevelLabel.setText(getString(R.string.label_level) + " " + currentLevel);
        ChallengeTrainingItem challengeTrainingItem;
        if (currentLevel == 1) {
            int levelOneDay = PreferenceStore.getInt("challenge_2_level_1_day", 0);
            challengeTrainingItem = levelOneDay < ChallengeData.getBeginnerPlan().size() ?
                    (ChallengeTrainingItem) ChallengeData.getBeginnerPlan().get(levelOneDay) : null;
        } else if (currentLevel == 2) {
            int levelTwoDay = PreferenceStore.getInt("challenge_2_level_2_day", 0);
            challengeTrainingItem = levelTwoDay < ChallengeData.getIntermediatePlan().size() ?
                    (ChallengeTrainingItem) ChallengeData.getIntermediatePlan().get(levelTwoDay) : null;
        } else {
            int levelThreeDay = PreferenceStore.getInt("challenge_2_level_3_day", 0);
            challengeTrainingItem = levelThreeDay < ChallengeData.getAdvancedPlan().size() ?
                    (ChallengeTrainingItem) ChallengeData.getAdvancedPlan().get(levelThreeDay) : null;
        }
        if (challengeTrainingItem == null) {
            nextSetsLabel.setText(R.string.info_level_completed);
        } else {
            nextSetsLabel.setText(challengeTrainingItem.getSetAsString());
        }
    }

    /**
     * Refreshes on any result, whatever the request or result code, so returning from the training
     * activity always redraws from the stored values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Tutorial entry in the bottom action menu
        ActionMenuView bottomAppBottomMenu =
                (ActionMenuView) getBaseActivity().findViewById(R.id.action_view);
        // The activity's bottom ActionMenuView is shared, so it is cleared before inflating to
        // avoid leftover or duplicated items. Its clicks are routed to onOptionsItemSelected so
        // the help item works there as well.
        bottomAppBottomMenu.getMenu().clear();
        inflater.inflate(R.menu.menu_tutorial, bottomAppBottomMenu.getMenu());
        bottomAppBottomMenu.setOnMenuItemClickListener(this::onOptionsItemSelected);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                R.layout.layout_pull_ups,
                container, false);
        getBaseActivity().setToolbarTitle(R.string.title_pull_ups);
        getBaseActivity().setScreenName("Pull-ups");
        // bindViews must come before refreshData, since the update methods dereference the fields
        // it sets.
        bindViews();
        refreshData();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; every item is still passed on to super.
        if (item.getItemId() == R.id.action_help) {
            showTutorial();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Level 1 is always allowed. Levels 2 and 3 need "app_value_1" and return early with the
        // pro dialog otherwise. The chosen level is saved to "challenge_2_level" before launching,
        // so updateNextSets shows it after return. The activity receives the level (1 to 3) as the
        // "intent_type" extra, with request code 1.
        int workoutType;
        if (v.getId() == R.id.level_1) {
            PreferenceStore.putInt("challenge_2_level", 1);
            workoutType = 1;
        } else if (v.getId() == R.id.level_2) {
            if (PreferenceStore.getBoolean("app_value_1", false)) {
                workoutType = 2;
                PreferenceStore.putInt("challenge_2_level", 2);
            } else {
                ProFeatureDialog.showProFeatureInfo
                        (getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        } else if (v.getId() == R.id.level_3) {
            if (PreferenceStore.getBoolean("app_value_1", false)) {
                workoutType = 3;
                PreferenceStore.putInt("challenge_2_level", 3);
            } else {
                ProFeatureDialog.showProFeatureInfo
                        (getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        } else {
            // Clicks from any other view are ignored.
            return;
        }
        Intent pullUpsIntent =
                new Intent(requireActivity(),
                        AddPullUpsTrainingLevelActivity.class);
        pullUpsIntent.putExtra("intent_type", workoutType);
        startActivityForResult(pullUpsIntent, 1);
    }

    /**
     * Called from onResume, so the listeners are set again on every resume. By then onCreateView
     * has already filled the button fields.
     */
    public void bindClickListeners() {
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bindClickListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        totalPullUpsView =
                (LabelInputView) rootView.findViewById(R.id.total_pull_ups);
        caloriesView =
                (LabelInputView) rootView.findViewById(R.id.calories_burned);
        level1Button = rootView.findViewById(R.id.level_1);
        level2Button = rootView.findViewById(R.id.level_2);
        level3Button = rootView.findViewById(R.id.level_3);

        currentLevelLabel = (LabelInputView) rootView.findViewById(R.id.current_level);
        nextSetsLabel = (LabelInputView) rootView.findViewById(R.id.next_sets);
        durationView = (LabelInputView)
                rootView.findViewById(R.id.duration);

        reminderSwitch =
                (Switch) rootView.findViewById(R.id.enable_reminders);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        updateTotals();
        updateNextSets();
        updateLevelStars();
        setupReminder();
    }

    @Override
    protected void showMoreInfoTip() {
        super.showMoreInfoTip();
        try {
            if (!HealthAndFitnessActivity.isDrawerOpening) {
                ((HealthAndFitnessActivity) getBaseActivity()).tutorialHelper =
                        TutorialHelper.show(
                                getBaseActivity(),
                                TipBuilder.forView(getBaseActivity().findViewById(R.id.action_help),
                                        getString(R.string.label_more_info),
                                        getString(R.string.tip_more_info_challenge)
                                ),
                                "tap_more_info_challenges",
                                new TutorialHelper.TutorialListener() {

                                    @Override
                                    public void onTargetClick(TutorialHelper tutorialHelper) {
                                        super.onTargetClick(tutorialHelper);
                                        showTutorial();
                                    }
                                });
            }
        } catch (Exception ignored) {
        }
    }

    private void showTutorial() {
        // Returns when the fragment has no activity, for example after detaching. The dialog is
        // kept in the activity's dialog field.
        if (getBaseActivity() == null) return;
        getBaseActivity().dialog = TutorialDialogs.show(
                getBaseActivity(),
                -1,
                -1,
                R.string.tutorial_general_title,
                R.string.tutorial_pull_up_content_1,
                R.string.tutorial_challenges_title,
                R.string.tutorial_pull_up_content_2
        );
        AnalyticsLogger.logEvent("Challenge", "Tutorial",
                "Pull-up");
    }
}
