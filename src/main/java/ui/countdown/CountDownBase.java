/*
 * Runs a countdown on the main thread. start() posts a ticker that subtracts the real time passed
 * since the last tick, redraws, and reposts itself every 100 ms at most. When the time left
 * reaches zero, the ticker clears the running flag and calls the finish listener. stop(), reset()
 * and detaching from the window all cancel the pending tick. After a finish, start() does nothing
 * until setDuration() or reset() refills the time left.
 */
package ui.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Counts a duration down to zero while running and tells its OnFinishListener when it gets there.
 * Subclasses draw getRemaining() against getDuration().
 */
public abstract class CountDownBase extends View {
    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration;
    private long remaining;
    private long lastTick;
    private boolean running;
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void onFinish();
    }

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            long now = SystemClock.uptimeMillis();
            // Subtracting the measured gap rather than TICK_MS keeps late ticks from slowing the
            // count, and the clamp keeps a long gap from taking the time below zero.
            remaining = Math.max(0, remaining - (now - lastTick));
            lastTick = now;
            invalidate();
            if (remaining == 0) {
                running = false;
                if (finishListener != null) finishListener.onFinish();
            } else {
                // The next delay never passes the time left: with 40 ms remaining, the last tick
                // comes after 40 ms and lands on zero instead of 60 ms late.
                handler.postDelayed(this, Math.min(TICK_MS, remaining));
            }
        }
    };

    public CountDownBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long millis) {
        duration = millis;
        remaining = millis;
        invalidate();
    }

    public long getDuration() {
        return duration;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        finishListener = listener;
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (running || remaining <= 0) return;
        running = true;
        lastTick = SystemClock.uptimeMillis();
        handler.postDelayed(ticker, Math.min(TICK_MS, remaining));
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(ticker);
    }

    /**
     * Stops and refills to the full duration.
     */
    public void reset() {
        stop();
        remaining = duration;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
