/*
 * ViewPager of month pages whose adapter comes from the subclass and which opens on the
 * controller's selected month.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Calendar;

/**
 * Pages through the months, one {@link MonthView} a page, starting at the selected date's month.
 */
public abstract class DayPickerView extends ViewPager {

	private final MonthAdapter adapter;

	public DayPickerView(Context context, DatePickerController controller) {
		super(context);
		setId(View.generateViewId());
		// Called from this constructor, so a subclass's own fields are not yet set when
		// createMonthAdapter runs.
		adapter = createMonthAdapter(controller);
		setAdapter(adapter);
		showMonth(controller.getSelectedDate());
	}

	public abstract MonthAdapter createMonthAdapter(DatePickerController controller);

	public MonthAdapter getMonthAdapter() {
		return adapter;
	}

	public void showMonth(Calendar date) {
		// March 2020 is page (2020 − 1900) × 12 + 2 = 1442; it jumps there without a smooth
		// scroll, then refreshes the marks.
		setCurrentItem(MonthAdapter.positionOf(date.get(Calendar.YEAR), date.get(Calendar.MONTH)), false);
		adapter.onPageChanged();
	}
}
