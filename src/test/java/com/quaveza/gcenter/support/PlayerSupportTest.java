/*
 * Drives the player library setup end to end against the local server started by
 * StandInServer.start(). initQkPlayer makes SoDownLoadManagerInner fetch the zip and verify it.
 * The manager unzips the libraries with a .md5 file beside each one, stores the zip's path in
 * preferences and passes the folder to QkmIMediaPlayerProvider. A second round supplies a config
 * whose md5 the downloaded zip is expected to fail. The zip is then requested again, the cached
 * path and file are removed, and the already verified folder stays in use. Reflection resets the
 * manager's singleton so each round behaves like a new process.
 */
package com.quaveza.gcenter.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.config.HostSettings;

import com.cydarex.media.player.QkmIMediaPlayerProvider;
import com.cydarex.media.player.download.SoDownLoadManagerInner;
import com.cydarex.media.player.download.SupportABImplInner;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.ServiceLocator;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.quaveza.gcenter.sdk.interfaces.ISupportHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import standin.server.PlayerService;
import standin.server.StandInServer;

/** The player .so zip is downloaded, checked, unzipped and its files verified, and the player gets their folder; a wrong md5 is retried. */
@RunWith(RobolectricTestRunner.class)
public class PlayerSupportTest {

    /** A new process: the download manager keeps its config and tasks for the process's life. */
    private static SoDownLoadManagerInner fresh() throws Exception {
        Field instance = SoDownLoadManagerInner.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Setting the static field with a null target clears the singleton, so the next
        // getInstance builds a manager with no config or tasks carried over.
        instance.set(null, null);
        return SoDownLoadManagerInner.getInstance();
    }

    /**
     * An empty string means no zip has been stored yet, which is what the polling loops wait on.
     */
    private static String cachedZip() {
        return PreferenceUtil.getString(App.getApplication(), "key_player_so_zip_path", "");
    }

    @Test
    public void theSetUpVerifiesAndUnpacksTheZipAndHandsItsFolderToThePlayerAndAWrongZipIsRetried() throws Exception {
        StandInServer.start();
        App.setApplicationContext(RuntimeEnvironment.getApplication());   // as the app does at start
        Context context = RuntimeEnvironment.getApplication();
        fresh();
        // The request counter persists across tests, so the checks below compare against this
        // baseline rather than zero.
        int requests = PlayerService.zipRequests.get();
        ServiceLocator.getService(ISupportHelper.class).initQkPlayer(context);   // what GCenterSDK calls after consent
        // Polls up to 20 s, every 20 ms, until the zip's path is stored.
        for (long end = System.currentTimeMillis() + 20_000; cachedZip().isEmpty() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(100);   // the task's message to the main looper
        ShadowLooper.idleMainLooper();
        File dir = new File(SoDownLoadManagerInner.getPlayerSoFilePath());
        // The libraries are unpacked under files/player_all_so_libs/1.0.0, in a sub-folder that
        // the manager reports.
        assertEquals(new File(context.getFilesDir(), "player_all_so_libs/1.0.0"), dir.getParentFile());
        // Each library must match the served bytes, and its .md5 file must hold that library's
        // md5.
        for (Map.Entry<String, byte[]> lib : PlayerService.libraries.entrySet()) {
            assertArrayEquals(lib.getValue(), Files.readAllBytes(new File(dir, lib.getKey()).toPath()));
            assertEquals(PlayerService.md5(lib.getValue()), new String(Files.readAllBytes(new File(dir, lib.getKey() + ".md5").toPath())));
        }
        // Exactly one zip download was made for the first setup.
        assertEquals(requests + 1, PlayerService.zipRequests.get());
        Field libPath = QkmIMediaPlayerProvider.class.getDeclaredField("libPath");
        libPath.setAccessible(true);
        // Reads the provider's private libPath to confirm the player was handed the same folder.
        assertEquals(dir.getPath(), libPath.get(QkmIMediaPlayerProvider.sharedInstance()));
        // Kept so the later check can confirm this file was deleted.
        String cachedZip = cachedZip();
        assertTrue(new File(cachedZip).isFile());

        // a zip that fails its check is rejected and fetched again
        JSONObject zip = new JSONObject()
                .put("url", HostSettings.resolve("https://static-oss.example/zip/player_libs_v2020041511.zip"))
                .put("md5", "00000000000000000000000000000000").put("enable", 1);
        // Feeds the manager a config, under the key it reads, that names the zip with enable set
        // to 1 and an md5 the downloaded zip is expected to fail.
        SupportABImplInner.initSupportABImpl_Inner(new JSONObject().put("SCX_player_sdk_opt_all_v2020041511", zip).toString());
        requests = PlayerService.zipRequests.get();
        fresh().QkmDownLoadPlayerSo();
        // Waits for at least two more requests, the first download and its retry, for up to 10 s.
        for (long end = System.currentTimeMillis() + 10_000; PlayerService.zipRequests.get() < requests + 2
                && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        assertTrue(PlayerService.zipRequests.get() >= requests + 2);
        // After the failed check the stored path is cleared and the earlier zip file no longer
        // exists.
        assertEquals("", cachedZip());
        assertTrue(!new File(cachedZip).exists());
        assertEquals(dir.getPath(), SoDownLoadManagerInner.getPlayerSoFilePath());   // the verified libraries stay
    }
}
