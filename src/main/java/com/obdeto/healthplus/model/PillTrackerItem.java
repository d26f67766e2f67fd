/*
 * Holds one pill course as a plain data object. Firebase Realtime Database stores its public
 * fields under the short keys given in @PropertyName, and a Parcel carries it through
 * writeToParcel and the Parcel constructor. Every getter and setter is marked @Exclude, so the
 * database mapper works from the fields alone. The weekly schedule is kept both as a seven-slot
 * boolean array and as a JSON string. getRepeatingDaysAsString produces that string, and
 * setRepeatingDaysFromString writes it back into the array while keeping the text in
 * repeatingDayString.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

import org.json.JSONArray;
import org.json.JSONException;

public class PillTrackerItem implements Parcelable {
    /**
     * The database stores the key strings, not the Java names. Renaming a field is harmless, but
     * changing a key leaves existing records under the old key, where they are no longer read.
     */
    @PropertyName("id")
    public int id;                                      // Unique ID

    @PropertyName("a")
    public String pillName;                             // Name of the pill

    @PropertyName("b")
    public long startDate;                              // Date when the pill course started

    @PropertyName("c")
    public int instructions;                            // Index for instruction

    @PropertyName("d")
    public int doseUnit;                                // Index for dose units

    @PropertyName("e")
    public long noOfDays;                               // No of days to be taken

    @PropertyName("f")
    public boolean[] repeatingDays;                     // One flag per day of the week

    @PropertyName("g")
    public boolean isCourseCompleted;                   // true when course is completed

    @PropertyName("h")
    public String comments;                             // Comments / Notes

    @PropertyName("i")
    public long lastModifiedTime;                       // Last modified time

    @PropertyName("j")
    public String courseList;

    @PropertyName("k")
    public String repeatingDayString;                   // Str rep of repeating days

    /**
     * Firebase needs this no-argument constructor to build instances. All seven days start as
     * true, so a new course repeats every day until changed, and setRepeatingDaysFromString has
     * slots to copy into.
     */
    public PillTrackerItem() {
        this.repeatingDays = new boolean[]{true,
                true, true, true, true, true, true};
    }

    @Exclude
    public String getComments() {
        return comments;
    }

    @Exclude
    public String getCourseList() {
        return courseList;
    }

    @Exclude
    public int getDoseUnit() {
        return doseUnit;
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public int getInstructions() {
        return instructions;
    }

    @Exclude
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Exclude
    public long getNoOfDays() {
        return noOfDays;
    }

    @Exclude
    public String getPillName() {
        return pillName;
    }

    /**
     * No bounds check: an index outside 0 to 6 on the default array throws
     * ArrayIndexOutOfBoundsException.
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
     * Writes a JSON list in index order, so the default array becomes
     * [true,true,true,true,true,true,true], which is the text setRepeatingDaysFromString reads
     * back. A null array yields an empty string instead.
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
    public long getStartDate() {
        return startDate;
    }

    @Exclude
    public boolean isCourseCompleted() {
        return isCourseCompleted;
    }

    @Exclude
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Exclude
    public void setCourseCompleted(boolean courseCompleted) {
        isCourseCompleted = courseCompleted;
    }

    @Exclude
    public void setCourseList(String courseList) {
        this.courseList = courseList;
    }

    @Exclude
    public void setDoseUnit(int doseUnit) {
        this.doseUnit = doseUnit;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setInstructions(int instructions) {
        this.instructions = instructions;
    }

    @Exclude
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Exclude
    public void setNoOfDays(long noOfDays) {
        this.noOfDays = noOfDays;
    }

    @Exclude
    public void setPillName(String pillName) {
        this.pillName = pillName;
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
     * Copies parsed values over the existing array slot by slot. For example, "[false,true]"
     * changes days 0 and 1 and leaves 2 to 6 as they were. More entries than the array holds
     * throws an out-of-bounds exception, which is not caught here. repeatingDayString keeps the
     * string, so a backup that leaves the array out still holds the days.
     */
    @Exclude
    public void setRepeatingDaysFromString(String repeatingDaysString) {
        // The text is stored first, so it is kept even when the parsing below fails.
        setRepeatingDayString(repeatingDaysString);
        try {
            JSONArray jsonArray = new JSONArray(repeatingDaysString);
            for (int i = 0; i < jsonArray.length(); i++) {
                repeatingDays[i] = jsonArray.getBoolean(i);
            }
        } catch (JSONException e) {
            // A parse failure is only logged, and entries copied before it stay. For [true,"x"],
            // slot 0 becomes true, getBoolean throws on slot 1, and slots 1 to 6 keep their old
            // values.
            e.printStackTrace();
        }
    }

    @Exclude
    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    /**
     * The write order here must match the read order in the Parcel constructor exactly, because a
     * Parcel holds values without names. A field added to one must go in at the same position in
     * the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.pillName);
        dest.writeLong(this.startDate);
        dest.writeInt(this.instructions);
        dest.writeInt(this.doseUnit);
        dest.writeLong(this.noOfDays);
        // Writes the array length before its values. createBooleanArray in the constructor reads
        // that length and allocates an array of that size.
        dest.writeBooleanArray(this.repeatingDays);
        // The flag travels as byte 1 or 0 and comes back as true for any non-zero byte.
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
        this.repeatingDays = in.createBooleanArray();
        this.isCourseCompleted = in.readByte() != 0;
        this.comments = in.readString();
        this.lastModifiedTime = in.readLong();
        this.courseList = in.readString();
        this.repeatingDayString = in.readString();
    }

    /**
     * Zero says the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild the object from a Parcel through the
     * protected constructor, and to make typed arrays.
     */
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
