package com.norvarel.framework.http;

import okhttp3.Call;

/**
 * A download under way, as RequestUtils.Builder.download started it.
 */
public class DownloadRequest {
    private final Call call;

    DownloadRequest(Call call) {
        this.call = call;
    }
}
