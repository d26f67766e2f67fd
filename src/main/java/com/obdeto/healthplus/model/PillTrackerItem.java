package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Pill course record that travels between Android components as a Parcel. Every field below is
 * written and read back in one fixed order.
 */
public class PillTrackerItem implements Parcelable {
    @f_2("id")
    public int id;                                      // Unique ID

    @f_2("a")
    public String pillName;                             // Name of the pill

    @f_2("b")
    public long startDate;                              // Date when the pill course started

    @f_2("c")
    public int instructions;                            // Index for instruction

    @f_2("d")
    public int doseUnit;                                // Index for dose units

    @f_2("e")
    public long noOfDays;                               // No of days to be taken

    @f_2("f")
    public boolean[] repeatingDays;                     // One flag per day of the week

    @f_2("g")
    public boolean isCourseCompleted;                   // true when course is completed

    @f_2("h")
    public String comments;                             // Comments / Notes

    @f_2("i")
    public long lastModifiedTime;                       // Last modified time

    @f_2("j")
    public String courseList;

    @f_2("k")
    public String repeatingDayString;                   // Str rep of repeating days

    /**
     * All seven days are on by default, so a new course repeats daily until changed. The Parcel
     * constructor skips this and takes the array exactly as written, which may be null.
     */
    public PillTrackerItem() {
        this.repeatingDays = new boolean[]{true,
                true, true, true, true, true, true};
    }

    @d_2
    public String getComments() {
        return comments;
    }

    @d_2
    public String getCourseList() {
        return courseList;
    }

    @d_2
    public int getDoseUnit() {
        return doseUnit;
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public int getInstructions() {
        return instructions;
    }

    @d_2
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @d_2
    public long getNoOfDays() {
        return noOfDays;
    }

    @d_2
    public String getPillName() {
        return pillName;
    }

    /**
     * index must lie within the array, 0 to 6 for the default one, or the lookup throws.
     */
    @d_2
    public boolean getRepeatingDay(int index) {
        return repeatingDays[index];
    }

    @d_2
    public String getRepeatingDayString() {
        return repeatingDayString;
    }

    /**
     * Returns the live array, not a copy, so writes through it change this item.
     */
    @d_2
    public boolean[] getRepeatingDays() {
        return repeatingDays;
    }

    /**
     * A null array yields "" rather than "[]". The default array yields
     * [true,true,true,true,true,true,true].
     */
    @d_2
    public String getRepeatingDaysAsString() {
        if (repeatingDays == null) return "";
        JSONArray jsonArray = new JSONArray();
        for(boolean day: repeatingDays){
            jsonArray.put(day);
        }
        return jsonArray.toString();
    }

    @d_2
    public long getStartDate() {
        return startDate;
    }

    @d_2
    public boolean isCourseCompleted() {
        return isCourseCompleted;
    }

    @d_2
    public void setComments(String comments) {
        this.comments = comments;
    }

    @d_2
    public void setCourseCompleted(boolean courseCompleted) {
        isCourseCompleted = courseCompleted;
    }

    @d_2
    public void setCourseList(String courseList) {
        this.courseList = courseList;
    }

    @d_2
    public void setDoseUnit(int doseUnit) {
        this.doseUnit = doseUnit;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setInstructions(int instructions) {
        this.instructions = instructions;
    }

    @d_2
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @d_2
    public void setNoOfDays(long noOfDays) {
        this.noOfDays = noOfDays;
    }

    @d_2
    public void setPillName(String pillName) {
        this.pillName = pillName;
    }

    @d_2
    public void setRepeatingDayString(String repeatingDayString) {
        this.repeatingDayString = repeatingDayString;
    }

    @d_2
    public void setRepeatingDays(boolean[] repeatingDays) {
        this.repeatingDays = repeatingDays;
    }

    /**
     * Copies parsed values over the existing array slot by slot. For example, "[false,true]"
     * changes days 0 and 1 and leaves 2 to 6 as they were. More entries than the array holds
     * throws an out-of-bounds exception, which is not caught here. repeatingDayString is left
     * unchanged.
     */
    @d_2
    public void setRepeatingDaysFromString(String repeatingDaysString) {
        try {
            JSONArray jsonArray = new JSONArray(repeatingDaysString);
            for (int i = 0; i < jsonArray.length(); i++) {
                repeatingDays[i] = jsonArray.getBoolean(i);
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged. Slots written before the failing entry keep their new
            // values.
            e.printStackTrace();
        }
    }

    @d_2
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * The Parcel constructor must read in exactly this order and type. Swapping two writes of the
     * same type still reads without error but exchanges the values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pillName);
        dest.writeLong(this.startDate);
        dest.writeInt(this.instructions);
        dest.writeInt(this.doseUnit);
        dest.writeLong(this.noOfDays);
        dest.writeBooleanArray(this.repeatingDays);
        // The flag goes as a single byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isCourseCompleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.comments);
        dest.writeLong(this.lastModifiedTime);
        dest.writeString(this.courseList);
        dest.writeString(this.repeatingDayString);
    }

    protected PillTrackerItem(Parcel in) {
        this.id = in.readInt();
        this.pillName = in.readString();
        this.startDate = in.readLong();
        this.instructions = in.readInt();
        this.doseUnit = in.readInt();
        this.noOfDays = in.readLong();
        // A new array of the written length is allocated, so a null or non-seven-length array
        // comes back as it was sent.
        this.repeatingDays = in.createBooleanArray();
        this.isCourseCompleted = in.readByte() != 0;
        this.comments = in.readString();
        this.lastModifiedTime = in.readLong();
        this.courseList = in.readString();
        this.repeatingDayString = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PillTrackerItem> CREATOR = new Creator<PillTrackerItem>() {
        @Override
        public PillTrackerItem createFromParcel(Parcel source) {
            return new PillTrackerItem(source);
        }

        @Override
        public PillTrackerItem[] newArray(int size) {
            return new PillTrackerItem[size];
        }
    };
}
