/*
 * Integration tests that send real HTTP requests from the napi module, OkHttpUtils and the
 * download builder to a JDK HttpServer bound to the loopback address on a free port. The echo
 * context answers with the method, raw query and body, and records each exchange so tests can read
 * the headers the client sent. The file context serves a fixed 300,000-byte body; it cuts the
 * first request off half way and honours Range after that, which drives the resumable download
 * test. Callbacks arrive on the paused main looper, so await idles it while the network threads
 * work, and each outcome lands in a one-element box. tearDown clears the DNS hook on the shared
 * module singleton and stops the server.
 */
package com.norvarel.framework.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.http.callback.DownloadCallback;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.http.napi.AbstractHttpModule;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.HttpRequestHandler;
import com.norvarel.framework.http.napi.handler.StringResponseHandler;
import com.norvarel.framework.http.napi.util.CanceledRuntimeException;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.okhttp.callback.StringCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The napi requests, OkHttpUtils and resumable downloads against a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so each test has its own server and port.
     */
    private HttpServer server;
    /**
     * Scheme, loopback address and bound port; tests append the context path.
     */
    private String base;
    /**
     * Exchanges in arrival order; the server thread adds them and tests read them, so writes lock
     * on the list.
     */
    private final List<HttpExchange> seen = new ArrayList<>();
    /**
     * The last request body seen for each HTTP method.
     */
    private final Map<String, String> bodies = new HashMap<>();
    /**
     * The download payload, filled in setUp with bytes computed from their index, so a misplaced
     * byte fails the content check.
     */
    private final byte[] file = new byte[300_000];
    /**
     * Counts /file requests; only the first, at count zero, is cut short.
     */
    private final AtomicInteger fileRequests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < file.length; i++) {
            file[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seen) {
                seen.add(ex);
                bodies.put(ex.getRequestMethod(), body);
            }
            // A request with no body gives a reply ending in a space, and one without a query
            // shows null, as the asserts expect.
            reply(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body).getBytes(StandardCharsets.UTF_8));
        });
        // The first request breaks off half way; later ones honour Range.
        server.createContext("/file", ex -> {
            // null when the client sends no Range header.
            String range = ex.getRequestHeaders().getFirst("Range");
            if (fileRequests.getAndIncrement() == 0) {
                // Promises the full length but writes half, then closes, so the client reads a
                // body shorter than declared and fails.
                ex.sendResponseHeaders(200, file.length);
                OutputStream os = ex.getResponseBody();
                os.write(file, 0, file.length / 2);
                os.flush();
                ex.close(); // short of the promised length: the connection breaks
                return;
            }
            // Stripping every non-digit turns an open range such as bytes=150000- into 150000;
            // with no Range the whole file is sent.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
            byte[] rest = java.util.Arrays.copyOfRange(file, from, file.length);
            // 206 Partial Content for a range request, 200 for a full one.
            ex.sendResponseHeaders(range == null ? 200 : 206, rest.length);
            ex.getResponseBody().write(rest);
            ex.close();
        });
        server.start();
        // Uses the numeric address so the DNS test can swap it for a host name.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // The module is a singleton, so a hook set in one test would otherwise stay for the next.
        AbstractHttpModule.getInstance().setResponseCallback(null);
        server.stop(0);
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        // Declares the exact length up front, so the body goes out with a fixed Content-Length.
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Idles the main looper until the result is in. */
    private static void await(Object[] box) throws InterruptedException {
        // Up to 1000 rounds of running posted callbacks and sleeping 10 ms, about ten seconds,
        // stopping as soon as a result lands.
        for (int i = 0; i < 1000 && box[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no result", box[0]);
    }

    /** A handler as the app's callers write it: raw, the body as a String. */
    private static HttpRequestHandler handler(final Object[] box) {
        // Each outcome stores a different kind of value (a status-and-body string, the throwable,
        // or "cancel"), so one box tells them apart.
        return new HttpRequestHandler() {
            @Override
            public void onSuccess(HttpRequest request, int statusCode, String data) {
                box[0] = statusCode + ":" + data;
            }

            @Override
            public void onFailed(HttpRequest request, String message, Throwable throwable) {
                box[0] = throwable;
            }

            @Override
            public void onCancel(HttpRequest request) {
                box[0] = "cancel";
            }
        };
    }

    @Test
    public void getWithQueryHeadersUserAgentAndInterceptors() throws Exception {
        Object[] box = new Object[1];
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "abc");
        headers.put("Cookie", "session=1");
        List<NameValueUtils.NameValuePair> pairs = NameValueUtils.create().append("a", 1).append("b", "x y").build();
        // For a GET the pairs go into the query, and the space in "x y" is sent as %20.
        AbstractHttpModule.getInstance().executeWithDefaults(Method.Get, base + "/echo", headers, pairs, handler(box));
        await(box);

        // The echo body is empty, hence the trailing space.
        assertEquals("200:GET a=1&b=x%20y ", box[0]);
        HttpExchange ex = seen.get(0);
        assertEquals("abc", ex.getRequestHeaders().getFirst("X-Token"));
        // The Cookie header given in the map does not reach the server.
        assertNull("HeaderInterceptor drops cookies while they are off", ex.getRequestHeaders().getFirst("Cookie"));
        String ua = ex.getRequestHeaders().getFirst("User-Agent");
        // The User-Agent starts with fixed library tokens, followed by os, version and channel
        // parts.
        assertTrue(ua, ua.startsWith("retrofit/2.4.0 okhttp/3.14.9;os/"));
        assertTrue(ua, ua.contains(";version/") && ua.contains(";channel/"));
    }

    @Test
    public void postStringAndSyncFetch() throws Exception {
        Object[] box = new Object[1];
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // A String body sent to a URL only goes out as a POST, so the echo shows no query.
        AbstractHttpModule.getInstance().executeUrl(base + "/echo", headers, "{\"k\":\"v\"}", new StringResponseHandler() {
            @Override
            public void onSuccess(HttpRequest request, int statusCode, String response) {
                box[0] = response;
            }

            @Override
            public void onFailed(HttpRequest request, String message, Throwable throwable) {
                box[0] = throwable;
            }

            @Override
            public void onCancel(HttpRequest request) {
            }
        });
        await(box);
        assertEquals("POST null {\"k\":\"v\"}", box[0]);
        // The caller's Content-Type reaches the server as given.
        assertEquals("application/json; charset=utf-8", seen.get(0).getRequestHeaders().getFirst("Content-Type"));

        // The synchronous fetch returns the body text directly on the calling thread.
        String text = AbstractHttpModule.getInstance().fetchTextWithDefaults(Method.Get, base + "/echo", new HashMap<>(),
                NameValueUtils.create().append("q", "z").build());
        assertEquals("GET q=z ", text);
        try {
            // /none has no context, so the server answers 404, which this call throws as an
            // IOException naming the status.
            AbstractHttpModule.getInstance().fetchTextWithDefaults(Method.Get, base + "/none", new HashMap<>(), null);
            throw new AssertionError("404 read as text");
        } catch (java.io.IOException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("404"));
        }
    }

    @Test
    public void hostResolvedThroughTheDnsHook() throws Exception {
        // The hook maps the test host name to the loopback address and returns null for every
        // other name.
        AbstractHttpModule.getInstance().setResponseCallback(host ->
                host.equals("api.napi.invalid") ? new String[]{"127.0.0.1"} : null);
        Object[] box = new Object[1];
        // Keeps the real port but uses a host name that only the hook can resolve.
        String url = base.replace("127.0.0.1", "api.napi.invalid") + "/echo";
        // A POST with pairs sends them as a form body, so the echoed query is null.
        AbstractHttpModule.getInstance().executeWithDefaults(Method.Post, url, null,
                NameValueUtils.create().append("f", "1").build(), handler(box));
        await(box);
        assertEquals("200:POST null f=1", box[0]);
    }

    @Test
    public void failureAndCancelReachTheHandler() throws Exception {
        int closedPort;
        // Binds a free port and closes it at once, leaving a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        Object[] failed = new Object[1];
        AbstractHttpModule.getInstance().executeUrl("http://127.0.0.1:" + closedPort + "/echo", null, "x", handler(failed));
        await(failed);
        // The refused connection reaches onFailed as an IOException.
        assertTrue(String.valueOf(failed[0]), failed[0] instanceof java.io.IOException);

        Object[] canceled = new Object[1];
        AbstractHttpModule.getInstance().executeUrl(base + "/echo", null, "x", new HttpRequestHandler() {
            @Override
            public Object dispatchResponse(HttpRequest request, HttpResponse response) {
                // Throwing this while the response is dispatched makes the module call onCancel,
                // not onSuccess or onFailed.
                throw new CanceledRuntimeException();
            }

            @Override
            public void onSuccess(HttpRequest request, int statusCode, String data) {
                canceled[0] = "success";
            }

            @Override
            public void onFailed(HttpRequest request, String message, Throwable throwable) {
                canceled[0] = throwable;
            }

            @Override
            public void onCancel(HttpRequest request) {
                canceled[0] = "cancel";
            }
        });
        await(canceled);
        assertEquals("cancel", canceled[0]);
    }

    @Test
    public void okHttpUtilsGetPostAndError() throws Exception {
        Object[] got = new Object[1];
        // Here the query is written into the URL itself.
        OkHttpUtils.get().url(base + "/echo?x=1").build().execute(callback(got));
        await(got);
        assertEquals("GET x=1 ", got[0]);

        Object[] posted = new Object[1];
        OkHttpUtils.postString().url(base + "/echo").content("[1]").mediaType(MediaType.parse("application/json; charset=utf-8")).build().execute(callback(posted));
        await(posted);
        assertEquals("POST null [1]", posted[0]);
        // Index 1 because the GET above was this test's first exchange.
        assertEquals("application/json; charset=utf-8", seen.get(1).getRequestHeaders().getFirst("Content-Type"));

        Object[] error = new Object[1];
        OkHttpUtils.get().url(base + "/none").build().execute(callback(error));
        await(error);
        // A 404 reaches onError as an IOException.
        assertTrue(String.valueOf(error[0]), error[0] instanceof java.io.IOException);
    }

    private static StringCallback callback(final Object[] box) {
        return new StringCallback() {
            @Override
            public void onResponse(Object response, int id) {
                box[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                box[0] = e;
            }
        };
    }

    @Test
    public void downloadResumesAfterABreakWithProgress() throws Exception {
        // The file in the cache's dl folder; the bytes the first attempt keeps there are what the
        // second one resumes from.
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl/file.bin");
        List<ProgressUpdateEvent> progress = new ArrayList<>();
        Object[] first = new Object[1];
        // breakPoint(true) turns on resuming; this first request is the one the server cuts off.
        new RequestUtils.Builder(base + "/file").breakPoint(true).callback(recorder(first, progress)).download(target);
        await(first);
        // The broken transfer ends in onFailed, which stores an APIStatus.
        assertTrue(String.valueOf(first[0]), first[0] instanceof APIStatus);
        long kept = target.length();
        // A partial file stays on disk: more than nothing, less than the whole.
        assertTrue("kept " + kept, kept > 0 && kept < file.length);

        // Drops the first attempt's events so only the resumed run's progress is checked.
        progress.clear();
        Object[] second = new Object[1];
        new RequestUtils.Builder(base + "/file").breakPoint(true).callback(recorder(second, progress)).download(target);
        await(second);
        // On success the callback gets the target file itself.
        assertEquals(target, second[0]);
        assertArrayEquals(file, Files.readAllBytes(target.toPath()));
        ProgressUpdateEvent firstEvent = progress.get(0);
        ProgressUpdateEvent last = progress.get(progress.size() - 1);
        // The first event already counts the kept bytes, so bytes exceed kept, and total is the
        // full file length.
        assertTrue("resumed at " + firstEvent.bytes, firstEvent.bytes > kept && firstEvent.total == file.length);
        assertEquals(file.length, last.bytes);
        // The last event reports every byte and 100 percent.
        assertEquals(100, last.progress);
    }

    private static DownloadCallback recorder(final Object[] box, final List<ProgressUpdateEvent> progress) {
        return new DownloadCallback() {
            @Override
            public void onProgress(ProgressUpdateEvent event) {
                // Events are kept in the order the callback receives them.
                progress.add(event);
            }

            @Override
            public void onSuccess(Object result) {
                box[0] = result;
            }

            @Override
            public void onFailed(APIStatus status) {
                box[0] = status;
            }
        };
    }
}
