package com.cydarex.media.player.download;

import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;

import java.io.IOException;

/**
 * Blocking downloads for the player's files, through the app's HTTP module.
 */
class HttpUtils {
    static HttpResponse downloadFileSync(String url, Configure configure) throws IOException {
        return AbstractHttpModule.getInstance().openResponse(Method.Get, url, null, null, configure);
    }
}
