// Stand-in for Google Fit's Field, under the name the app gives it: one named value of a data point.
package o8;

public final class DataFields {
    public static final DataFields FIELD_FOOD_ITEM = new DataFields("food_item");
    public static final DataFields FIELD_MEAL_TYPE = new DataFields("meal_type");
    public static final DataFields FIELD_NUTRIENTS = new DataFields("nutrients");

    private final String name;

    DataFields(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
