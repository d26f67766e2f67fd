/*
 * Opens the time picker for the add-dose dialog at the activity's doseHour and doseMinute, and
 * hands the result to TimeSetListener, which writes it back through this listener's activity and
 * dose time field.
 */
package com.obdeto.healthplus.tools.pill_reminder;

import android.view.View;

import com.android.droidinfinity.commonutilities.widgets.basic.NoKeyboardInputText;

import base.BaseActivity;

class TimePickerClickListener implements View.OnClickListener {
    final AddPillReminderActivity activity;
    final NoKeyboardInputText doseTimeInput;

    TimePickerClickListener(AddPillReminderActivity activity, NoKeyboardInputText doseTimeInput) {
        this.activity = activity;
        this.doseTimeInput = doseTimeInput;
    }

    @Override
    public void onClick(View v) {
        BaseActivity.showTimePicker(activity.getBaseActivity(), activity.doseHour, activity.doseMinute, new TimeSetListener(this));
    }
}
