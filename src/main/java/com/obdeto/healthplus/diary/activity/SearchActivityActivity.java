/*
 * Lets the user browse and search a built-in catalog of activities and pick one, either to hand
 * back to the caller or to start logging it. The catalog comes from createActivityList, is shown
 * in a RecyclerView through ActivityAdapter, and is narrowed by case-insensitive substring search
 * from the search view. isFiltering records whether the adapter holds allActivities or
 * filteredActivities, and both click paths index into that same list. A chosen item either
 * finishes the screen as its result, when the caller set intent_type to 1, or goes to
 * openActivityChoice, which opens the add, live-record or route screen depending on the date and
 * activity type. Any OK result from those screens closes this one too, and onCreate must bind
 * views before initViews and initListeners, since both use the bound widgets.
 */
package com.obdeto.healthplus.diary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ActivityAdapter;
import base.AnalyticsLogger;
import base.BaseActivity;
import decoration.SpacingItemDecoration;
import layout.LayoutHelper;
import listener.ItemClickAdapter;
import tutorial.TutorialHelper;
import app.ui.TipBuilder;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;

import com.android.droidinfinity.commonutilities.widgets.advanced.SearchView;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.FloatingActionButton;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.fitness.route_tracker.RouteActivitySessionActivity;
import com.obdeto.healthplus.model.ActivityItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The static helpers below depend only on their arguments, not on this screen's fields.
 */
public class SearchActivityActivity extends BaseActivity {
    SearchView searchView;
    RecyclerView activityList;
    FloatingActionButton createActivityButton;

    /**
     * Full catalog of ActivityItem objects, rebuilt in initViews. The same objects are passed on
     * when chosen, so setDateTime in openActivityChoice changes the entry held here.
     */
    List allActivities;
    /**
     * Result of the last search; it means something only while isFiltering is true.
     */
    List filteredActivities;
    /**
     * True when the adapter shows filteredActivities. The item touch listener uses it to decide
     * which list a row position indexes, so every setAdapter call in this class sets it to match.
     */
    boolean isFiltering;

    /**
     * Tutorial tip assigned in onMenuCreated; onBackPressed checks it for null before asking
     * whether it is showing.
     */
    TutorialHelper searchTipView;

    /**
     * Linear scan for the first item whose trimmed name equals the trimmed argument ignoring case,
     * returning its position in allActivities or -1. With duplicate names the lower position wins;
     * for example an entry named "Yoga" matches the argument " yoga ".
     */
    private int indexOfActivityName(String name) {
        for (int i = 0; i < allActivities.size(); i++) {
            ActivityItem item = (ActivityItem) allActivities.get(i);
            if (item.getActivityName().trim().equalsIgnoreCase(name.trim()))
                return i;
        }
        return -1;
    }

    /**
     * Static entry point to the private lookup that takes the screen explicitly; the suggestion
     * listener calls it with SearchActivityActivity.this.
     */
    static int indexOfActivity(SearchActivityActivity base, String name) {
        return base.indexOfActivityName(name);
    }

    /**
     * Builds a new list of the items whose name contains the text, lowercasing both with the
     * default locale, and keeps the input order without changing the input list. An empty text
     * matches every item, and text_str must not be null because toString is called on it. Example:
     * "RUN" becomes "run" and keeps each item whose lowercased name has "run" in it.
     */
    public static ArrayList filterActivities(List activities, CharSequence text_str) {
        ArrayList filter_str = new ArrayList();
        for (ActivityItem a : (List<ActivityItem>)activities) {
            if (a.getActivityName().toLowerCase().contains(text_str.toString().toLowerCase())) {
                filter_str.add(a);
            }
        }
        return filter_str;
    }

    /**
     * Returns a separate item with id -1 that otherwise takes the same arguments as catalog entry
     * 100, so no entry of createActivityList's list carries its id.
     */
    public static ActivityItem createDefaultWalkingItem(Context context) {
        //Walking as default
        return new ActivityItem(-1, context.getString(R.string.activity_walking_moderate), 400, 2, "walking");
    }

