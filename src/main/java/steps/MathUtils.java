package steps;

/**
 * Vector sums and products for the step detectors, and the step sensitivity setting as a detector
 * threshold.
 */
public abstract class MathUtils {

    /**
     * The peak a swing must pass for each position of R.array.sensitivity (low, medium, high): the
     * higher the sensitivity, the smaller the swing that counts as a step.
     */
    private static final float[] SENSITIVITY_THRESHOLDS = {15f, 10f, 6.66f};

    public static float toSensitivity(int position) {
        return SENSITIVITY_THRESHOLDS[position];
    }

    public static float sum(float[] values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum;
    }

    public static float dot(float[] a, float[] b) {
        float dot = 0;
        for (int i = 0; i < a.length; i++) {
            dot += a[i] * b[i];
        }
        return dot;
    }

    public static float magnitude(float[] values) {
        return (float) Math.sqrt(dot(values, values));
    }
}
