package dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

/**
 * Picks the days of the week a reminder repeats on. days[0] is Sunday and days[6] Saturday, the
 * order DateTimeUtils.formatWeekdays reads. OK hands a new array to the listener.
 */
public class DayPickerDialog {

	public interface OnDaysSelectedListener {
		void onDaysSelected(boolean[] days);
	}

	public static AlertDialog show(Context context, boolean[] days, final OnDaysSelectedListener listener) {
		final boolean[] checked = days == null ? new boolean[7] : Arrays.copyOf(days, 7);
		String[] names = Arrays.copyOfRange(new DateFormatSymbols(Locale.getDefault()).getWeekdays(), 1, 8);
		return new AlertDialog.Builder(context)
				.setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onDaysSelected(checked))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
