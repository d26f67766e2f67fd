package app.chart;

import s5.d_2;

public abstract class ZeroValueFormatter implements d_2 {

    /**
     * Always returns 0. A subclass must override this to supply any other value.
     */
    @Override
    public int a() {
        return 0;
    }
}
