package m2;

import java.util.concurrent.Executor;

/**
 * An Executor that also exposes a boolean query, j.
 */
public interface a_2 extends Executor {
    boolean j();
}
