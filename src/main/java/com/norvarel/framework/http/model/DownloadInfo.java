package com.norvarel.framework.http.model;

public class DownloadInfo {
    public String savePath;
    /** Full length of the file, in bytes. */
    public long contentLength;
    /** Bytes already in the file. */
    public long readLength;
    /** Whether the download resumes from what is already in the file. */
    public boolean breakPoint;
}
