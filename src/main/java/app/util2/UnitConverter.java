/*
 * Converts between metric and imperial units with fixed multiplication or division factors in
 * float arithmetic. Two methods round to whole numbers. convertWater picks a direction from a pair
 * of unit codes.
 */
package app.util2;

public abstract class UnitConverter {

    public static float cmToInches(float cm){
        return (cm / 2.54f);
    }

    /**
     * Rounds to whole inches, then keeps only the inches above 60. For example, 170 cm gives
     * 66.93, which rounds to 67 and returns 7. Anything up to 153 cm rounds to at most 60 and
     * returns 0.
     */
    public static float cmToInchesOverFiveFeet(float cm){
        float inch = (int) Math.round(cm / 2.54);
        if (inch > 60) {
            return (inch - 60);
        } else {
            return 0;
        }
    }

    /**
     * Rounds to whole centimetres, so 67 inches gives 170.18 and returns 170.
     */
    public static int inchesToCm(float inch){
        return (int) Math.round(inch * 2.54);
    }

    public static float inchesToFeet(float inch){
        return (float) (inch * 0.0833333);
    }

    public static float kgToLb(float kg){
        return (kg * 2.20462f);
    }

    public static float kmToMiles(float km){
        return (km * 0.621371f);
    }

    public static float litersToFluidOunces(float liters){
        return (liters * 33.8140f);
    }

    public static float milesToKm(float miles){
        return (miles * 1.60934f);
    }

    public static float fluidOuncesToLiters(float fl_oz){
        return (fl_oz * 0.0295735f);
    }

    /** Water unit 0 is litres, 1 fluid ounces. */
    public static float convertWater(float amount, int fromUnit, int toUnit){
        // When the codes differ, only toUnit sets the direction. 0 treats the amount as ounces,
        // and any other value treats it as litres. For example, (1, 0, 1) gives 33.814.
        if (fromUnit == toUnit) return amount;
        return toUnit == 0 ? fluidOuncesToLiters(amount) : litersToFluidOunces(amount);
    }

    public static float lbToKg(float lb){
        return (lb / 2.20462f);
    }

}
