/*
 * Builds the entries of a navigation menu and offers helper checks used in deciding what to show.
 * buildNavigationItems returns a list of NavigationGroupItem in display order. Two of these
 * entries are groups holding NavigationChildItem lists. Optional entries depend on a stored
 * preference, the device's default language and whether another package is installed. The install
 * checks share one pattern: they ask the PackageManager from AnalyticsLogger.getContext() for a
 * package and treat NameNotFoundException as "not installed". The language checks compare a code
 * case-insensitively against fixed lists.
 */
package app.util2;

import android.content.pm.PackageManager;

import com.android.droidinfinity.commonutilities.model.NavigationChildItem;
import com.android.droidinfinity.commonutilities.model.NavigationGroupItem;
import com.obdeto.healthplus.R;

import preferences.PreferenceStore;
import base.AnalyticsLogger;

import java.util.ArrayList;
import java.util.Locale;

public abstract class NavigationMenu {

    /**
     * Returns false only for the ten ids listed here and true for any other id, including
     * R.id.navigation_overview and the two group ids. navigation_seven_workouts and
     * navigation_home_workouts are among the ten, though buildNavigationItems never adds those
     * ids.
     */
    public static boolean isFeatureItemId(int itemId) {
        return itemId != R.id.navigation_settings
                && itemId != R.id.navigation_seven_workouts
                && itemId != R.id.navigation_home_workouts
                && itemId != R.id.navigation_weight_loss_coach
                && itemId != R.id.navigation_compare_me
                && itemId != R.id.navigation_purchase
                && itemId != R.id.navigation_feedback
                && itemId != R.id.navigation_rate_app
                && itemId != R.id.navigation_share
                && itemId != R.id.navigation_exit;
    }

    /**
     * The return type is a raw ArrayList and the list is declared with Object elements, so callers
     * must cast each element. Top-level entries pass null as children. The two group headers pass
     * a child list instead, with -1 in the icon position.
     */
    public static ArrayList buildNavigationItems() {
        ArrayList<Object> navigationItems = new ArrayList<>();

        navigationItems.add(new NavigationGroupItem(R.id.navigation_overview, R.drawable.ic_home, R.string.title_overview, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_goals, R.drawable.ic_goals, R.string.title_goals, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_weight_tracker, R.drawable.ic_weight_tracker, R.string.title_weight, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_diary, R.drawable.ic_diary, R.string.title_diary, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_sleep, R.drawable.ic_sleep, R.string.title_sleep, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_heart_rate, R.drawable.ic_heart_rate, R.string.title_heart_rate, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_route_tracking, R.drawable.ic_route_tracking, R.string.title_route_tracker, null));
        // true is passed as the fallback value, so the step counter entry is added when the
        // preference holds true or was not stored. Only a stored false leaves it out.
        if (PreferenceStore.getBoolean("show_step_counter", true)) {
            navigationItems.add(new NavigationGroupItem(R.id.navigation_step_counter, R.drawable.ic_step_counter, R.string.title_step_counter, null));
        }
        navigationItems.add(new NavigationGroupItem(R.id.navigation_pills, R.drawable.ic_pills, R.string.title_pills, null));
        // Children appear in the order they are added: pull-ups, push-ups, sit-ups, squats.
        ArrayList<NavigationChildItem> challengesChildren = new ArrayList<>();
        challengesChildren.add(new NavigationChildItem(R.id.navigation_pull_ups, R.drawable.ic_pull_ups, R.string.title_pull_ups));
        challengesChildren.add(new NavigationChildItem(R.id.navigation_push_ups, R.drawable.ic_push_ups, R.string.title_push_ups));
        challengesChildren.add(new NavigationChildItem(R.id.navigation_sit_ups, R.drawable.ic_sit_ups, R.string.title_sit_ups));
        challengesChildren.add(new NavigationChildItem(R.id.navigation_squats, R.drawable.ic_squats, R.string.title_squats));
        navigationItems.add(new NavigationGroupItem(R.id.group_challenges, -1, R.string.title_challenges, challengesChildren));

        ArrayList<NavigationChildItem> toolChildren = new ArrayList<>();
        // The weight loss coach entry is shown only when the default language is on the coach list
        // and that package is absent. Because && short-circuits, the package lookup is skipped for
        // unlisted languages. For example, with Thai the lookup never runs and the entry is
        // hidden.
        if (isCoachLanguageSupported(Locale.getDefault().getLanguage()) && !isWeightLossCoachInstalled()) {
            toolChildren.add(new NavigationChildItem(R.id.navigation_weight_loss_coach, R.drawable.ic_weight_loss_coach, R.string.title_weight_loss_coach));
        }
        // The remaining tool children are always added, in this order, whether or not the coach
        // entry was included.
        toolChildren.add(new NavigationChildItem(R.id.navigation_compare_me, R.drawable.ic_compare_me, R.string.title_compare_me));
        toolChildren.add(new NavigationChildItem(R.id.navigation_health_calculator, R.drawable.ic_health_calculator, R.string.title_health_calculator));
        toolChildren.add(new NavigationChildItem(R.id.navigation_calorie_calculator, R.drawable.ic_calories_burned, R.string.title_calorie_calculator));
        toolChildren.add(new NavigationChildItem(R.id.navigation_reminders, R.drawable.ic_reminders, R.string.title_reminder));
        toolChildren.add(new NavigationChildItem(R.id.navigation_notes, R.drawable.ic_notes, R.string.title_notes));
        toolChildren.add(new NavigationChildItem(R.id.navigation_tags, R.drawable.ic_tags, R.string.title_tags));
        navigationItems.add(new NavigationGroupItem(R.id.group_tools, -1, R.string.title_tools, toolChildren));

        // These six plain entries always close the list, after the two groups.
        navigationItems.add(new NavigationGroupItem(R.id.navigation_settings, R.drawable.ic_settings, R.string.title_settings, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_purchase, R.drawable.ic_purchase, R.string.title_purchases, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_feedback, R.drawable.ic_feedback, R.string.title_feedback, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_rate_app, R.drawable.ic_rate_app, R.string.title_rate_app, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_share, R.drawable.ic_share, R.string.label_share, null));
        navigationItems.add(new NavigationGroupItem(R.id.navigation_exit, R.drawable.ic_exit, R.string.title_exit, null));
        return navigationItems;
    }

