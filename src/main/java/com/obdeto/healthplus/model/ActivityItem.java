/*
 * Holds one physical activity, either logged or taken from a catalogue, and moves it two ways. The
 * Firebase Realtime Database mapper reads and writes the public fields under the short keys given
 * by @PropertyName, and Android's Parcel carries the whole object, including the two private fit
 * fields, between components. Every getter and setter is marked @Exclude, so the mapper takes its
 * property names from the annotated fields only. The five shorter constructors all chain into the
 * six-argument one and fill defaults for whatever the caller leaves out.
 */
package com.obdeto.healthplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.PropertyName;

public class ActivityItem implements Parcelable {
    /**
     * Activity-type codes. FITNESS_TYPE (10) is also the default fitActivityType in the
     * no-argument constructor and the shorter constructors. Being static, none of them is part of
     * the database record or the Parcel.
     */
    public static final transient int                RUNNING_TYPE         = 1;
    public static final transient int                WALKING_TYPE         = 2;
    public static final transient int                CYCLING_TYPE         = 3;
    public static final transient int                SLEEPING_TYPE        = 4;
    public static final transient int                CHALLENGES_TYPE      = 5;
    public static final transient int                STEPS_TYPE           = 6;
    public static final transient int                FITNESS_TYPE         = 10;
    public static final transient int                WORKOUT_TYPE         = 11;
    /**
     * Stored under key "a". The value -1 means no type was given; the no-argument constructor sets
     * it, and so does every constructor without an activityType parameter.
     */
    @PropertyName("a")
    public              int                          activityType;
    @PropertyName("b")
    public              String                       activityName;
    @PropertyName("c")
    public              int                          minutesPerformed;
    @PropertyName("d")
    public              int                          caloriesBurned;
    @PropertyName("e")
    public              boolean                      isUserCreatedActivity;
    @PropertyName("f")
    public              long                         dateTime;
    @PropertyName("g")
    public              float                        caloriesBurnedPer100Minutes;
    @PropertyName("h")
    public              int                          heartRate;
    @PropertyName("i")
    public              String                       comments;
    @PropertyName("j")
    public              long                         lastModifiedTime;
    /**
     * Unlike the other fields' single-letter keys, the id key is spelled out in full. The Parcel
     * writes id first.
     */
    @PropertyName("id")
    public              int                          id;
    @Exclude
    private             String                       fitActivityName;
    /**
     * Also kept out of the database. It defaults to FITNESS_TYPE unless a constructor receives it
     * explicitly.
     */
    @Exclude
    private             int                          fitActivityType;
    /**
     * Rebuilds items through the protected Parcel constructor; newArray only allocates an array of
     * the requested size.
     */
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
     * This constructor is used by the Firebase mapper, which creates the object first and then
     * sets fields from the stored keys. Keys missing from a record keep these defaults, for
     * example activityType -1 and fitActivityType 10.
     */
    public ActivityItem() {
        activityType = -1;
        fitActivityType = FITNESS_TYPE;
    }

    /**
     * All other convenience constructors delegate here. It leaves minutesPerformed,
     * caloriesBurned, dateTime, heartRate, comments, lastModifiedTime and isUserCreatedActivity at
     * their Java defaults (0, false or null).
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

    /**
     * No activityType is passed, so it is stored as -1.
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, String fitActivityName) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, fitActivityName, FITNESS_TYPE);
    }

    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, String fitActivityName, int fitActivityType) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, fitActivityName, fitActivityType);
    }

    /**
     * Neither fit field is given, so fitActivityName becomes "unknown" and fitActivityType becomes
     * FITNESS_TYPE (10).
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, "unknown", FITNESS_TYPE);
    }

    /**
     * Unlike the five-argument form that takes an int activityType, the trailing int here is
     * fitActivityType, and activityType stays -1.
     */
    public ActivityItem(int id, String activityName, float caloriesBurnedPer100Minutes, int fitActivityType) {
        this(id, activityName, caloriesBurnedPer100Minutes, -1, "unknown", fitActivityType);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on one side alone shifts every later read.
     */
    protected ActivityItem(Parcel in) {
        id = in.readInt();
        activityType = in.readInt();
        activityName = in.readString();
        minutesPerformed = in.readInt();
        caloriesBurned = in.readInt();
        // The boolean travels as one byte: 1 is written for true and 0 for false, and any non-zero
        // byte reads back as true.
        isUserCreatedActivity = in.readByte() != 0;
        dateTime = in.readLong();
        caloriesBurnedPer100Minutes = in.readFloat();
        heartRate = in.readInt();
        comments = in.readString();
        lastModifiedTime = in.readLong();
        fitActivityName = in.readString();
        fitActivityType = in.readInt();
    }

    @Exclude
    public int getId() {
        return id;
    }

    @Exclude
    public int getActivityType() {
        return activityType;
    }

    @Exclude
    public String getActivityName() {
        return activityName;
    }

    @Exclude
    public int getMinutesPerformed() {
        return minutesPerformed;
    }

    @Exclude
    public int getCaloriesBurned() {
        return caloriesBurned;
    }

    @Exclude
    public boolean isUserCreatedActivity() {
        return isUserCreatedActivity;
    }

    @Exclude
    public long getDateTime() {
        return dateTime;
    }

    @Exclude
    public float getCaloriesBurnedPer100Minutes() {
        return caloriesBurnedPer100Minutes;
    }

    @Exclude
    public int getHeartRate() {
        return heartRate;
    }

    @Exclude
    public String getComments() {
        return comments;
    }

    @Exclude
    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    @Exclude
    public String getFitActivityName() {
        return fitActivityName;
    }

    @Exclude
    public int getFitActivityType() {
        return fitActivityType;
    }

    @Exclude
    public void setId(int id) {
        this.id = id;
    }

    @Exclude
    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    @Exclude
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    @Exclude
    public void setMinutesPerformed(int minutesPerformed) {
        this.minutesPerformed = minutesPerformed;
    }

    @Exclude
    public void setCaloriesBurned(int caloriesBurned) {
        this.caloriesBurned = caloriesBurned;
    }

    @Exclude
    public void setUserCreatedActivity(boolean userCreatedActivity) {
        isUserCreatedActivity = userCreatedActivity;
    }

    @Exclude
    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    @Exclude
    public void setCaloriesBurnedPer100Minutes(float caloriesBurnedPer100Minutes) {
        this.caloriesBurnedPer100Minutes = caloriesBurnedPer100Minutes;
    }

    @Exclude
    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    @Exclude
    public void setComments(String comments) {
        this.comments = comments;
    }

    @Exclude
    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    @Exclude
    public void setFitActivityName(String fitActivityName) {
        this.fitActivityName = fitActivityName;
    }

    @Exclude
    public void setFitActivityType(int fitActivityType) {
        this.fitActivityType = fitActivityType;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the Parcel layout, and the Parcel constructor must match it field
        // for field.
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
