/*
 * Shows a tappable date field and an optional time field that open picker dialogs and keep the
 * chosen value in a Calendar plus separate hour and minute fields. init reads the XML flags,
 * inflates the layout and wires the clicks; each picker callback updates the stored state,
 * notifies the OnChangeListener and calls updateDisplay to refresh the labels and warn about
 * future dates. getSelectedDateTime merges hour and minute into the calendar, and isValid checks
 * the same rules before the value is used. setDialogs must be called before the fields are tapped
 * or validated, since pickers and messages both go through that activity. SavedState carries the
 * calendar, hour and minute across recreation.
 */
package app.datetime.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.android.droidinfinity.commonutilities.widgets.basic.LabelView;
import com.android.droidinfinity.commonutilities.widgets.layout.LinearLayout;
import com.android.droidinfinity.commonutilities.widgets.pickers.date.DatePickerDialog;
import com.android.droidinfinity.commonutilities.widgets.pickers.time.TimePickerDialog;

import com.obdeto.healthplus.R;
import app.resources.ViewIds;
import app.util.DateTimeUtils;
import app.util.ThemeUtils;
import base.BaseActivity;

import java.util.Calendar;

public abstract class DateTimeView extends LinearLayout {

    LabelView dateLabel;

    LabelView timeLabel;

    View dateView;

    View timeView;

    /**
     * Activity used to open the pickers and show error messages; it stays null until setDialogs is
     * called.
     */
    BaseActivity dialogs;

    /**
     * Null means no date has been chosen; it stays null when showCurrentDateTime is off until the
     * date picker or setDateTimeMillis supplies one.
     */
    private Calendar calendar = null;
    /**
     * -1 marks that no time has been chosen. Both stay -1 at creation when showCurrentDateTime is
     * off, or when showTime is off, and isValid rejects that only while showTime is on.
     */
    private int hour = -1, minute = -1;
    boolean showTime;
    boolean showCurrentDateTime;
    boolean allowFutureDate;
    String dateText;
    String timeText;
    private OnChangeListener listener;

