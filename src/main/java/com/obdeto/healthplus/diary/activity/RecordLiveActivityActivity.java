/*
 * Times a live activity from the moment the screen opens and, on done, stores the whole minutes
 * that have passed along with their calories. onCreate fixes the wall-clock start and the
 * elapsed-realtime clock start, and takes both back from the saved state after recreation so the
 * count carries on. onResume starts a once-a-second tick that redraws the time, and onPause stops
 * it. save needs at least one minute and a yes from ActivityDao.canFitActivity before it fills in
 * the item, inserts it, syncs it and finishes with RESULT_OK.
 */
package com.obdeto.healthplus.diary.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.ActivityItem;

import java.util.Locale;

import app.database.ActivityDao;
import app.dialog.SimpleDialogBuilder;
import app.googlefit.GoogleFitSync;
import base.AnalyticsLogger;
import base.BaseActivity;

/**
 * Records the activity given as "intent_item" while it is done: the clock runs from the moment the
 * screen opens, and done stores the whole minutes passed with the calories they burn at the
 * activity's rate per 100 minutes.
 */
public class RecordLiveActivityActivity extends BaseActivity {
    protected ActivityItem activityItem;
    /** When it began, for the entry's date, and the elapsed-time clock then, for its length. */
    protected long startTime, startClock;
    TitleView elapsedView;
    /**
     * Bound to the main looper, so the tick runs on the UI thread, where the text view may be set.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            // Re-posts itself every second until onPause removes it.
            handler.postDelayed(this, 1000);
        }
    };

    /** The screen: the route session has one of its own. */
    protected int layoutId() {
        return R.layout.layout_record_live_activity;
    }

    protected long elapsedSeconds() {
        // elapsedRealtime keeps counting through deep sleep and ignores changes to the wall clock,
        // so the length holds even if the user changes the time; the division drops part seconds.
        return (SystemClock.elapsedRealtime() - startClock) / 1000;
    }

    /** The calories of the whole minutes at the activity's rate per 100 minutes. */
    protected int caloriesFor(int minutes) {
        // The division is in float before rounding, e.g. a rate of 33 for 15 minutes gives 4.95,
        // which rounds to 5.
        return Math.round(activityItem.getCaloriesBurnedPer100Minutes() * minutes / 100f);
    }

    protected void showProgress() {
        long seconds = elapsedSeconds();
        // Hours do not wrap at 24, and 3725 seconds shows as 01 : 02 : 05.
        elapsedView.setText(String.format(Locale.getDefault(), "%02d : %02d : %02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(layoutId());
        setupToolbar(R.id.app_toolbar, R.string.title_add_activity, true);
        activityItem = getIntent().getParcelableExtra("intent_item");
        // After recreation both starts come from the bundle, so rotating the screen does not
        // restart the clock.
        startTime = savedInstanceState != null ? savedInstanceState.getLong("ss.key.start") : System.currentTimeMillis();
        startClock = savedInstanceState != null ? savedInstanceState.getLong("ss.key.clock") : SystemClock.elapsedRealtime();
        ((TitleView) findViewById(R.id.activity_name)).setText(activityItem.getActivityName());
        elapsedView = (TitleView) findViewById(R.id.time_performed);
        findViewById(R.id.add_update_activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    protected void save() {
        // Whole minutes only, so 119 seconds stores 1 minute and anything under 60 seconds is
        // refused below.
        int minutes = (int) (elapsedSeconds() / 60);
        if (minutes <= 0) {
            showMessage(R.string.error_record_a_minute);
            return;
        }
        if (!ActivityDao.canFitActivity(startTime, minutes, -1)) {
            dialog = SimpleDialogBuilder.showMessage(getBaseActivity(), getString(R.string.error_no_more_records_for_day));
            return;
        }
        activityItem.setMinutesPerformed(minutes);
        activityItem.setCaloriesBurned(caloriesFor(minutes));
        activityItem.setDateTime(startTime);
        activityItem.setUserCreatedActivity(false);
        ActivityDao.insertActivityWithEvent(activityItem);
        GoogleFitSync.syncActivity(getBaseActivity(), activityItem);
        AnalyticsLogger.logEvent("Add_Item", "Activity", "Live");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts at once so the time is redrawn on resume without waiting a second.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onCreate reads back.
        outState.putLong("ss.key.start", startTime);
        outState.putLong("ss.key.clock", startClock);
        super.onSaveInstanceState(outState);
    }
}
