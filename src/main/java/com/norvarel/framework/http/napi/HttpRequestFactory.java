/*
 * Builds HttpRequest objects for one URL and header map, one method per body kind: JSON object,
 * file, arbitrary object, plain string, form pairs or multipart pairs. AbstractHttpModule uses
 * createStringRequest for executeUrl.
 */
package com.norvarel.framework.http.napi;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.NameValueUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface HttpRequestFactory {


    HttpRequest createJsonRequest(String actionUrl, Map<String, String> headers, JsonObject postBody);

    HttpRequest createFileRequest(String actionUrl, Map<String, String> headers, File postBody);

    HttpRequest createObjectRequest(String actionUrl, Map<String, String> headers, Object postBody);

    /**
     * Multipart and form requests take name-value pairs plus a Configure, unlike the single-body
     * variants.
     */
    HttpRequest createMultipartRequest(String actionUrl, Map<String, String> headers, List<NameValueUtils.NameValuePair> pairs, Configure configure);

    HttpRequest createStringRequest(String actionUrl, Map<String, String> headers, String postBody);

    HttpRequest createFormRequest(String actionUrl, Map<String, String> headers, List<NameValueUtils.NameValuePair> pairs, Configure configure);
}
