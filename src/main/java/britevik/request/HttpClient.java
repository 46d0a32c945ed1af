/*
 * Performs blocking HTTP GET and HTTPS POST calls and returns the response body as a String, or
 * null for any status other than 200 and for any error. Both methods are synchronized on the
 * instance, so one client runs one request at a time. The connection in use is kept in a field so
 * RequestManager's cancel methods can disconnect it from another thread, and each finally block
 * disconnects and clears it. Timeouts come from NetConfig, falling back to 5000 ms.
 */
package britevik.request;

import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import app.log2.ErrorLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import britevik.network.NetConfig;

public final class HttpClient {
    /**
     * Set only while doPost runs and nulled in its finally block.
     */
    private HttpsURLConnection httpsConnection = null;
    private HttpURLConnection httpConnection = null;

    /**
     * Get the returned data
     */
    private static String readStream(InputStream in) {
        // Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with
        // the platform default charset; an IO failure returns null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            in.close();
            byte[] data = bos.toByteArray();
            return new String(data);
        } catch (Exception e) {
            ErrorLog.error("readStream error!", e);
            return null;
        }
    }

    /**
     * Neither getter takes the lock, so a caller can reach the connection while doGet or doPost
     * holds the monitor; between requests they return null.
     */
    public final HttpsURLConnection getHttpsConnection() {
        return httpsConnection;
    }

    public final HttpURLConnection getHttpConnection() {
        return httpConnection;
    }

    /**
     * Get请求
     */
    public final synchronized String doGet(String url, Network ntk) {
        String json;
        try {
            URL getUrl = new URL(url);
            // With a supplied Network on Lollipop or later, the connection is opened through that
            // network, such as the cellular one NetworkManager obtained; otherwise the default
            // route is used.
            if (null != ntk && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                httpConnection = (HttpURLConnection) ntk.openConnection(getUrl);
            } else {
                httpConnection = (HttpURLConnection) getUrl.openConnection();
            }
            // A NetConfig value of zero or below falls back to 5000 ms; for example, a readTimeout
            // of 0 becomes 5000 and 8000 stays 8000.
            httpConnection.setConnectTimeout(NetConfig.getConnectTimeout() > 0 ? NetConfig.getConnectTimeout() : 5000);
            httpConnection.setReadTimeout(NetConfig.getReadTimeout() > 0 ? NetConfig.getReadTimeout() : 5000);
            httpConnection.setUseCaches(true);
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("Content-Type", "application/json");
            httpConnection.addRequestProperty("Connection", "close");
            httpConnection.connect();
            // Only a 200 response is read; any other status returns null without reading the body.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpConnection.getInputStream();
                json = readStream(in);
                return json;
            }
            return null;
        } catch (Exception e) {
            ErrorLog.error("requestGet error!", e);
            return null;
        } finally {
            // Runs on every exit, including after a return, so the field is null again before the
            // next request.
            if (null != httpConnection) {
                httpConnection.disconnect();
                httpConnection = null;
            }
        }
    }

    /**
     * Post请求
     *
     * @param sendDataString 被发送的数据
     */
    public final synchronized String doPost(String url, String sendDataString, HashMap headers) {
        try {
            URL postUrl = new URL(url);
            // The URL must use https: any other scheme fails this cast, and the catch returns
            // null.
            httpsConnection = (HttpsURLConnection) postUrl.openConnection();
            // 打开连接以进行读写
            httpsConnection.setDoInput(true);
            httpsConnection.setDoOutput(true);
            // Post请求缓存设为false
            httpsConnection.setUseCaches(false);
            // 设置该HttpURLConnection实例是否自动执行重定向
            httpsConnection.setInstanceFollowRedirects(true);
            // 设置请求方式为POST
            httpsConnection.setRequestMethod("POST");
            // 读取超时 单位毫秒
            httpsConnection.setReadTimeout(NetConfig.getReadTimeout() > 0 ? NetConfig.getReadTimeout() : 5000);
            // 连接超时 单位毫秒
            httpsConnection.setConnectTimeout(NetConfig.getConnectTimeout() > 0 ? NetConfig.getConnectTimeout() : 5000);
            // 只接受 opencloud.wostore.cn 主机名
            httpsConnection.setHostnameVerifier(new OpenCloudHostnameVerifier());
            // Caller headers are applied afterwards with setRequestProperty, so the map can
            // replace the default Content-Type or Connection. Keys and values must be Strings, or
            // the cast throws and the call returns null.
            httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpsConnection.addRequestProperty("Connection", "close");
            if (null != headers) {
                Set keys = headers.keySet();
                for (Object key : keys) {
                    httpsConnection.setRequestProperty((String) key, (String) headers.get(key));
                }
            }
            httpsConnection.connect();
            // A null or empty body sends no data; otherwise the bytes come from the platform
            // default charset.
            if (!TextUtils.isEmpty(sendDataString)) {
                // write data
                DataOutputStream os = new DataOutputStream(httpsConnection.getOutputStream());
                os.write(sendDataString.getBytes());
                os.flush();
                os.close();
            }
            if (httpsConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpsConnection.getInputStream();
                return readStream(in);
            }
            return null;
        } catch (Exception e) {
            ErrorLog.error("doHttpsPost error!", e);
            return null;
        } finally {
            if (null != httpsConnection) {
                httpsConnection.disconnect();
                httpsConnection = null;
            }
        }
    }
}
