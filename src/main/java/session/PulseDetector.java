package session;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.SystemClock;

/**
 * Measures the pulse from the camera preview with a finger on the lens and the torch on. Each
 * frame (NV21) gives one value, the mean red of the picture, which dips as the blood comes with
 * each beat. A beat is the signal falling through its baseline (the mean of the last second of
 * frames); the rate is 60000 over the mean gap between beats. A run lasts 15 s of measuring.
 * Frames arrive on the thread that opened the camera, and the listener is called there.
 */
public class PulseDetector implements Camera.PreviewCallback {

    public static final int STATE_NO_FINGER = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_MEASURING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    /** Seconds of measuring in a run; progress counts up to this. */
    public static final float DURATION = 15f;
    /** 200 bpm at most. */
    private static final long MIN_BEAT_GAP = 300;
    /** Past this without a beat the signal is lost and searched for again (20 bpm). */
    private static final long MAX_BEAT_GAP = 3000;
    /** Searching longer than this fails the run. */
    private static final long SEARCH_TIMEOUT = 10000;
    /** Gaps between beats that a result needs. */
    private static final int MIN_GAPS = 5;

    /** The state of the current run, one of the STATE_ values. */
    public static int state = STATE_NO_FINGER;
    /** A short tone on each beat. */
    public static boolean beepEnabled = true;

    private Listener listener;
    private int width;
    private int height;

    private float[] window = new float[30];
    private int windowCount;
    private int windowNext;
    private boolean armed;
    private long lastFrameTime;
    private long searchStart;
    private long lastBeatTime;
    private long gapSum;
    private int gapCount;
    private int beats;
    private float progress;
    private float bpm;
    private ToneGenerator tone;

    public PulseDetector() {
        state = STATE_NO_FINGER;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setPreviewSize(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /** Rates in thousandths of a frame per second; the baseline spans a second at the top rate. */
    public void setFpsRange(int minFps, int maxFps) {
        window = new float[Math.max(2, Math.round(maxFps / 1000f))];
        windowCount = 0;
        windowNext = 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (state == STATE_FINISHED || state == STATE_FAILED || data == null || width == 0
                || data.length < width * height * 3 / 2) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        float elapsed = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        float[] redGreen = meanRedGreen(data, width, height);
        float red = redGreen[0];
        // A finger lit by the torch makes the picture bright red with little green.
        boolean finger = red > 100 && redGreen[1] < red / 2;

        if (!finger) {
            reset();
            end(STATE_NO_FINGER);
        } else {
            if (state == STATE_NO_FINGER) {
                state = STATE_SEARCHING;
                searchStart = now;
            }
            if (state == STATE_MEASURING) {
                progress += elapsed;
            }
            detectBeat(red, now);
            if (state == STATE_MEASURING && now - lastBeatTime > MAX_BEAT_GAP) {
                state = STATE_SEARCHING;
                searchStart = now;
                lastBeatTime = 0;
            }
        }
        if (listener == null) {
            return;
        }
        listener.onTick(progress);
        if (state == STATE_SEARCHING && now - searchStart > SEARCH_TIMEOUT) {
            end(STATE_FAILED);
            listener.onStatus(state, progress);
            return;
        }
        if (state == STATE_MEASURING && progress >= DURATION) {
            if (gapCount >= MIN_GAPS) {
                end(STATE_FINISHED);
                listener.onFinished(bpm);
            } else {
                end(STATE_FAILED);
                listener.onStatus(state, progress);
            }
            return;
        }
        listener.onStatus(state, progress);
        if (state == STATE_MEASURING) {
            listener.onProgress(progress, bpm);
        }
    }

    private void detectBeat(float red, long now) {
        window[windowNext] = red;
        windowNext = (windowNext + 1) % window.length;
        if (windowCount < window.length) {
            windowCount++;
            return;
        }
        float sum = 0, min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : window) {
            sum += v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float level = red - sum / window.length;
        float threshold = (max - min) / 6f;
        if (level > threshold) {
            armed = true;
        } else if (armed && level < -threshold) {
            armed = false;
            if (lastBeatTime == 0 || now - lastBeatTime >= MIN_BEAT_GAP) {
                onBeat(now);
            }
        }
    }

    private void onBeat(long now) {
        if (state == STATE_SEARCHING) {
            state = STATE_MEASURING;
        } else if (lastBeatTime != 0) {
            gapSum += now - lastBeatTime;
            gapCount++;
            bpm = 60000f * gapCount / gapSum;
        }
        lastBeatTime = now;
        beats++;
        if (beepEnabled) {
            beep();
        }
        if (listener != null) {
            listener.onSample(beats, bpm);
        }
    }

    private void beep() {
        try {
            if (tone == null) {
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
            }
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
        } catch (RuntimeException e) {
            // No audio: the run goes on silently.
        }
    }

    private void end(int endState) {
        state = endState;
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }

    /** Frees the beep tone, e.g. when the screen goes; a later beat makes a new one. */
    public void release() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }

    /** Back to no finger: the run starts again from nothing. */
    private void reset() {
        windowCount = 0;
        windowNext = 0;
        armed = false;
        lastBeatTime = 0;
        gapSum = 0;
        gapCount = 0;
        beats = 0;
        progress = 0;
        bpm = 0;
    }

    /** Mean red and green (0-255) of an NV21 frame: full-size Y, then V and U for each 2x2 block. */
    static float[] meanRedGreen(byte[] data, int width, int height) {
        int frameSize = width * height;
        long sumRed = 0, sumGreen = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = Math.max(0, (0xff & data[yp]) - 16) * 1192;
                if ((i & 1) == 0) {
                    v = (0xff & data[uvp++]) - 128;
                    u = (0xff & data[uvp++]) - 128;
                }
                sumRed += Math.min(262143, Math.max(0, y + 1634 * v)) >> 10;
                sumGreen += Math.min(262143, Math.max(0, y - 833 * v - 400 * u)) >> 10;
            }
        }
        return new float[]{(float) sumRed / frameSize, (float) sumGreen / frameSize};
    }

    public interface Listener {
        /** While measuring, on each frame: seconds measured so far and the rate so far. */
        void onProgress(float progress, float bpm);

        /** The run is over with a rate. */
        void onFinished(float bpm);

        /** On each frame, and once on failure (STATE_FAILED): the state and seconds measured. */
        void onStatus(int state, float progress);

        /** On each beat: its number in the run and the rate so far (0 before the second beat). */
        void onSample(float sample, float bpm);

        /** On each frame. */
        void onTick(float progress);
    }
}
