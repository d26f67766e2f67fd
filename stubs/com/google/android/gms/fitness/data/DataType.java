// Stand-in for Google Fit's DataType: the kinds of data the app writes, some under the shrunk names GoogleFitSync uses.
package com.google.android.gms.fitness.data;

public final class DataType {
    public static final DataType TYPE_NUTRITION = new DataType("com.google.nutrition");
    /** Weight. */
    public static final DataType G = new DataType("com.google.weight");
    /** Height. */
    public static final DataType F = new DataType("com.google.height");
    /** Body fat percentage. */
    public static final DataType H = new DataType("com.google.body.fat.percentage");
    /** Water drunk. */
    public static final DataType J = new DataType("com.google.hydration");
    /** Activity segment. */
    public static final DataType r = new DataType("com.google.activity.segment");
    /** Workout exercise. */
    public static final DataType K = new DataType("com.google.activity.exercise");
    /** Heart rate. */
    public static final DataType w = new DataType("com.google.heart_rate.bpm");
    /** Calories burned. */
    public static final DataType t = new DataType("com.google.calories.expended");
    /** Distance covered. */
    public static final DataType z = new DataType("com.google.distance.delta");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

}
