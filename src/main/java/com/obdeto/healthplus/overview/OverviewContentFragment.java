/*
 * Builds a one-day overview screen: a strip of prompt cards at the top and a list of summary rows
 * for the day given to newInstance, or for the current moment. setFields first rebuilds the cards
 * on the UI thread from stored preferences. It then starts a background task that reads the day's
 * weight, water, food, activity, sleep, heart rate, step and route records, converts them to the
 * preferred units and wraps each in a typed row item. When the task finishes, it writes its
 * adjusted time back into the fragment's Calendar and attaches an adapter that maps each row type
 * to a holder and a click action. Several of those actions start activities for a result, and
 * onActivityResult answers with refresh, which repeats the whole build.
 */
package com.obdeto.healthplus.overview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.droidinfinity.commonutilities.permission.PermissionManager;
import com.android.droidinfinity.commonutilities.widgets.basic.FlatButton;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.layout.EmptyStateLayout;
import com.obdeto.healthplus.HealthAndFitnessActivity;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.app_widgets.DiaryWidgetProvider;
import com.obdeto.healthplus.diary.water.AddUpdateWaterActivity;
import com.obdeto.healthplus.health.heart_rate.ManualHeartRateActivity;
import com.obdeto.healthplus.health.heart_rate.MeasureHeartRateActivity;
import com.obdeto.healthplus.health.sleep.UpdateSleepActivity;
import com.obdeto.healthplus.model.ActivityItem;
import com.obdeto.healthplus.model.DiaryFoodItem;
import com.obdeto.healthplus.model.GoalsItem;
import com.obdeto.healthplus.model.HeartRateItem;
import com.obdeto.healthplus.model.RouteActivityItem;
import com.obdeto.healthplus.model.SleepTrackerItem;
import com.obdeto.healthplus.model.StepCounterItem;
import com.obdeto.healthplus.model.WaterTrackerItem;
import com.obdeto.healthplus.model.WeightTrackerItem;
import com.obdeto.healthplus.model.sub_model.MacroGoalItem;
import com.obdeto.healthplus.model.sub_model.WaterGoalItem;
import com.obdeto.healthplus.model.sub_model.WeightGoalItem;
import com.obdeto.healthplus.model.view_holder.OverviewCaloriesBurnedTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewCaloriesGainedTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewDistanceTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewHeartRateTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewItem;
import com.obdeto.healthplus.model.view_holder.OverviewMissedPillsTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewSleepTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewStepsTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewWaterTypeItem;
import com.obdeto.healthplus.model.view_holder.OverviewWeightTypeItem;
import com.obdeto.healthplus.profile.UpdateUserActivity;
import com.obdeto.healthplus.tools.pill_reminder.MissedPillsReminderActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.database.ActivityDao;
import app.database.DiaryFoodTable;
import app.database.GoalsTable;
import app.database.HeartRateTable;
import app.database.RouteActivityDao;
import app.database.SleepDao;
import app.database.StepCounterDao;
import app.database.WaterTrackerDao;
import app.database.WeightTrackerDao;

import app.util.AppUtils;
import app.util.DateTimeUtils;
import app.util.TextViewUtils;
import app.util.ViewLayoutUtils;

import app.ui.viewholder.OverviewCaloriesBurnedHolder;
import app.ui.viewholder.OverviewCaloriesGainedHolder;
import app.ui.viewholder.OverviewDistanceHolder;
import app.ui.viewholder.OverviewHeartRateHolder;
import app.ui.viewholder.OverviewItemHolder;
import app.ui.viewholder.OverviewMissedPillsHolder;
import viewholder.OverviewSleepHolder;
import viewholder.OverviewStepsHolder;
import viewholder.OverviewWaterHolder;
import viewholder.OverviewWeightHolder;

import app.dialog.ProFeatureDialog;
import app.dialog.SimpleDialogBuilder;

import app.util2.NavigationMenu;
import app.util2.UnitConverter;

import decoration.SpacingItemDecoration;
import preferences.PreferenceStore;
import steps.StepDistanceConverter;
import defaults.GoalDefaults;
import listeners.OnItemClickListener;
import tips.DailyTips;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import base.AnalyticsLogger;
import base.BaseFragment;

/**
 * Lifecycle order matters here. onCreate fixes calendar. onCreateView inflates the layout, looks
 * up the list and empty state in initComponents, and only then calls setFields. onResume attaches
 * the empty-state listener once those views exist. refresh reruns setFields on the same views.
 */
public class OverviewContentFragment extends BaseFragment {
    /**
     * The day being shown. The same instance goes to the list task, which later overwrites its
     * time, and to the adapter, whose click listeners read it and, for today, move it to 23:59.
     */
    Calendar calendar;
    /**
     * addCards looks up misc_container through this on every run, so it must be set before
     * setFields.
     */
    View rootView;
    /**
     * Each new list task hides this as it starts, and it is shown again only when the task
     * completes with true.
     */
    RecyclerView overviewList;
    /**
     * Shown by the list task when it returns false; initListeners makes its action open the
     * purchase detail.
     */
    EmptyStateLayout emptyState;

    /**
     * Stores the day as epoch millis under intent_date, which onCreate reads back into calendar. A
     * fragment created with no arguments shows the current moment instead.
     */
    public static OverviewContentFragment newInstance(long date) {
        OverviewContentFragment f = new OverviewContentFragment();
        Bundle args = new Bundle();
        args.putLong("intent_date", date);
        f.setArguments(args);
        return f;
    }

