package steps;

import app.util2.UnitConverter;
import preferences.PreferenceStore;

/**
 * Turns a step count into the distance walked, from a step length of 41.5 % (men) or 41.3 %
 * (women) of the stored height, or 76.2 cm while no height is stored.
 */
public abstract class StepDistanceConverter {

    /**
     * Distance unit 0 gives kilometres, any other value miles.
     */
    public static float stepsToDistance(int steps, int distanceUnit) {
        float heightCm = PreferenceStore.getFloat("height", 0);
        if (PreferenceStore.getInt("height_unit", 0) != 0) {
            heightCm = UnitConverter.inchesToCm(heightCm);
        }
        float stepCm = heightCm > 0 ? heightCm * (PreferenceStore.getInt("gender", 0) == 0 ? 0.415f : 0.413f) : 76.2f;
        float km = steps * stepCm / 100000f;
        return distanceUnit == 0 ? km : UnitConverter.kmToMiles(km);
    }
}
