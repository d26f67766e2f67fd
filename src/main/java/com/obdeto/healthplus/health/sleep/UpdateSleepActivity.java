/*
 * Edits one stored night from the "intent_item" extra. Its start and end go into two date-time
 * fields, and each change to either field calls onChange, which redraws the time slept and the
 * debt. Both totals come from timeSlept and sleepDebt, so the labels and the saved values use the
 * same arithmetic. Saving checks the fields, rejects a span of zero or less, writes start, end,
 * time slept and debt back into the same item and hands it to SleepDao.updateSleep. The goal is
 * only read, so the debt is always measured against the goal stored with the night.
 */
package com.obdeto.healthplus.health.sleep;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.droidinfinity.commonutilities.widgets.layout.DateTimeLayout;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.SleepTrackerItem;

import app.database.SleepDao;
import app.datetime.widget.DateTimeView;
import app.dialog.SimpleDialogBuilder;
import app.util.DateTimeUtils;
import base.AnalyticsLogger;
import base.BaseActivity;

/**
 * Edits one stored night (the overview's sleep row hands it in as "intent_item"): when the sleep
 * began and ended, shown with the time slept and the debt against the goal the night was stored
 * with. Saving or deleting answers RESULT_OK, so the caller reloads.
 */
public class UpdateSleepActivity extends BaseActivity implements View.OnClickListener, DateTimeView.OnChangeListener {

    /**
     * The night being edited. Saving changes this same object before it is written, so its id and
     * goal are carried over unchanged.
     */
    SleepTrackerItem sleepItem;

    DateTimeLayout startDateTime;
    DateTimeLayout endDateTime;
    TextView timeSleptView;
    TextView sleepDebtView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_update_sleep);
        setupToolbar(R.id.app_toolbar, R.string.title_update_sleep, true);
        getBaseActivity().setScreenName("Update Sleep");

        sleepItem = getIntent().getParcelableExtra("intent_item");

        startDateTime = findViewById(R.id.start_date);
        endDateTime = findViewById(R.id.end_date);
        timeSleptView = findViewById(R.id.time_slept);
        sleepDebtView = findViewById(R.id.sleep_debt);
        ((TextView) findViewById(R.id.goal_sleep_time)).setText(DateTimeUtils.formatDuration(sleepItem.getGoalSleepTime()));

        startDateTime.setDialogs(this);
        endDateTime.setDialogs(this);
        // The stored times are put in before the listeners are attached below, so the first totals
        // are drawn by onPostCreate rather than by these calls.
        startDateTime.setDateTimeMillis(sleepItem.getStartTime());
        endDateTime.setDateTimeMillis(sleepItem.getEndTime());
        startDateTime.setListener(this);
        endDateTime.setListener(this);
        findViewById(R.id.update_sleep).setOnClickListener(this);
    }

    /** After a recreated screen's fields have restored their times. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onChange();
    }

    private long timeSlept() {
        // Gives end minus start in milliseconds, which is negative when the end comes first. For
        // example, 23:00 to 06:30 the next day gives 27,000,000 ms, which is 7.5 hours.
        return endDateTime.getSelectedDateTime().getTimeInMillis() - startDateTime.getSelectedDateTime().getTimeInMillis();
    }

    /** The debt is what the night fell short of its goal, never below 0. */
    private long sleepDebt(long timeSlept) {
        // With an 8 h goal (28,800,000 ms), 7.5 h slept leaves a 30-minute debt, and 9 h slept
        // leaves 0.
        return Math.max(0, sleepItem.getGoalSleepTime() - timeSlept);
    }

    @Override
    public void onChange() {
        long timeSlept = timeSlept();
        // Only the shown time is clamped at 0. The debt gets the raw span, so an end one hour
        // before the start shows 0 slept and, with an 8 h goal, 9 h of debt.
        timeSleptView.setText(DateTimeUtils.formatDuration(Math.max(0, timeSlept)));
        sleepDebtView.setText(DateTimeUtils.formatDuration(sleepDebt(timeSlept)));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_sleep) {
            // An invalid field stops the save with no message from this method.
            if (!startDateTime.isValid() || !endDateTime.isValid()) {
                return;
            }
            long timeSlept = timeSlept();
            // A start equal to the end counts as no sleep and is refused, the same as an end
            // before the start.
            if (timeSlept <= 0) {
                showMessage(R.string.error_sleep_end_before_start);
                return;
            }
            sleepItem.setStartTime(startDateTime.getSelectedDateTime().getTimeInMillis());
            sleepItem.setEndTime(endDateTime.getSelectedDateTime().getTimeInMillis());
            sleepItem.setTimeSlept(timeSlept);
            sleepItem.setSleepDebt(sleepDebt(timeSlept));
            SleepDao.updateSleep(sleepItem);
            AnalyticsLogger.logEvent("Update_Item", "Sleep", "");
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete) {
            dialog = SimpleDialogBuilder.confirmDelete(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is removed by the item's id, and only after the user confirms in the
                    // dialog.
                    SleepDao.deleteById(sleepItem.getId());
                    AnalyticsLogger.logEvent("Delete_Item", "Sleep", "");
                    setResult(RESULT_OK);
                    finish();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always goes through the discard dialog, even when neither time was changed, and
        // only its confirm closes the screen.
        showDiscardDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSleepActivity.super.onBackPressed();
            }
        });
    }
}
