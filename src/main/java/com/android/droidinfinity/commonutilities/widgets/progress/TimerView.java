package com.android.droidinfinity.commonutilities.widgets.progress;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import com.obdeto.healthplus.R;
import app.util.ThemeUtils;

public class TimerView extends LinearLayout {

    private final static DecimalFormat zeroPadFormat = new DecimalFormat("00");

    private TextView secondsView;
    private TextView minutesView;
    private TextView hoursView;
    private long startTime;
    private OnTickListener listener;
    private long elapsedTime;
    private boolean running = false;
    private boolean countUp = false;

    long segmentStart = 0;
    long rawElapsed = 0;
    long pausedTotal = 0;
    long activeTime = 0;

    public interface OnTickListener {
        void onTick(long time);
    }

    Animation blinkAnimation;
    private final Handler handler = new Handler();
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {

            if(isRunning()) {
                // The displayed time is wall-clock time since the start minus all paused time, so
                // it stays correct even when ticks arrive late.
                rawElapsed = System.currentTimeMillis() - startTime;
                activeTime = rawElapsed - pausedTotal;
                showTime(activeTime);
                // Ticks ten times a second, often enough for the seconds shown, until pause()
                // or a detach removes it; a zero delay kept the main thread busy without rest.
                handler.postDelayed(this, 100);
                elapsedTime = activeTime;
                if (listener != null) {
                    listener.onTick(activeTime);
                }
            }
        }
    };


    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(ticker);
        if (running) {
            handler.postDelayed(ticker, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }

    private void showTime(long ms) {
        // Hours wrap at 24. For example, 90061000 ms is 25 h 1 min 1 s and shows as 01:01:01.
        final long s = (ms / 1000) % 60;
        final long m = ((ms / 1000) / 60) % 60;
        final long h = (((ms / 1000) / 60) / 60) % 24;
        // A unit that is not shown has a null view, and it is skipped here.
        if(hoursView != null) {
            hoursView.setText(zeroPadFormat.format(h));
        }
        if(minutesView != null){
            minutesView.setText(zeroPadFormat.format(m));
        }
        if(secondsView != null) {
            secondsView.setText(zeroPadFormat.format(s));
        }
    }


    // Only this view's own state is saved and restored, not that of its children.
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCountUp() {
        return countUp;
    }

    public void pause() {
        running = false;
        // This records when the pause began, so resume() can add its length to pausedTotal.
        segmentStart = System.currentTimeMillis();
        handler.removeCallbacks(ticker);
        blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.widget_count_down_blink);
        startAnimation(blinkAnimation);
    }

    public void resume() {
        clearAnimation();
        // If the view paused at 10000 and resumes at 13000, pausedTotal grows by 3000 and the
        // displayed time continues from where it stopped.
        pausedTotal = pausedTotal + (System.currentTimeMillis() - segmentStart);
        running = true;
        handler.postDelayed(ticker, 0);
    }

    public void reset() {
        // Calling pause() stops the ticker and starts the blink. elapsedTime keeps its last value
        // until the next tick.
        pause();
        startTime = 0;
        segmentStart = 0;
        pausedTotal = 0;
        showTime(0);
    }

    public void setListener(OnTickListener listener) {
        this.listener = listener;
    }

    static class SavedState extends BaseSavedState {

        int countUp;
        int running;
        long startTime;
        long lastStart;
        long pausedTotal;

        /**
         * The fields must be read back in the same order they are written here.
         */
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(countUp);
            out.writeInt(running);
            out.writeLong(startTime);
            out.writeLong(lastStart);
            out.writeLong(pausedTotal);
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            countUp = in.readInt();
            running = in.readInt();
            startTime = in.readLong();
            lastStart = in.readLong();
            pausedTotal = in.readLong();
        }

        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public void startCountUp() {
        clearAnimation();
        running = true;
        countUp = true;
        // A fresh start clears any pause history left from an earlier run.
        startTime = System.currentTimeMillis();
        segmentStart = 0;
        pausedTotal = 0;
        handler.postDelayed(ticker, 0);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        countUp = ss.countUp==1;
        running = ss.running==1;
        startTime = ss.startTime;
        segmentStart = ss.lastStart;
        pausedTotal = ss.pausedTotal;

        // The blink is cleared before saving, so a paused count-up has to start it again here.
        if(countUp && !running) {
            showTime(segmentStart-startTime-pausedTotal);
            blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.widget_count_down_blink);
            startAnimation(blinkAnimation);
        }

        // A running timer picks up from the saved startTime and pausedTotal, so time that passed
        // while the view was gone still counts.
        if (running) {
            handler.postDelayed(ticker, 0);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Clearing the animation first means the saved view is not left mid-blink.
        clearAnimation();
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // The booleans are stored as 1 or 0, and restore treats any value other than 1 as false.
        ss.countUp = 0;
        if (countUp) {
            ss.countUp = 1;
        }

        ss.running = 0;
        if (running) {
            ss.running = 1;
        }

        ss.startTime = startTime;
        ss.lastStart = segmentStart;
        ss.pausedTotal = pausedTotal;

        return ss;
    }

    /**
     * Each unit view is filled in only when its attribute turns it on. The units left off stay
     * null and are never drawn.
     */
    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.widget_count_down_view, this, true);
        setOrientation(HORIZONTAL);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
        final int textColor =  a.getColor(R.styleable.CountDownView_cdv_numberColor, ThemeUtils.getTextColorPrimary(context));
        final int unitColor =  a.getColor(R.styleable.CountDownView_cdv_numberColor, ThemeUtils.getTextColorPrimary(context));


        final boolean showHour = a.getBoolean(R.styleable.CountDownView_cdv_showHour, false);
        if(showHour) {
            findViewById(R.id.hours_stub).setVisibility(View.VISIBLE);
            hoursView = (TextView)findViewById(R.id.hours);
            ((TextView)findViewById(R.id.hours_unit)).setTextColor(unitColor);
            hoursView.setTextColor(textColor);
        }
        final boolean showMinute = a.getBoolean(R.styleable.CountDownView_cdv_showMin, false);
        if(showMinute) {
            findViewById(R.id.minutes_stub).setVisibility(View.VISIBLE);
            minutesView = (TextView)findViewById(R.id.minutes);
            ((TextView)findViewById(R.id.minutes_unit)).setTextColor(unitColor);
            minutesView.setTextColor(textColor);
        }
        final boolean showSecond = a.getBoolean(R.styleable.CountDownView_cdv_showSec, false);
        if(showSecond) {
            findViewById(R.id.seconds_stub).setVisibility(View.VISIBLE);
            secondsView = (TextView)findViewById(R.id.seconds);
            ((TextView)findViewById(R.id.seconds_unit)).setTextColor(unitColor);
            secondsView.setTextColor(textColor);
        }

        a.recycle();
        // The display starts at 00 for each visible unit until the timer is started or restored.
        showTime(0);
    }
}
