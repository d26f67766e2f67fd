/*
 * Hosts a day-by-day pager of step pages, one per day, with `DateUtils.dayCount` pages in all.
 * Each page's fragment is built for the date `DateUtils.getDateAtOffset` gives its position. The
 * `date` field tracks the shown day and is kept in step with the pager by the page listener, the
 * previous and next buttons, and the date picker. `onCreateView` runs `initViews` and then
 * `loadData`, which needs `date` already set. `onResume` registers the listeners, and closing the
 * settings dialog rebuilds the adapter through `reloadData`.
 */
package com.obdeto.healthplus.fitness.step_counter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import base.BaseActivity;
import base.BaseFragment;
import dialog.DialogBuilder;
import layout.LayoutHelper;
import app.ui.adapters.ClassLoaderFragmentPagerAdapter;
import app.util.DateTimeUtils;
import app.util2.DateUtils;

import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.obdeto.healthplus.R;
import com.obdeto.healthplus.settings.StepCounterSettingsFragment;

import java.util.Calendar;

public class StepCounterPagerFragment extends BaseFragment {
	View rootView;
	ViewPager pager;
	TitleView dateTitle;
	ImageView previousButton, nextButton;

	StepCounterPagerAdapter pagerAdapter;
	Calendar date;
	/**
	 * Kept so that `initListeners`, which runs on every resume, can remove the previous listener
	 * before adding a new one.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener;

	public static class StepCounterPagerAdapter extends ClassLoaderFragmentPagerAdapter {
		StepCounterPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return DateUtils.dayCount;
		}

		@Override
		public androidx.fragment.app.Fragment getItem(int position) {
			return StepCounterContentFragment.newInstance(DateUtils.getDateAtOffset(position).getTimeInMillis());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.initialize(savedInstanceState, this);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			// Unlike the content fragment, this screen reads "intent_date" as a serialized
			// `Calendar`.
			date = (Calendar) getArguments().getSerializable("intent_date");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Menu items are inflated into the activity's own action view after clearing whatever was
		// there, and its clicks are routed back to `onOptionsItemSelected`.
		ActionMenuView view = getBaseActivity().findViewById(R.id.action_view);
		view.getMenu().clear();
		inflater.inflate(R.menu.menu_settings, view.getMenu());
		view.setOnMenuItemClickListener(this::onOptionsItemSelected);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_step_counter, container, false);
		getBaseActivity().setToolbarTitle(R.string.title_step_counter);
		getBaseActivity().setScreenName("Step Counter");
		initViews();
		loadData();

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			try {
				// Settings open in a full-screen dialog held by the activity. Either dismissing it
				// or getting a result from it rebuilds the pages, so changed settings take effect.
				getBaseActivity().fullScreenDialog = new DialogBuilder.Builder(getBaseActivity())
						.setTitle(R.string.title_settings)
						.setFragment(StepCounterSettingsFragment.class, new Bundle())
						.build();

				getBaseActivity().fullScreenDialog.setDismissListener(new DialogBuilder.DismissListener() {
					@Override
					public void onDismiss() {
						reloadData();
					}
				});

				getBaseActivity().fullScreenDialog.setResultListener(new DialogBuilder.ResultListener() {
					@Override
					public void onResult(Bundle result) {
						reloadData();
					}
				});

				getBaseActivity().fullScreenDialog.show(getBaseActivity().getSupportFragmentManager(), "FullScreen");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initListeners() {
		super.initListeners();

		// `onResume` calls this method again each time, so without this removal, page-change
		// callbacks would stack up.
		if (pageChangeListener != null) pager.removeOnPageChangeListener(pageChangeListener);
		pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageSelected(int position) {
				// Any page change, including one from a swipe, sets `date` and the title to that
				// page's day.
				date = DateUtils.getDateAtOffset(position);

				dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), date));
			}
		};
		pager.addOnPageChangeListener(pageChangeListener);

		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// date is shifted in place and then the pager jumps to its offset. date is then
				// read back from the page shown, so a clamped jump cannot leave it behind.
				date.add(Calendar.DAY_OF_YEAR, -1);
				pager.setCurrentItem(DateUtils.getDayOffset(date));
				date = DateUtils.getDateAtOffset(pager.getCurrentItem());
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				date.add(Calendar.DAY_OF_YEAR, 1);
				pager.setCurrentItem(DateUtils.getDayOffset(date));
				date = DateUtils.getDateAtOffset(pager.getCurrentItem());
			}
		});

		dateTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseActivity.showDatePicker(getBaseActivity(), date, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
						// Only the page is moved here; the title is updated by `onPageSelected`
						// when the page actually changes.
						date = DateTimeUtils.setDate(date, year, monthOfYear, dayOfMonth);
						pager.setCurrentItem(DateUtils.getDayOffset(date));
					}
				});
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		initListeners();
		LayoutHelper.show(getBaseActivity(), true);
	}

	@Override
	public void initViews() {
		super.initViews();
		previousButton = rootView.findViewById(R.id.previous_date);
		nextButton = rootView.findViewById(R.id.next_date);
		dateTitle = rootView.findViewById(R.id.date);
		pager = rootView.findViewById(R.id.sliding_pager);

		pager.setVisibility(View.INVISIBLE);
		// Keeps one page on each side of the shown page alive.
		pager.setOffscreenPageLimit(1);

		// With no argument, the default is today at 23:59:00.000.
		if (date == null) {
			date = Calendar.getInstance();
			date.set(Calendar.HOUR_OF_DAY, 23);
			date.set(Calendar.MINUTE, 59);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MILLISECOND, 0);
		}
		dateTitle.setText(DateTimeUtils.formatRelativeDay(getBaseActivity(), date));
	}

	@Override
	public void loadData() {
		super.loadData();
		// Skipped when the fragment is not attached, since the child fragment manager is needed
		// for the adapter.
		if (!isAdded()) return;
		// A new adapter is created on each load, so every page's fragment is rebuilt from scratch.
		// The pager stays invisible until it is positioned on `date`.
		pagerAdapter = new StepCounterPagerAdapter(getChildFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(DateUtils.getDayOffset(date));
		pager.setVisibility(View.VISIBLE);
	}

	@Override
	protected void reloadData() {
		super.reloadData();
		LayoutHelper.show(getBaseActivity(), true);
		loadData();
	}

}
