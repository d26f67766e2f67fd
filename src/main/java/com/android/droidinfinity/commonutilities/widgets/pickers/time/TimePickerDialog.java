/*
 * Builds a time dialog in code and serves as the controller its header calls. Builder fixes the
 * 12- or 24-hour mode and the start time before the dialog shows. Both wheels write straight into
 * the shared Calendar selectedTime and ask the header to redraw, onViewModeChanged shows one wheel
 * at a time, and OK reports HOUR_OF_DAY and minute. Back, a tap outside and Cancel all reach
 * cancelListener through onCancel.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.time;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks a time: a header with the hour and the minute (and AM/PM outside 24-hour mode), and a
 * wheel for the part the header selects. OK hands the time to the listener, seconds always 0.
 */
public class TimePickerDialog extends DialogFragment implements TimePickerController {

	public interface OnTimeSetListener {
		void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int second);
	}

	private OnTimeSetListener listener;
	private DialogInterface.OnCancelListener cancelListener;
	private final Calendar selectedTime = Calendar.getInstance();
	private boolean is24HourMode;
	private TimeHeaderView headerView;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public void setOnTimeSetListener(OnTimeSetListener listener) {
		this.listener = listener;
	}

	/** Called when the picker is closed without a time: back, a tap outside, or Cancel. */
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (cancelListener != null) {
			cancelListener.onCancel(dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context context = requireContext();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerView = new TimeHeaderView(context);
		root.addView(headerView);
		hourPicker = new NumberPicker(context);
		// Wheel values run 0 to 23 in 24-hour mode and 1 to 12 otherwise, the way a clock face
		// reads.
		hourPicker.setMinValue(is24HourMode ? 0 : 1);
		hourPicker.setMaxValue(is24HourMode ? 23 : 12);
		hourPicker.setValue(is24HourMode ? selectedTime.get(Calendar.HOUR_OF_DAY) : twelveHour());
		hourPicker.setOnValueChangedListener((picker, oldValue, hour) -> {
			// In 12-hour mode the value goes into Calendar.HOUR modulo 12, which keeps AM/PM:
			// choosing 12 at 12:30 PM stores HOUR 0 with PM, which is HOUR_OF_DAY 12.
			selectedTime.set(is24HourMode ? Calendar.HOUR_OF_DAY : Calendar.HOUR, is24HourMode ? hour : hour % 12);
			headerView.updateDisplay();
		});
		root.addView(hourPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		minutePicker = new NumberPicker(context);
		minutePicker.setMinValue(0);
		minutePicker.setMaxValue(59);
		minutePicker.setValue(selectedTime.get(Calendar.MINUTE));
		minutePicker.setOnValueChangedListener((picker, oldValue, minute) -> {
			selectedTime.set(Calendar.MINUTE, minute);
			headerView.updateDisplay();
		});
		root.addView(minutePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Set after both wheels exist, since onViewModeChanged changes their visibility.
		headerView.setController(this);

		// Cancel calls dialog.cancel() rather than only dismissing, so it runs onCancel and
		// reaches cancelListener as back does.
		return new AlertDialog.Builder(context)
				.setView(root)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					if (listener != null) {
						// Using HOUR_OF_DAY makes the reported hour 0 to 23 in either mode.
						listener.onTimeSet(this, selectedTime.get(Calendar.HOUR_OF_DAY), selectedTime.get(Calendar.MINUTE), 0);
					}
				})
				.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
				.create();
	}

	/** 1 to 12, as the clock shows it. */
	private int twelveHour() {
		int hour = selectedTime.get(Calendar.HOUR);
		// Calendar.HOUR is 0 for both midnight and noon, and the clock shows that as 12.
		return hour == 0 ? 12 : hour;
	}

	@Override
	public void onViewModeChanged(int mode) {
		// Mode 0 shows only the hour wheel and mode 1 only the minute wheel; any other value hides
		// both.
		hourPicker.setVisibility(mode == 0 ? NumberPicker.VISIBLE : NumberPicker.GONE);
		minutePicker.setVisibility(mode == 1 ? NumberPicker.VISIBLE : NumberPicker.GONE);
	}

	@Override
	public int getDefaultViewMode() {
		return 0;
	}

	@Override
	public Calendar getSelectedTime() {
		return selectedTime;
	}

	@Override
	public boolean is24HourMode() {
		return is24HourMode;
	}

	public static class Builder {

		/**
		 * One instance is shared: build returns this same dialog, so setTime after build still
		 * changes it.
		 */
		private final TimePickerDialog dialog = new TimePickerDialog();

		/** Starts at the current time, in the device's 12- or 24-hour clock. */
		public Builder(Context context) {
			dialog.is24HourMode = DateFormat.is24HourFormat(context);
		}

		public Builder setTime(int hourOfDay, int minute) {
			dialog.selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
			dialog.selectedTime.set(Calendar.MINUTE, minute);
			return this;
		}

		public TimePickerDialog build() {
			return dialog;
		}
	}
}
