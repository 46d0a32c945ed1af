/*
 * Exercises the H5 offline cache end to end against a local server. The server is started fresh
 * for each test, and H5CacheManager is already set up by the time a test runs. A sync posts the
 * installed modules, receives a package list, downloads each zip through DownloadTaskManager,
 * checks its MD5 and unzips it under a host/path key in the cache directory. OfflineWebInterceptor
 * then serves those files to the web screen. Because this work runs on background threads with
 * callbacks on the main looper, the tests poll. They re-trigger checkPackageList and idle the
 * looper until files or stored module state change, then check the server's request log and the
 * collector's events.
 */
package app.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.bridge.BridgeConstants;
import com.norvarel.qu.open.QX5WebViewActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.h5.download.CacheStorageProvider;
import app.h5.download.DownloadTaskManager;
import app.h5.manager.H5CacheManager;
import app.h5.manager.OfflineWebInterceptor;
import app.offline.model.OfflineModule;
import app.offline.model.OfflinePackage;
import standin.server.CollectorService;
import standin.server.StandInServer;

/** The H5 offline cache from its setup to the web screen. */
@RunWith(RobolectricTestRunner.class)
public class H5CacheTest {

    /**
     * This page belongs to the module stored under the key "h5.example/game", which the server
     * lists at version 3 with id 101.
     */
    private static final String PAGE = "http://h5.example/game/index.html";

    private Context ctx;
    private StandInServer server;

    @Before
    public void setUp() {
        // The server's requests list records every request it receives, so requested() and the
        // sync report check can read them.
        server = StandInServer.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    /** Lets a sync still in flight answer: its callback on the main looper is lost at the test's end. */
    @After
    public void settle() throws InterruptedException {
        // Idles the main looper 25 times, 20 ms apart, for about half a second.
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The wait has a 15-second deadline. Each round idles the main looper so posted callbacks
        // run, and the assertion fails with the awaited thing's name once time is up.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private boolean requested(String method, String path) {
        // Server threads append to requests while the test reads it, so the stream runs while
        // holding the list's lock.
        synchronized (server.requests) {
            return server.requests.stream().anyMatch(r -> r.method.equals(method) && r.path.equals(path));
        }
    }

    /** The offline events (cmd 5998) the collector got on a channel, as their data maps. */
    private static List<JsonObject> offlineEvents(String channel) {
        List<JsonObject> found = new ArrayList<>();
        // Events without a cmd are skipped. The channel is read from each event's data object, and
        // that object is what gets returned.
        for (JsonObject e : CollectorService.events()) {
            if (e.has("cmd") && e.get("cmd").getAsInt() == 5998
                    && channel.equals(e.getAsJsonObject("data").get("channel").getAsString())) {
                found.add(e.getAsJsonObject("data"));
            }
        }
        return found;
    }

    /** Syncs until the game module stands at version 3 and done holds. */
    private void syncUntil(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, () -> {
            // Modules are stored by host plus path, without the scheme.
            OfflineModule m = CacheStorageProvider.getStorage().getPackage("h5.example/game");
            if (m != null && m.isDownloaded() && m.getVersion() == 3 && done.getAsBoolean()) {
                return true;
            }
            // When the state is not reached yet, another sync is started on each poll. This
            // retries a sync that failed or finished before the server's list was downloaded.
            H5CacheManager.getInstance().checkPackageList("");
            return false;
        });
    }

    private File cached(String key) {
        // The key is a host/path relative to the cache root. The key "zip" names the directory
        // that keeps downloaded packages as <version>.zip.
        return new File(H5CacheManager.getCachePath(H5CacheManager.getInstance().getContext(), key));
    }

