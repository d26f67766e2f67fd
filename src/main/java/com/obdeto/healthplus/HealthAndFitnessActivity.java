/*
 * Hosts the app's main screen: a toolbar, a start-edge navigation drawer built from
 * NavigationMenu, an end-edge drawer listing the reminders due today, and a frame showing the
 * fragment of the selected drawer entry. Drawer selections and launch intents go through
 * navigateWithArguments, which maps an entry id to a fragment or to an action such as starting
 * another activity. selectedNavigationId records the shown entry and is saved so the drawer
 * highlight survives recreation. refreshNotifications runs on every resume and turns each upcoming
 * reminder into a row whose two lines come from the tables and preferences. The static
 * isDrawerOpening flag is shared with the screens that show tips.
 */
package com.obdeto.healthplus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.feedback.FeedbackActivity;
import com.android.droidinfinity.commonutilities.model.NavigationChildItem;
import com.android.droidinfinity.commonutilities.model.NavigationGroupItem;
import com.google.gson.reflect.TypeToken;
import com.obdeto.healthplus.diary.DiaryFragment;
import com.obdeto.healthplus.fitness.challenges.ChallengeLevelActivity;
import com.obdeto.healthplus.fitness.route_tracker.RouteActivityFragment;
import com.obdeto.healthplus.fitness.step_counter.StepCounterPagerFragment;
import com.obdeto.healthplus.goals.GoalsFragment;
import com.obdeto.healthplus.health.heart_rate.HeartRateFragment;
import com.obdeto.healthplus.health.sleep.SleepFragment;
import com.obdeto.healthplus.health.weight.WeightTrackerFragment;
import com.obdeto.healthplus.model.ChallengeTrainingItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.PillTrackerItem;
import com.obdeto.healthplus.model.ReminderItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.NotificationItem;
import com.obdeto.healthplus.model.sub_model.PillCourseItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.obdeto.healthplus.overview.OverviewFragment;
import com.obdeto.healthplus.purchases.PurchaseDetailsActivity;
import com.obdeto.healthplus.settings.RemindersFragment;
import com.obdeto.healthplus.settings.SettingsActivity;
import com.obdeto.healthplus.tools.health_calculator.HealthCalculatorFragment;
import com.obdeto.healthplus.tools.pill_reminder.PillReminderFragment;

import adapter.NotificationAdapter;
import app.calculator.CalorieCalculatorFragment;
import app.challenges.PullUpsChallengeFragment;
import app.challenges2.SquatsChallengeFragment;
import app.database.DiaryFoodTable;
import app.database.GoalsTable;
import app.database.PillTrackerTable;
import app.database.ReminderDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;
import app.dialog.RateAppDialog;
import app.dialog.SocialShareDialogs;
import app.notes.NotesFragment;
import app.tags.TagsFragment;
import app.ui.adapters.NavigationExpandableAdapter;
import app.util.ShareIntents;
import app.util.TextViewUtils;
import app.util2.NavigationMenu;
import app.util2.UnitConverter;
import badge.BadgeIcon;
import base.AnalyticsLogger;
import base.BaseActivity;
import challenge.pushups.ui.PushUpsChallengeFragment;
import defaults.GoalDefaults;
import com.google.gson.Gson;
import layout.LayoutHelper;
import preferences.PreferenceStore;
import tutorial.TutorialHelper;
import ui.fitness.SitUpsChallengeFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The home: a toolbar, the navigation drawer of NavigationMenu at the start edge, the list of the
 * reminders still due today at the end edge, and the screen of the selected drawer entry.
 */
public class HealthAndFitnessActivity extends BaseActivity {

    /**
     * True while a drawer is opening or open; the screens show their tips only while it is false.
     */
    public static boolean isDrawerOpening = false;

    /** The tip a screen shows over the toolbar; dismissed when a drawer opens. */
    public TutorialHelper tutorialHelper;

