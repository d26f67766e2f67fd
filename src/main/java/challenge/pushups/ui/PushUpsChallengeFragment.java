/*
 * Runs the push-up challenge screen. It shows running totals, the current level with its next
 * sets, one rating bar per level and a daily reminder switch, reading them from PreferenceStore
 * keys starting with "challenge_3" and from ReminderDao. onCreateView inflates the layout, then
 * bindViews caches the views and refreshData redraws every section; bindViews must come first
 * because the update methods use the cached fields. Tapping a level stores it as the current level
 * and opens the training activity, and refreshData runs again when that activity returns. The
 * "app_value_1" flag gates levels 2 and 3 and also switches the go-pro views.
 */
package challenge.pushups.ui;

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
import com.obdeto.healthplus.fitness.challenges.push_ups.AddPushUpsTrainingLevelActivity;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.ReminderItem;

import base.AnalyticsLogger;
import base.BaseActivity;
import base.BaseFragment;
import app.database.ReminderDao;
import app.dialog.ProFeatureDialog;
import preferences.PreferenceStore;
import tutorial.TutorialHelper;
import tutorial.TutorialDialogs;
import app.ui.TipBuilder;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import challenge.ChallengeTables;
import toggle.SwitchView;

import java.util.Locale;

public class PushUpsChallengeFragment extends BaseFragment implements View.OnClickListener{
    View rootView;
    View level1Button, level2Button, level3Button;

    /**
     * Set by bindViews from rootView, so they are null until onCreateView has run.
     */
    LabelInputView currentLevelView, nextSetsView, totalPushUpsView, caloriesView, durationView;
    Switch reminderSwitch;

    /**
     * Each star's rating is the number of days done at that level divided by that level's table
     * count. The day count is read into a float, so the division keeps its fraction: 6 days
     * against a count of 12 gives 0.5.
     */
    private void updateLevelStars(){
        RatingBar star1, star2, star3;
        star1 = rootView.findViewById(R.id.level_1_star);
        star2 = rootView.findViewById(R.id.level_2_star);
        star3 = rootView.findViewById(R.id.level_3_star);

        // When the flag is false, only the level 1 star shows and the go-pro badges and texts
        // appear; when it is true, the reverse holds.
        if(PreferenceStore.getBoolean("app_value_1", false)){
            star2.setVisibility(View.VISIBLE);
            star3.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.GONE);
        } else{
            star2.setVisibility(View.GONE);
            star3.setVisibility(View.GONE);
            rootView.findViewById(R.id.go_pro_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.go_pro_text_2).setVisibility(View.VISIBLE);
        }

        float level1NoOfDays = PreferenceStore.getInt("challenge_3_level_1_day", 0);
        float level2NoOfDays = PreferenceStore.getInt("challenge_3_level_2_day", 0);
        float level3NoOfDays = PreferenceStore.getInt("challenge_3_level_3_day", 0);