    @Test
    public void syncUnpacksPackageAndScreenServesCacheThenNetwork() throws Exception {
        assertTrue(H5CacheManager.isInitialized());
        // The first poll finds nothing stored and so starts the first sync itself.
        syncUntil("the package unpacked", () -> cached("h5.example/game/js/app.js").exists());
        // The sync's request body reports the installed modules. Before any download, module 101
        // is reported at version "0".
        String report = server.requests.stream().filter(r -> r.path.startsWith("/api/v1/app/offline/geth5pkg"))
                .findFirst().get().text();
        assertTrue(report, report.contains("\"offline\":[{\"id\":101,\"version\":\"0\"}]"));
        // After unzipping, the zip stays in the zip directory under its version number.
        assertTrue(new File(cached("zip"), "3.zip").exists());

        Intent intent = new Intent(ctx, QX5WebViewActivity.class).putExtra(BridgeConstants.WEBVIEW_URL, PAGE);
        QX5WebViewActivity activity = Robolectric.buildActivity(QX5WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The screen shows a cached page through loadDataWithBaseURL rather than loadUrl.
        waitFor("the cached page", () -> shadowOf(view).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("<body>game</body>"));
        // The server never saw a GET for the page, which shows it came from the cache.
        assertFalse("the cached page came from the network", requested("GET", "/game/index.html"));

        // After the cached page, a performance script is fetched from the server and evaluated in
        // the view.
        waitFor("the performance script", () -> shadowOf(view).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("h5Performance"));
        assertTrue(requested("GET", "/offline/performance/performance.js"));

        // No module covers /news, so this page is fetched from the network and still arrives
        // through loadDataWithBaseURL.
        view.loadUrl("http://h5.example/news/index.html");
        waitFor("the network page", () -> shadowOf(view).getLastLoadDataWithBaseURL().data.contains("news"));
        assertTrue(requested("GET", "/news/index.html"));

        // The collector must record a download with status 1 for module 101, an unzip with status
        // 1, and a webview load of PAGE with status 2 marked offline.
        waitFor("the download and unzip events", () -> offlineEvents("download").stream().anyMatch(
                d -> d.get("status").getAsInt() == 1 && d.get("offlineId").getAsInt() == 101)
                && offlineEvents("unzip").stream().anyMatch(d -> d.get("status").getAsInt() == 1));
        waitFor("the page load event", () -> offlineEvents("webview").stream().anyMatch(
                d -> d.get("status").getAsInt() == 2 && d.get("url").getAsString().equals(PAGE)
                        && d.get("offline").getAsBoolean()));
    }

    @Test
    public void interceptorServesOnlyCachedFilesInsideTheCache() throws Exception {
        // The file is written straight into the cache under the game module's key, without any
        // download.
        File file = cached("h5.example/game/a.css");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("p{}".getBytes());
        }
        Context cache = H5CacheManager.getInstance().getContext();
        // The query string is ignored when matching, so a.css?v=2 still finds a.css. The response
        // then carries the Load-Type and Cache-Control headers checked below.
        android.webkit.WebResourceResponse hit = OfflineWebInterceptor.interceptRequest(cache, "http://h5.example/game/a.css?v=2");
        assertNotNull(hit);
        assertEquals("offline", hit.getResponseHeaders().get("Load-Type"));
        assertEquals("public,max-age=10800", hit.getResponseHeaders().get("Cache-Control"));
        // The X5 WebView variant serves the same file.
        assertNotNull(OfflineWebInterceptor.interceptRequestX5(cache, "http://h5.example/game/a.css"));
        // A file missing from the cache gets null, which leaves the request to the network.
        assertNull(OfflineWebInterceptor.interceptRequest(cache, "http://h5.example/game/b.css"));
        // A path with ".." is refused even though resolving it would reach the cached a.css.
        assertNull(OfflineWebInterceptor.interceptRequest(cache, "http://h5.example/x/../game/a.css"));

        // a module the backend took offline is served from the network again
        CacheStorageProvider.getStorage().putPackage(new Gson().fromJson(
                "{\"id\":160,\"type\":\"offline\",\"host\":\"h5.example\",\"path\":\"/off\",\"version\":1}", OfflineModule.class));
        // This file exists on disk, but the module stored for /off has type "offline", so the
        // interceptor still answers null.
        File off = cached("h5.example/off/index.html");
        off.getParentFile().mkdirs();
        assertTrue(off.createNewFile());
        assertNull(OfflineWebInterceptor.interceptRequest(cache, "http://h5.example/off/index.html"));
    }

