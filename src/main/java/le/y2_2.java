/*
 * A single dispatcher instance that reports, through E, that no dispatch is needed. Its y only
 * marks a c3_2 element found in the context and throws when there is none.
 */
package le;

public final class y2_2 extends i0_2 {
    public static final y2_2 c = new y2_2();

    private y2_2() {
    }

    @Override
    public boolean E(sd.g_2 context) {
        return false;
    }

    @Override
    public String toString() {
        return "Dispatchers.Unconfined";
    }

    @Override
    public void y(sd.g_2 context, Runnable runnable) {
        c3_2 element = (c3_2) context.get(c3_2.c);
        if (element != null) {
            // The flag is set and the method returns without running the runnable.
            element.b = true;
            return;
        }
        throw new UnsupportedOperationException("Dispatchers.Unconfined.dispatch function can only be used by the yield function. If you wrap Unconfined dispatcher in your code, make sure you properly delegate isDispatchNeeded and dispatch calls.");
    }
}
