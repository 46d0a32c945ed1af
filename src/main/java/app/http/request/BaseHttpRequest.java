/*
 * Mutable HttpRequest holding method, URL, headers, form params and body content, plus an optional
 * tag and Configure. Headers are copied into a ConcurrentHashMap at construction, so later edits
 * through appendHeader or interceptors leave the caller's map alone. Defaults are fixed: no
 * response resource, MIDDLE priority, caching disabled, and close does nothing.
 */
package app.http.request;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.CacheType;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Priority;
import com.norvarel.framework.http.napi.ResponseBody;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BaseHttpRequest implements HttpRequest {

    protected String url;
    protected Method method;
    /**
     * ConcurrentHashMap rejects null keys and values, so copying or appending a null header throws
     * NullPointerException.
     */
    protected Map<String, String> header = new ConcurrentHashMap<>();
    protected String content;
    protected Configure configure;
    protected Object tag;
    protected List<NameValueUtils.NameValuePair> params;

    public BaseHttpRequest(Method method, String url, Map<String, String> header, List<NameValueUtils.NameValuePair> params, String content) {
        this.url = url;
        this.method = method;
        if (header != null) {
            this.header.putAll(header);
        }
        // params is stored as given, without a copy, and may be null.
        this.params = params;
        this.content = content;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Object tag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public Map<String, String> headers() {
        // Returns the live map, so a caller's changes affect this request directly.
        return header;
    }

    public List<NameValueUtils.NameValuePair> params() {
        return params;
    }

    public String content() {
        return content;
    }

    public void appendHeader(String k, String v) {
        header.put(k, v);
    }

    /**
     * Keeps an existing value, so an earlier header wins over one added later here, unlike
     * appendHeader which overwrites.
     */
    @Override
    public void appendHeaderIfNotExist(String k, String v) {
        if (header.containsKey(k)) {
            return;
        }
        header.put(k, v);
    }

    @Override
    public ResponseBody resource() {
        return null;
    }

    @Override
    public Method method() {
        return method;
    }

    public Priority priority() {
        return Priority.MIDDLE;
    }

    public CacheType cacheType() {
        return CacheType.Disable;
    }

    @Override
    public Configure configure() {
        return configure;
    }

    public void setConfigure(Configure configure) {
        this.configure = configure;
    }

    @Override
    public void close() throws IOException {
    }
}
