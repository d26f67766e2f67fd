/*
 * A time-picker header that shows hour and minute text with AM/PM labels. Taps switch a controller
 * between hour mode (0) and minute mode (1), or change the AM/PM half of the controller's selected
 * time. initViews inflates the layout and wires four children to this listener. setController then
 * applies a mode and fills in the texts through updateDisplay, which reads from the controller
 * without a null check. updateMode records the mode, notifies the controller and shows the active
 * field in white; viewMode starts at -1, meaning no mode has been applied yet.
 */
package com.android.droidinfinity.commonutilities.widgets.pickers.time;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.util.ThemeUtils;
import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.basic.TitleView;
import com.obdeto.healthplus.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class TimeHeaderView extends RelativeLayout implements android.view.View.OnClickListener {

    /**
     * Fields that are not selected are drawn in white at half opacity.
     */
    private static final int unselectedColor = ThemeUtils.withAlpha(Color.WHITE, 0.5f);
    private TitleView hourView;
    private TitleView minuteView;
    private LabelView amLabel;
    private LabelView pmLabel;
    private TimePickerController listener;
    private int viewMode;
    /**
     * The "00" pattern pads minutes to two digits, so 5 shows as 05; hours are shown without
     * padding.
     */
    private DecimalFormat twoDigitFormat;
    private LinearLayout modeLayout;

    public TimeHeaderView(Context context) {
        super(context);
        initViews();
    }

    public TimeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }


    /**
     * Skips all work when the mode is unchanged unless forced. Without a controller the mode is
     * stored, but nothing is notified or recoloured.
     */
    private void updateMode(int mode, boolean force) {
        if ((this.viewMode != mode) || force) {
            this.viewMode = mode;
            if (listener != null) {
                listener.onViewModeChanged(this.viewMode);
                if (mode == 0) {
                    hourView.setTextColor(Color.WHITE);
                    minuteView.setTextColor(unselectedColor);
                } else if (mode == 1) {
                    hourView.setTextColor(unselectedColor);
                    minuteView.setTextColor(Color.WHITE);
                }
            }
        }
    }


    private void initViews() {
        viewMode = -1;
        listener = null;
        twoDigitFormat = new DecimalFormat("00");
        inflate(getContext(), R.layout.header_time_picker_dialog, this);
        modeLayout = (LinearLayout) findViewById(R.id.time_mode_layout);
        hourView = (TitleView) findViewById(R.id.header_hour);
        minuteView = (TitleView) findViewById(R.id.header_minute);
        amLabel = (LabelView) findViewById(R.id.time_mode_am);
        pmLabel = (LabelView) findViewById(R.id.time_mode_pm);
        hourView.setOnClickListener(this);
        minuteView.setOnClickListener(this);
        amLabel.setOnClickListener(this);
        pmLabel.setOnClickListener(this);
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * Only stores the value: no colours change and the controller is not told until updateMode
     * next runs.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setController(TimePickerController listener) {
        this.listener = listener;
        if (this.listener != null) {
            if (viewMode == -1) {
                // The default mode is applied without force; this still takes effect the first
                // time because the stored -1 differs from any mode other than -1.
                updateMode(this.listener.getDefaultViewMode(), false);
            } else {
                updateMode(viewMode, true);
            }
            updateDisplay();
        }
    }

    public void updateDisplay() {
        boolean is24HourMode = listener.is24HourMode();
        // The AM/PM row is visible only in 12-hour mode.
        if (!is24HourMode) {
            modeLayout.setVisibility(View.VISIBLE);
        } else {
            modeLayout.setVisibility(View.GONE);
        }
        Calendar calendar = listener.getSelectedTime();
        // HOUR_OF_DAY runs from 0 to 23. In 12-hour mode only hours above 12 are reduced: 13 to 23
        // show as 1 to 11, 12 stays 12, and 0 shows as 12.
        int hour = (calendar.get(Calendar.HOUR_OF_DAY));
        int minute = (calendar.get(Calendar.MINUTE));
        if (!is24HourMode) {
            // In 12-hour mode the label for the half of the day holding the selected time is
            // highlighted; in 24-hour mode the AM/PM colours are left as they were.
            switch (calendar.get(Calendar.AM_PM)) {
                case Calendar.AM:
                    amLabel.setTextColor(Color.WHITE);
                    pmLabel.setTextColor(unselectedColor);
                    break;
                case Calendar.PM:
                    amLabel.setTextColor(unselectedColor);
                    pmLabel.setTextColor(Color.WHITE);
                    break;
                default:
                    break;
            }
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        hourView.setText(String.valueOf(hour));
        minuteView.setText(twoDigitFormat.format(minute));
    }

    @Override
    public void onClick(View v) {
        if (v == hourView) {
            updateMode(0, false);
        } else if (v == minuteView) {
            updateMode(1, false);
        } else if (v == amLabel) {
            // Sets AM_PM directly on the Calendar returned by the controller and then redraws. For
            // example, 15:40 becomes 03:40 and shows as 3:40 with AM highlighted; a time already
            // in AM is left unchanged.
            Calendar calendar = listener.getSelectedTime();
            if (calendar.get(Calendar.AM_PM) != Calendar.AM) {
                calendar.set(Calendar.AM_PM, Calendar.AM);
            }
            updateDisplay();
        } else if (v == pmLabel) {
            Calendar calendar = listener.getSelectedTime();
            if (calendar.get(Calendar.AM_PM) != Calendar.PM) {
                calendar.set(Calendar.AM_PM, Calendar.PM);
            }
            updateDisplay();
        }
    }
}
