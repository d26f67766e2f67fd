/*
 * Describes one reminder: its kind, which item it points at, its time as hour and minute, and the
 * weekdays it repeats on. It is stored in Firebase Realtime Database under the short @PropertyName
 * keys of its public fields, with getters and setters marked @Exclude. writeToParcel and the
 * Parcel constructor carry it through a Parcel in matching order. The repeat schedule is kept both
 * as a seven-slot boolean array and as a JSON string, linked through getRepeatingDaysAsString and
 * setRepeatingDaysFromString.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import org.json.JSONArray;
import org.json.JSONException;

public class ReminderItem implements Parcelable {

    /**
     * Codes 0 to 4 for reminderType. These are static, so they are never part of a stored or
     * parcelled reminder.
     */
    public static final transient int REMINDER_TYPE_PILL = 0;
    public static final transient int REMINDER_TYPE_WEIGHT = 1;
    public static final transient int REMINDER_TYPE_FOOD = 2;
    public static final transient int REMINDER_TYPE_WATER = 3;
    public static final transient int REMINDER_TYPE_CHALLENGES = 4;

    /**
     * Codes for reminderTypeId. This set and the one below both use 0 to 3, so a reminderTypeId
     * value only has meaning next to its reminderType.
     */
    public static final transient int REMINDER_TYPE_ID_BREAKFAST = 0;
    public static final transient int REMINDER_TYPE_ID_LUNCH = 1;
    public static final transient int REMINDER_TYPE_ID_SNACKS = 2;
    public static final transient int REMINDER_TYPE_ID_DINNER = 3;

    public static final transient int REMINDER_TYPE_ID_PULL_UP = 0;
    public static final transient int REMINDER_TYPE_ID_PUSH_UP = 1;
    public static final transient int REMINDER_TYPE_ID_SIT_UP = 2;
    public static final transient int REMINDER_TYPE_ID_SQUAT = 3;

    /**
     * The value reminderAction holds until it is set. The no-argument constructor assigns it,
     * while the Parcel constructor reads whatever was written.
     */
    public static final transient int NO_ACTION = -1;

    @PropertyName("id")
    public int id;                          // Unique id for a reminder

    @PropertyName("a")
    public int reminderType;                // Represents the type -> Pill reminder, Weight reminder, food reminder

    @PropertyName("b")
    public int reminderTypeId;              // Represents the index for foods, exercises etc

    @PropertyName("c")
    public int reminderTypeItemId;          // Id of the item the reminder refers to

    /**
     * The setters store hour and minute as given, with no range check.
     */
    @PropertyName("d")
    public int hour;                        // Hour component of reminder time

    @PropertyName("e")
    public int minute;                      // Minute component of reminder time

    @PropertyName("f")
    public boolean[] repeatingDays;         // Boolean array of repeating days in a week

    @PropertyName("g")
    public int reminderAction;

    @PropertyName("h")
    public String repeatingDayString;                   // Str rep of repeating days

    /**
     * Firebase needs this empty constructor. New reminders repeat on all seven days and start with
     * reminderAction set to NO_ACTION. A reminder built from a Parcel skips this and takes every
     * value from the Parcel.
     */
    public ReminderItem() {
        this.repeatingDays = new boolean[]{true,
                true, true, true, true, true, true};
        this.reminderAction = NO_ACTION;
    }

    @Exclude
    public int getHour() {
        return hour;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public int getMinute() {
        return minute;
    }

    @Exclude
    public int getReminderAction() {
        return reminderAction;
    }

    @Exclude
    public int getReminderType() {
        return reminderType;
    }

    @Exclude
    public int getReminderTypeId() {
        return reminderTypeId;
    }

    @Exclude
    public int getReminderTypeItemId() {
        return reminderTypeItemId;
    }

    /**
     * Unchecked index: on the default array, any index outside 0 to 6 throws.
     */
    @Exclude
    public boolean getRepeatingDay(int index) {
        return repeatingDays[index];
    }

    @Exclude
    public String getRepeatingDayString() {
        return repeatingDayString;
    }

    @Exclude
    public boolean[] getRepeatingDays() {
        return repeatingDays;
    }

    /**
     * Builds a JSON list in slot order, for example [true,false,true,true,true,true,true] when
     * only slot 1 is cleared. A null array gives an empty string.
     */
    @Exclude
    public String getRepeatingDaysAsString() {
        if (repeatingDays == null) return "";
        JSONArray jsonArray = new JSONArray();
        for(boolean day: repeatingDays){
            jsonArray.put(day);
        }
        return jsonArray.toString();
    }

    @Exclude
    public void setHour(int hour) {
        this.hour = hour;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setMinute(int minute) {
        this.minute = minute;
    }

    @Exclude
    public void setReminderAction(int reminderAction) {
        this.reminderAction = reminderAction;
    }

    @Exclude
    public void setReminderType(int reminderType) {
        this.reminderType = reminderType;
    }

    @Exclude
    public void setReminderTypeId(int reminderTypeId) {
        this.reminderTypeId = reminderTypeId;
    }

    @Exclude
    public void setReminderTypeItemId(int reminderTypeItemId) {
        this.reminderTypeItemId = reminderTypeItemId;
    }

    @Exclude
    public void setRepeatingDayString(String repeatingDayString) {
        this.repeatingDayString = repeatingDayString;
    }

    @Exclude
    public void setRepeatingDays(boolean[] repeatingDays) {
        this.repeatingDays = repeatingDays;
    }

    /**
     * Stores the text first, then overwrites only the slots the text lists: "[false,false]" clears
     * slots 0 and 1 and leaves 2 to 6. Bad JSON is logged, and the array keeps whatever was parsed
     * up to that point. A list longer than the array throws an out-of-bounds exception, which is
     * not caught.
     */
    @Exclude
    public void setRepeatingDaysFromString(String repeatingDaysString) {
        setRepeatingDayString(repeatingDaysString);
        try {
            JSONArray jsonArray = new JSONArray(repeatingDaysString);
            for (int i = 0; i < jsonArray.length(); i++) {
                repeatingDays[i] = jsonArray.getBoolean(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must stay in step with the Parcel constructor's read order. The array is written with its
     * length so the reader can size it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.reminderType);
        dest.writeInt(this.reminderTypeId);
        dest.writeInt(this.reminderTypeItemId);
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
        dest.writeBooleanArray(this.repeatingDays);
        dest.writeInt(this.reminderAction);
        dest.writeString(this.repeatingDayString);
    }

    protected ReminderItem(Parcel in) {
        this.id = in.readInt();
        this.reminderType = in.readInt();
        this.reminderTypeId = in.readInt();
        this.reminderTypeItemId = in.readInt();
        this.hour = in.readInt();
        this.minute = in.readInt();
        this.repeatingDays = in.createBooleanArray();
        this.reminderAction = in.readInt();
        this.repeatingDayString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR lets Android rebuild a ReminderItem from a Parcel and allocate typed arrays.
     */
    public static final Creator<ReminderItem> CREATOR = new Creator<ReminderItem>() {
        @Override
        public ReminderItem createFromParcel(Parcel source) {
            return new ReminderItem(source);
        }

        @Override
        public ReminderItem[] newArray(int size) {
            return new ReminderItem[size];
        }
    };
}
