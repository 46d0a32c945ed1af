package com.norvarel.framework.http.basic;

import com.norvarel.framework.http.model.DownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps what is known of each resumable download by its file path, so that a download started
 * again after a break knows the full length.
 */
public class DownloadInfoStore {
    private static final Map<String, DownloadInfo> INFOS = new ConcurrentHashMap<>();

    public static void save(DownloadInfo info) {
        INFOS.put(info.savePath, info);
    }

    public static DownloadInfo get(String savePath) {
        return INFOS.get(savePath);
    }

    public static void remove(String savePath) {
        INFOS.remove(savePath);
    }
}
