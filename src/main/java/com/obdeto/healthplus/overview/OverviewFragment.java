/*
 * Shows one overview page per day in a ViewPager of DateUtils.dayCount pages. Each page's position
 * is a day offset: DateUtils.getDayOffset turns a date into a position, and getDateAtOffset turns
 * a position back into a date. The start day comes from the "intent_date" argument or else the end
 * of today. The arrow buttons, the date picker and swiping all move the pager, and onPageSelected
 * keeps selectedDate and the title in step with the page. Activity results arriving here are
 * passed on to the page currently shown.
 */
package com.obdeto.healthplus.overview;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.obdeto.healthplus.R;

import app.ui.adapters.ClassLoaderFragmentPagerAdapter;
import app.util.DateTimeUtils;
import app.util2.DateUtils;
import base.BaseActivity;
import base.BaseFragment;

import java.util.Calendar;

/**
 * The home's first screen: the overview of one day per page, with the day's name between buttons
 * to the day before and after; a tap on the name picks a day.
 */
public class OverviewFragment extends BaseFragment {
    View rootView;
    ImageView previousDateButton, nextDateButton;
    TitleView dateTitle;
    ViewPager pager;
    OverviewPagerAdapter pagerAdapter;
    /**
     * The day on screen. The date picker opens at it, and onPageSelected replaces it whenever the
     * page changes.
     */
    Calendar selectedDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        if (getArguments() != null) {
            // When this argument is missing, initViews picks the end of today instead.
            selectedDate = (Calendar) getArguments().getSerializable("intent_date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_overview, container, false);
        getBaseActivity().setToolbarTitle(R.string.title_overview);
        getBaseActivity().setScreenName("Overview");
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void initViews() {
        super.initViews();
        previousDateButton = rootView.findViewById(R.id.previous_date);
        nextDateButton = rootView.findViewById(R.id.next_date);
        dateTitle = rootView.findViewById(R.id.date);
        pager = rootView.findViewById(R.id.sliding_pager);
        // Day offsets count from noon, so the end of the day keeps the offset of today.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
            selectedDate.set(Calendar.HOUR_OF_DAY, 23);
            selectedDate.set(Calendar.MINUTE, 59);
            selectedDate.set(Calendar.SECOND, 0);
            selectedDate.set(Calendar.MILLISECOND, 0);
        }
        // The child fragment manager makes each day's page a child of this fragment.
        pagerAdapter = new OverviewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(DateUtils.getDayOffset(selectedDate));
        // The title is set here because the page listener is only added in initListeners, which
        // runs after this, so the first setCurrentItem cannot update it.
        dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), selectedDate));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The date is rebuilt from the position alone, so any time of day picked earlier
                // is replaced by the one DateUtils gives for that offset.
                selectedDate = DateUtils.getDateAtOffset(position);
                dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), selectedDate));
            }
        });
        previousDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the position to its range, so pressing this on the first page
                // stays there, as the next button does on the last page.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        nextDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        dateTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.showDatePicker(getBaseActivity(), selectedDate, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                        selectedDate = DateTimeUtils.setDate(selectedDate, year, month, day);
                        // The title is then redrawn by onPageSelected. If the picked day is the
                        // page already shown, no page change fires, and the title keeps the same
                        // day.
                        pager.setCurrentItem(DateUtils.getDayOffset(selectedDate));
                    }
                });
            }
        });
    }

    /**
     * Results of screens started from a day's rows through this fragment go to the shown day.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pagerAdapter is null until onCreateView has run, and a page that was never built or is
        // no longer cached gives null. In either case the result is dropped.
        Fragment page = pagerAdapter == null ? null : pagerAdapter.getCachedFragment(pager.getCurrentItem());
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static class OverviewPagerAdapter extends ClassLoaderFragmentPagerAdapter {

        OverviewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // The number of pages is fixed, so every offset DateUtils gives must fall between 0
            // and dayCount - 1.
            return DateUtils.dayCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built only from the millis of its day, so it does not depend on
            // selectedDate.
            return OverviewContentFragment.newInstance(DateUtils.getDateAtOffset(position).getTimeInMillis());
        }
    }
}
