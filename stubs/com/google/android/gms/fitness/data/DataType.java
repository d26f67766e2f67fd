// Stand-in for Google Fit's DataType: the kinds of data the app writes, some under the shrunk names GoogleFitSync uses.
package com.google.android.gms.fitness.data;

public final class DataType {
    /** Nutrition. */
    public static final DataType TYPE_NUTRITION = new DataType();
    /** Weight. */
    public static final DataType G = new DataType();
    /** Height. */
    public static final DataType F = new DataType();
    /** Body fat percentage. */
    public static final DataType H = new DataType();
    /** Water drunk. */
    public static final DataType J = new DataType();
    /** Activity segment. */
    public static final DataType r = new DataType();
    /** Workout exercise. */
    public static final DataType K = new DataType();
    /** Heart rate. */
    public static final DataType w = new DataType();
    /** Calories burned. */
    public static final DataType t = new DataType();
    /** Distance covered. */
    public static final DataType z = new DataType();

    private DataType() {
    }
}
