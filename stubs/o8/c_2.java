// Stand-in for Google Fit's Field constants under the shrunk names GoogleFitSync uses.
package o8;

public final class c_2 {
    public static final DataFields F = new DataFields("calories");
    public static final DataFields d = new DataFields("activity");
    public static final DataFields A = new DataFields("weight");
    public static final DataFields B = new DataFields("percentage");
    public static final DataFields t = new DataFields("bpm");
    public static final DataFields y = new DataFields("distance");
    public static final DataFields H = new DataFields("volume");
    public static final DataFields z = new DataFields("height");
    public static final DataFields s = new DataFields("duration");
    public static final DataFields L = new DataFields("exercise");

    private c_2() {
    }
}