    /**
     * Builds a fresh catalog on every call, resolving each name from the given Context's resources
     * at call time. The 109 entries carry ids 0 to 108 in the order written; after the sort below,
     * positions no longer follow ids, so callers take items by position in the returned list. Each
     * entry uses the ActivityItem constructor overload that fits the extra values it supplies.
     */
    public static ArrayList createActivityList(Context context) {
        ArrayList list = new ArrayList<>();
        list.add(new ActivityItem(0, context.getString(R.string.activity_aerobics), 595, "aerobics"));
        list.add(new ActivityItem(1, context.getString(R.string.activity_aerobics_high), 641, "aerobics"));
        list.add(new ActivityItem(2, context.getString(R.string.activity_aerobics_low), 458, "aerobics"));
        list.add(new ActivityItem(3, context.getString(R.string.activity_aerobics_dance), 933, "aerobics"));
        list.add(new ActivityItem(4, context.getString(R.string.activity_aerobics_spinning), 1012, "aerobics"));
        list.add(new ActivityItem(5, context.getString(R.string.activity_aerobics_step), 1312, "aerobics"));
        list.add(new ActivityItem(6, context.getString(R.string.activity_automobile_repair), 274));
        list.add(new ActivityItem(7, context.getString(R.string.activity_backpacking), 641));
        list.add(new ActivityItem(8, context.getString(R.string.activity_badminton), 933, "badminton"));
        list.add(new ActivityItem(9, context.getString(R.string.activity_baseball), 467, "baseball"));
        list.add(new ActivityItem(10, context.getString(R.string.activity_basketball), 733, "basketball"));
        list.add(new ActivityItem(11, context.getString(R.string.activity_basketball_shooting), 600, "basketball"));
        list.add(new ActivityItem(12, context.getString(R.string.activity_bathing_dog), 402));
        list.add(new ActivityItem(13, context.getString(R.string.activity_belly_dancing), 600, "dancing"));

        // Entries 14 to 17 use the overload with an extra int before the tag string; the same form
        // appears in the running, walking and sleeping entries below, though entries 77 and 103 in
        // those groups leave it out.
        list.add(new ActivityItem(14, context.getString(R.string.activity_bicycling_light), 800, 3, "biking"));
        list.add(new ActivityItem(15, context.getString(R.string.activity_bicycling_moderate), 1066, 3, "biking.road"));
        list.add(new ActivityItem(16, context.getString(R.string.activity_bicycling_fast), 1600, 3, "biking.road"));
        list.add(new ActivityItem(17, context.getString(R.string.activity_bicycling_racing), 2133, 3, "biking"));

        list.add(new ActivityItem(18, context.getString(R.string.activity_billiards), 333));
        list.add(new ActivityItem(19, context.getString(R.string.activity_bowling), 400));
        list.add(new ActivityItem(20, context.getString(R.string.activity_boxing), 1600, "boxing"));
        list.add(new ActivityItem(21, context.getString(R.string.activity_boxing_bag), 800, "boxing"));
        list.add(new ActivityItem(22, context.getString(R.string.activity_carpentry), 400));
        list.add(new ActivityItem(23, context.getString(R.string.activity_carrying_heavy), 920));
        list.add(new ActivityItem(24, context.getString(R.string.activity_carrying_moderate), 800));
        list.add(new ActivityItem(25, context.getString(R.string.activity_chopping_wood), 826));
        list.add(new ActivityItem(26, context.getString(R.string.activity_cleaning), 333, "housework"));
        list.add(new ActivityItem(27, context.getString(R.string.activity_cleaning_church), 423));
        list.add(new ActivityItem(28, context.getString(R.string.activity_cooking), 266, "housework"));
        list.add(new ActivityItem(29, context.getString(R.string.activity_cricket), 666, "cricket"));
        list.add(new ActivityItem(30, context.getString(R.string.activity_dancing), 600, "dancing"));
        list.add(new ActivityItem(31, context.getString(R.string.activity_desk_work), 205));
        list.add(new ActivityItem(32, context.getString(R.string.activity_elliptical), 824, "elliptical"));
        list.add(new ActivityItem(33, context.getString(R.string.activity_fishing), 400));
        list.add(new ActivityItem(34, context.getString(R.string.activity_football), 1200, "football.american"));
        list.add(new ActivityItem(35, context.getString(R.string.activity_frisbee), 432, "frisbee_disc"));
        list.add(new ActivityItem(36, context.getString(R.string.activity_gardening), 533, "gardening"));
        list.add(new ActivityItem(37, context.getString(R.string.activity_golf), 400, "golf"));
        list.add(new ActivityItem(38, context.getString(R.string.activity_gymnastics), 533, "gymnastics"));
        // Entries such as this one pass an int after the tag string, a different overload from the
        // one used by the bicycling group.
        list.add(new ActivityItem(39, context.getString(R.string.activity_gym_abs), 868, "crunch", 11));
        list.add(new ActivityItem(40, context.getString(R.string.activity_gym_crunches), 834, "crunch", 11));
        list.add(new ActivityItem(41, context.getString(R.string.activity_gym_medicine_ball), 486));
        list.add(new ActivityItem(42, context.getString(R.string.activity_gym_pull_ups), 1157, "pullup", 11));
        list.add(new ActivityItem(43, context.getString(R.string.activity_gym_push_ups), 1157, "pushup", 11));
        list.add(new ActivityItem(44, context.getString(R.string.activity_gym_sit_ups), 1157, "situp", 11));
        list.add(new ActivityItem(45, context.getString(R.string.activity_gym_total_body), 794));
        list.add(new ActivityItem(46, context.getString(R.string.activity_handball), 1600, "handball"));
        list.add(new ActivityItem(47, context.getString(R.string.activity_hiit), 866, "interval_training.high_intensity"));
        list.add(new ActivityItem(48, context.getString(R.string.activity_hiking), 800, "hiking"));
        list.add(new ActivityItem(49, context.getString(R.string.activity_hockey), 1066, "hockey"));
        list.add(new ActivityItem(50, context.getString(R.string.activity_horseback), 533, "horseback_riding"));
        list.add(new ActivityItem(51, context.getString(R.string.activity_ice_hockey), 1066, "ice_skating"));
        list.add(new ActivityItem(52, context.getString(R.string.activity_jet_skiing), 933, "skiing"));
        list.add(new ActivityItem(53, context.getString(R.string.activity_jumping_jacks), 760, "jumping_jack", 11));
        list.add(new ActivityItem(54, context.getString(R.string.activity_jumping_rope), 1333, "jump_rope"));
        list.add(new ActivityItem(55, context.getString(R.string.activity_kick_boxing), 1346, "kickboxing"));
        list.add(new ActivityItem(56, context.getString(R.string.activity_marching), 866));
        list.add(new ActivityItem(57, context.getString(R.string.activity_martial_judo), 1333, "martial_arts"));
        list.add(new ActivityItem(58, context.getString(R.string.activity_martial_karate), 1333, "martial_arts.mixed"));
        list.add(new ActivityItem(59, context.getString(R.string.activity_moving_furniture), 800, "housework"));
        list.add(new ActivityItem(60, context.getString(R.string.activity_music_playing), 266));
        list.add(new ActivityItem(61, context.getString(R.string.activity_nursing), 442));
        list.add(new ActivityItem(62, context.getString(R.string.activity_orienteering), 1212));
        list.add(new ActivityItem(63, context.getString(R.string.activity_painting), 526));
        list.add(new ActivityItem(64, context.getString(R.string.activity_polo), 1066, "polo"));
        list.add(new ActivityItem(65, context.getString(R.string.activity_push_ups), 1053, "pushup", 11));
        list.add(new ActivityItem(66, context.getString(R.string.activity_rappelling), 577));
        list.add(new ActivityItem(67, context.getString(R.string.activity_raking_lawn), 366, "gardening"));
        list.add(new ActivityItem(68, context.getString(R.string.activity_reading), 102));
        list.add(new ActivityItem(69, context.getString(R.string.activity_riding_motorcycle), 368, "biking"));
        list.add(new ActivityItem(70, context.getString(R.string.activity_rock_climbing), 1466, "rock_climbing"));
        list.add(new ActivityItem(71, context.getString(R.string.activity_rowing), 933, "rowing"));
        list.add(new ActivityItem(72, context.getString(R.string.activity_rugby), 1333, "rugby"));

        list.add(new ActivityItem(73, context.getString(R.string.activity_running_slow), 1066, 1, "running.jogging"));
        list.add(new ActivityItem(74, context.getString(R.string.activity_running_moderate), 1466, 1, "running"));
        list.add(new ActivityItem(75, context.getString(R.string.activity_running_fast), 2000, 1, "running"));
        list.add(new ActivityItem(76, context.getString(R.string.activity_running_racing), 2400, 1, "running"));
        list.add(new ActivityItem(77, context.getString(R.string.activity_running_hill), 2800, "running"));
        list.add(new ActivityItem(78, context.getString(R.string.activity_running_jogging), 1106, 1, "running.jogging"));

        list.add(new ActivityItem(79, context.getString(R.string.activity_sit_ups), 1053, "situp", 11));
        list.add(new ActivityItem(80, context.getString(R.string.activity_skateboarding), 666, "skateboarding"));
        list.add(new ActivityItem(81, context.getString(R.string.activity_skating), 933, "skating"));
        list.add(new ActivityItem(82, context.getString(R.string.activity_scuba_diving), 933, "scuba_diving"));
        list.add(new ActivityItem(83, context.getString(R.string.activity_sleeping), 123, 4, "sleep"));
        list.add(new ActivityItem(84, context.getString(R.string.activity_snowmobiling), 468, "snowmobile"));
        list.add(new ActivityItem(85, context.getString(R.string.activity_soccer), 933, "football.soccer"));
        list.add(new ActivityItem(86, context.getString(R.string.activity_squash), 1600, "squash"));
        list.add(new ActivityItem(87, context.getString(R.string.activity_surfing), 400, "surfing"));

        list.add(new ActivityItem(88, context.getString(R.string.activity_swimming_backstroke), 933, "swimming"));
        list.add(new ActivityItem(89, context.getString(R.string.activity_swimming_butterfly), 1466, "swimming"));
        list.add(new ActivityItem(90, context.getString(R.string.activity_swimming_leisure), 800, "swimming"));
        list.add(new ActivityItem(91, context.getString(R.string.activity_swimming_sidestroke), 1066, "swimming"));

        list.add(new ActivityItem(92, context.getString(R.string.activity_table_tennis), 533, "table_tennis"));
        list.add(new ActivityItem(93, context.getString(R.string.activity_tailoring), 362));
        list.add(new ActivityItem(94, context.getString(R.string.activity_tennis), 933, "tennis"));
        list.add(new ActivityItem(95, context.getString(R.string.activity_tennis_doubles), 666, "tennis"));
        list.add(new ActivityItem(96, context.getString(R.string.activity_treadmill), 1200, "walking.treadmill"));
        list.add(new ActivityItem(97, context.getString(R.string.activity_truck_driving), 743));
        list.add(new ActivityItem(98, context.getString(R.string.activity_volleyball), 400, "volleyball"));

        list.add(new ActivityItem(99, context.getString(R.string.activity_walking_slow), 333, 2, "walking.nordic"));
        list.add(new ActivityItem(100, context.getString(R.string.activity_walking_moderate), 400, 2, "walking"));
        list.add(new ActivityItem(101, context.getString(R.string.activity_walking_fast), 500, 2, "walking"));
        list.add(new ActivityItem(102, context.getString(R.string.activity_walking_racing), 1066, 2, "walking.fitness"));
        list.add(new ActivityItem(103, context.getString(R.string.activity_walking_uphill), 1066, "walking.fitness"));
        list.add(new ActivityItem(104, context.getString(R.string.activity_watching_tv), 98));
        list.add(new ActivityItem(105, context.getString(R.string.activity_water_polo), 1333, "water_polo"));

        list.add(new ActivityItem(106, context.getString(R.string.activity_weight_training), 819, "weightlifting"));
        list.add(new ActivityItem(107, context.getString(R.string.activity_wrestling), 826));
        list.add(new ActivityItem(108, context.getString(R.string.activity_yoga), 333, "yoga"));

        // Localized names are sorted; the English list is already in order
        Locale backup = Locale.getDefault();
        // Sorting is skipped only when the default locale is the Locale.ENGLISH constant itself,
        // compared by reference, and its display language reads English; any other default object,
        // including one with a country part, leads to sorting.
        if (!(backup == Locale.ENGLISH && backup.getDisplayLanguage().equalsIgnoreCase("English"))) {
            Collections.sort(list, new Comparator<ActivityItem>() {
                @Override
                public int compare(ActivityItem a, ActivityItem b) {
                    // String.compareTo orders by UTF-16 code units with no locale collation, so
                    // uppercase letters sort before lowercase and accented letters after all
                    // unaccented ASCII letters.
                    return a.getActivityName().compareTo(b.getActivityName());
                }
            });
        }

        return list;
    }

