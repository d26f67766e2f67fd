/*
 * Shows the sit-ups challenge screen: saved totals, the chosen level and its next sets, star
 * progress per level, and a daily reminder switch. onCreateView binds the views and then calls
 * refreshViews, which reads PreferenceStore keys starting with challenge_4, ChallengeRepository's
 * level lists and ReminderDao. Tapping a level saves it as challenge_4_level and opens
 * AddSitUpsTrainingLevelActivity. onActivityResult then calls refreshViews so the screen picks up
 * anything that activity changed. The app_value_1 flag gates levels 2 and 3, both for clicks and
 * for which stars or go-pro views are shown.
 */
package ui.fitness;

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

import com.android.droidinfinity.commonutilities.widgets.advanced.RatingBar;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelInputView;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.Switch;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.challenges.sit_ups.AddSitUpsTrainingLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import app.database.ReminderDao;

import preferences.PreferenceStore;

import java.util.Locale;

import challenge.ChallengeRepository;

import base.AnalyticsLogger;
import base.BaseActivity;
import base.BaseFragment;

import toggle.SwitchView;

import app.dialog.ProFeatureDialog;
import app.ui.TipBuilder;
import tutorial.TutorialHelper;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import tutorial.TutorialDialogs;

public class SitUpsChallengeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Inflated layout; bindViews looks up every other view field inside it, so it must be set
     * before bindViews or refreshViews runs.
     */
    View rootView;
    LabelInputView totalSitUpsView;
    View level1View;
    View level2View;
    View level3View;
    LabelInputView currentLevelView;
    LabelInputView nextSetsView;
    LabelInputView caloriesView;
    LabelInputView durationView;
    Switch reminderSwitch;

    /**
     * Refreshes whatever the request or result code, so a cancelled level screen still re-reads
     * the stored progress.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu is what makes the fragment receive onCreateOptionsMenu and
        // onOptionsItemSelected.
        super.initialize(savedInstanceState, this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The help menu goes into the activity's ActionMenuView rather than the menu passed in;
        // clearing it first keeps repeated calls from adding the item twice.
        ActionMenuView amv = (ActionMenuView) getBaseActivity().findViewById(R.id.action_view);
        amv.getMenu().clear();
        inflater.inflate(R.menu.menu_tutorial, amv.getMenu());
        amv.setOnMenuItemClickListener(this::onOptionsItemSelected);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must be bound before refreshViews writes into them.
        rootView = inflater.inflate(R.layout.layout_sit_ups, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_sit_ups);
        getBaseActivity().setScreenName("Sit-ups");
        bindViews();
        refreshViews();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; every item still goes on to the base class, whose
        // result is returned.
        if (item.getItemId() == R.id.action_help) {
            showTutorial();
        }
        return super.onOptionsItemSelected(item);
    }

    private void showTutorial() {
        // Returns early when no activity is available, e.g. after the fragment is detached.
        if (getBaseActivity() == null) {
            return;
        }
        // The returned dialog is kept in the activity's dialog field.
        getBaseActivity().dialog = TutorialDialogs.show(getBaseActivity(), -1, -1, R.string.tutorial_general_title, R.string.tutorial_sit_up_content_1, R.string.tutorial_challenges_title, R.string.tutorial_sit_up_content_2);
        AnalyticsLogger.logEvent("Challenge", "Tutorial", "Sit-up");
    }

    @Override
    public void onClick(View view) {
        // Maps the tapped level view to 1, 2 or 3 and saves it before launching, so
        // updateCurrentLevel shows that level on return. For example, tapping level_2 without the
        // flag shows the pro dialog and leaves both the saved level and the screen unchanged.
        int type;
        int id = view.getId();
        // Levels 2 and 3 are only available when app_value_1 is set.
        if (id == R.id.level_1) {
            type = 1;
            PreferenceStore.putInt("challenge_4_level", 1);
        } else if (id == R.id.level_2) {
            if (PreferenceStore.getBoolean("app_value_1", false)) {
                type = 2;
                PreferenceStore.putInt("challenge_4_level", 2);
            } else {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        } else if (id != R.id.level_3) {
            return;
        } else {
            if (PreferenceStore.getBoolean("app_value_1", false)) {
                type = 3;
                PreferenceStore.putInt("challenge_4_level", 3);
            } else {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        }
        Intent intent = new Intent(requireActivity(), AddSitUpsTrainingLevelActivity.class);
        // The level number travels to the training screen as the intent_type extra; request code 1
        // is not checked in onActivityResult.
        intent.putExtra("intent_type", type);
        startActivityForResult(intent, 1);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        level1View.setOnClickListener(this);
        level2View.setOnClickListener(this);
        level3View.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        totalSitUpsView = (LabelInputView) rootView.findViewById(R.id.total_sit_ups);
        caloriesView = (LabelInputView) rootView.findViewById(R.id.calories_burned);
        level1View = rootView.findViewById(R.id.level_1);
        level2View = rootView.findViewById(R.id.level_2);
        level3View = rootView.findViewById(R.id.level_3);
        currentLevelView = (LabelInputView) rootView.findViewById(R.id.current_level);
        nextSetsView = (LabelInputView) rootView.findViewById(R.id.next_sets);
        durationView = (LabelInputView) rootView.findViewById(R.id.duration);
        reminderSwitch = (Switch) rootView.findViewById(R.id.enable_reminders);
    }

    @Override
    public void refreshViews() {
        super.refreshViews();
        updateTotals();
        updateCurrentLevel();
        updateLevelStars();
        setupReminder();
    }

    private void updateLevelStars() {
        RatingBar level1StarView = (RatingBar) rootView.findViewById(R.id.level_1_star);
        RatingBar level2StarView = (RatingBar) rootView.findViewById(R.id.level_2_star);
        RatingBar level3StarView = (RatingBar) rootView.findViewById(R.id.level_3_star);
        if (PreferenceStore.getBoolean("app_value_1", false)) {
            level2StarView.setVisibility(View.VISIBLE);
            level3StarView.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.GONE);
        } else {
            level2StarView.setVisibility(View.GONE);
            level3StarView.setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.VISIBLE);
        }
        // Days done per level are stored as ints and converted to float so the division keeps
        // fractions: 15 of 30 days gives a rating of 0.5.
        float level1Total = (float) PreferenceStore.getInt("challenge_4_level_1_day", 0);
        float level2Total = (float) PreferenceStore.getInt("challenge_4_level_2_day", 0);
        float level3Total = (float) PreferenceStore.getInt("challenge_4_level_3_day", 0);
        // Progress of each level as the share of its days already done.
        level1StarView.setRating(level1Total / ((float) ChallengeRepository.levelOneCount));
        level2StarView.setRating(level2Total / ((float) ChallengeRepository.levelTwoCount));
        level3StarView.setRating(level3Total / ((float) ChallengeRepository.levelThreeCount));
    }

    /**
     * Syncs the switch and time label with the stored challenge/sit-up reminder, then reattaches
     * the toggle listener on every refresh.
     */
    private void setupReminder() {
        LabelView reminderTimeView = (LabelView) rootView.findViewById(R.id.reminder_time);
        ReminderItem ri = ReminderDao.getReminderByTypeAndTypeId(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_SIT_UP);
        if (ri == null) {
            this.reminderSwitch.setChecked(false, false);
            reminderTimeView.setVisibility(View.GONE);
        } else {
            reminderSwitch.setChecked(true, false);
            reminderTimeView.setVisibility(View.VISIBLE);
            // Hour and minute are padded to two digits, so 7 and 5 show as "07 : 05".
            reminderTimeView.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(), "%02d", ri.getHour()) + " : " + String.format(Locale.getDefault(), "%02d", ri.getMinute()));
        }
        reminderSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView view, boolean isEnabled) {
                // Turning the switch on only opens a time picker; the reminder is saved in
                // onTimeSet, and cancelling turns the switch back off so it matches what is
                // stored.
                if (isEnabled) {
                    BaseActivity.showTimePicker(getBaseActivity(), -1, -1, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePickerDialog picker, int hr, int min, int sec) {
                            ReminderItem reminder = new ReminderItem();
                            reminder.setReminderType(ReminderItem.REMINDER_TYPE_CHALLENGES);
                            reminder.setReminderTypeId(ReminderItem.REMINDER_TYPE_ID_SIT_UP);
                            reminder.setHour(hr);
                            reminder.setMinute(min);
                            // Seven true flags make the reminder repeat on every day of the week.
                            reminder.setRepeatingDays(new boolean[]{true, true, true, true, true, true, true});
                            reminder.setReminderAction(ReminderItem.NO_ACTION);
                            LabelView reminderTimeView = (LabelView) rootView.findViewById(R.id.reminder_time);
                            reminderTimeView.setVisibility(View.VISIBLE);
                            reminderTimeView.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(), "%02d", hr) + " : " + String.format(Locale.getDefault(), "%02d", min));
                            // The insert comes before refreshNotifications so the refresh already
                            // sees the new reminder.
                            ReminderDao.insertReminder(reminder);
                            ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                            AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
                        }
                    }).setOnCancelListener(
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    reminderSwitch.setChecked(false, false);
                                }
                            }
                    );
                } else {
                    // Turning the switch off hides the label and deletes every reminder with this
                    // type and type id, then refreshes notifications.
                    reminderTimeView.setVisibility(View.GONE);
                    ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_SIT_UP);
                    ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();
                    AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Challenge");
                }
            }
        });
    }

    private void updateTotals() {
        // Totals are shown only once the saved sit-up count is above zero. Otherwise placeholders
        // are shown, and the duration view keeps its previous text.
        if (PreferenceStore.getInt("challenge_4_value", 0) > 0) {
            TextViewUtils.setIntText(totalSitUpsView, PreferenceStore.getInt("challenge_4_value", 0));
            TextViewUtils.setIntText(caloriesView, PreferenceStore.getInt("challenge_4_calories", 0));
            // The calorie unit is appended after setIntText has written the number, giving e.g.
            // "120" plus a space and the unit.
            caloriesView.setText(caloriesView.getText().toString() + " " + getString(R.string.label_calorie_unit));
            durationView.setText(DateTimeUtils.formatDuration(PreferenceStore.getLong("challenge_4_duration", 0)));
            return;
        }
        totalSitUpsView.setText(R.string.string_placeholder);
        caloriesView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
    }

    private void updateCurrentLevel() {
        // Level defaults to 1 when nothing is saved. Any value other than 1 or 2 falls into the
        // level 3 branch.
        int level = PreferenceStore.getInt("challenge_4_level", 1);
        currentLevelView.setText(getString(R.string.label_level) + " " + level);
        ChallengeTrainingItem levelDetails = null;
        if (level == 1) {
            int level_1_day = PreferenceStore.getInt("challenge_4_level_1_day", 0);
            // The saved day is used as a zero-based index into the level's list: day 0 shows the
            // first item. Once day reaches the list size (e.g. day 3 with 3 items), levelDetails
            // stays null and the level is shown as completed.
            if (level_1_day < ChallengeRepository.getLevelOneItems().size()) {
                levelDetails = (ChallengeTrainingItem) ChallengeRepository.getLevelOneItems().get(level_1_day);
            }
        } else if (level == 2) {
            int level_2_day = PreferenceStore.getInt("challenge_4_level_2_day", 0);
            if (level_2_day < ChallengeRepository.getLevelTwoItems().size()) {
                levelDetails = (ChallengeTrainingItem) ChallengeRepository.getLevelTwoItems().get(level_2_day);
            }
        } else {
            int level_3_day = PreferenceStore.getInt("challenge_4_level_3_day", 0);
            if (level_3_day < ChallengeRepository.getLevelThreeItems().size()) {
                levelDetails = (ChallengeTrainingItem) ChallengeRepository.getLevelThreeItems().get(level_3_day);
            }
        }
        if (levelDetails == null) {
            nextSetsView.setText(R.string.info_level_completed);
        } else {
            nextSetsView.setText(levelDetails.getSetAsString());
        }
    }

    @Override
    protected void showMoreInfoTip() {
        super.showMoreInfoTip();
        // The tip, anchored on the help action, is skipped while the drawer is opening; tapping
        // its target opens the same tutorial as the help item. Any exception raised while showing
        // it is caught and ignored.
        try {
            if (!HealthAndFitnessActivity.isDrawerOpening) {
                ((HealthAndFitnessActivity) getBaseActivity()).tutorialHelper = TutorialHelper.show(getBaseActivity(), TipBuilder.forView(getBaseActivity().findViewById(R.id.action_help), getString(R.string.label_more_info), getString(R.string.tip_more_info_challenge)), "tap_more_info_challenges", new TutorialHelper.TutorialListener() {
                    @Override
                    public void onTargetClick(TutorialHelper tutorialHelper) {
                        super.onTargetClick(tutorialHelper);
                        showTutorial();
                    }
                });
            }
        } catch (Exception e) {
        }
    }
}
