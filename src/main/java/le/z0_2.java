package le;

import java.util.concurrent.Executor;

final class z0_2 implements Executor {
    public final i0_2 a;

    public z0_2(i0_2 a) {
        this.a = a;
    }

    // Hands the task to the dispatcher when it asks for it, else runs it on the calling thread
    @Override
    public void execute(Runnable runnable) {
        i0_2 dispatcher = this.a;
        // Both E and y get the same fixed sd.h_2.a context, so the choice cannot depend on the
        // caller's context.
        sd.h_2 emptyContext = sd.h_2.a;
        if (dispatcher.E(emptyContext)) {
            this.a.y(emptyContext, runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public String toString() {
        return this.a.toString();
    }
}
