/*
 * Robolectric tests of the camera pulse measurement. Setup opens the activity, reports its preview
 * surface as created and taps the screen to start a run. fingerOnLens then pushes synthetic NV21
 * frames through the camera's preview callback, advancing the main looper's clock frame by frame.
 * The run ends once the static PulseDetector.state reaches STATE_FINISHED or a higher state
 * number. The tests then check the shown result, the stored reading, the screen-on flag and the
 * failure dialog.
 */
package com.obdeto.healthplus.health.heart_rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obdeto.healthplus.R;
import com.obdeto.healthplus.model.HeartRateItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.database.HeartRateTable;
import session.PulseDetector;

/**
 * The camera measurement, as the overview's heart-rate row opens it, fed preview frames of a lit
 * finger. The screen's own classes are instrumented so that its clock is the test's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obdeto.healthplus.health.heart_rate")
public class MeasureHeartRateActivityTest {

    /**
     * Both are set in setup and used by every test and helper. camera is the instance the activity
     * holds after the start tap.
     */
    private MeasureHeartRateActivity activity;
    private Camera camera;

    /** Animations off, as in the device's developer options: Robolectric would otherwise run its clock on by whole seconds for the pulse rings. */
    @Before
    public void startMeasuring() {
        ValueAnimator.setDurationScale(0f);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeasureHeartRateActivity.class);
        activity = Robolectric.buildActivity(MeasureHeartRateActivity.class, intent).setup().get();
        SurfaceView preview = activity.findViewById(R.id.preview);
        // Each callback registered on the preview's fake holder is told the surface exists, as a
        // real surface would report once created, so the activity can attach its preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The tap on the root view starts the run, and the screen must be kept on from then on.
        activity.findViewById(R.id.root_view).performClick();
        camera = activity.camera;
        assertTrue(keepsScreenOn());
    }

    @After
    public void animationsBackOn() {
        ValueAnimator.setDurationScale(1f);
    }

    private boolean keepsScreenOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * A frame every 1/15 s (the rate the screen asks for) until the run ends, 30 s at most: NV21
     * with a red tint (V 200, U 128) whose brightness rises and falls bpm times a minute.
     */
    private void fingerOnLens(int bpm) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by interleaved chroma with one byte per
        // channel for every four pixels. A 4 by 2 preview gives 8 luma bytes plus 4 chroma bytes,
        // 12 in all.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // The chroma part is filled once, as pairs of V then U starting right after the luma
        // plane. Only the luma changes from frame to frame.
        for (int i = size.width * size.height; i < frame.length; i += 2) {
            frame[i] = (byte) 200;
            frame[i + 1] = (byte) 128;
        }
        long start = SystemClock.elapsedRealtime();
        // Sends at most 450 frames, 30 s at 15 per second. It stops early once the detector's
        // static state is STATE_FINISHED or numbered above it.
        for (int n = 1; n <= 450 && PulseDetector.state < PulseDetector.STATE_FINISHED; n++) {
            // Each frame's due time is measured from the start so that rounding does not build up:
            // frame 1 is due at 66 ms, frame 2 at 133 ms and frame 3 at 200 ms. A due time that
            // has already passed idles for zero.
            long wait = start + n * 1000L / 15 - SystemClock.elapsedRealtime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, wait)));
            double minutes = (SystemClock.elapsedRealtime() - start) / 60000.0;
            // Luma is 80 plus a rounded sine of amplitude 6, so it ranges from 74 to 86. At 72 bpm
            // one cycle takes 60 / 72 ≈ 0.83 s. At 0 bpm the sine is 0 and every frame is a flat
            // 80.
            Arrays.fill(frame, 0, size.width * size.height, (byte) (80 + Math.round(6 * Math.sin(2 * Math.PI * bpm * minutes))));
            shadowOf(camera).invokePreviewCallback(frame);
        }
        // The activity has released the camera once the run ends. The two further seconds let its
        // delayed work after the run show.
        assertTrue(shadowOf(camera).isReleased());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aPulseOf72IsMeasuredAndStored() {
        fingerOnLens(72);

        assertEquals(PulseDetector.STATE_FINISHED, PulseDetector.state);
        assertFalse(keepsScreenOn());
        // The pulse is shown as three digits, so 72 reads 072, and the add button is visible.
        assertEquals("072", ((TextView) activity.findViewById(R.id.result_heart_rate)).getText().toString());
        View add = activity.findViewById(R.id.add_heart_rate);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();

        ArrayList readings = HeartRateTable.getAll();
        assertEquals(1, readings.size());
        HeartRateItem reading = (HeartRateItem) readings.get(0);
        assertEquals(72, reading.getHeartRate());
        // The stored reading has line points set as well as its pulse.
        assertNotNull(reading.getLinePoints());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFingerWithNoPulseFailsTheRun() {
        fingerOnLens(0);

        // A flat signal ends in STATE_FAILED, with the no-measurement status shown, the dialog
        // open and nothing stored.
        assertEquals(PulseDetector.STATE_FAILED, PulseDetector.state);
        assertEquals(activity.getString(R.string.error_no_measurement),
                ((TextView) activity.findViewById(R.id.status)).getText().toString());
        assertTrue(activity.dialog.isShowing());
        assertEquals(0, HeartRateTable.getAll().size());
    }
}
