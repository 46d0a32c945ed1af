/*
 * Start and end timestamps; handleResponse logs their difference as cost.
 */
package com.norvarel.framework.http.napi;

public interface RequestTiming {
    long getStartTimeStamp();
    long getEndTimeStamp();
}
