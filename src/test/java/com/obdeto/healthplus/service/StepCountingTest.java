/*
 * Starts the step counter the way the date-change broadcast does, feeds it synthetic accelerometer
 * events while the clock moves, and checks the steps stored for today once the service is
 * destroyed. step_goal_set is stored first and a shadow accelerometer is registered, so the
 * service has a sensor to listen to.
 */
package com.obdeto.healthplus.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.obdeto.healthplus.TestClock;
import com.obdeto.healthplus.receiver.ReminderRegisterReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import app.database.StepCounterDao;
import preferences.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.obdeto.healthplus.service")
public class StepCountingTest {

    @Rule public final TestClock clock = new TestClock();

    @Test
    public void swingsOfTheAccelerometerAreCountedAsStepsOfToday() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore.putBoolean("step_goal_set", true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        // The receiver is called directly with the date-change action; the service start it
        // requests is then read back from the application.
        new ReminderRegisterReceiver().onReceive(app, new Intent("com.obdeto.healthplus.DATE_CHANGED"));
        Intent started = shadowOf(app).getNextStartedService();
        // create and then startCommand bring the service up; events sent before it is created
        // would reach no listener.
        ServiceController<StepCounterService> counter = Robolectric.buildService(StepCounterService.class, started).create().startCommand(0, 1);
        // A swing of 3 m/s² on each axis every 0.3 s: after the first swings set the detector's
        // reference, every second turn is a step.
        for (int sample = 0; sample < 12; sample++) {
            // sample % 2 * 3f gives 0, 3, 0, 3 and so on: six rises and six falls over the 12
            // samples, 3.6 s of clock time in all.
            float swing = sample % 2 * 3f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{swing, swing, swing}).build());
            // Advancing after each event means every event reaches the service 300 ms after the
            // previous one.
            ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        }
        // The service is destroyed before today's count is read back from the table.
        counter.destroy();

        assertEquals(5, StepCounterDao.getByDate(System.currentTimeMillis()).getSteps());
    }
}