    /**
     * These views are looked up in initViews, which onCreate runs before setupListeners, so the
     * listeners can use them.
     */
    DrawerLayout drawerLayout;
    ExpandableListView navigationList;
    NavigationExpandableAdapter navigationAdapter;
    RecyclerView notificationList;
    View noNotificationsView;
    /**
     * Shows how many rows the reminder list holds; refreshNotifications updates it.
     */
    BadgeIcon notificationBadge;

    /** The drawer entry whose screen is shown. */
    int selectedNavigationId;

    /**
     * Opens the home on the given drawer entry. A home already running is brought to the front and
     * switches to that entry.
     */
    public static Intent createMenuIntent(Context context, int navigationId) {
        // The entry id travels in the "navigation_id" extra, the same key that onCreate,
        // onNewIntent and the saved state use.
        Intent intent = new Intent(context, HealthAndFitnessActivity.class);
        intent.putExtra("navigation_id", navigationId);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing home and hands the intent
        // to its onNewIntent instead of creating a second home.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // The field is static and outlives an earlier instance, so it is reset here; a value left
        // true would keep the screens' tips hidden.
        isDrawerOpening = false;
        setContentView(R.layout.layout_health_and_fitness);
        setupToolbar(R.id.app_toolbar, R.string.title_overview, false);
        initViews();
        setupListeners();
        // On a fresh start the entry comes from the intent, defaulting to the overview.
        if (savedInstanceState == null) {
            navigateTo(getIntent().getIntExtra("navigation_id", R.id.navigation_overview));
            // At most one rate or share prompt a day, drawn at random.
            SocialShareDialogs.shouldShowRateDialog(this);
        } else {
            // The shown screen is restored by the fragment manager.
            selectedNavigationId = savedInstanceState.getInt("navigation_id", R.id.navigation_overview);
            // The drawer highlight is matched to the restored screen, with false as in
            // navigateWithArguments; the drawer click handlers pass true.
            navigationAdapter.selectItem(selectedNavigationId, false);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(this, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without the extra leaves the shown screen as it is.
        if (intent.hasExtra("navigation_id")) {
            navigateTo(intent.getIntExtra("navigation_id", R.id.navigation_overview));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the list and badge reflect changes made while another screen
        // was in front.
        refreshNotifications();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("navigation_id", selectedNavigationId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initViews() {
        super.initViews();
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationList = findViewById(R.id.navigation_list);
        notificationList = findViewById(R.id.notification_list);
        noNotificationsView = findViewById(R.id.empty_notifications);
        // The reminder list is a plain vertical list.
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's selection callback closes both drawers before switching screen, so the new
        // screen is not left covered.
        navigationAdapter = new NavigationExpandableAdapter(this, NavigationMenu.buildNavigationItems(),
                new NavigationExpandableAdapter.NavigationListener() {
                    @Override
                    public void onItemSelected(int navigationId) {
                        drawerLayout.closeDrawers();
                        navigateTo(navigationId);
                    }
                });
        navigationList.setAdapter(navigationAdapter);
        View notificationIcon = findViewById(R.id.notification_icon);
        notificationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The notification icon opens the end-edge drawer holding the reminder list.
                drawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // The badge starts at 0; onResume calls refreshNotifications, which sets the real count.
        notificationBadge = BadgeIcon.create(this).setText(0).attachTo(notificationIcon);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        // The toggle ties the toolbar's navigation button to the drawer layout; syncState makes
        // its icon match the drawer's current state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.label_open_navigation, R.string.label_close_navigation);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // Any state other than idle, a drag or a settle, sets the flag once and dismisses
                // a tip still showing; later state changes while the flag is set do nothing.
                if (newState != DrawerLayout.STATE_IDLE && !isDrawerOpening) {
                    isDrawerOpening = true;
                    if (tutorialHelper != null && tutorialHelper.isShowing()) {
                        tutorialHelper.dismiss(false);
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // When one drawer closes the flag stays true if the other is still open, so it
                // turns false only once both are closed.
                isDrawerOpening = drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END);
            }
        });
        navigationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the ExpandableListView run its default expand and collapse.
                NavigationGroupItem group = (NavigationGroupItem) navigationAdapter.getGroup(groupPosition);
                // A group with children only opens or closes.
                if (group.getNavigationChildItems() != null) {
                    return false;
                }
                // A group with no children is an entry in its own right: it is selected like a
                // child, and returning true consumes the click so no expand is attempted.
                navigationAdapter.selectItem(group.getNavigationId(), true);
                return true;
            }
        });
        navigationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                NavigationChildItem child = (NavigationChildItem) navigationAdapter.getChild(groupPosition, childPosition);
                navigationAdapter.selectItem(child.getNavigationId(), true);
                return true;
            }
        });
    }

    /**
     * Shows the entry's screen with no arguments.
     */
    public void navigateTo(int id) {
        navigateWithArguments(id, null);
    }

    /**
     * Shows the screen of a drawer entry, handing it the arguments. Entries that are no screen of
     * the home (settings, purchases, feedback, the other apps, rate, share, exit) act and leave the
     * shown screen as it is.
     */
    public void navigateWithArguments(int id, Bundle arguments) {
        // Stays null for the entries that act instead of showing a screen, which sends the method
        // to the early return below.
        Fragment fragment = null;
        // Lines commented out name screens not in the build yet; each comes back as its class compiles.
        switch (id) {
            // Each screen entry creates a new fragment, so choosing the entry already shown
            // rebuilds its screen from scratch.
            case R.id.navigation_overview: fragment = new OverviewFragment(); break;
            case R.id.navigation_goals: fragment = new GoalsFragment(); break;
            case R.id.navigation_weight_tracker: fragment = new WeightTrackerFragment(); break;
            case R.id.navigation_diary: fragment = new DiaryFragment(); break;
            case R.id.navigation_sleep: fragment = new SleepFragment(); break;
            case R.id.navigation_heart_rate: fragment = new HeartRateFragment(); break;
            case R.id.navigation_route_tracking: fragment = new RouteActivityFragment(); break;
            case R.id.navigation_step_counter: fragment = new StepCounterPagerFragment(); break;
            case R.id.navigation_pills: fragment = new PillReminderFragment(); break;
            case R.id.navigation_pull_ups: fragment = new PullUpsChallengeFragment(); break;
            case R.id.navigation_push_ups: fragment = new PushUpsChallengeFragment(); break;
            case R.id.navigation_sit_ups: fragment = new SitUpsChallengeFragment(); break;
            case R.id.navigation_squats: fragment = new SquatsChallengeFragment(); break;
            case R.id.navigation_calorie_calculator: fragment = new CalorieCalculatorFragment(); break;
            case R.id.navigation_reminders: fragment = new RemindersFragment(); break;
            case R.id.navigation_notes: fragment = new NotesFragment(); break;
            case R.id.navigation_tags: fragment = new TagsFragment(); break;
            case R.id.navigation_health_calculator: fragment = new HealthCalculatorFragment(); break;
            // Started for a result so that onActivityResult can recreate the home after settings
            // change; the code 9001 links the two.
            case R.id.navigation_settings: startActivityForResult(new Intent(this, SettingsActivity.class), 9001); break;
            case R.id.navigation_purchase: startActivity(new Intent(this, PurchaseDetailsActivity.class)); break;
            case R.id.navigation_feedback: startActivity(new Intent(this, FeedbackActivity.class)); break;
            case R.id.navigation_weight_loss_coach:
                // Companion apps are launched when installed; otherwise their store page opens.
                openExternalApp("com.obdeto.weightlosscoach");
                break;
            case R.id.navigation_compare_me:
                openExternalApp("com.obdeto.compareapp");
                break;
            case R.id.navigation_rate_app:
                AnalyticsLogger.logEvent("Rate_Application", "Application", "Navigation");
                // The rating preference is set as soon as the entry is chosen, before the store
                // page opens.
                PreferenceStore.putBoolean("RATING_DONE", true);
                openStorePage(getPackageName());
                break;
            case R.id.navigation_share:
                ShareIntents.shareText(this, getString(R.string.share_app_content));
                AnalyticsLogger.logEvent("Application", "Share", "Navigation");
                break;
            // Exit shows the rate dialog with true, as Back does on the overview.
            case R.id.navigation_exit: RateAppDialog.showRateDialog(this, true); break;
        }
        if (fragment == null) {
            // The drawer keeps the entry of the screen still shown.
            if (selectedNavigationId != 0) {
                // Puts the highlight back on the entry of the screen still shown, in place of the
                // action entry just chosen.
                navigationAdapter.selectItem(selectedNavigationId, false);
            }
            return;
        }
        // Arguments are attached before the transaction commits; with null the fragment has none.
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        // A tip of the outgoing screen is dismissed before that screen is replaced.
        if (tutorialHelper != null && tutorialHelper.isShowing()) {
            tutorialHelper.dismiss(false);
        }
        // Each screen puts its own items into the toolbar's menu view.
        ((ActionMenuView) findViewById(R.id.action_view)).getMenu().clear();
        // Recorded before the transaction, so onSaveInstanceState and onBackPressed see the new
        // entry.
        selectedNavigationId = id;
        navigationAdapter.selectItem(id, false);
        // replace swaps out the previous screen without a back stack entry, so Back is handled by
        // onBackPressed rather than by popping fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
    }

    /** Starts the installed app, or opens its store page. */
    private void openExternalApp(String packageName) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity.
        Intent launch = getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            startActivity(launch);
        } else {
            openStorePage(packageName);
        }
    }

    private void openStorePage(String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The market: link is used only when some installed app handles it; otherwise the store's
        // web page opens in a browser.
        if (getPackageManager().queryIntentActivities(market, 0).size() > 0) {
            startActivity(market);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Settings answer 1 once units, formats, language or theme changed.
        if (requestCode == 9001 && resultCode == 1) {
            // recreate rebuilds the activity so its views and the shown screen pick up the changed
            // settings; onCreate then takes the saved-state branch and keeps the same entry.
            recreate();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns from any other screen to the overview,
        // and shows the rate dialog only on the overview or before any screen was shown.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else if (selectedNavigationId != R.id.navigation_overview && selectedNavigationId != 0) {
            navigateTo(R.id.navigation_overview);
        } else {
            RateAppDialog.showRateDialog(this, true);
        }
    }

    /**
     * Lists the reminders still due today: pills with their dose, weight with the goal, meals with
     * the calories logged, water with the goal, challenges with the next sets.
     */
    public void refreshNotifications() {
        ArrayList<NotificationItem> items = new ArrayList<>();
        // Each reminder becomes a row on its own; an exception on one is logged, and the others
        // still show.
        for (ReminderItem reminder : ReminderDao.getUpcomingReminders()) {
            try {
                NotificationItem item = createNotification(reminder);
                if (item != null) {
                    // The time is zero-padded hours and minutes; hour 7 and minute 5 give "07:05".
                    item.setTime(String.format(Locale.getDefault(), "%02d:%02d", reminder.getHour(), reminder.getMinute()));
                    items.add(item);
                }
            } catch (Exception e) {
                // A reminder whose pill or plan is gone is left out.
                AnalyticsLogger.logException(e);
            }
        }
        // A new adapter on each refresh replaces the whole list.
        notificationList.setAdapter(new NotificationAdapter(this, items));
        noNotificationsView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // The badge counts the rows actually shown, after skipped reminders are dropped.
        notificationBadge.setText(items.size());
    }

    private NotificationItem createNotification(ReminderItem reminder) {
        NotificationItem item = new NotificationItem();
        item.setNotificationType(reminder.getReminderType());
        // Placeholder text for a line with no value to show.
        String none = getString(R.string.string_placeholder);
        switch (reminder.getReminderType()) {
            case ReminderItem.REMINDER_TYPE_PILL: {
                PillTrackerItem pill = PillTrackerTable.getById(reminder.getReminderTypeId());
                // A pill whose course is completed gives null, so it gets no row.
                if (pill.isCourseCompleted()) {
                    return null;
                }
                // The course list is stored as JSON and parsed with Gson into a list of
                // PillCourseItem.
                List<PillCourseItem> courses = new Gson().fromJson(pill.getCourseList(),
                        new TypeToken<List<PillCourseItem>>() {}.getType());
                // Course entries are numbered from 1.
                PillCourseItem course = courses.get(reminder.getReminderTypeItemId() - 1);
                item.setNotificationName(pill.getPillName());
                // The first line is the course's dosage with one decimal plus the dose unit name,
                // indexed by the pill's dose unit; the second is the food instruction, indexed the
                // same way.
                item.setDesc1(TextViewUtils.formatOneDecimal(course.getDosage()) + " "
                        + getResources().getStringArray(R.array.dose_unit)[pill.getDoseUnit()]);
                item.setDesc2(getResources().getStringArray(R.array.food_instruction)[pill.getInstructions()]);
                return item;
            }
            case ReminderItem.REMINDER_TYPE_WEIGHT: {
                // The unit preference, default 0, indexes the weight unit names and is the unit
                // every weight is converted to.
                int unit = PreferenceStore.getInt("default_weight_unit", 0);
                String unitName = getResources().getStringArray(R.array.weight_unit)[unit];
                item.setNotificationName(getString(R.string.label_weight));
                // The latest weight entry before now; with none the first line is the placeholder.
                WeightTrackerItem weight = WeightTrackerDao.getLatestBefore(System.currentTimeMillis());
                item.setDesc1(weight == null ? none
                        : TextViewUtils.formatOneDecimal(toWeightUnit(weight.getWeight(), weight.getWeightUnit(), unit)) + " " + unitName);
                item.setDesc2(none);
                // The goal type comes from a preference, defaulting to weight loss; with no goal
                // the second line stays the placeholder.
                GoalsItem goal = GoalsTable.getLatestGoal(PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS), System.currentTimeMillis());
                if (goal != null) {
                    WeightGoalItem weightGoal = new Gson().fromJson(goal.getGoalTypeItem(), new TypeToken<WeightGoalItem>() {}.getType());
                    // A goal whose date has passed is over.
                    if (System.currentTimeMillis() < weightGoal.getGoalDate()) {
                        // The goal weight is converted to the display unit, like the current
                        // weight above.
                        item.setDesc2(TextViewUtils.formatOneDecimal(toWeightUnit(weightGoal.getGoalWeight(), weightGoal.getWeightUnit(), unit)) + " " + unitName);
                    }
                }
                return item;
            }
            case ReminderItem.REMINDER_TYPE_FOOD: {
                // Type ids 0 to 3 are breakfast, lunch, snacks and dinner.
                item.setNotificationName(getResources().getStringArray(R.array.food_type)[reminder.getReminderTypeId()]);
                // The calorie target comes from the latest macro goal, or from the default for
                // today when no goal exists.
                GoalsItem goal = GoalsTable.getLatestGoal(GoalsItem.MACRO, System.currentTimeMillis());
                MacroGoalItem macroGoal = goal != null
                        ? new Gson().<MacroGoalItem>fromJson(goal.getGoalTypeItem(), new TypeToken<MacroGoalItem>() {}.getType())
                        : GoalDefaults.getDefaultMacroGoal(System.currentTimeMillis());
                item.setDesc1(macroGoal.getCalories() + " " + getString(R.string.label_calorie_unit));
                // Sums the calories of today's diary entries of this meal; breakfast items of
                // 250.5 and 180 give 430.5, shown truncated as 430.
                float calories = 0;
                for (DiaryFoodItem food : DiaryFoodTable.getFoodsForDay(System.currentTimeMillis())) {
                    if (food.getFoodType() == reminder.getReminderTypeId()) {
                        calories += food.getCalories();
                    }
                }
                item.setDesc2((int) calories + " " + getString(R.string.label_calorie_unit));
                return item;
            }
            case ReminderItem.REMINDER_TYPE_WATER: {
                int unit = PreferenceStore.getInt("default_water_unit", 0);
                String unitName = getResources().getStringArray(R.array.water_unit)[unit];
                // Today's water entry; without one the intake is 0 and the goal comes from the
                // default.
                WaterTrackerItem water = WaterTrackerDao.getByDate(System.currentTimeMillis());
                float intake = water == null ? 0 : UnitConverter.convertWater(water.getWaterIntake(), water.getWaterUnit(), unit);
                float goal;
                // Misc 1 marks a goal the user set; otherwise the ideal intake of the day.
                if (PreferenceStore.getBoolean("water_goal_set", false) || water == null) {
                    // The default goal is used when the preference is set or there is no entry for
                    // today; otherwise the goal is the entry's ideal intake, converted to the
                    // display unit.
                    WaterGoalItem waterGoal = GoalDefaults.getDefaultWaterGoal(System.currentTimeMillis());
                    goal = UnitConverter.convertWater(waterGoal.getWaterIntake(), waterGoal.getWaterIntakeUnit(), unit);
                    item.setMisc(PreferenceStore.getBoolean("water_goal_set", false) ? 1 : 0);
                } else {
                    goal = UnitConverter.convertWater(water.getIdealWaterIntake(), water.getWaterUnit(), unit);
                }
                item.setNotificationName(getString(R.string.title_water));
                // Intake and goal are both shown with two decimals in the display unit.
                item.setDesc1(TextViewUtils.formatTwoDecimals(intake) + " " + unitName);
                item.setDesc2(TextViewUtils.formatTwoDecimals(goal) + " " + unitName);
                return item;
            }
            case ReminderItem.REMINDER_TYPE_CHALLENGES: {
                // Type ids 0 to 3 are pull-ups, push-ups, sit-ups and squats, stored as challenges 2 to 5.
                int challenge = reminder.getReminderTypeId() + 2;
                // Keys are built from the shifted challenge number; type id 1 gives challenge 3
                // and the keys "challenge_3_level" and "challenge_3_level_<level>_day", with level
                // defaulting to 1 and day to 0.
                int level = PreferenceStore.getInt("challenge_" + challenge + "_level", 1);
                int day = PreferenceStore.getInt("challenge_" + challenge + "_level_" + level + "_day", 0);
                // Titles are indexed by type id in the same order as the comment above.
                item.setNotificationName(getString(new int[] {R.string.title_pull_ups, R.string.title_push_ups,
                        R.string.title_sit_ups, R.string.title_squats}[reminder.getReminderTypeId()]));
                item.setDesc1(getString(R.string.label_level) + " " + level);
                // getPlan takes the unshifted type id, not the challenge number used in the keys.
                List plan = ChallengeLevelActivity.getPlan(reminder.getReminderTypeId(), level);
                // With no plan, or a day past the plan's end, the second line is the placeholder.
                item.setDesc2(plan != null && day < plan.size() ? ((ChallengeTrainingItem) plan.get(day)).getSetAsString() : none);
                return item;
            }
        }
        // A reminder type not handled above gives null and so no row.
        return null;
    }

    /** Weight unit 0 is kilograms, 1 pounds. */
    private static float toWeightUnit(float weight, int fromUnit, int toUnit) {
        // Equal units return the weight unchanged; otherwise the target unit picks the direction,
        // and any target other than 0 is treated as pounds.
        if (fromUnit == toUnit) return weight;
        return toUnit == 0 ? UnitConverter.lbToKg(weight) : UnitConverter.kgToLb(weight);
    }
}
