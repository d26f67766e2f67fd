// Stand-in for Google Fit's Field constants under the shrunk names GoogleFitSync uses.
package o8;

public final class c_2 {
    /** Calories. */
    public static final DataFields F = new DataFields();
    /** Activity. */
    public static final DataFields d = new DataFields();
    /** Weight. */
    public static final DataFields A = new DataFields();
    /** Percentage. */
    public static final DataFields B = new DataFields();
    /** Beats per minute. */
    public static final DataFields t = new DataFields();
    /** Distance. */
    public static final DataFields y = new DataFields();
    /** Volume. */
    public static final DataFields H = new DataFields();
    /** Height. */
    public static final DataFields z = new DataFields();
    /** Duration. */
    public static final DataFields s = new DataFields();
    /** Exercise. */
    public static final DataFields L = new DataFields();

    private c_2() {
    }
}