    @Test
    public void wrongMd5DeletesTheZipAndHoldsThePackageBack() throws Exception {
        // The stored module starts at version 0 and not downloaded, and the package offers version
        // 7.
        OfflineModule stored = new Gson().fromJson(
                "{\"id\":102,\"type\":\"online\",\"host\":\"h5.example\",\"path\":\"/bad\",\"version\":0,\"platform\":1}",
                OfflineModule.class);
        CacheStorageProvider.getStorage().putPackage(stored);
        OfflinePackage pkg = new Gson().fromJson("{\"id\":102,\"type\":\"online\",\"hit\":true,\"host\":\"h5.example\","
                + "\"path\":\"/bad\",\"version\":7,\"platform\":1,\"complete_bag_url\":\"" + server.baseUrl()
                + "/pkg/101-3.zip\",\"complete_md5\":\"00000000000000000000000000000000\"}", OfflinePackage.class);
        // The download's MD5 check is expected to fail here. The module is then held back with a
        // delay in the future, and 7.zip is removed.
        DownloadTaskManager.getInstance().submitTask(pkg);
        waitFor("the package held back", () -> stored.getDelay() > System.currentTimeMillis());
        // The condition also ends if the package was unpacked after all, so the assertion that
        // follows reports that case instead of timing out.
        waitFor("the bad zip deleted", () -> !new File(cached("zip"), "7.zip").exists() || stored.isDownloaded());
        assertFalse(stored.isDownloaded());
        assertFalse(cached("h5.example/bad/index.html").exists());
    }

    @Test
    public void aPatchWithAWrongMd5FallsBackToTheFullPackage() throws Exception {
        OfflineModule stored = new Gson().fromJson(
                "{\"id\":103,\"type\":\"online\",\"host\":\"h5.example\",\"path\":\"/patch\",\"version\":6,\"platform\":1}",
                OfflineModule.class);
        CacheStorageProvider.getStorage().putPackage(stored);
        // A zip for the installed version 6 is created, as the base a patch would be applied to.
        File oldZip = new File(stored.getZipPath(), stored.getZipFileName());
        oldZip.getParentFile().mkdirs();
        assertTrue(oldZip.exists() || oldZip.createNewFile());
        String zip = server.baseUrl() + "/pkg/101-3.zip";
        byte[] bytes;
        // The served zip is read here so complete_md5 can be computed from it, while patch_md5 is
        // left not matching.
        try (java.io.InputStream in = new java.net.URL(zip).openStream()) {
            bytes = in.readAllBytes();
        }
        OfflinePackage pkg = new Gson().fromJson("{\"id\":103,\"type\":\"update\",\"hit\":true,\"host\":\"h5.example\","
                + "\"path\":\"/patch\",\"version\":7,\"platform\":1,\"patch_bag_url\":\"" + zip
                + "\",\"patch_md5\":\"00000000000000000000000000000000\",\"complete_bag_url\":\"" + zip
                + "\",\"complete_md5\":\"" + standin.server.PlayerService.md5(bytes) + "\"}", OfflinePackage.class);
        DownloadTaskManager.getInstance().submitTask(pkg);
        // The index page exists only after the full package replaced the rejected patch and was
        // unpacked.
        waitFor("the full package unpacked", () -> cached("h5.example/patch/index.html").exists());
    }

    @Test
    public void updateToANewVersionDeletesTheOldZip() throws Exception {
        syncUntil("the package unpacked", () -> true);
        // as an install that holds version 2 has it
        CacheStorageProvider.getStorage().getPackage("h5.example/game").setVersion(2);
        File old = new File(cached("zip"), "2.zip");
        assertTrue(old.createNewFile());
        syncUntil("the update", () -> !old.exists());
    }

    @Test
    public void storedModulesSurviveARestart() throws Exception {
        syncUntil("the package unpacked", () -> true);
        // what setup does at the next start
        CacheStorageProvider.init(H5CacheManager.getInstance().getContext());
        OfflineModule game = CacheStorageProvider.getStorage().getPackage("h5.example/game");
        assertEquals(3, game.getVersion());
        assertTrue(game.isDownloaded());
        assertNotNull(OfflineWebInterceptor.interceptRequest(H5CacheManager.getInstance().getContext(), PAGE));
    }

    @Test
    public void syncRemovesModulesTheServerNoLongerLists() throws Exception {
        // Module 150 is stored locally, but the server's list does not include it.
        OfflineModule old = new Gson().fromJson(
                "{\"id\":150,\"type\":\"online\",\"host\":\"h5.example\",\"path\":\"/old\",\"version\":2,\"platform\":1}",
                OfflineModule.class);
        CacheStorageProvider.getStorage().putPackage(old);
        File page = cached("h5.example/old/index.html");
        page.getParentFile().mkdirs();
        assertTrue(page.createNewFile());
        // Syncs repeatedly until the module is gone from storage. Its cached files must be deleted
        // along with it.
        waitFor("the module removed", () -> {
            if (CacheStorageProvider.getStorage().getPackage("h5.example/old") == null) {
                return true;
            }
            H5CacheManager.getInstance().checkPackageList("");
            return false;
        });
        assertFalse(page.exists());
    }
}
