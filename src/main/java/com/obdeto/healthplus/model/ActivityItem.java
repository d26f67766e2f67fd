package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import nb.d_2;
import nb.f_2;

/**
 * Activity log entry that can be passed between components as a Parcelable. A Parcel is read back
 * by position, not by name, so writeToParcel and the Parcel constructor must list the fields in
 * exactly the same order and with the same types.
 */
public class ActivityItem implements Parcelable {
    /**
     * Activity type codes. Values 7 to 9 are not assigned here, so the codes are not contiguous
     * and a range check from 1 to 11 would accept unassigned values.
     */
    public static final transient int                RUNNING_TYPE         = 1;
    public static final transient int                WALKING_TYPE         = 2;
    public static final transient int                CYCLING_TYPE         = 3;
    public static final transient int                SLEEPING_TYPE        = 4;
    public static final transient int                CHALLENGES_TYPE      = 5;
    public static final transient int                STEPS_TYPE           = 6;
    public static final transient int                FITNESS_TYPE         = 10;
    public static final transient int                WORKOUT_TYPE         = 11;
    @f_2("a")
    public              int                          activityType;
    @f_2("b")
    public              String                       activityName;
    @f_2("c")
    public              int                          minutesPerformed;
    @f_2("d")
    public              int                          caloriesBurned;
    @f_2("e")
    public              boolean                      isUserCreatedActivity;
    @f_2("f")
    public              long                         dateTime;
    @f_2("g")
    public              float                        caloriesBurnedPer100Minutes;
    @f_2("h")
    public              int                          heartRate;
    @f_2("i")
    public              String                       comments;
    @f_2("j")
    public              long                         lastModifiedTime;
    @f_2("id")
    public              int                          id;
    @d_2
    private             String                       fitActivityName;
    @d_2
    private             int                          fitActivityType;
    public static final Parcelable.Creator<ActivityItem> CREATOR              = new Parcelable.Creator<ActivityItem>() {
        @Override
        public ActivityItem createFromParcel(Parcel in) {
            return new ActivityItem (in);
        }

        @Override
        public ActivityItem[] newArray(int size) {
            return new ActivityItem[size];
        }
    };

    /**
     * A blank entry gets activityType -1, which matches none of the type constants, and a fit type
     * of FITNESS_TYPE. fitActivityName stays null here, while the shorter constructors below use
     * "unknown".
     */
    public ActivityItem() {
        activityType = -1;
        fitActivityType = FITNESS_TYPE;
    }

    /**
     * Full constructor that the overloads below delegate to. When an argument is omitted,
     * activityType becomes -1, fitActivityName becomes "unknown" and fitActivityType becomes
     * FITNESS_TYPE. Minutes, calories burned, heart rate and timestamps stay 0.
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, int activityType, String fitActivityName, int fitActivityType) {
        this.id = id;
        this.activityName = activityName;
        this.caloriesBurnedPer100Minutes = caloriesBurnedPer100Minutes;
        this.activityType = activityType;
        this.fitActivityName = fitActivityName;
        this.fitActivityType = fitActivityType;
    }

    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, int activityType, String fitActivityName) {
        this(id, activityName, caloriesBurnedPer100Minutes, activityType, fitActivityName, FITNESS_TYPE);
    }

    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, String fitActivityName) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, fitActivityName, FITNESS_TYPE);
    }

    /**
     * The trailing int here is fitActivityType, not activityType. activityType stays -1.
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, String fitActivityName, int fitActivityType) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, fitActivityName, fitActivityType);
    }

    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, "unknown", FITNESS_TYPE);
    }

    /**
     * The fourth int is fitActivityType. activityType stays -1 and fitActivityName becomes
     * "unknown".
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, int fitActivityType) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, "unknown", fitActivityType);
    }

    /**
     * Reads id first even though id is declared last. The order follows writeToParcel, not the
     * field declarations, so a new field must be added at the same position on both sides.
     */
    protected ActivityItem(Parcel in) {
        id = in.readInt();
        activityType = in.readInt();
        activityName = in.readString();
        minutesPerformed = in.readInt();
        caloriesBurned = in.readInt();
        // The boolean travels as one byte, and any nonzero byte reads back as true.
        isUserCreatedActivity = in.readByte() != 0;
        dateTime = in.readLong();
        caloriesBurnedPer100Minutes = in.readFloat();
        heartRate = in.readInt();
        comments = in.readString();
        lastModifiedTime = in.readLong();
        fitActivityName = in.readString();
        fitActivityType = in.readInt();
    }

    @d_2
    public int getId() {
        return id;
    }

    @d_2
    public int getActivityType() {
        return activityType;
    }

    @d_2
    public String getActivityName() {
        return activityName;
    }

    @d_2
    public int getMinutesPerformed() {
        return minutesPerformed;
    }

    @d_2
    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    @d_2
    public boolean isUserCreatedActivity() {
        return isUserCreatedActivity;
    }

    @d_2
    public long getDateTime() {
        return dateTime;
    }

    @d_2
    public float getCaloriesBurnedPer100Minutes() {
        return caloriesBurnedPer100Minutes;
    }

    @d_2
    public int getHeartRate() {
        return heartRate;
    }

    @d_2
    public String getComments() {
        return comments;
    }

    @d_2
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @d_2
    public String getFitActivityName() {
        return fitActivityName;
    }

    @d_2
    public int getFitActivityType() {
        return fitActivityType;
    }

    @d_2
    public void setId(int id) {
        this.id = id;
    }

    @d_2
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    @d_2
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @d_2
    public void setMinutesPerformed(int minutesPerformed) {
        this.minutesPerformed = minutesPerformed;
    }

    @d_2
    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    @d_2
    public void setUserCreatedActivity(boolean userCreatedActivity) {
        isUserCreatedActivity = userCreatedActivity;
    }

    @d_2
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @d_2
    public void setCaloriesBurnedPer100Minutes(float caloriesBurnedPer100Minutes) {
        this.caloriesBurnedPer100Minutes = caloriesBurnedPer100Minutes;
    }

    @d_2
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @d_2
    public void setComments(String comments) {
        this.comments = comments;
    }

    @d_2
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @d_2
    public void setFitActivityName(String fitActivityName) {
        this.fitActivityName = fitActivityName;
    }

    @d_2
    public void setFitActivityType(int fitActivityType) {
        this.fitActivityType = fitActivityType;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor. A swapped or missing line shifts every
        // later value into the wrong field.
        dest.writeInt(id);
        dest.writeInt(activityType);
        dest.writeString(activityName);
        dest.writeInt(minutesPerformed);
        dest.writeInt(caloriesBurned);
        dest.writeByte((byte) (isUserCreatedActivity ? 1 : 0));
        dest.writeLong(dateTime);
        dest.writeFloat(caloriesBurnedPer100Minutes);
        dest.writeInt(heartRate);
        dest.writeString(comments);
        dest.writeLong(lastModifiedTime);
        dest.writeString(fitActivityName);
        dest.writeInt(fitActivityType);
    }
}
