// Stand-in for Google Fit's DataType: the kinds of data the app writes.
package com.google.android.gms.fitness.data;

public final class DataType {
    /** Nutrition. */
    public static final DataType TYPE_NUTRITION = new DataType();
    /** Weight. */
    public static final DataType TYPE_WEIGHT = new DataType();
    /** Height. */
    public static final DataType TYPE_HEIGHT = new DataType();
    /** Body fat percentage. */
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType();
    /** Water drunk. */
    public static final DataType TYPE_HYDRATION = new DataType();
    /** Activity segment. */
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType();
    /** Workout exercise. */
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType();
    /** Heart rate. */
    public static final DataType TYPE_HEART_RATE_BPM = new DataType();
    /** Calories burned. */
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType();
    /** Distance covered. */
    public static final DataType TYPE_DISTANCE_DELTA = new DataType();

    private DataType() {
    }
}
