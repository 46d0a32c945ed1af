/*
 * Checks StepCounterManager and StepCounter against a shadow step sensor whose events carry the
 * sensor's running total. Today's steps are the total minus the day's first reading. A total below
 * that baseline is taken as a restart of the sensor's count and used as is. A new StepCounter in a
 * later process keeps the baseline the earlier one recorded.
 */
package stepcounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class StepCounterManagerTest {

    /**
     * Each event carries the sensor's cumulative count, not a delta, and goes to every registered
     * listener.
     */
    private static void walk(SensorManager manager, int total) {
        SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                new float[] {total}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
    }

    @Test
    public void stepSensorGivesFlagAndTodaysSteps() {
        Application app = RuntimeEnvironment.getApplication();
        // The device reports the step counter feature and has a step sensor before init, which is
        // the case where the flag is "0".
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.sensor.stepcounter", true);
        SensorManager manager = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        StepCounterManager counter = StepCounterManager.getInstance();
        counter.init(app);
        assertEquals("0", counter.getSensorFlag());

        walk(manager, 1200); // the day's first reading is the baseline
        walk(manager, 1500);
        // 1500 minus the 1200 baseline gives 300.
        assertEquals(300, counter.getTodaySteps());
        walk(manager, 40); // the sensor's total started over (reboot): the raw reading counts
        // 40 is below the 1200 baseline, so it is counted directly instead of giving a negative
        // count.
        assertEquals(40, counter.getTodaySteps());
    }

    @Test
    public void stepsBeforeARestartOfTheAppStillCountToday() {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // The counter is registered by hand here rather than through StepCounterManager.
        StepCounter before = new StepCounter(app);
        manager.registerListener(before, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        walk(manager, 1200); // the day's first reading
        manager.unregisterListener(before);

        StepCounter after = new StepCounter(app); // the app's process started again
        manager.registerListener(after, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        walk(manager, 1500);
        // The second counter never saw 1200, so its 300 (1500 - 1200) can only come from the
        // baseline the first one recorded.
        assertEquals(300, after.getTodaySteps());
    }
}
