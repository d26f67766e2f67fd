package metrics;

import com.obdeto.healthplus.model.UserDetailsItem;

import app.util.AgeCalculator;
import app.util2.UnitConverter;

/**
 * Body measures worked out from the user details in the units they are stored in: weight unit 0
 * is kg and 1 is lb, height unit 0 is cm and 1 is inches.
 */
public abstract class BodyMetrics {

    /**
     * Kilograms over the square of metres. For example, 81 kg at 180 cm gives 25.
     */
    public static float bodyMassIndex(UserDetailsItem user) {
        float metres = centimetres(user.getHeight(), user.getHeightUnit()) / 100f;
        return kilograms(user) / (metres * metres);
    }

    public static float kilograms(UserDetailsItem user) {
        return user.getWeightUnit() == 0 ? user.getWeight() : UnitConverter.lbToKg(user.getWeight());
    }

    /** A length in unit 0 (cm) or 1 (inches), in centimetres. */
    public static float centimetres(float length, int unit) {
        return unit == 0 ? length : length * 2.54f;
    }

    /**
     * Body fat in percent from the body mass index, the age from the date of birth and the gender
     * (Deurenberg): 1.2 × BMI + 0.23 × age − 10.8 × sex − 5.4, sex 1 for men (gender 0), 0 for
     * women. For example, BMI 25 at 30 gives 31.5 % for a woman and 20.7 % for a man.
     */
    public static float fatMass(UserDetailsItem user) {
        int sex = user.getGender() == 0 ? 1 : 0;
        int age = AgeCalculator.getAgeInYears(user.getDateOfBirth());
        return 1.2f * bodyMassIndex(user) + 0.23f * age - 10.8f * sex - 5.4f;
    }
}
