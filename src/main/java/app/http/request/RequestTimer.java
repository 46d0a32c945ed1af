/*
 * Records elapsed-realtime timestamps at stages of a request through mark methods meant to run at
 * start, request sent, response start, response end and end. Getters exist only for start and end,
 * and any stage never marked reads as 0.
 */
package app.http.request;

import android.os.SystemClock;

import com.norvarel.framework.http.napi.RequestTiming;

public class RequestTimer implements RequestTiming {

    private long startTimeStamp;
    private long endTimeStamp;
    private long requestSentStamp;
    private long responseStartStamp;
    private long responseEndStamp;

    private static long currentElapsedTime() {
        // elapsedRealtime counts from boot including deep sleep and ignores wall-clock changes, so
        // differences between marks give durations.
        return SystemClock.elapsedRealtime();
    }

    public void markStart() {
        startTimeStamp = currentElapsedTime();
    }

    public void markRequestSent() {
        requestSentStamp = currentElapsedTime();
    }

    public void markResponseStart() {
        responseStartStamp = currentElapsedTime();
    }

    public void markResponseEnd() {
        responseEndStamp = currentElapsedTime();
    }

    public void markEnd() {
        endTimeStamp = currentElapsedTime();
    }


    @Override
    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    @Override
    public long getEndTimeStamp() {
        return endTimeStamp;
    }
}
