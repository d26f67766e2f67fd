/*
 * A coroutine that may store a context and state pair in a ThreadLocal at construction. On
 * completion, M0 first restores that pair and then resumes the continuation inside a state taken
 * from qe.j0_2.c. That state is restored afterwards unless a coroutine found through h0_2.g
 * reports, through Q0, that its own pair had been cleared.
 */
package le;

public final class z2_2 extends qe.b0_2 {
    /**
     * The flag only ever becomes true (in R0), while the stored pair is per thread.
     */
    private volatile boolean threadLocalIsSet;
    private final ThreadLocal e = new ThreadLocal();

    public z2_2(sd.g_2 context, sd.d_2 continuation) {
        // a3_2.a is added to the context only when it is absent.
        super(context.get(a3_2.a) == null ? context.plus(a3_2.a) : context, continuation);
        // Setup runs only when the continuation's context holds no i0_2 under sd.e_2.p.
        if (!(continuation.getContext().get(sd.e_2.p) instanceof i0_2)) {
            Object state = qe.j0_2.c(context, null);
            qe.j0_2.a(context, state);
            R0(context, state);
        }
    }

    @Override
    protected void M0(Object obj) {
        z2_2 coroutine = null;
        // A pair saved earlier is restored and removed before the continuation resumes.
        if (this.threadLocalIsSet) {
            od.m_2 saved = (od.m_2) this.e.get();
            if (saved != null) {
                qe.j0_2.a((sd.g_2) saved.a(), saved.b());
            }
            this.e.remove();
        }
        Object result = g0_2.a(obj, this.d);
        sd.d_2 continuation = this.d;
        sd.g_2 context = continuation.getContext();
        Object state = qe.j0_2.c(context, null);
        // For the a_5 marker, no coroutine is looked up, so the state is always restored.
        if (state != qe.j0_2.a_5) {
            coroutine = h0_2.g(continuation, context, state);
        }
        try {
            this.d.resumeWith(result);
            od.u_2 unit = od.u_2.a;
        } catch (Throwable th) {
            // On a throw, the restore follows the same rule as on success, and then the exception
            // is rethrown.
            if (coroutine == null || coroutine.Q0()) {
                qe.j0_2.a(context, state);
            }
            throw th;
        }
        if (coroutine != null && !coroutine.Q0()) {
            return;
        }
        qe.j0_2.a(context, state);
    }

    /**
     * Always clears this thread's entry. It returns false only when a pair was set at some point
     * but this thread's entry was already gone.
     */
    public final boolean Q0() {
        boolean cleared;
        boolean result = true;
        if (this.threadLocalIsSet && this.e.get() == null) {
            cleared = true;
        } else {
            cleared = false;
        }
        this.e.remove();
        if (cleared) {
            result = false;
        }
        return result;
    }

    public final void R0(sd.g_2 context, Object state) {
        this.threadLocalIsSet = true;
        this.e.set(od.q_2.a(context, state));
    }
}