    public static boolean isCompareAppInstalled() {
        // getPackageInfo throws NameNotFoundException when no package of that name is installed,
        // and that is mapped to false. The returned info is discarded, so only success or failure
        // of the lookup matters.
        PackageManager pm = AnalyticsLogger.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.obdeto.compareapp", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same lookup as isCompareAppInstalled, for the home workouts package name.
     */
    public static boolean isHomeWorkoutsInstalled() {
        PackageManager pm = AnalyticsLogger.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.pixelbytes.homeworkouts", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same lookup as isCompareAppInstalled, for the seven minute workouts package name.
     */
    public static boolean isSevenMinuteInstalled() {
        PackageManager pm = AnalyticsLogger.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.obdeto.sevenminuteworkouts", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same lookup as isCompareAppInstalled. buildNavigationItems uses the result to hide the coach
     * entry once this package is installed.
     */
    public static boolean isWeightLossCoachInstalled() {
        PackageManager pm = AnalyticsLogger.getContext().getPackageManager();
        try {
            pm.getPackageInfo("com.obdeto.weightlosscoach", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Accepts fourteen two-letter codes in any letter case, so "EN" and "en" both pass. A null
     * language throws NullPointerException at the first equalsIgnoreCase call.
     */
    public static boolean isSupportedLanguage(String language) {
        return (language.equalsIgnoreCase("en") ||
                language.equalsIgnoreCase("de") ||
                language.equalsIgnoreCase("ru") ||
                language.equalsIgnoreCase("pt") ||
                language.equalsIgnoreCase("fr") ||
                language.equalsIgnoreCase("es") ||
                language.equalsIgnoreCase("it") ||
                language.equalsIgnoreCase("hu") ||
                language.equalsIgnoreCase("pl") ||
                language.equalsIgnoreCase("th") ||
                language.equalsIgnoreCase("tr") ||
                language.equalsIgnoreCase("ja") ||
                language.equalsIgnoreCase("ko") ||
                language.equalsIgnoreCase("nl"));
    }

    /**
     * The same list as isSupportedLanguage without "th", so thirteen codes. For Thai,
     * isSupportedLanguage returns true while this returns false.
     */
    private static boolean isCoachLanguageSupported(String language) {
        return (language.equalsIgnoreCase("en") ||
                language.equalsIgnoreCase("de") ||
                language.equalsIgnoreCase("ru") ||
                language.equalsIgnoreCase("pt") ||
                language.equalsIgnoreCase("fr") ||
                language.equalsIgnoreCase("es") ||
                language.equalsIgnoreCase("it") ||
                language.equalsIgnoreCase("hu") ||
                language.equalsIgnoreCase("pl") ||
                language.equalsIgnoreCase("tr") ||
                language.equalsIgnoreCase("ja") ||
                language.equalsIgnoreCase("ko") ||
                language.equalsIgnoreCase("nl"));
    }

}
