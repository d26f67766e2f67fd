/*
 * Builds a date dialog in code and acts as the controller its parts call back into. The single
 * Calendar selectedDate is shared by reference: the header, the month pages and the year wheel
 * read it, and a day tap or a year change writes it and then refreshes the header and the
 * selection marks. The date survives recreation through the saved Bundle.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

import app.calendar.CustomDayPickerView;

/**
 * Picks a date: a header with the year and the day, month pages to tap a day on (mode 0) and a
 * year list (mode 1). OK hands the date to the listener; the month is 0-based, as in Calendar.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener listener;
	private final Calendar selectedDate = Calendar.getInstance();
	private DateHeaderView headerView;
	private View monthTitles;
	private DayPickerView dayPickerView;
	private NumberPicker yearPicker;

	public static DatePickerDialog newInstance(OnDateSetListener listener, Calendar date) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.listener = listener;
		dialog.selectedDate.setTimeInMillis(date.getTimeInMillis());
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = requireContext();
		// Read before any view is built, because the day pages and the year wheel take their
		// starting month and year from selectedDate.
		if (savedInstanceState != null) {
			selectedDate.setTimeInMillis(savedInstanceState.getLong("selectedDate", selectedDate.getTimeInMillis()));
		}
		// When no listener came through newInstance, as on an instance the system recreates, the
		// parent fragment is tried first and then the activity; if neither implements
		// OnDateSetListener, OK does nothing.
		if (listener == null) {
			if (getParentFragment() instanceof OnDateSetListener) {
				listener = (OnDateSetListener) getParentFragment();
			} else if (getActivity() instanceof OnDateSetListener) {
				listener = (OnDateSetListener) getActivity();
			}
		}
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		headerView = new DateHeaderView(context);
		root.addView(headerView);
		MonthPageAdapter titles = new MonthPageAdapter(context);
		monthTitles = titles;
		// Heights are dp scaled by density; the 240 dp for the pages matches the six 40 dp rows a
		// MonthView measures.
		root.addView(titles, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(48 * density)));
		dayPickerView = new CustomDayPickerView(context, this);
		root.addView(dayPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(240 * density)));
		titles.setup(dayPickerView.getMonthAdapter(), dayPickerView);
		yearPicker = new NumberPicker(context);
		yearPicker.setMinValue(MonthAdapter.MIN_YEAR);
		yearPicker.setMaxValue(MonthAdapter.MAX_YEAR);
		yearPicker.setValue(selectedDate.get(Calendar.YEAR));
		yearPicker.setOnValueChangedListener((picker, oldYear, newYear) -> onYearSelected(newYear));
		root.addView(yearPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(288 * density)));
		// Set last, once monthTitles, dayPickerView and yearPicker exist, because
		// onViewModeChanged and onDayOfMonthSelected use them.
		headerView.setController(this);

		return new AlertDialog.Builder(context)
				.setView(root)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (listener != null) {
						listener.onDateSet(this, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH),
								selectedDate.get(Calendar.DAY_OF_MONTH));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("selectedDate", selectedDate.getTimeInMillis());
	}

	private void onYearSelected(int year) {
		int day = selectedDate.get(Calendar.DAY_OF_MONTH);
		// Moving to day 1 first keeps the year change from rolling over: going from 29 February
		// 2020 to 2021, the day is then clamped to min(29, 28) = 28 instead of the lenient
		// Calendar landing on 1 March.
		selectedDate.set(Calendar.DAY_OF_MONTH, 1);
		selectedDate.set(Calendar.YEAR, year);
		selectedDate.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
		headerView.updateDisplay();
		dayPickerView.showMonth(selectedDate);
	}

	@Override
	public void onViewModeChanged(int mode) {
		// Mode 1 swaps the title strip and month pages for the year wheel; any other mode shows
		// the pages and hides the wheel.
		int pages = mode == 1 ? View.GONE : View.VISIBLE;
		monthTitles.setVisibility(pages);
		dayPickerView.setVisibility(pages);
		yearPicker.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getDefaultViewMode() {
		return 0;
	}

	@Override
	public Calendar getSelectedDate() {
		return selectedDate;
	}

	@Override
	public String getHeaderDateFormat() {
		return "EEE, MMM d";
	}

	@Override
	public void onDayOfMonthSelected(int year, int month, int day) {
		selectedDate.set(year, month, day);
		// Keeps the year wheel on the tapped year, which can differ from the old one after paging
		// across a year boundary.
		yearPicker.setValue(year);
		headerView.updateDisplay();
		// Moves the selection mark on every month page still held in memory, not just the visible
		// one.
		dayPickerView.getMonthAdapter().onPageChanged();
	}

	@Override
	public boolean isOutOfRange(int year, int month, int day) {
		// Only the year is checked, so every day from 1900 to 2100 is selectable.
		return year < MonthAdapter.MIN_YEAR || year > MonthAdapter.MAX_YEAR;
	}

	@Override
	public Locale getLocale() {
		return Locale.getDefault();
	}
}
