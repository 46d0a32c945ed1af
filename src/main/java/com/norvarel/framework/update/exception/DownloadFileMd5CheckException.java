package com.norvarel.framework.update.exception;

/**
 * The downloaded file's md5 does not match the one the update server gave.
 */
public class DownloadFileMd5CheckException extends Exception {
    public DownloadFileMd5CheckException() {
        super("downloaded file md5 check failed");
    }
}
