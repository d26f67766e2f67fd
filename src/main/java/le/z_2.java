/*
 * a and b create a y_2 with an optional parent. c completes an x_2 from a result.
 */
package le;

public abstract class z_2 {
    public static final x_2 a(w1_2 parent) {
        return new y_2(parent);
    }

    // Bit 0 of the mask drops the given parent
    public static x_2 b(w1_2 parent, int mask, Object unused) {
        if ((mask & 1) != 0) {
            parent = null;
        }
        return a(parent);
    }

    public static final boolean c(x_2 target, Object result) {
        // When no failure is extracted, the result goes to t. Otherwise the Throwable goes to s.
        Throwable failure = od.n_2.d(result);
        return failure == null ? target.t(result) : target.s(failure);
    }
}
