/*
 * Progress of one transfer in bytes and percent. The constructors derive progress and done from
 * bytes and total.
 */
package com.norvarel.framework.http.model;

import com.norvarel.framework.http.download.Status;

/**
 * Progress of a transfer: bytes done of total, in percent, and whether it is done.
 */
public class ProgressUpdateEvent {
    public long bytes;
    public long total;
    public int progress;
    public boolean done;
    public Status status = Status.UNKNOWN;

    public ProgressUpdateEvent(long bytes, long total) {
        this.bytes = bytes;
        this.total = total;
        // Multiplies before dividing to keep integer precision: 512 of 2048 gives 25. A total of 0
        // or -1 (unknown) gives 0.
        this.progress = total > 0 ? (int) (bytes * 100 / total) : 0;
        // done needs a known total, so a transfer of unknown length never reports done.
        this.done = total > 0 && bytes >= total;
    }

    public ProgressUpdateEvent(Status status, long bytes, long total) {
        this(bytes, total);
        this.status = status;
    }

    public ProgressUpdateEvent(Status status) {
        this(status, 0, 0);
    }

    /**
     * The setters change one field each; progress and done are not recomputed.
     */
    public void setBytes(long bytes) {
        this.bytes = bytes;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
