package steps;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;

/**
 * Base of the step counter's sensor listeners. Each detector reads onSensorChanged; a change of
 * accuracy needs nothing, since low-accuracy events are skipped per event.
 */
public abstract class StepListenerBase implements SensorEventListener {

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
