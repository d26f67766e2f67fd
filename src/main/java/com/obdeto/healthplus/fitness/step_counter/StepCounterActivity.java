/*
 * A screen that shows step-counter pages in a ViewPager for a chosen date, with buttons and a date
 * label for moving between dates. onCreate sets up the layout and toolbar, then initializeViews
 * picks the date and initializeData creates the adapter and passes the pager the page index
 * computed for that date. Listeners are attached in onStart. The pager stays invisible from
 * initializeViews until initializeData has set its adapter and start index.
 */
package com.obdeto.healthplus.fitness.step_counter;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import base.BaseActivity;
import com.android.droidinfinity.commonutilities.state.AppState;
import com.android.droidinfinity.commonutilities.utils.DateUtils;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;

import java.util.Calendar;

public class StepCounterActivity extends BaseActivity {
    ViewPager pager;
    StepCounterPagerAdapter adapter;
    TitleView dateView;
    Calendar date;
    ImageView previousButton, nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, this);
        setContentView(R.layout.layout_step_counter);
        setupToolbar(R.id.app_toolbar, R.string.title_step_counter, true);

        setScreenName("Step Counter");
        initializeViews();
        initializeData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        AppState.setEnabled(true);
    }

    /**
     * Listeners are attached here, after onCreate has created the views and the adapter they refer
     * to.
     */
    @Override
    protected void onStart() {
        super.onStart();
        initializeListeners();
    }

    @Override
    public void initializeViews() {
        super.initializeViews();
        previousButton = (ImageView) findViewById(R.id.previous_date);
        nextButton = (ImageView) findViewById(R.id.next_date);
        dateView = (TitleView) findViewById(R.id.date);
        pager = (ViewPager) findViewById(R.id.sliding_pager);
        pager.setVisibility(View.INVISIBLE);
        pager.c(1);

        // The date is chosen only once: from the "intent_date" extra if it is present, otherwise
        // the current time. Hours before noon are raised to 12 and the minutes are kept, so 08:15
        // becomes 12:15.
        if (date == null) {
            date = (Calendar) getIntent().getSerializableExtra("intent_date");
            if (date == null) {
                date = Calendar.getInstance();
            }
            if (date.get(Calendar.HOUR_OF_DAY) < 12) {
                date.set(Calendar.HOUR_OF_DAY, 12);
            }
        }
        dateView.setText(DateUtils.formatDate(getActivityContext(), date));
    }

    @Override
    public void initializeListeners() {
        super.initializeListeners();

        pager.b(new DatePageChangeListener(this));
        previousButton.setOnClickListener(new PreviousDateClickListener(this));
        nextButton.setOnClickListener(new NextDateClickListener(this));
        dateView.setOnClickListener(new DateClickListener(this));
    }


    @Override
    public void initializeData() {
        super.initializeData();
        // The page fragments are managed by this activity's support fragment manager.
        adapter = new StepCounterPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.b(com.obdeto.healthplus.utils.CalendarUtils.getPageIndex(date));
        // The pager becomes visible only after the adapter and the start index have been set.
        pager.setVisibility(View.VISIBLE);
    }

}
