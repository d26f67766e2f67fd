/*
 * A job built by passing true to e2 and attaching the given parent through g0. It answers Y() with
 * a flag computed once at construction, and it answers a0() with true.
 */
package le;

public class z1_2 extends e2 implements a0_2 {
    private final boolean c;

    public z1_2(w1_2 parentJob) {
        super(true);
        g0(parentJob);
        // The flag is cached here, so later changes further up the chain do not update Y().
        this.c = M0();
    }

    // Walks up the parent chain until some job answers true to Y()
    private final boolean M0() {
        d2_2 handle;
        Object state = c0();
        // If the state is not a v_2 handle, there is no parent link to follow, and the walk ends
        // with false.
        if (state instanceof v_2) {
            handle = (v_2) state;
        } else {
            handle = null;
        }
        if (handle != null) {
            e2 parent = handle.x();
            if (parent != null) {
                do {
                    if (parent.Y()) {
                        return true;
                    }
                    // Climbs one level up. A missing handle or a null parent ends the walk with
                    // false.
                    Object parentState = parent.c0();
                    if (parentState instanceof v_2) {
                        handle = (v_2) parentState;
                    } else {
                        handle = null;
                    }
                    if (handle == null) {
                        return false;
                    }
                    parent = handle.x();
                } while (parent != null);
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean Y() {
        return this.c;
    }

    @Override
    public boolean a0() {
        return true;
    }
}
