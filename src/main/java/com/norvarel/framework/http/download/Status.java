/*
 * States a ProgressUpdateEvent can carry; events built without one stay UNKNOWN.
 */
package com.norvarel.framework.http.download;

public enum Status {
    UNKNOWN, RUNNING, COMPLETED, CANCELLED
}
