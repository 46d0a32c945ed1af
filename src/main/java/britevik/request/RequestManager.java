/*
 * Queues GET and POST calls as GetTask and PostTask on a pool, all sharing one HttpClient, and
 * offers cancel methods that disconnect that client's in-flight connection.
 */
package britevik.request;

import android.net.Network;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public final class RequestManager {
    /**
     * There are two workers, but HttpClient's methods are synchronized on the one shared client,
     * so a GET and a POST from this manager still run one after the other.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Package-visible so that GetTask and PostTask can reach it.
     */
    HttpClient client = new HttpClient();

    /**
     * 显式调用,取消get请求
     */
    public final void cancelGet() {
        // Reads the field without locking, so this reaches a doGet that is blocked; if no GET is
        // running, the field is null and nothing happens.
        HttpURLConnection httpConnection = client.getHttpConnection();
                if (null != httpConnection) {
                    httpConnection.disconnect();
                }
    }

    /**
     * 显式调用,取消post请求
     */
    public final void cancelPost() {
        HttpsURLConnection httpsConnection = client.getHttpsConnection();
                if (null != httpsConnection) {
                    httpsConnection.disconnect();
                }
    }

    /**
     * Get request
     *
     * @param url URL
     * @param ntk Network
     * @param callback Callback
     */
    public final void get(String url, Network ntk, ResponseCallback callback) {
        // Returns at once; the callback runs later on a pool thread.
        executor.submit(new GetTask(this, url, ntk, callback));
    }

    /**
     * Post request
     *
     * @param url           URL
     * @param body  Body data
     * @param headers       Header
     * @param callback      Callback
     */
    public final void post(String url, String body, HashMap headers, ResponseCallback callback) {
        executor.submit(new PostTask(this, url, body, headers, callback));
    }
}
