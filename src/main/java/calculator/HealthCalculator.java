package calculator;

import com.obdeto.healthplus.model.HealthCalculatorItem;
import com.obdeto.healthplus.model.UserDetailsItem;

import app.util2.UnitConverter;
import metrics.BodyMetrics;

import java.util.ArrayList;

/**
 * The health calculator's results for one user, one item per result in the order of the
 * health_calculator_result_type array; each item's id and calculation type are its position.
 * Whatever units the user details hold (weight unit 0 kg, 1 lb; height, waist and hip unit 0 cm,
 * 1 in), masses come out in kg, water in litres and energy in kcal a day.
 */
public abstract class HealthCalculator {

    /**
     * Multiplies the resting energy, by index of the activity_level array (sedentary to extra
     * active).
     */
    private static final float[] ACTIVITY_FACTORS = {1.2f, 1.375f, 1.55f, 1.725f, 1.9f};

    /**
     * 0 BMI, 1 ideal weight (Devine), 2 body fat % (Deurenberg), 3 waist-to-hip ratio, 4 lean
     * body mass, 5 waist-to-height ratio, 6 body surface area in m² (Mosteller), 7 ponderal index
     * (kg/m³), 8 body adiposity index, 9 daily calories (Mifflin-St Jeor times the activity
     * factor), 10 daily water (half the weight in lb as fl oz), 11 maximum heart rate (220 − age).
     * Results 3 and 8 are 0 while no hip is entered. Null without user details.
     */
    public static ArrayList<HealthCalculatorItem> calculate(UserDetailsItem user) {
        if (user == null) {
            return null;
        }
        float kg = BodyMetrics.kilograms(user);
        float cm = BodyMetrics.centimetres(user.getHeight(), user.getHeightUnit());
        float waist = BodyMetrics.centimetres(user.getWaist(), user.getWaistUnit());
        float hip = BodyMetrics.centimetres(user.getHip(), user.getHipUnit());
        float metres = cm / 100f;
        boolean male = user.getGender() == 0;
        int age = user.getAge();
        float bodyFat = BodyMetrics.fatMass(user);
        float restingCalories = 10f * kg + 6.25f * cm - 5f * age + (male ? 5f : -161f);
        float[] values = {
                BodyMetrics.bodyMassIndex(user),
                (male ? 50f : 45.5f) + 2.3f * UnitConverter.cmToInchesOverFiveFeet(cm),
                bodyFat,
                hip > 0 ? waist / hip : 0,
                kg * (1 - bodyFat / 100f),
                waist / cm,
                (float) Math.sqrt(cm * kg / 3600f),
                kg / (metres * metres * metres),
                hip > 0 ? hip / (float) Math.pow(metres, 1.5) - 18f : 0,
                restingCalories * ACTIVITY_FACTORS[user.getActivityLevel()],
                UnitConverter.fluidOuncesToLiters(UnitConverter.kgToLb(kg) / 2f),
                220 - age
        };
        ArrayList<HealthCalculatorItem> items = new ArrayList<>();
        for (int type = 0; type < values.length; type++) {
            items.add(new HealthCalculatorItem(type, type, values[type]));
        }
        return items;
    }

    /**
     * The change from oldValue to newValue in percent of oldValue: 80 to 78 gives −2.5. 0 when
     * there is no old value.
     */
    public static float calculatePercentageChange(float newValue, float oldValue) {
        return oldValue == 0 ? 0 : (newValue - oldValue) * 100f / oldValue;
    }
}
