package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * One page per month from January of {@link #MIN_YEAR} to December of {@link #MAX_YEAR}; the page
 * title is the month and year. Subclasses choose the view that draws a month.
 */
public abstract class MonthAdapter extends PagerAdapter implements MonthPicker {

	public static final int MIN_YEAR = 1900;
	public static final int MAX_YEAR = 2100;

	protected final DatePickerController controller;
	private final List<MonthView> views = new ArrayList<>();
	/** Made on the first title asked for; the titles are drawn on every frame of a page swipe. */
	private SimpleDateFormat titleFormat;
	private Calendar titleCalendar;

	public MonthAdapter(DatePickerController controller) {
		this.controller = controller;
	}

	public abstract MonthView createMonthView(Context context);

	public static int positionOf(int year, int month) {
		return (year - MIN_YEAR) * 12 + month;
	}

	@Override
	public int getCount() {
		return (MAX_YEAR - MIN_YEAR + 1) * 12;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		MonthView view = createMonthView(container.getContext());
		view.setMonth(MIN_YEAR + position / 12, position % 12);
		container.addView(view);
		views.add(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		views.remove(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/** "January 2020"; null for positions outside the pages. */
	@Override
	public CharSequence getPageTitle(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		}
		if (titleFormat == null) {
			titleFormat = new SimpleDateFormat("MMMM yyyy", controller.getLocale());
			titleCalendar = Calendar.getInstance(titleFormat.getTimeZone());
		}
		titleCalendar.set(MIN_YEAR + position / 12, position % 12, 1);
		return titleFormat.format(titleCalendar.getTime());
	}

	/** Moves the selection mark of the pages in memory to the selected date. */
	@Override
	public void onPageChanged() {
		for (MonthView view : views) {
			view.refreshSelection();
		}
	}

	@Override
	public int getTextColor() {
		return Color.DKGRAY;
	}
}
