/*
 * Keeps one process-wide StepCounter that listens to the device step counter. init must run first:
 * before it, hasStepSensor is false, both getters return 0 and getSensorFlag gives "1". After
 * init, the getters pass through the listener's latest values.
 */
package stepcounter;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class StepCounterManager {
    private static StepCounterManager instance;
    private Context mContext;
    private StepCounter stepCounter;

    private StepCounterManager() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized StepCounterManager getInstance() {
        if (instance == null) {
            instance = new StepCounterManager();
        }

        return instance;
    }

    /**
     * Keeps the context and, where the device has a step counter, listens to it.
     */
    public void init(Context context) {
        // The application context is kept, so an activity passed in is not held.
        mContext = context.getApplicationContext();
        // Repeat calls keep the first listener and never register a second one, but the stored
        // context is still replaced.
        if (stepCounter != null || !hasStepSensor()) {
            return;
        }
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // The feature flag can be present while no default sensor exists; then no counter is made
        // and the getters stay at 0.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            stepCounter = new StepCounter(mContext);
            sensorManager.registerListener(stepCounter, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public int getTodaySteps() {
        if (stepCounter == null) {
            return 0;
        }

        return stepCounter.getTodaySteps();
    }

    public int getBaseline() {
        if (stepCounter == null) {
            return 0;
        }

        return stepCounter.getBaseline();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean hasStepSensor() {
        if (mContext == null) {
            return false;
        }

        // This checks only the declared hardware feature, not whether a listener was registered.
        return mContext.getPackageManager().hasSystemFeature("android.hardware.sensor.stepcounter");
    }

    /**
     *
     * @return 0表示已支持接入计步器，1表示未接入计步器
     */
    public String getSensorFlag() {
        if (hasStepSensor()) {
            return "0";
        }
        return "1";
    }
}
