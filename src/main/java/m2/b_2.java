package m2;

import java.util.concurrent.Executor;

import le.i0_2;

/**
 * Supplies a dispatcher and two executors. By default, d runs through c().
 */
public interface b_2 {
    default void d(Runnable runnable) {
        c().execute(runnable);
    }

    i0_2 a();

    Executor b();

    a_2 c();
}
