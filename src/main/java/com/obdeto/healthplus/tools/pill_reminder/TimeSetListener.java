/*
 * Receives the picked time and stores hour and minute on the activity for the add-dose button to
 * read. It shows them zero-padded, for example 9 and 5 as "09 : 05"; the seconds argument is
 * ignored.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;

import java.util.Locale;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final TimePickerClickListener listener;

    TimeSetListener(TimePickerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minute, int seconds) {
        listener.activity.doseHour = hourOfDay;
        listener.activity.doseMinute = minute;
        listener.doseTimeInput.setText(String.format(Locale.getDefault(), "%02d", listener.activity.doseHour) + " : " + String.format(Locale.getDefault(), "%02d", listener.activity.doseMinute));
    }
}