        star1.setRating(level1NoOfDays / ChallengeTables.levelOneCount);
        star2.setRating(level2NoOfDays / ChallengeTables.levelTwoCount);
        star3.setRating(level3NoOfDays / ChallengeTables.levelThreeCount);
    }

    /**
     * Whether a push-up reminder is stored decides the switch state and the label. The label pads
     * hour and minute to two digits, so 7:05 shows as "07 : 05".
     */
    private void setupReminder(){
        LabelView reminderTime = (LabelView) rootView.findViewById(R.id.reminder_time);
        ReminderItem reminderItem = ReminderDao.getReminderByTypeAndTypeId(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_PUSH_UP);
        if(reminderItem == null){
            reminderSwitch.setChecked(false, false);
            reminderTime.setVisibility(View.GONE);
        } else{
            reminderSwitch.setChecked(true, false);
            reminderTime.setVisibility(View.VISIBLE);
            reminderTime.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(), "%02d", reminderItem.getHour()) + " : " + String.format(Locale.getDefault(), "%02d", reminderItem.getMinute()));
        }

        // Turning the switch on only opens a time picker, and a reminder is saved only once a time
        // is chosen. Turning it off deletes the stored push-up challenge reminder and refreshes
        // notifications.
        reminderSwitch.setToggleListener(new SwitchView.ToggleListener() {
            @Override
            public void onToggle(SwitchView view, boolean enabled) {
                if(enabled){
                    BaseActivity.showTimePicker(getBaseActivity(), -1, -1, new TimePickerDialog.OnTimeSetListener(){
                        @Override
                        public void onTimeSet(TimePickerDialog view, int hour, int minute, int second) {
                            ReminderItem reminderItem = new ReminderItem();
                            reminderItem.setReminderType(ReminderItem.REMINDER_TYPE_CHALLENGES);
                            reminderItem.setReminderTypeId(ReminderItem.REMINDER_TYPE_ID_PUSH_UP);
                            reminderItem.setHour(hour);
                            reminderItem.setMinute(minute);
                            // One flag for each of the seven weekdays, all true, so the reminder
                            // repeats every day.
                            reminderItem.setRepeatingDays(new boolean[]{true, true, true, true, true, true, true});
                            reminderItem.setReminderAction(ReminderItem.NO_ACTION);

                            // The label is looked up again from rootView because this callback
                            // runs later, after the picker closes.
                            LabelView reminderTimeText = (LabelView) rootView.findViewById(R.id.reminder_time);
                            reminderTimeText.setVisibility(View.VISIBLE);
                            reminderTimeText.setText(getString(R.string.label_reminder_set_at) + " " + String.format(Locale.getDefault(), "%02d", hour) + " : " + String.format(Locale.getDefault(), "%02d", minute));

                            // The insert comes before refreshNotifications so that the refresh can
                            // see the new reminder.
                            ReminderDao.insertReminder(reminderItem);
                            ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();

                            AnalyticsLogger.logEvent("Add_Item", "Reminder", "Challenge");
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the picker saves nothing, so the switch goes back to off
                            // to match what is stored.
                            reminderSwitch.setChecked(false, false);
                        }
                    });
                } else{
                    reminderTime.setVisibility(View.GONE);
                    ReminderDao.deleteByType(ReminderItem.REMINDER_TYPE_CHALLENGES, ReminderItem.REMINDER_TYPE_ID_PUSH_UP);
                    ((HealthAndFitnessActivity) getBaseActivity()).refreshNotifications();

                    AnalyticsLogger.logEvent("Delete_Item", "Reminder", "Challenge");
                }
            }
        });
    }

    private void updateTotals(){
        // Totals are shown only when the stored push-up count is positive; otherwise the count and
        // calories show the placeholder, with the calorie unit still added.
        if(PreferenceStore.getInt("challenge_3_value", 0) > 0){
            TextViewUtils.setIntText(totalPushUpsView, PreferenceStore.getInt("challenge_3_value", 0));
            TextViewUtils.setIntText(caloriesView, PreferenceStore.getInt("challenge_3_calories", 0));
            // setIntText writes only the number, so the unit is added to the text it produced.
            caloriesView.setText(caloriesView.getText().toString() + " " + getString(R.string.label_calorie_unit));
            durationView.setText(DateTimeUtils.formatDuration(PreferenceStore.getLong("challenge_3_duration", 0L)));
        } else{
            totalPushUpsView.setText(R.string.string_placeholder);
            caloriesView.setText(getString(R.string.string_placeholder) + " " + getString(R.string.label_calorie_unit));
        }
    }

    private void showTutorial(){
        // Returns when the fragment is not attached to an activity. Otherwise the dialog is kept
        // on the activity's dialog field.
        if(getBaseActivity() == null) return;

        getBaseActivity().dialog = TutorialDialogs.show(getBaseActivity(),
                -1,
                -1,
                R.string.tutorial_general_title, R.string.tutorial_push_up_content_1,
                R.string.tutorial_challenges_title, R.string.tutorial_push_up_content_2);
        AnalyticsLogger.logEvent("Challenge", "Tutorial", "Push-up");
    }

    /**
     * The stored level defaults to 1. Any level other than 1 or 2 uses the level 3 table.
     */
    private void updateCurrentLevel(){
        int currentLevel = PreferenceStore.getInt("challenge_3_level", 1);
        currentLevelView.setText(getString(R.string.label_level) + " " + currentLevel);
        ChallengeTrainingItem nextItem = null;

        if(currentLevel == 1){
            // The day count is an index into the level's table: day 0 picks the first entry. Once
            // the count reaches the table size there is no next entry, nextItem stays null and the
            // level shows as completed.
            int currentDay = PreferenceStore.getInt("challenge_3_level_1_day", 0);
            if(currentDay < ChallengeTables.getLevelOneItems().size()){
                nextItem = (ChallengeTrainingItem) ChallengeTables.getLevelOneItems().get(currentDay);
            }
        } else if(currentLevel == 2){
            int currentDay = PreferenceStore.getInt("challenge_3_level_2_day", 0);
            if(currentDay < ChallengeTables.getLevelTwoItems().size()){
                nextItem = (ChallengeTrainingItem) ChallengeTables.getLevelTwoItems().get(currentDay);
            }
        } else{
            int currentDay = PreferenceStore.getInt("challenge_3_level_3_day", 0);
            if(currentDay < ChallengeTables.getLevelThreeItems().size()){
                nextItem = (ChallengeTrainingItem) ChallengeTables.getLevelThreeItems().get(currentDay);
            }
        }

        if(nextItem == null){
            nextSetsView.setText(R.string.info_level_completed);
        } else{
            nextSetsView.setText(nextItem.getSetAsString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws after any return from the started activity, whatever the request or result code.
        refreshData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The items go into the activity's ActionMenuView instead of the menu passed in. It is
        // cleared first so items from an earlier call don't pile up, and its clicks are sent to
        // onOptionsItemSelected.
        ActionMenuView actionMenuView = getBaseActivity().findViewById(R.id.action_view);
        actionMenuView.getMenu().clear();
        inflater.inflate(R.menu.menu_tutorial, actionMenuView.getMenu());
        actionMenuView.setOnMenuItemClickListener(this::onOptionsItemSelected);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_push_ups, container, false);

        getBaseActivity().setToolbarTitle(R.string.title_push_ups);
        getBaseActivity().setScreenName("Push-ups");

        // bindViews must run before refreshData, since every update method reads the fields it
        // sets.
        bindViews();
        refreshData();
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_help) showTutorial();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Stays -1 for any other view, so the final check skips the launch.
        int selectedLevel = -1;

        if(v.getId() == R.id.level_1){
            selectedLevel = 1;
        } else if(v.getId() == R.id.level_2){
            // Without the flag, levels 2 and 3 show the unlock dialog and return before the stored
            // level is changed.
            if(PreferenceStore.getBoolean("app_value_1", false)){
                selectedLevel = 2;
            } else {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        } else if(v.getId() == R.id.level_3){
            if(PreferenceStore.getBoolean("app_value_1", false)){
                selectedLevel = 3;
            } else {
                ProFeatureDialog.showProFeatureInfo(getBaseActivity(), getString(R.string.info_pro_unlock_levels));
                return;
            }
        }

        if(selectedLevel == 1 || selectedLevel == 2 || selectedLevel == 3){
            // The level is stored before the launch, so updateCurrentLevel shows it when
            // refreshData runs on return. It is also passed as the "intent_type" extra with
            // request code 1.
            PreferenceStore.putInt("challenge_3_level", selectedLevel);
            Intent intent = new Intent(getContext(), AddPushUpsTrainingLevelActivity.class);
            intent.putExtra("intent_type", selectedLevel);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        level1Button.setOnClickListener(this);
        level2Button.setOnClickListener(this);
        level3Button.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The level click listeners are set again on every resume.
        setListeners();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        totalPushUpsView = (LabelInputView) rootView.findViewById(R.id.total_push_ups);
        caloriesView = (LabelInputView) rootView.findViewById(R.id.calories_burned);
        level1Button = (View) rootView.findViewById(R.id.level_1);
        level2Button = (View) rootView.findViewById(R.id.level_2);
        level3Button = (View) rootView.findViewById(R.id.level_3);
        currentLevelView = (LabelInputView) rootView.findViewById(R.id.current_level);
        nextSetsView = (LabelInputView) rootView.findViewById(R.id.next_sets);
        durationView = (LabelInputView) rootView.findViewById(R.id.duration);
        reminderSwitch = (Switch) rootView.findViewById(R.id.enable_reminders);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Redraws totals, then the current level, the stars and the reminder section, all from the
        // current stored values.
        updateTotals();
        updateCurrentLevel();
        updateLevelStars();
        setupReminder();
    }

    @Override
    protected void showMoreInfoTip() {
        super.showMoreInfoTip();
        try{
            // The tip is anchored on the help action and shown only while the drawer is not
            // opening. Tapping its target opens the same tutorial as the help menu item, and any
            // exception while showing the tip is caught so the screen carries on.
            if(!HealthAndFitnessActivity.isDrawerOpening){
                ((HealthAndFitnessActivity) getBaseActivity()).tutorialHelper = TutorialHelper.show(getBaseActivity(), TipBuilder.forView(
                                getBaseActivity().findViewById(R.id.action_help),
                                getString(R.string.label_more_info),
                                getString(R.string.tip_more_info_challenge)
                        ), "tap_more_info_challenges",
                        new TutorialHelper.TutorialListener() {
                            @Override
                            public void onTargetClick(TutorialHelper tutorialHelper) {
                                super.onTargetClick(tutorialHelper);
                                showTutorial();
                            }
                        });
            }
        } catch(Exception ex){

        }
    }
}