    /**
     * Sends the chosen item to the next screen, with every start going through baseActivity so
     * results return to it. For a calendar on today a dialog offers logging an entry or starting a
     * live session; for any other day the add screen opens directly. Any exception, including one
     * from a null calendar, is caught and passed to AnalyticsLogger, and nothing opens.
     */
    public static void openActivityChoice(final BaseActivity baseActivity, final ActivityItem item, final Calendar calendar) {
        try {
            if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
                View dialogView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_record_live_activity, null);
                // The dialog is stored on baseActivity so each button listener can dismiss it, and
                // the title feature is removed before show is called.
                baseActivity.dialog = builder.setView(dialogView).setCancelable(true).create();
                baseActivity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                FlatButton logOlderButton = (FlatButton) dialogView.findViewById(R.id.log_older);
                FlatButton startNewButton = (FlatButton) dialogView.findViewById(R.id.start_new);

                logOlderButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stamps the item with the calendar's time before it is parceled into the
                        // intent; the item is the caller's object, so the change stays on it.
                        item.setDateTime(calendar.getTimeInMillis());
                        Intent intent = new Intent(baseActivity, AddActivityActivity.class);
                        intent.putExtra("intent_item", item);
                        // Request code 1 is shared with the live-record path and the create
                        // button, and onActivityResult treats them alike.
                        baseActivity.startActivityForResult(intent, 1);
                        baseActivity.dialog.dismiss();
                    }
                });

                startNewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cycling, walking and running types go to the route tracker under request
                        // code 5, which onActivityResult reports back with intent_type 5; every
                        // other type records live under request code 1. Only this button passes
                        // intent_type, and neither branch sets the item's date.
                        if (item.getActivityType() == ActivityItem.CYCLING_TYPE || item.getActivityType() == ActivityItem.WALKING_TYPE || item.getActivityType() == ActivityItem.RUNNING_TYPE) {
                            Intent intent = new Intent(baseActivity, RouteActivitySessionActivity.class);
                            intent.putExtra("intent_type", item.getActivityType());
                            intent.putExtra("intent_item", item);
                            baseActivity.startActivityForResult(intent, 5);
                            baseActivity.dialog.dismiss();
                        }
                        else {
                            Intent intent = new Intent(baseActivity, RecordLiveActivityActivity.class);
                            intent.putExtra("intent_type", item.getActivityType());
                            intent.putExtra("intent_item", item);
                            baseActivity.startActivityForResult(intent, 1);
                            baseActivity.dialog.dismiss();
                        }

                    }
                });

                baseActivity.dialog.show();
            }
            else {
                // Days other than today skip the dialog and act like the log-older button.
                item.setDateTime(calendar.getTimeInMillis());
                Intent intent = new Intent(baseActivity, AddActivityActivity.class);
                intent.putExtra("intent_item", item);
                baseActivity.startActivityForResult(intent, 1);
            }
        } catch (Exception exception) {
            AnalyticsLogger.logException(exception);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public boolean onQueryChanged(String searchTerm) {
                // Typing alone never filters the list; it changes only on submit.
                return false;
            }

            @Override
            public boolean onQuerySubmitted(String searchTerm) {
                // A blank term restores the full list; any other term replaces the adapter with
                // its matches.
                if (TextViewUtils.isBlank(searchTerm)) {
                    isFiltering = false;
                    activityList.setAdapter(new ActivityAdapter(allActivities));
                }
                else {
                    isFiltering = true;
                    filteredActivities = filterActivities(allActivities, searchTerm);
                    activityList.setAdapter(new ActivityAdapter(filteredActivities));
                }
                return false;
            }
        });

        searchView.setOnSuggestionClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A suggestion row's text is read from its tv_str view. An exact name match, as
                // defined by indexOfActivityName, acts as a direct pick; anything else filters by
                // substring and logs a search event, so a text that equals no name but is part of
                // several shows those several items.
                String searchTerm = TextViewUtils.getTextString((TextView) view.findViewById(R.id.tv_str));
                int index = indexOfActivity(SearchActivityActivity.this, searchTerm);
                searchView.closeSearch();
                if (index == -1) {
                    isFiltering = true;
                    filteredActivities = filterActivities(allActivities, searchTerm);
                    activityList.setAdapter(new ActivityAdapter(filteredActivities));
                    AnalyticsLogger.logEvent("Search_Item", "Activity", "");
                }
                else {
                    isFiltering = false;
                    activityList.setAdapter(new ActivityAdapter(allActivities));
                    // Picker mode: when the caller passed intent_type 1, the matched item is
                    // returned as the result and the screen finishes without the choice flow.
                    if (getIntent().getIntExtra("intent_type", 0) == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_item", (Parcelable) allActivities.get(index));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return;
                    }
                    // intent_date is read back as a Calendar; if the caller left it out,
                    // openActivityChoice receives null and its catch block logs the failure.
                    openActivityChoice(getBaseActivity(), (ActivityItem) allActivities.get(index), (Calendar) getIntent().getSerializableExtra("intent_date"));
                }
            }
        });

        createActivityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a custom activity forwards the caller's intent_date and uses request
                // code 1, so a successful save finishes this screen through onActivityResult.
                Intent intent = new Intent(getBaseActivity(), AddUserActivityActivity.class);
                intent.putExtra("intent_date", getIntent().getSerializableExtra("intent_date"));
                startActivityForResult(intent, 1);
            }
        });

        activityList.addOnItemTouchListener(new ItemClickAdapter(this, new ItemClickAdapter.ItemClickCallback() {
            @Override
            public boolean onItemClick(View itemView, int position) {
                // The position is valid only for the list the current adapter shows, so
                // isFiltering decides whether it indexes filteredActivities or allActivities; each
                // branch then applies the same picker-mode check as the suggestion listener.
                if (isFiltering) {
                    if (getIntent().getIntExtra("intent_type", 0) == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_item", (Parcelable) filteredActivities.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return true;
                    }
                    openActivityChoice(getBaseActivity(), (ActivityItem) filteredActivities.get(position), (Calendar) getIntent().getSerializableExtra("intent_date"));
                }
                else {
                    if (getIntent().getIntExtra("intent_type", 0) == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("intent_item", (Parcelable) allActivities.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        return true;
                    }
                    openActivityChoice(getBaseActivity(), (ActivityItem) allActivities.get(position), (Calendar) getIntent().getSerializableExtra("intent_date"));
                }
                return true;
            }
        }));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchView = (SearchView) findViewById(R.id.search_view);
        activityList = (RecyclerView) findViewById(R.id.activity_list);
        createActivityButton = (FloatingActionButton) findViewById(R.id.create_activity);

        // The spacing decoration is added here, so calling bindViews a second time would stack a
        // second decoration on the list.
        activityList.setHasFixedSize(true);
        activityList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    @Override
    public void initViews() {
        super.initViews();
        // allActivities is built here, so initViews must run before any listener can fire.
        allActivities = createActivityList(this);
        searchView.setVoiceEnabled(false);
        searchView.setHistoryType(3);
        // Portrait shows one column; any other orientation value, including undefined, shows a
        // three-column grid.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            activityList.setLayoutManager(new LinearLayoutManager(this));
        else
            activityList.setLayoutManager(new GridLayoutManager(this, 3));
        isFiltering = false;
        activityList.setAdapter(new ActivityAdapter(allActivities));
    }

    @Override
    public void onMenuCreated() {
        super.onMenuCreated();
        try {
            // Shows a tip keyed by "tap_search_activity", anchored to the action_search toolbar
            // item, and opens the search view when it is dismissed. Any exception from building or
            // showing the tip is caught and dropped.
            searchTipView = TutorialHelper.show(
                    getBaseActivity(),
                    TipBuilder.forToolbarItem(toolbar, R.id.action_search, getString(R.string.search_menu_title), getString(R.string.tip_search_activity)),
                    "tap_search_activity",
                    new TutorialHelper.TutorialListener() {
                        @Override
                        public void onDismissed(TutorialHelper tutorial) {
                            super.onDismissed(tutorial);
                            searchView.openSearch();
                        }
                    }
            );
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, from the add, live, route or create screens, closes this screen with OK;
        // request code 5 results also carry intent_type 5, marking that they came from a route
        // session. Results other than OK keep the screen open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                Intent intent = new Intent();
                intent.putExtra("intent_type", 5);
                setResult(Activity.RESULT_OK, intent);
            }
            else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the tip if it is showing, then closes an open search, and only then
        // leaves the screen.
        if (searchTipView != null && searchTipView.isShowing()) {
            searchTipView.dismiss(false);
        }
        else if (searchView.isSearchOpen())
            searchView.closeSearch();
        else
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before bindViews looks up views, initViews
        // needs the bound RecyclerView and SearchView, and initListeners attaches to all of them.
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_search_activity);
        setupToolbar(R.id.app_toolbar, R.string.title_search_activity, true);
        getBaseActivity().setScreenName("Search Activity");
        bindViews();
        initViews();
        initListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_search supplies the action_search item that onOptionsItemSelected and the tip in
        // onMenuCreated refer to.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening search first resets to the full list, so a new search never starts from a
        // filtered view; super still runs for every item.
        if (item.getItemId() == R.id.action_search) {
            isFiltering = false;
            activityList.setAdapter(new ActivityAdapter(allActivities));
            searchView.openSearch();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LayoutHelper.show(getBaseActivity(), true);
    }

    /**
     * Listeners are attached once in onCreate, after the views they use are bound.
     */
    @Override
    public void onStart() {
        super.onStart();
    }
}
