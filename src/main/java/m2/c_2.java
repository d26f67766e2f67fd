/*
 * Wraps one given executor in a d0_2 that c() returns and that also backs the i0_2 returned by
 * a(). b() instead posts tasks to the main thread.
 */
package m2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import network.capabilities.d0_2;

import le.i0_2;
import le.o1_2;

public class c_2 implements b_2 {
    /**
     * The Handler is bound to the main looper when the object is constructed.
     */
    final Handler c = new Handler(Looper.getMainLooper());
    // Posts every task to the main thread
    private final Executor d = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            c_2.this.c.post(runnable);
        }
    };
    private final d0_2 a;
    private final i0_2 b;

    public c_2(Executor executor) {
        d0_2 backgroundExecutor = new d0_2(executor);
        this.a = backgroundExecutor;
        // Both a() and c() end up on the same wrapped executor.
        this.b = o1_2.b(backgroundExecutor);
    }

    @Override
    public i0_2 a() {
        return this.b;
    }

    @Override
    public Executor b() {
        return this.d;
    }

    @Override
    public d0_2 c() {
        return this.a;
    }
}
