/*
 * Records an event on a calendar date, stored as separate day, zero-based month and year, together
 * with an int event type and a long id for that type. setDate fills the three date fields from
 * epoch milliseconds, while the individual setters can overwrite them one by one. All six fields
 * are parcelled in one fixed order.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Locale;

public class HealthCalendarEventItem implements Parcelable {
    /**
     * Package-private, unlike the other fields, so classes in this package can read or set it
     * directly.
     */
    int id;
    private int day, month, year;
    private int eventType;
    private long eventTypeId;

    public HealthCalendarEventItem() {
    }

    public int getDay() {
        return day;
    }

    public int getEventType() {
        return eventType;
    }

    public long getEventTypeId() {
        return eventTypeId;
    }

    public int getId() {
        return id;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Splits the instant into fields using the device's default time zone, so the same millisecond
     * value can fall on a different day elsewhere. Calendar.MONTH is zero-based: an instant on 5
     * March gives day 5 and month 2.
     */
    public void setDate(long dateTime) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTimeInMillis(dateTime);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setEventTypeId(long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.eventType);
        dest.writeLong(this.eventTypeId);
        dest.writeInt(this.day);
        dest.writeInt(this.month);
        dest.writeInt(this.year);
    }

    protected HealthCalendarEventItem(Parcel in) {
        this.id = in.readInt();
        this.eventType = in.readInt();
        this.eventTypeId = in.readLong();
        this.day = in.readInt();
        this.month = in.readInt();
        this.year = in.readInt();
    }

    public static final Creator<HealthCalendarEventItem> CREATOR = new Creator<HealthCalendarEventItem>() {
        @Override
        public HealthCalendarEventItem createFromParcel(Parcel source) {
            return new HealthCalendarEventItem(source);
        }

        @Override
        public HealthCalendarEventItem[] newArray(int size) {
            return new HealthCalendarEventItem[size];
        }
    };
}
