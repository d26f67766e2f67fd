/*
 * Shows the squats challenge screen: three training levels with star ratings, overall stats, the
 * next day's sets and a daily reminder switch. All values are read from PreferenceStore keys
 * starting with "challenge_5" and from ReminderDao. onCreateView inflates the layout, then
 * bindViews caches the views and refreshViews fills them, so both depend on rootView being set
 * first. Tapping a level saves it as the current level and opens AddSquatsTrainingLevelActivity,
 * and onActivityResult refreshes everything on return. Levels 2 and 3, their stars and the go-pro
 * views depend on the "app_value_1" preference.
 */
package app.challenges2;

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
import base.BaseFragment;
import base.BaseActivity;
import app.database.ReminderDao;
import app.dialog.ProFeatureDialog;
import preferences.PreferenceStore;
import tutorial.TutorialHelper;
import app.training.SquatTrainingStore;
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
import com.obdeto.healthplus.fitness.challenges.squats.AddSquatsTrainingLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import java.util.Locale;

public class SquatsChallengeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; bindViews, the update methods and the reminder callbacks all
     * look up views through it, so it is null until onCreateView runs.
     */
    View rootView;
    View level1Button, level2Button, level3Button;
    LabelInputView currentLevelView, nextSetsView, totalSquatsView, caloriesView, durationView;
    /**
     * Its checked state mirrors whether a squat challenge reminder is stored in ReminderDao.
     */
    Switch reminderSwitch;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any request and result code, so the level, day counters and stars are re-read
        // even if the launched screen was cancelled.
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // Without this the fragment gets no onCreateOptionsMenu call, and the help action would
        // not be added.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The tutorial menu goes into the activity's ActionMenuView with id action_view, not into
        // the menu argument.
        ActionMenuView actionMenuView = getBaseActivity().findViewById(R.id.action_view);
        // Clearing first keeps the help item from being added again each time the options menu is
        // rebuilt.
        actionMenuView.getMenu().clear();
        inflater.inflate(R.menu.menu_tutorial, actionMenuView.getMenu());
        // Routes that view's item clicks to onOptionsItemSelected, where action_help opens the
        // tutorial.
        actionMenuView.setOnMenuItemClickListener(this::onOptionsItemSelected);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be assigned before bindViews and refreshViews, which find every child
        // through it.
        rootView = inflater.inflate(R.layout.layout_squats, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_squats);
        getBaseActivity().setScreenName("Squats");
        bindViews();
        refreshViews();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only action_help is handled here; every item still goes on to the superclass.
        if (id == R.id.action_help) {
            showTutorial();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // trainingType is the level number from 1 to 3, saved to "challenge_5_level" and sent as
        // the "intent_type" extra.
        int trainingType;
        if (id == R.id.level_1) {
            trainingType = 1;
            // Saving the level before launching means updateCurrentLevel shows this level when the
            // screen refreshes on return.
            PreferenceStore.putInt("challenge_5_level", trainingType);
        } else if (id == R.id.level_2) {
            // Levels 2 and 3 open only when "app_value_1" is true; otherwise the pro-feature
            // dialog is shown and the stored level stays unchanged.
            if (!PreferenceStore.getBoolean("app_value_1", false)) {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
            trainingType = 2;
            PreferenceStore.putInt("challenge_5_level", trainingType);
        } else if (id == R.id.level_3) {
            if (!PreferenceStore.getBoolean("app_value_1", false)) {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
            trainingType = 3;
            PreferenceStore.putInt("challenge_5_level", trainingType);
        } else {
            // Other view ids are ignored, so no activity is started.
            return;
        }
        Intent intent = new Intent(requireActivity(), AddSquatsTrainingLevelActivity.class);
        intent.putExtra("intent_type", trainingType);
        // The result comes back through onActivityResult, which triggers the refresh.
        startActivityForResult(intent, 1);
    }

    /**
     * Called from onResume, after onCreateView has bound the three level views; calling it before
     * bindViews would hit null fields.
     */
    public void setClickListeners() {
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setClickListeners();
    }

    @Override
    public void bindViews() {
        // Runs from onCreateView after rootView is inflated; refreshViews and setClickListeners
        // depend on every field assigned here.
        super.bindViews();
        totalSquatsView = rootView.findViewById(R.id.total_squats);
        caloriesView = rootView.findViewById(R.id.calories_burned);
        level1Button = rootView.findViewById(R.id.level_1);
        level2Button = rootView.findViewById(R.id.level_2);
        level3Button = rootView.findViewById(R.id.level_3);
        currentLevelView = rootView.findViewById(R.id.current_level);
        nextSetsView = rootView.findViewById(R.id.next_sets);
        durationView = rootView.findViewById(R.id.duration);
        reminderSwitch = rootView.findViewById(R.id.enable_reminders);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        // Each step reads preferences or the database afresh, so calling this again after a level
        // screen returns shows the new values.
        updateStats();
        updateCurrentLevel();
        updateLevelStars();
        setupReminder();
    }

    @Override
    protected void showMoreInfoTip() {
        super.showMoreInfoTip();
        // Any exception while building or showing the tip is caught and ignored, so the screen
        // carries on without the tip.
        try {
            // The tip is skipped while the activity's drawer-opening flag is set; otherwise the
            // helper it returns is kept in the activity's tutorialHelper field.
            if (!HealthAndFitnessActivity.isDrawerOpening
                    ) {
                ((HealthAndFitnessActivity) getBaseActivity()).tutorialHelper =
                        TutorialHelper.show(getBaseActivity(), TipBuilder.forView(getBaseActivity().findViewById(R.id.action_help),
                                getString(R.string.label_more_info),
                                getString(R.string.tip_more_info_challenge)),
                                "tap_more_info_challenges", new TutorialHelper.TutorialListener() {
                                    @Override
                                    public void onTargetClick(TutorialHelper tutorialHelper) {
                                        super.onTargetClick(tutorialHelper);
                                        // Tapping the highlighted help action opens the same
                                        // tutorial dialog as the menu item.
                                        showTutorialFromAction(SquatsChallengeFragment.this);
                                    }
                                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lets the tip listener call the private showTutorial on the given fragment.
     */
    static void showTutorialFromAction(SquatsChallengeFragment fragment) {
        fragment.showTutorial();
    }

    private void showTutorial() {
        // Returns without showing anything when no base activity is available.
        if (getBaseActivity() == null) {
            return;
        }

        // The returned dialog is kept in the activity's dialog field.
        getBaseActivity().dialog = TutorialDialogs.show(getBaseActivity(), -1, -1,
                R.string.tutorial_general_title, R.string.tutorial_squat_content_1,
                R.string.tutorial_challenges_title, R.string.tutorial_squat_content_2);
        AnalyticsLogger.logEvent("Challenge", "Tutorial", "Squat");
    }

    private void setupReminder() {
        // Captured by the toggle listener below, whose off branch hides this same view.
        final LabelView reminderTime = rootView.findViewById(R.id.reminder_time);
        // A stored reminder with the challenges type and the squat id decides the switch state;
        // null means none exists.
        ReminderItem reminderItem = ReminderDao.getReminderByTypeAndTypeId(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_SQUAT);
        if (reminderItem == null) {
            reminderSwitch.setChecked(false, false);
            reminderTime.setVisibility(View.GONE);
        } else {
            reminderSwitch.setChecked(true, false);
            reminderTime.setVisibility(View.VISIBLE);
            // Hour and minute are zero padded, so 7:05 shows as "07 : 05" after the label.
            reminderTime.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(),
                    "%02d", reminderItem.getHour()) + " : " + String.format(Locale.getDefault(),
                    "%02d", reminderItem.getMinute()));
        }
        reminderSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView toggleView, boolean isChecked) {
                // Checking saves nothing yet; the reminder is written only once a time is picked.
                if (isChecked) {
                    BaseActivity.showTimePicker(getBaseActivity(), -1, -1, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minutes, int seconds) {
                            // Built fresh with all seven repeating days set to true and NO_ACTION
                            // as its action.
                            ReminderItem reminderItem = new ReminderItem();
                            reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_CHALLENGES);
                            reminderItem.setReminderTypeId(ReminderItem.REMINDER_TYPE_ID_SQUAT);
                            reminderItem.setHour(hourOfDay);
                            reminderItem.setMinute(minutes);
                            reminderItem.setRepeatingDays(new boolean[]{true, true, true, true, true, true, true});
                            reminderItem.setReminderAction(ReminderItem.NO_ACTION);

                            // Looked up again through rootView; it is the same reminder_time view
                            // that was captured above.
                            LabelView reminderTime = rootView.findViewById(R.id.reminder_time);
                            reminderTime.setVisibility(View.VISIBLE);
                            reminderTime.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(),
                                    "%02d", hourOfDay) + " : " + String.format(Locale.getDefault(),
                                    "%02d", minutes));
                            // Inserted before refreshNotifications so the refresh sees the new
                            // row; these calls cast the host to HealthAndFitnessActivity.
                            ReminderDao.insertReminder(reminderItem);
                            ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();

                            AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the picker turns the switch back off, because no reminder
                            // was saved.
                            reminderSwitch.setChecked(false, false);
                        }
                    });
                } else {
                    // Turning the switch off hides the time and deletes reminders by the
                    // challenges type and squat id, then refreshes notifications.
                    reminderTime.setVisibility(View.GONE);
                    ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_SQUAT);
                    ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                    AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Challenge");
                }
            }
        });
    }

    /**
     * Level 1 stars always show, while level 2 and 3 stars show only when "app_value_1" is true;
     * the go-pro badges and texts take the opposite visibility.
     */
    private void updateLevelStars() {
        RatingBar level1 = rootView.findViewById(R.id.level_1_star);
        RatingBar level2 = rootView.findViewById(R.id.level_2_star);
        RatingBar level3 = rootView.findViewById(R.id.level_3_star);
        if (PreferenceStore.getBoolean("app_value_1", false)) {
            level2.setVisibility(View.VISIBLE);
            level3.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.GONE);
        } else {
            level2.setVisibility(View.GONE);
            level3.setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.VISIBLE);
        }

        // Each rating is days done divided by that level's count, computed in float: with 6 days
        // stored and a count of 30 the bar gets 0.2, where int division would give 0.
        float level1pCount = (float) PreferenceStore.getInt("challenge_5_level_1_day", 0);
        float level2pCount = (float) PreferenceStore.getInt("challenge_5_level_2_day", 0);
        float level3pCount = (float) PreferenceStore.getInt("challenge_5_level_3_day", 0);

        level1.setRating(level1pCount / SquatTrainingStore.levelOneCount);
        level2.setRating(level2pCount / SquatTrainingStore.levelTwoCount);
        level3.setRating(level3pCount / SquatTrainingStore.levelThreeCount);

    }

    private void updateStats() {
        // Stats show only once "challenge_5_value" is positive; zero or a missing key shows
        // placeholders.
        if (PreferenceStore.getInt("challenge_5_value", 0) > 0) {
            TextViewUtils.setIntText(totalSquatsView, PreferenceStore.getInt("challenge_5_value", 0));
            TextViewUtils.setIntText(caloriesView, PreferenceStore.getInt("challenge_5_calories", 0));
            // The calorie unit is appended to whatever text setIntText produced.
            caloriesView.setText(caloriesView.getText().toString() + " " + getString(R.string.label_calorie_unit));
            durationView.setText(DateTimeUtils.formatDuration(PreferenceStore.getLong("challenge_5_duration", 0L)));
        } else {
            totalSquatsView.setText(R.string.string_placeholder);
            caloriesView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
        }
    }

    private void updateCurrentLevel() {
        // Defaults to level 1 when no level has been saved.
        int level = PreferenceStore.getInt("challenge_5_level", 1);
        currentLevelView.setText(getString(R.string.label_level) + " " + level);
        ChallengeTrainingItem day;
        // Each level keeps its own day counter, used as an index into that level's list; any level
        // other than 1 or 2 falls through to level 3.
        if (level == 1) {
            int current = PreferenceStore.getInt("challenge_5_level_1_day", 0);
            // An index at or past the list end means every day is done: with 30 items, a counter
            // of 30 gives null and a counter of 0 gives the first day.
            if (current < SquatTrainingStore.getLevelOneItems().size()) {
                day = SquatTrainingStore.getLevelOneItems().get(current);
            } else {
                day = null;
            }
        } else if (level == 2) {
            int current = PreferenceStore.getInt("challenge_5_level_2_day", 0);
            if (current < SquatTrainingStore.getLevelTwoItems().size()) {
                day = SquatTrainingStore.getLevelTwoItems().get(current);
            } else {
                day = null;
            }
        } else {
            int current = PreferenceStore.getInt("challenge_5_level_3_day", 0);
            if (current < SquatTrainingStore.getLevelThreeItems().size()) {
                day = SquatTrainingStore.getLevelThreeItems().get(current);
            } else {
                day = null;
            }
        }

        // A null day shows the level-completed message instead of the next sets.
        if (day == null) {
            nextSetsView.setText(R.string.info_level_completed);
        } else {
            nextSetsView.setText(day.getSetAsString());
        }
    }
}
