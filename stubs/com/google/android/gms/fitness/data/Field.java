// Stand-in for Google Fit's Field: one named value of a data point.
package com.google.android.gms.fitness.data;

public final class Field {
    /** Food item. */
    public static final Field FIELD_FOOD_ITEM = new Field();
    /** Meal type. */
    public static final Field FIELD_MEAL_TYPE = new Field();
    /** Nutrients. */
    public static final Field FIELD_NUTRIENTS = new Field();
    /** Calories. */
    public static final Field FIELD_CALORIES = new Field();
    /** Activity. */
    public static final Field FIELD_ACTIVITY = new Field();
    /** Weight. */
    public static final Field FIELD_WEIGHT = new Field();
    /** Percentage. */
    public static final Field FIELD_PERCENTAGE = new Field();
    /** Beats per minute. */
    public static final Field FIELD_BPM = new Field();
    /** Distance. */
    public static final Field FIELD_DISTANCE = new Field();
    /** Volume. */
    public static final Field FIELD_VOLUME = new Field();
    /** Height. */
    public static final Field FIELD_HEIGHT = new Field();
    /** Duration. */
    public static final Field FIELD_DURATION = new Field();
    /** Exercise. */
    public static final Field FIELD_EXERCISE = new Field();

    Field() {
    }
}