    public DateTimeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Styled attributes default to showing the time, showing the current date and time, and
     * disallowing future dates. With the current date and time on, the date label is filled from
     * now, and the time label too only when showTime is set; otherwise both labels show the
     * placeholder.
     */
    void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_date_time_view, this, true);
        dateView = view.findViewById(ViewIds.date_view);
        timeView = view.findViewById(ViewIds.time_view);
        dateLabel = (LabelView) view.findViewById(ViewIds.date);
        timeLabel = (LabelView) view.findViewById(ViewIds.time);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateTimeLayout);
        showTime = a.getBoolean(R.styleable.DateTimeLayout_dtv_show_time, true);
        showCurrentDateTime = a.getBoolean(R.styleable.DateTimeLayout_dtv_show_current_date_time, true);
        allowFutureDate = a.getBoolean(R.styleable.DateTimeLayout_dtv_allow_future_date, false);
        // The separator is only ever made visible here; when the time is hidden it keeps whatever
        // visibility the layout gives it.
        if (showTime) {
            findViewById(ViewIds.separator_view).setVisibility(VISIBLE);
            timeView.setVisibility(VISIBLE);
        } else {
            timeView.setVisibility(GONE);
        }
        if (showCurrentDateTime) {
            calendar = Calendar.getInstance();
            dateText = DateTimeUtils.formatDateCalendar(calendar);
            dateLabel.setText(dateText);
            if (showTime) {
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                timeText = DateTimeUtils.formatTimeOfDayCalendar(calendar);
                timeLabel.setText(timeText);
            }
        } else {
            timeLabel.setText(R.string.string_placeholder);
            dateLabel.setText(R.string.string_placeholder);
        }
        setupClickListeners();
        a.recycle();
    }

    private void setupClickListeners() {
        dateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no date chosen yet the picker opens on today, but the calendar field itself
                // is only created once a date is confirmed.
                BaseActivity.showDatePicker(dialogs, calendar != null ? calendar : Calendar.getInstance(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        if (calendar == null) {
                            calendar = Calendar.getInstance();
                        }
                        // Only year, month and day are replaced, so the calendar keeps the time of
                        // day it already held; hour and minute stay in their own fields until
                        // getSelectedDateTime merges them.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        // The listener runs before updateDisplay, so at that moment the new date
                        // is stored but dateText and the label still hold the old value.
                        if (listener != null) {
                            listener.onChange();
                        }
                        updateDisplay();
                    }
                });
            }
        });
        timeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.showTimePicker(dialogs, hour, minute, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog, int hourOfDay, int minuteOfHour, int second) {
                        // The seconds value from the picker is ignored; only hour and minute are
                        // kept.
                        hour = hourOfDay;
                        minute = minuteOfHour;
                        if (listener != null) {
                            listener.onChange();
                        }
                        updateDisplay();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds both labels from the stored state rather than from picker arguments, so
     * setDateTimeMillis and state restore reuse it.
     */
    private void updateDisplay() {
        if (calendar != null) {
            dateText = DateTimeUtils.formatDateCalendar(calendar);
            dateLabel.setText(dateText);
            try {
                // A future date only triggers a message here; the value is kept and the label
                // already shows it. For example, with allowFutureDate false and a calendar one day
                // ahead of now, the message appears and nothing is reverted; isValid repeats the
                // check later.
                if (!allowFutureDate && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                    dialogs.showMessage(R.string.error_future_date_selected);
                }
            } catch (Exception e) {
                //Do Nothing
            }
        }
        // The time label is built from hour and minute even when calendar is null.
        if (showTime) {
            timeText = DateTimeUtils.formatHourMinute(hour, minute);
            timeLabel.setText(timeText);
        }
    }

    // Only this view's own state is saved and restored, not that of its children.
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    /**
     * Returns the stored calendar object itself after writing hour and minute into it, so the
     * caller and this view share one instance. Seconds and milliseconds keep whatever values the
     * calendar already had.
     */
    public Calendar getSelectedDateTime() {
        Calendar calendar = this.calendar;
        if (showTime) {
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
        }
        return calendar;
    }

    /**
     * Replaces the whole state from epoch milliseconds in the default time zone, taking hour and
     * minute from the same instant, then refreshes the labels without notifying the listener.
     */
    public void setDateTimeMillis(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        this.calendar = calendar;
        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = calendar.get(Calendar.MINUTE);
        updateDisplay();
    }

    public interface OnChangeListener {
        void onChange();
    }

    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setDialogs(BaseActivity dialogs) {
        this.dialogs = dialogs;
    }

    /**
     * Checks in order that a date exists, that a time exists when showTime is on, and that the
     * moment is not in the future unless allowed; the first failure shows a message and returns
     * false. For example, showTime on with hour still -1 returns false after the date check
     * passes. The future check uses the calendar as stored, before hour and minute are merged into
     * it.
     */
    public boolean isValid() {
        try {
            Calendar calendar = this.calendar;
            if (calendar == null) {
                dialogs.showMessage(R.string.error_general);
                return false;
            }
            if (showTime && hour == -1) {
                dialogs.showMessage(R.string.error_general);
                return false;
            }

            if (!allowFutureDate && calendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()) {
                dialogs.showMessage(R.string.error_future_date_selected);
                return false;
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not produced by this class's onSaveInstanceState go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        try {
            SavedState ss = (SavedState) state;
            // The superclass state is restored first, then the fields, and updateDisplay redraws
            // the labels from them.
            super.onRestoreInstanceState(ss.getSuperState());
            this.calendar = ss.calendar;
            this.hour = ss.hour;
            this.minute = ss.minute;
            updateDisplay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The calendar is stored into SavedState by reference and only serialized when the state
        // is written to a Parcel.
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.calendar = this.calendar;
        ss.hour = this.hour;
        ss.minute = this.minute;
        return ss;
    }

    @Override
    public void setEnabled(boolean enabled) {
        ImageView dateIcon = (ImageView) findViewById(ViewIds.icon_date_view);
        ImageView timeIcon = (ImageView) findViewById(ViewIds.icon_time_view);
        if (enabled) {
            dateLabel.setTextColor(ThemeUtils.getTextColorPrimary(getContext()));
            timeLabel.setTextColor(ThemeUtils.getTextColorPrimary(getContext()));
            dateIcon.setColorFilter(ThemeUtils.getColorIcon(getContext()));
            timeIcon.setColorFilter(ThemeUtils.getColorIcon(getContext()));
        } else {
            dateLabel.setTextColor(ThemeUtils.getTextColorDisabled(getContext()));
            timeLabel.setTextColor(ThemeUtils.getTextColorDisabled(getContext()));
            dateIcon.setColorFilter(ThemeUtils.getWidgetColorDisabled(getContext()));
            timeIcon.setColorFilter(ThemeUtils.getWidgetColorDisabled(getContext()));
        }
        // The date and time containers follow this view's enabled flag, which decides whether taps
        // on them reach their click listeners.
        dateView.setEnabled(enabled);
        timeView.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Holds the calendar, hour and minute across recreation; the Parcel constructor reads fields
     * in the same order writeToParcel writes them, so the two must change together.
     */
    static class SavedState extends BaseSavedState {
        Calendar calendar;
        int hour;
        int minute;

        /**
         * Constructor called from {@link View#onSaveInstanceState()}
         */
        SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Constructor called from {@link #CREATOR}
         */
        private SavedState(Parcel in) {
            super(in);
            // The calendar travels as a serialized Java object and comes back null if null was
            // written.
            this.calendar = (Calendar) in.readSerializable();
            this.hour = in.readInt();
            this.minute = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeSerializable(this.calendar);
            out.writeInt(this.hour);
            out.writeInt(this.minute);
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