    /**
     * Routes results from screens started by this fragment or its adapter. Request codes 8001 and
     * 8002 refresh whatever the result code is. 8001 comes from the water editor, so the diary
     * widget is refreshed too. Other codes fall through to the RESULT_OK check below, for example
     * the heart rate screens started with request code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8001) {
            //refresh
            refresh();
            DiaryWidgetProvider.refreshWidget(getContext());
            return;
        } else if (requestCode == 8002) {
            refresh();
            return;
        } else if (requestCode == 8987) {
            // Request code 8987 refreshes here only for result code 1. With any other code it does
            // not return and still reaches the switch, which refreshes on RESULT_OK (-1).
            if (resultCode == 1) {
                refresh();
                return;
            }
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                refresh();
                break;
        }
    }

    /**
     * calendar has to be ready before onCreateView, because addCards and the list task both read
     * it during setFields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        // With no getArguments() bundle the overview is built for the current moment. Otherwise it uses the
        // millis stored under intent_date by newInstance.
        if (getArguments() == null) {
            calendar = Calendar.getInstance();
        } else {
            long timeInMillis = getArguments().getLong("intent_date");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
        }
    }

    /**
     * initComponents must run before setFields: the list task needs overviewList and emptyState,
     * and addCards looks up its container under rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.layout_overview_content, container, false);
        initComponents();
        setFields();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Depends on emptyState, which initComponents sets during onCreateView. onResume calls this
     * every time the fragment resumes, which is after the view exists.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        emptyState.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProFeatureDialog.openPurchaseDetail(getBaseActivity());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initListeners();
    }

    /**
     * Runs once per onCreateView on the freshly inflated layout, so the spacing decoration is
     * added once to each new RecyclerView.
     */
    public void initComponents() {
        overviewList = (RecyclerView) rootView.findViewById(R.id.overview_list);
        emptyState = (EmptyStateLayout) rootView.findViewById(R.id.empty_state);
        overviewList.setLayoutManager(AppUtils.createLayoutManager(getBaseActivity()));
        overviewList.addItemDecoration(new SpacingItemDecoration(getBaseActivity(), R.dimen.utils_layout_recycler_view_margin));
    }

