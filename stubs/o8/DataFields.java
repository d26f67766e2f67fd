// Stand-in for Google Fit's Field, under the name the app gives it: one named value of a data point.
package o8;

public final class DataFields {
    /** Food item. */
    public static final DataFields FIELD_FOOD_ITEM = new DataFields();
    /** Meal type. */
    public static final DataFields FIELD_MEAL_TYPE = new DataFields();
    /** Nutrients. */
    public static final DataFields FIELD_NUTRIENTS = new DataFields();

    DataFields() {
    }
}
