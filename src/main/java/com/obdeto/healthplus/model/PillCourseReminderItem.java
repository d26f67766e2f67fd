/*
 * Records one pill reminder occurrence: which pill, course and reminder it belongs to, when it
 * occurred and what action was taken. It also copies the pill's name, instructions code, time of
 * day and dose. Public fields map to short Firebase Realtime Database keys via @PropertyName and
 * have @Keep accessors. writeToParcel and the Parcel constructor move all twelve fields in one
 * fixed order. No value is checked; every field is stored as given.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import com.google.firebase.database.PropertyName;

public class PillCourseReminderItem implements Parcelable {
    public static final int PILL_TAKEN = 0;
    public static final int PILL_SKIPPED = 1;
    public static final int PILL_DISMISSED = 2;

    /**
     * Four separate int ids, stored under "id", "a", "b" and "c". Nothing here checks that they
     * refer to existing records.
     */
    @PropertyName("id")
    public int id;
    @PropertyName("a")
    public int pillId;
    @PropertyName("b")
    public int courseId;
    @PropertyName("c")
    public int reminderId;
    @PropertyName("d")
    public long dateTime;
    @PropertyName("e")
    public int actionTaken;
    @PropertyName("f")
    public String pillName;
    @PropertyName("g")
    public int instructions;
    /**
     * hour and minute are plain ints with no range check, so values such as 25 or -1 pass through
     * unchanged to the database and the parcel.
     */
    @PropertyName("h")
    public int hour;
    @PropertyName("i")
    public int minute;
    /**
     * The dose is a float amount plus an int unit code. instructions above is likewise an int code
     * rather than text.
     */
    @PropertyName("j")
    public float dosage;
    @PropertyName("k")
    public int doseUnit;

    public PillCourseReminderItem() {
    }

    @Keep
    public int getActionTaken() {
        return actionTaken;
    }

    @Keep
    public int getCourseId() {
        return courseId;
    }

    @Keep
    public long getDateTime() {
        return dateTime;
    }

    @Keep
    public float getDosage() {
        return dosage;
    }

    @Keep
    public int getDoseUnit() {
        return doseUnit;
    }

    @Keep
    public int getHour() {
        return hour;
    }

    @Keep
    public int getId() {
        return id;
    }

    @Keep
    public int getInstructions() {
        return instructions;
    }

    @Keep
    public int getMinute() {
        return minute;
    }

    @Keep
    public int getPillId() {
        return pillId;
    }

    @Keep
    public String getPillName() {
        return pillName;
    }

    @Keep
    public int getReminderId() {
        return reminderId;
    }

    @Keep
    public void setActionTaken(int actionTaken) {
        this.actionTaken = actionTaken;
    }

    @Keep
    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    @Keep
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Keep
    public void setDosage(float dosage) {
        this.dosage = dosage;
    }

    @Keep
    public void setDoseUnit(int doseUnit) {
        this.doseUnit = doseUnit;
    }

    @Keep
    public void setHour(int hour) {
        this.hour = hour;
    }

    @Keep
    public void setId(int id) {
        this.id = id;
    }

    @Keep
    public void setInstructions(int instructions) {
        this.instructions = instructions;
    }

    @Keep
    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Keep
    public void setPillId(int pillId) {
        this.pillId = pillId;
    }

    @Keep
    public void setPillName(String pillName) {
        this.pillName = pillName;
    }

    @Keep
    public void setReminderId(int reminderId) {
        this.reminderId = reminderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the four ids, dateTime, actionTaken, pillName, instructions, hour, minute,
        // dosage, doseUnit. pillName may be null, which writeString carries through.
        dest.writeInt(this.id);
        dest.writeInt(this.pillId);
        dest.writeInt(this.courseId);
        dest.writeInt(this.reminderId);
        dest.writeLong(this.dateTime);
        dest.writeInt(this.actionTaken);
        dest.writeString(this.pillName);
        dest.writeInt(this.instructions);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeFloat(this.dosage);
        dest.writeInt(this.doseUnit);
    }

    /**
     * Reached through CREATOR. Each read must match writeToParcel in type and position, or every
     * later field receives the wrong value without any error.
     */
    protected PillCourseReminderItem(Parcel in) {
        this.id = in.readInt();
        this.pillId = in.readInt();
        this.courseId = in.readInt();
        this.reminderId = in.readInt();
        this.dateTime = in.readLong();
        this.actionTaken = in.readInt();
        this.pillName = in.readString();
        this.instructions = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.dosage = in.readFloat();
        this.doseUnit = in.readInt();
    }

    public static final Parcelable.Creator<PillCourseReminderItem> CREATOR = new Parcelable.Creator<PillCourseReminderItem>() {
        @Override
        public PillCourseReminderItem createFromParcel(Parcel source) {
            return new PillCourseReminderItem(source);
        }

        @Override
        public PillCourseReminderItem[] newArray(int size) {
            return new PillCourseReminderItem[size];
        }
    };
}