    /**
     * Rebuilds the screen in two stages: the cards synchronously, then the list on
     * THREAD_POOL_EXECUTOR. Several refreshes can therefore have tasks running at once; each
     * builds its own adapter, and the last one to finish sets the adapter that stays.
     */
    public void setFields() {
        addCards();
        new PopulateAndInitializeList(this, calendar, overviewList, emptyState).
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called from onActivityResult after an editor returns; repeats both stages of setFields for
     * the same calendar.
     */
    @Override
    public void refresh() {
        super.refresh();
        setFields();
    }

    /**
     * Rebuilds the card strip above the list. Four cards are tested in priority order, each only
     * while cardAdded is 0: birthday, profile steps, rating prompt and daily tip. At most one of
     * them appears, and the external-app card can be added next to it. Close buttons store a flag
     * and call this method again, so the next eligible card takes the place of the dismissed one.
     */
    private void addCards() {
        LinearLayout cardsContainer = (LinearLayout) rootView.findViewById(R.id.misc_container);
        // Clearing and hiding first lets repeated calls, including those from close buttons, start
        // from an empty strip. Each branch that adds a card makes the container visible again.
        cardsContainer.removeAllViews();
        cardsContainer.setVisibility(View.GONE);
        int cardAdded = 0;
        long dob = PreferenceStore.getLong("date_of_birth", 0L);
        // Compares the shown day with the stored date of birth. Unlike the other cards, this one
        // is not limited to today.
        if (DateTimeUtils.isSameDay(calendar.getTimeInMillis(), dob)) {
            View birthdayImageCard = LayoutInflater.from(requireActivity()).inflate(R.layout.card_birthday, null);
            cardsContainer.addView(birthdayImageCard, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            cardsContainer.setVisibility(View.VISIBLE);
            cardAdded++;
        }
        // Shown only for today, and only while the user has neither completed nor skipped the full
        // profile.
        if (cardAdded == 0 && DateTimeUtils.isToday(calendar.getTimeInMillis())
                && !PreferenceStore.getBoolean("full_user_created", false)
                && !PreferenceStore.getBoolean("full_user_creation_skipped", false)) {
            View whatsNextCard = LayoutInflater.from(requireActivity()).inflate(R.layout.card_whats_next, null);
            LabelView completeProfile = (LabelView) whatsNextCard.findViewById(R.id.complete_full_user_profile);
            String completeProfileText = completeProfile.getText().toString();
            // The numbering is added in code around the layout's text, giving for example "1.
            // label."; step 2 is numbered only when it is shown.
            completeProfile.setText("1. " + completeProfileText + ".");
            completeProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent userUpdateActivity = new Intent(requireActivity(), UpdateUserActivity.class);
                    startActivity(userUpdateActivity);
                }
            });
            // The picture step is shown while profile_picture_added is false, and both steps open
            // UpdateUserActivity. That activity is started without a request code, so returning
            // from it does not refresh this screen.
            if (!PreferenceStore.getBoolean("profile_picture_added", false)) {
                LabelView uploadPicture = (LabelView) whatsNextCard.findViewById(R.id.upload_profile_picture);
                uploadPicture.setVisibility(View.VISIBLE);
                String uploadPictureText = uploadPicture.getText().toString();
                uploadPicture.setText("2. " + uploadPictureText + ".");
                uploadPicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent userUpdateActivity = new Intent(requireActivity(), UpdateUserActivity.class);
                        startActivity(userUpdateActivity);
                    }
                });
            } else {
                whatsNextCard.findViewById(R.id.upload_profile_picture).setVisibility(View.GONE);
            }
            ImageView close = (ImageView) whatsNextCard.findViewById(R.id.skip_full_user_creation);
            cardsContainer.addView(whatsNextCard, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Storing full_user_creation_skipped and rebuilding removes this card for good. On the
            // rebuild cardAdded stays 0 past this branch, so a later card such as the rating
            // prompt can appear at once.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.putBoolean("full_user_creation_skipped", true);
                    addCards();
                }
            });
            cardsContainer.setVisibility(View.VISIBLE);
            cardAdded++;
        }
        // Install time feeds both the rating card's one-day wait and the external-app card's
        // 30-minute wait below.
        long firstInstallTime = AppUtils.getFirstInstallTime(getBaseActivity());
        // The rating prompt needs today's date, no earlier card, no stored skip, and more than one
        // day (86,400,000 ms) since install. For example, an install 25 hours ago qualifies and
        // one 23 hours ago does not.
        if (cardAdded == 0
                && (System.currentTimeMillis() - firstInstallTime) > (DateUtils.DAY_IN_MILLIS)
                && DateTimeUtils.isToday(calendar.getTimeInMillis())
                && !PreferenceStore.getBoolean("comment_feature_skipped", false)) {
            View commentFeatureCard = LayoutInflater.from(requireActivity()).inflate(R.layout.card_comment_feature, null);
            LabelView commentButton = (LabelView) commentFeatureCard.findViewById(R.id.comment_favorite);
            FlatButton rateApp = (FlatButton) commentFeatureCard.findViewById(R.id.rate_app_comment);
            // The text link and the button both go through rateApp, which also sets the skip
            // flags.
            commentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateApp();
                }
            });
            rateApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OverviewContentFragment.this.rateApp();
                }
            });
            LinearLayout.LayoutParams commentLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView close = (ImageView) commentFeatureCard.findViewById(R.id.skip_comment_feature);
            cardsContainer.addView(commentFeatureCard, commentLayoutParams);
            // Dismissing stores comment_feature_skipped, which keeps this card away on every later
            // day too, then rebuilds the strip.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.putBoolean("comment_feature_skipped", true);
                    addCards();
                }
            });
            cardsContainer.setVisibility(View.VISIBLE);
            cardAdded++;
        }
        // The daily tip is the last of the four priority cards. It is shown for today only, and
        // only for the language codes listed below.
        if (cardAdded == 0 && DateTimeUtils.isToday(calendar.getTimeInMillis())) {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            // Only these thirteen language codes get a tip. Any other device language skips the
            // tip, leaving the strip to the external-app card alone.
            if (lang.equalsIgnoreCase("en") || lang.equalsIgnoreCase("de") || lang.equalsIgnoreCase("ru")
                    || lang.equalsIgnoreCase("pt") || lang.equalsIgnoreCase("fr") || lang.equalsIgnoreCase("es")
                    || lang.equalsIgnoreCase("it") || lang.equalsIgnoreCase("hu") || lang.equalsIgnoreCase("tr")
                    || lang.equalsIgnoreCase("pl") || lang.equalsIgnoreCase("ja") || lang.equalsIgnoreCase("ko")
                    || lang.equalsIgnoreCase("nl")) {
                //show the card
                if (!DateTimeUtils.isToday(PreferenceStore.getLong("close_daily_tip", 0L))) {
                    // A close on an earlier day does not hide the tip, so it returns each day with
                    // text from DailyTips.getTip.
                    View tipCard = LayoutInflater.from(requireActivity()).inflate(R.layout.card_daily_tip, null);
                    LabelView tipText = (LabelView) tipCard.findViewById(R.id.tip_text);
                    ImageView close = (ImageView) tipCard.findViewById(R.id.close_tip);
                    tipText.setText(DailyTips.getTip());
                    LinearLayout.LayoutParams commentLayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    cardsContainer.addView(tipCard, commentLayoutParams);
                    // Storing the close time instead of a flag is what lets the tip come back on a
                    // later day.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreferenceStore.putLong("close_daily_tip", System.currentTimeMillis());
                            addCards();
                        }
                    });
                    cardsContainer.setVisibility(View.VISIBLE);
                    cardAdded++;
                }
            }
        }
        // This card may join one card added above (cardAdded < 2). It needs a one-column list and the
        // common_value_1 flag unset. The external app must not be installed, the language must be
        // supported, and at least 30 minutes (1,800,000 ms) must have passed since first install.
        if (cardAdded < 2 && DateTimeUtils.isToday(calendar.getTimeInMillis())
                && AppUtils.getSpanCount(getBaseActivity()) == 1
                && !PreferenceStore.getBoolean("common_value_1", false)
                && !NavigationMenu.isHomeWorkoutsInstalled()
                && NavigationMenu.isSupportedLanguage(Locale.getDefault().getLanguage())
                && (System.currentTimeMillis() - AppUtils.getFirstInstallTime(getBaseActivity())) >= (30 * DateUtils.MINUTE_IN_MILLIS)) {
            // Any exception while building this card is logged and hides the whole container,
            // including a card added above it.
            try {
                View cardHomeWorkout = LayoutInflater
                        .from(requireActivity())
                        .inflate(R.layout.card_overview_home_workouts, null);
                // Click flow: if the external app is reported as installed, it is launched,
                // falling back to its store page. Otherwise a confirm dialog offers the store
                // page. An exception in the direct path lands in the outer catch, which opens the
                // web store page instead.
                cardHomeWorkout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (NavigationMenu.isHomeWorkoutsInstalled()) {
                                try {
                                    String appPackageName = "com.pixelbytes.homeworkouts";
                                    String redirectUrl = appPackageName;
                                    PackageManager pm = getBaseActivity().getPackageManager();
                                    // getPackageInfo throws when the package is absent, which
                                    // sends control to the catch and the market link even though
                                    // the check above passed.
                                    pm.getPackageInfo(redirectUrl, PackageManager.GET_ACTIVITIES);
                                    Intent i = pm.getLaunchIntentForPackage(redirectUrl);
                                    startActivity(i);
                                } catch (Exception activityNotFoundException) {
                                    // If this market: link has no handler, startActivity throws
                                    // again, and that exception reaches the outer catch, which
                                    // tries the https store page.
                                    Uri uri = Uri
                                            .parse("market://details?id=com.pixelbytes.homeworkouts&referrer=utm_source%3DHealthInfinity");
                                    Intent externalApp = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(externalApp);
                                }
                            } else {
                                // The dialog is stored in the activity's dialog field so that its
                                // confirm handler can dismiss it. That handler runs later, outside
                                // this try, so the outer catch does not cover it.
                                getBaseActivity().dialog = SimpleDialogBuilder.confirmWithTitle(
                                        getBaseActivity(),
                                        getString(R.string.label_home_workouts),
                                        getString(R.string.info_install_external_app),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Uri uri = Uri
                                                        .parse("market://details?id=com.pixelbytes.homeworkouts&referrer=utm_source%3DHealthInfinity");
                                                Intent externalApp = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(externalApp);
                                                if (getBaseActivity().dialog != null) {
                                                    getBaseActivity().dialog.dismiss();
                                                }
                                            }
                                        }
                                );
                            }
                        } catch (Exception e) {
                            String redirectUrl = "https://play.google.com/store/apps/details?id=com.pixelbytes.homeworkouts&referrer=utm_source%3DHealthInfinity";
                            Uri uri = Uri.parse(redirectUrl);
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(webIntent);
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // When another card is above, a -4dp top margin, converted by dpToPx, pulls this
                // card up against it. When it is alone, it keeps the default margins.
                if (cardAdded > 0) {
                    layoutParams.setMargins(0, ViewLayoutUtils.dpToPx(-4f, getResources()), 0, 0);
                }
                cardsContainer.addView(cardHomeWorkout, layoutParams);
                cardsContainer.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(e.getMessage());
                cardsContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the store listing for this app's own package, taken from the context AnalyticsLogger
     * holds, and logs the rating event first.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + AnalyticsLogger.getContext().getPackageName());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        AnalyticsLogger.logEvent("Rate_Application", "Application", "Comment_Feature");
        // An empty result from queryIntentActivities means nothing can open market: links, so no
        // activity is started; the flags below are set either way.
        if (getBaseActivity().getPackageManager().queryIntentActivities(i, 0).size() > 0) {
            startActivity(i);
        }
        // Both flags are written whether or not the store opened, so the rating card is not
        // offered again, and the rebuild moves on to the next eligible card.
        PreferenceStore.putBoolean("comment_feature_skipped", true);
        PreferenceStore.putBoolean("RATING_DONE", true);
        addCards();
    }

    /**
     * Raw-typed adapter over the row list built by the task. Each item's getOverviewType picks the
     * holder and click action: 0 weight, 1 water, 2 calories burned, 3 calories gained, 4 heart
     * rate, 5 sleep, 6 steps, 7 distance, 8 missed pills.
     */
    private static class OverviewAdapter extends RecyclerView.Adapter {
        BaseFragment fragment;
        List items;
        Calendar calendar;

        /**
         * Keeps the task's list and the fragment's own Calendar by reference. Click listeners read
         * both at click time, so later changes to that Calendar are visible to them.
         */
        OverviewAdapter(BaseFragment fragment, List items, Calendar calendar) {
            this.fragment = fragment;
            this.items = items;
            this.calendar = calendar;
        }

        @Override
        public OverviewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    // Weight rows always open the weight tracker screen; the clicked position is
                    // not used.
                    OnItemClickListener itemClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                            activity.navigateTo(R.id.navigation_weight_tracker);
                        }
                    };
                    View weightItemView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_weight_item, parent, false);
                    return new OverviewWeightHolder(fragment.getBaseActivity(), weightItemView, itemClickListener);
                case 1:
                    // Passes the Calendar itself as a Serializable extra and uses request code
                    // 8001, whose result makes onActivityResult refresh the list and the diary
                    // widget.
                    OnItemClickListener waterClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent addWaterIntent = new Intent(fragment.getBaseActivity(), AddUpdateWaterActivity.class);
                            addWaterIntent.putExtra("intent_date", calendar);
                            fragment.startActivityForResult(addWaterIntent, 8001);
                        }
                    };
                    View waterItemView = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_water_item, parent, false);
                    return new OverviewWaterHolder(fragment.getBaseActivity(), waterItemView, waterClickListener);
                case 2:
                    // For today, the shared Calendar is moved in place to 23:59:00.000 before it
                    // is bundled, so the fragment's calendar keeps that time after the click.
                    // Other days are already at 23:59 from the task. For example, tapping while
                    // viewing today at 14:30 sends today at 23:59.
                    OnItemClickListener caloriesBurnedClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //open diary
                            Calendar calendar = OverviewAdapter.this.calendar;
                            if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                            }
                            HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_date", OverviewAdapter.this.calendar);
                            activity.navigateWithArguments(R.id.navigation_diary, bundle);
                        }
                    };
                    View caloriesBurnedItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_calories_burned_item, parent, false);
                    return new OverviewCaloriesBurnedHolder(caloriesBurnedItem, caloriesBurnedClickListener);
                case 3:
                    // Same diary navigation as calories burned, with the same in-place move of the
                    // shared Calendar to 23:59 for today.
                    OnItemClickListener caloriesGainedClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //open diary
                            Calendar calendar = OverviewAdapter.this.calendar;
                            if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                            }
                            HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_date", calendar);
                            activity.navigateWithArguments(R.id.navigation_diary, bundle);
                        }
                    };
                    View caloriesGainedItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_calories_gained_item, parent, false);
                    return new OverviewCaloriesGainedHolder(caloriesGainedItem, caloriesGainedClickListener);
                case 4:
                    // A row with no reading, on today, starts a new measurement. In every other
                    // case, including a reading being present or another day, it opens the heart
                    // rate screen. Both measure activities use request code 1, which
                    // onActivityResult refreshes on RESULT_OK.
                    OnItemClickListener heartRateClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //add if item not available
                            OverviewHeartRateTypeItem item = (OverviewHeartRateTypeItem) OverviewAdapter.this.items.get(position);
                            if (item.getHeartRateItem() == null
                                    && DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                                // camera is read as an int, with -1 when absent. Only value 1 can
                                // lead to camera measurement, and then only when
                                // enable_camera_pulse (default true) is on and CAMERA is granted.
                                // A denial shows a message and starts nothing.
                                int askCamera = PreferenceStore.getInt("camera", -1);
                                switch (askCamera) {
                                    case 1: {
                                        boolean preferCamera = PreferenceStore.getBoolean("enable_camera_pulse", true);
                                        if (preferCamera) {
                                            PermissionManager.create(fragment.requireActivity())
                                                    .withPermissions(Manifest.permission.CAMERA)
                                                    .withCallback(new PermissionManager.PermissionCallback() {
                                                        @Override
                                                        public void onPermissionsGranted(List permissions) {
                                                            Intent addItemIntent = new Intent(fragment.requireActivity(), MeasureHeartRateActivity.class);
                                                            fragment.startActivityForResult(addItemIntent, 1);
                                                        }

                                                        @Override
                                                        public void onPermissionsDenied(List permissions) {
                                                            fragment.getBaseActivity().showMessage(R.string.error_permission_denied);
                                                        }
                                                    }).start();
                                        } else {
                                            Intent addItemIntent = new Intent(fragment.requireActivity(), ManualHeartRateActivity.class);
                                            fragment.startActivityForResult(addItemIntent, 1);
                                        }
                                    }
                                    break;
                                    // Any other camera value, including the absent -1, goes
                                    // straight to manual entry.
                                    default: {
                                        Intent addItemIntent = new Intent(fragment.requireActivity(), ManualHeartRateActivity.class);
                                        fragment.startActivityForResult(addItemIntent, 1);
                                    }
                                    break;
                                }
                            } else {
                                HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                                activity.navigateTo(R.id.navigation_heart_rate);
                            }
                        }
                    };
                    View heartRateItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_pulse_item, parent, false);
                    return new OverviewHeartRateHolder(heartRateItem, heartRateClickListener);
                case 5:
                    // Opens the sleep editor with the row's SleepTrackerItem. Sleep rows are added
                    // only when a record was found, so that item is not null here.
                    OnItemClickListener sleepClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            OverviewSleepTypeItem item = (OverviewSleepTypeItem) OverviewAdapter.this.items.get(position);
                            Intent updateSleepActivity = new Intent(fragment.requireActivity(), UpdateSleepActivity.class);
                            updateSleepActivity.putExtra("intent_item", item.getSleepTrackerItem());
                            // Started from the parent fragment, so the result with request code 2
                            // is delivered to the parent's onActivityResult and not to this
                            // fragment's.
                            fragment.getParentFragment().startActivityForResult(updateSleepActivity, 2);
                        }
                    };
                    View sleepItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_sleep_item, parent, false);
                    return new OverviewSleepHolder(sleepItem, sleepClickListener);
                case 6:
                    // Opens the step counter for this day. When the day is today, it first moves
                    // the shared Calendar to 23:59, as the diary rows do.
                    OnItemClickListener stepsClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //open step counter
                            Calendar calendar = OverviewAdapter.this.calendar;
                            if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 0);
                                calendar.set(Calendar.MILLISECOND, 0);
                            }
                            HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("intent_date", calendar);
                            activity.navigateWithArguments(R.id.navigation_step_counter, bundle);
                        }
                    };
                    View stepCounterItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_steps_item, parent, false);
                    return new OverviewStepsHolder(stepCounterItem, stepsClickListener);
                case 7:
                    // Reads the day's routes again at click time. With at least one route, it
                    // opens route tracking without a date. With none, it passes the date, set to
                    // 23:59 for today.
                    OnItemClickListener distanceClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            //open route tracking
                            List<RouteActivityItem> routeActivityItemList =
                                    RouteActivityDao.getByDay(calendar.getTimeInMillis());
                            if (routeActivityItemList.size() > 0) {
                                HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                                activity.navigateTo(R.id.navigation_route_tracking);
                            } else {
                                Calendar calendar = OverviewAdapter.this.calendar;
                                if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                                    calendar.set(Calendar.MINUTE, 59);
                                    calendar.set(Calendar.SECOND, 0);
                                    calendar.set(Calendar.MILLISECOND, 0);
                                }
                                HealthAndFitnessActivity activity = (HealthAndFitnessActivity) fragment.getBaseActivity();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("intent_date", calendar);
                                activity.navigateWithArguments(R.id.navigation_route_tracking, bundle);
                            }
                        }
                    };
                    View distanceItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_distance_item, parent, false);
                    return new OverviewDistanceHolder(fragment.getBaseActivity(), distanceItem, distanceClickListener);
                case 8:
                    // Opens the missed-dose screen with request code 8002; onActivityResult
                    // refreshes on any result for it.
                    OnItemClickListener missedPillClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent pillActivity = new Intent(fragment.requireActivity(), MissedPillsReminderActivity.class);
                            fragment.startActivityForResult(pillActivity, 8002);
                        }
                    };
                    View missedPillItem = LayoutInflater
                            .from(parent.getContext())
                            .inflate(R.layout.row_overview_pills_item, parent, false);
                    return new OverviewMissedPillsHolder(missedPillItem, missedPillClickListener);
            }
            return null;
        }

        /**
         * Hands the row item to the holder that onCreateViewHolder created for its type.
         */
        public void bindItem(OverviewItemHolder holder, int position) {
            holder.bind((OverviewItem) items.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OverviewItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The value returned here is the viewType that onCreateViewHolder switches on.
         */
        @Override
        public int getItemViewType(int position) {
            return ((OverviewItem) items.get(position)).getOverviewType();
        }
    }

    /**
     * Builds the row items off the UI thread and attaches them in onPostExecute. The constructor
     * and onPostExecute run on the UI thread, while doInBackground must not touch views.
     */
    private static class PopulateAndInitializeList extends AsyncTask<Void, Void, Boolean> {
        /**
         * Weak references let the fragment, its views and its Calendar be collected if the screen
         * goes away before the task ends. onPostExecute checks the fragment reference before using
         * any of them.
         */
        WeakReference listRef, layoutRef, calendarRef, fragmentRef;
        OverviewAdapter adapter;
        List items;
        Calendar taskCalendar;

        /**
         * Runs on the UI thread from setFields and hides the list at once, so old rows are not
         * shown while new ones load.
         */
        PopulateAndInitializeList(BaseFragment fragment, Calendar calendar,
                                  RecyclerView list, EmptyStateLayout layoutRef) {
            list.setVisibility(View.INVISIBLE);
            fragmentRef = new WeakReference(fragment);
            calendarRef = new WeakReference(calendar);
            // The background work adjusts this copy's time. The fragment's Calendar is updated
            // only later, on the UI thread.
            taskCalendar = (Calendar) calendar.clone();
            listRef = new WeakReference(list);
            this.layoutRef = new WeakReference(layoutRef);
            items = new ArrayList();
        }

        /**
         * Returns false only for the out-of-range day case below; every other path, including an
         * exception, returns true. The order in which rows are added to items is the display
         * order.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {

                // This is a copy of the fragment's Calendar taken on the UI thread; onPostExecute
                // passes the time set below on to the fragment's instance.
                Calendar calendar = taskCalendar;
                BaseFragment fragment = (BaseFragment) fragmentRef.get();
                // days more than a week away are shown only when app_value_1 is set
                if (DateTimeUtils.daysSince(calendar.getTimeInMillis()) > 7) {
                    boolean enabled = PreferenceStore.getBoolean("app_value_1", false);
                    if (!enabled) {
                        // false makes onPostExecute show the empty state, whose action opens the
                        // purchase detail, and the list stays invisible. For example, with
                        // daysSince at 8 and app_value_1 unset, no data is read.
                        return false;
                    }
                }
                // When isAdded() is false, the task ends with no adapter built. onPostExecute then
                // attaches a null adapter.
                if (!fragment.isAdded())
                    return true;
                // For today, the time becomes now before any query runs. Missed doses are counted
                // only for today and, when the count is positive, form the first row.
                if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int missedPills = MissedPillsReminderActivity.countMissedDoses();
                    if (missedPills > 0) {
                        OverviewMissedPillsTypeItem missedPillsTypeItem = new OverviewMissedPillsTypeItem(missedPills);
                        items.add(missedPillsTypeItem);
                    }
                } else {
                    // Any day other than today is moved to 23:59:00.000. That is the time the
                    // queries below use and, later, the time written into the fragment's Calendar.
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
                // No weight row is added when WeightTrackerDao.getLatestBefore returns null for
                // this time.
                WeightTrackerItem weightTrackerItem = WeightTrackerDao.getLatestBefore(calendar.getTimeInMillis());
                if (weightTrackerItem != null) {
                    // The entry is converted in place to the preferred unit (default 0): lbToKg
                    // when the preference is 0 and kgToLb otherwise, and its unit field is updated
                    // to match.
                    int unit = PreferenceStore.getInt("default_weight_unit", 0);
                    if (unit != weightTrackerItem.getWeightUnit()) {
                        if (unit == 0) {
                            weightTrackerItem
                                    .setWeight(UnitConverter.lbToKg(weightTrackerItem.getWeight()));
                        } else {
                            weightTrackerItem
                                    .setWeight(UnitConverter.kgToLb(weightTrackerItem.getWeight()));
                        }
                        weightTrackerItem.setWeightUnit(unit);
                    }
                    // The goal type preference, defaulting to WEIGHT_LOSS, chooses which goal is
                    // loaded and, below, which progress formula applies.
                    int weightGoalType = PreferenceStore.getInt("weight_goal_type", GoalsItem.WEIGHT_LOSS);
                    GoalsItem goalsItem = GoalsTable.getLatestGoal(weightGoalType, calendar.getTimeInMillis());
                    if (goalsItem != null) {
                        // Goal details are stored as JSON in goalTypeItem; the anonymous TypeToken
                        // subclass gives Gson the target type.
                        Type dataType = new TypeToken<WeightGoalItem>() {
                        }.getType();
                        WeightGoalItem weightGoalItem =
                                new Gson().fromJson(goalsItem.getGoalTypeItem(), dataType);
                        // After the goal date only the weight is shown, with no progress or
                        // remaining text.
                        if (calendar.getTimeInMillis() > weightGoalItem.getGoalDate()) {
                            //goal date has passed
                            OverviewWeightTypeItem weightTypeItem = new OverviewWeightTypeItem(weightTrackerItem);
                            items.add(weightTypeItem);
                        } else {
                            // Goal start and target are brought into the preferred unit with the
                            // same converters, so all three weights share one unit before
                            // differences are taken.
                            float targetedWeight = weightGoalItem.getGoalWeight();
                            float startWeight = weightGoalItem.getStartingWeight();
                            float currentWeight = weightTrackerItem.getWeight();
                            int trackedUnit = weightTrackerItem.getWeightUnit();
                            int goalUnit = weightGoalItem.getWeightUnit();
                            Resources resources = fragment.getResources();
                            String[] weightUnits = resources.getStringArray(R.array.weight_unit);
                            if (unit == 0) {
                                if (goalUnit == 1) {
                                    targetedWeight = UnitConverter.lbToKg(targetedWeight);
                                    startWeight = UnitConverter.lbToKg(startWeight);
                                }
                                if (trackedUnit == 1) {
                                    currentWeight = UnitConverter.lbToKg(currentWeight);
                                }
                            } else {
                                if (goalUnit == 0) {
                                    targetedWeight = UnitConverter.kgToLb(targetedWeight);
                                    startWeight = UnitConverter.kgToLb(startWeight);
                                }
                                if (trackedUnit == 0) {
                                    currentWeight = UnitConverter.kgToLb(currentWeight);
                                }
                            }
                            float totalWeight, currentProgressWeight;
                            String info = null;
                            // For weight loss, progress is how far the current weight is below the
                            // start. Remaining text appears only while the weight is above target.
                            // For example, target 70 and current 75 give 5, formatted by
                            // formatOneDecimal, then the weight_unit label at index unit, then
                            // label_left.
                            if (weightGoalType == GoalsItem.WEIGHT_LOSS) {
                                totalWeight = startWeight - targetedWeight;
                                currentProgressWeight = startWeight - currentWeight;
                                if (currentWeight > targetedWeight) {
                                    float remaining = (currentWeight - targetedWeight);
                                    info = TextViewUtils.formatOneDecimal(remaining)
                                            + " " + weightUnits[unit] + " "
                                            + fragment.getString(R.string.label_left);
                                }
                            } else {
                                // Weight gain mirrors loss: progress is the gain over the start,
                                // and remaining text appears only while the weight is below
                                // target. At or above target, info stays null.
                                totalWeight = targetedWeight - startWeight;
                                currentProgressWeight = currentWeight - startWeight;
                                if (!(currentWeight >= targetedWeight)) {
                                    float remaining = (targetedWeight - currentWeight);
                                    info = TextViewUtils.formatOneDecimal(remaining)
                                            + " " + weightUnits[unit] + " "
                                            + fragment.getString(R.string.label_left);
                                }
                            }
                            // Percentage of the planned change. Loss example: start 80, target 70,
                            // current 75 gives 5 * 100 / 10 = 50. It is not clamped, so current 68
                            // gives 120, and a weight above the start gives a negative value. With
                            // start equal to target, the float division yields infinity or NaN
                            // rather than throwing.
                            float progress = (currentProgressWeight * 100) / totalWeight;
                            OverviewWeightTypeItem weightTypeItem = new OverviewWeightTypeItem(weightTrackerItem, info, progress);
                            items.add(weightTypeItem);
                        }
                    } else {
                        OverviewWeightTypeItem weightTypeItem = new OverviewWeightTypeItem(weightTrackerItem);
                        items.add(weightTypeItem);
                    }
                }
                // Record and goal are both looked up for this time. The water row is always added,
                // even when the record is null.
                WaterTrackerItem waterTrackerItem = WaterTrackerDao.getByDate(calendar.getTimeInMillis());
                GoalsItem waterGoalsItem = GoalsTable.getLatestGoal(GoalsItem.WATER_INTAKE, calendar.getTimeInMillis());
                int unit = PreferenceStore.getInt("default_water_unit", 0);
                // A found record is converted in place to the preferred water unit:
                // fluidOuncesToLiters when the preference is 0 and litersToFluidOunces otherwise.
                if (waterTrackerItem != null) {
                    if (unit != waterTrackerItem.getWaterUnit()) {
                        if (unit == 0) {
                            waterTrackerItem.setWaterIntake(UnitConverter.fluidOuncesToLiters(waterTrackerItem.getWaterIntake()));
                        } else {
                            waterTrackerItem.setWaterIntake(UnitConverter.litersToFluidOunces(waterTrackerItem.getWaterIntake()));
                        }
                        waterTrackerItem.setWaterUnit(unit);
                    }
                }
                // The stored goal gets the same conversion, so record and goal share one unit, and
                // the goal's own date time goes into the row.
                if (waterGoalsItem != null) {
                    Type dataType = new TypeToken<WaterGoalItem>() {
                    }.getType();
                    WaterGoalItem waterGoalItem =
                            new Gson().fromJson(waterGoalsItem.getGoalTypeItem(), dataType);
                    if (unit != waterGoalItem.getWaterIntakeUnit()) {
                        if (unit == 0) {
                            waterGoalItem.setWaterIntake(UnitConverter.fluidOuncesToLiters(waterGoalItem.getWaterIntake()));
                        } else {
                            waterGoalItem.setWaterIntake(UnitConverter.litersToFluidOunces(waterGoalItem.getWaterIntake()));
                        }
                        waterGoalItem.setWaterIntakeUnit(unit);
                    }
                    OverviewWaterTypeItem waterTypeItem =
                            new OverviewWaterTypeItem(waterTrackerItem,
                                    waterGoalItem,
                                    waterGoalsItem.getDateTime());
                    items.add(waterTypeItem);
                } else {
                    // Without a stored goal, the default water goal for this time is used, with
                    // -1L as the date argument.
                    OverviewWaterTypeItem waterTypeItem = new OverviewWaterTypeItem(
                            waterTrackerItem,
                            GoalDefaults.getDefaultWaterGoal(calendar.getTimeInMillis()),
                            -1L);
                    items.add(waterTypeItem);
                }
                // Food calories are summed as floats and cast to int once, which drops the
                // fraction: 250.6 + 300.7 gives 551. A day with no food yields 0 but still adds
                // the row.
                List<DiaryFoodItem> diaryFoodItems = DiaryFoodTable.getFoodsForDay(calendar.getTimeInMillis());
                float caloriesGained = 0F;
                for (DiaryFoodItem item : diaryFoodItems) {
                    caloriesGained += item.getCalories();
                }
                GoalsItem caloriesGoalItem = GoalsTable.getLatestGoal(GoalsItem.MACRO,
                        calendar.getTimeInMillis());
                // A stored MACRO goal is deserialized from JSON; otherwise the day's default macro
                // goal is used.
                if (caloriesGoalItem != null) {
                    Type dataType = new TypeToken<MacroGoalItem>() {
                    }.getType();
                    MacroGoalItem caloriesGoal = (MacroGoalItem)
                            new Gson().fromJson(caloriesGoalItem.getGoalTypeItem(), dataType);
                    OverviewCaloriesGainedTypeItem gainedTypeItem =
                            new OverviewCaloriesGainedTypeItem((int) caloriesGained, caloriesGoal);
                    items.add(gainedTypeItem);
                } else {
                    OverviewCaloriesGainedTypeItem caloriesGainedItem = new OverviewCaloriesGainedTypeItem((int) caloriesGained
                            , GoalDefaults.getDefaultMacroGoal(calendar.getTimeInMillis()));
                    items.add(caloriesGainedItem);
                }
                // Activity calories are summed and truncated the same way. This row is always
                // present, with -1 passed as its second value.
                float caloriesBurned = 0F;
                List<ActivityItem> activityItems = ActivityDao.getActivitiesForDay(calendar.getTimeInMillis());
                for (ActivityItem activity : activityItems) {
                    caloriesBurned += activity.getCaloriesBurned();
                }
                OverviewCaloriesBurnedTypeItem burnedTypeItem = new OverviewCaloriesBurnedTypeItem((int) caloriesBurned, -1);
                items.add(burnedTypeItem);
                // Sleep gets a row only when a record exists for the day.
                SleepTrackerItem sleepTrackerItem = SleepDao.getSleepByDay(calendar.getTimeInMillis());
                if (sleepTrackerItem != null) {
                    OverviewSleepTypeItem sleepTypeItem = new OverviewSleepTypeItem(sleepTrackerItem);
                    items.add(sleepTypeItem);
                }
                // The heart rate row is always added, possibly holding null; the adapter's click
                // handler treats a null reading on today as a prompt to measure.
                HeartRateItem heartRateItem = HeartRateTable.getLatestForDay(calendar.getTimeInMillis());
                OverviewHeartRateTypeItem heartRateTypeItem = new OverviewHeartRateTypeItem(heartRateItem);
                items.add(heartRateTypeItem);
                // steps is declared outside the step row logic because the distance row below adds
                // distance for it.
                int steps = 0;
                if (PreferenceStore.getBoolean("show_step_counter", true)) {
                    if (DateTimeUtils.isToday(calendar.getTimeInMillis())) {
                        // For today with a step goal set, the count comes from the step_delta
                        // preference rather than the database; otherwise it comes from today's
                        // stored record, if there is one.
                        if (PreferenceStore.getBoolean("step_goal_set", false)) {
                            steps = PreferenceStore.getInt("step_delta", 0);
                        } else {
                            StepCounterItem todayStepItem = StepCounterDao.getByDate(calendar.getTimeInMillis());
                            if (todayStepItem != null) {
                                todayStepItem.setGoalSteps(PreferenceStore.getInt("step_goal_delta",
                                        GoalDefaults.getDefaultStepGoal()));
                                steps = todayStepItem.getSteps();
                            }
                        }
                        int goalSteps = PreferenceStore.getInt("step_goal_delta", GoalDefaults.getDefaultStepGoal());
                        // Today's step row is added when a goal is set or at least one step is
                        // counted, so a day with no goal and 0 steps has no row. The goal shown
                        // comes from step_goal_delta or the default.
                        if (PreferenceStore.getBoolean("step_goal_set", false) || steps > 0) {
                            OverviewStepsTypeItem stepsTypeItem = new OverviewStepsTypeItem(steps, goalSteps);
                            items.add(stepsTypeItem);
                        }
                    } else {
                        // Past days use the stored record's own steps and goal.
                        StepCounterItem stepCounterItem = StepCounterDao.getByDate(calendar.getTimeInMillis());
                        if (stepCounterItem != null) {
                            steps = stepCounterItem.getSteps();
                            OverviewStepsTypeItem stepsTypeItem = new OverviewStepsTypeItem(stepCounterItem.getSteps(),
                                    stepCounterItem.getGoalSteps());
                            items.add(stepsTypeItem);
                        } else {
                            // no record for a past day, show an empty entry when a step goal is set
                            if (PreferenceStore.getBoolean("step_goal_set", false)) {
                                OverviewStepsTypeItem stepsTypeItem = new OverviewStepsTypeItem(0,
                                        GoalDefaults.getDefaultStepGoal());
                                items.add(stepsTypeItem);
                            }
                        }
                    }
                }
                // Route distances are summed in the preferred distance unit. Entries already in
                // that unit are added as they are; others are converted with milesToKm when the
                // preference is 0, or kmToMiles otherwise. For example, 3 in unit 0 plus 2 in unit
                // 1 gives 3 + milesToKm(2).
                float totalDistance = 0;
                List<RouteActivityItem> routeActivityItems = RouteActivityDao.getByDay(calendar.getTimeInMillis());
                int defaultUnit = PreferenceStore.getInt("default_distance_unit", 0);
                for (RouteActivityItem item : routeActivityItems) {
                    if (defaultUnit == item.getDistanceUnit()) {
                        totalDistance += item.getDistance();
                    } else if (defaultUnit == 0) {
                        totalDistance += UnitConverter.milesToKm(item.getDistance());
                    } else {
                        totalDistance += UnitConverter.kmToMiles(item.getDistance());
                    }
                }
                // Distance from the step count is added on top of the routes, in the same unit.
                // The distance row is always added, even at 0.
                if (steps > 0) {
                    totalDistance += StepDistanceConverter.stepsToDistance(steps, defaultUnit);
                }
                OverviewDistanceTypeItem distanceTypeItem = new OverviewDistanceTypeItem(totalDistance, defaultUnit);
                items.add(distanceTypeItem);
                // The adapter gets the fragment's own Calendar, not the task's copy, so its click
                // handlers see the time that onPostExecute writes back.
                adapter = new OverviewAdapter(
                        (BaseFragment) fragmentRef.get(),
                        items,
                        (Calendar) calendarRef.get());
            } catch (Exception e) {
                // Any exception is logged with its message, and the method still returns true.
                // Because the adapter is built last, onPostExecute then attaches a null adapter
                // and shows the list.
                FirebaseCrashlytics.getInstance().log("Exception Handled. " + e.getMessage());
            }
            return true;
        }

        /**
         * Runs on the UI thread. Nothing happens once the fragment reference is no longer alive,
         * and exceptions here are swallowed.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if (AppUtils.isReferenceAlive(fragmentRef)) {
                try {
                    EmptyStateLayout layout = (EmptyStateLayout) layoutRef.get();
                    RecyclerView list = (RecyclerView) listRef.get();
                    // false shows the empty state and leaves the list invisible. true first writes
                    // the task's adjusted time into the fragment's Calendar, giving the current
                    // time for today or 23:59 for other days, then attaches the adapter and
                    // reveals the list.
                    if (!result) {
                        layout.show();
                    } else {
                        ((Calendar) calendarRef.get()).setTimeInMillis(taskCalendar.getTimeInMillis());
                        list.setNestedScrollingEnabled(true);
                        list.setAdapter(adapter);
                        list.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) { }
            }
        }
    }
}
