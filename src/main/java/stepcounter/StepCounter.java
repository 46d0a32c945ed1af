package stepcounter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.Calendar;

public class StepCounter implements SensorEventListener {
    private Context mContext;

    private long lastDay;
    private int baseline = -1;
    private int todaySteps;

    public StepCounter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The reading is a running total, and today's count is derived by subtracting the
        // baseline. Example: baseline 1200, reading 1500, today 300.
        int steps = (int)event.values[0];
        if (baseline == -1) {
            baseline = PreferenceUtil.getInt(mContext, "key_record_step_counter", 0);
            lastDay = (Long) PreferenceUtil.getValue(mContext, "key_record_step_date", 0L);
        }

        long currentDay = getCurrentDay();
        // Only the day of month is compared, so the same date number in a later month counts as
        // the same day if no event came in between. Because lastDay is 0 when no date was saved and
        // days run 1 to 31, the first event then takes the new-day branch.
        if (lastDay == currentDay) {
            // A reading below the baseline means the total started over. The raw reading is then
            // taken as today's steps.
            if (steps >= baseline) {
                todaySteps = steps - baseline;
            } else {
                todaySteps = steps;
                baseline = 0;
                PreferenceUtil.putObject(mContext, "key_record_step_counter", steps);
            }
        } else {
            PreferenceUtil.putObject(mContext, "key_record_step_date", currentDay);
            PreferenceUtil.putObject(mContext, "key_today_first_time", System.currentTimeMillis());
            PreferenceUtil.putObject(mContext, "key_record_step_counter", steps);

            baseline = steps;
            lastDay = currentDay;
            todaySteps = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public int getTodaySteps() {
        return todaySteps;
    }

    public int getBaseline() {
        return baseline;
    }

    public static int getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
