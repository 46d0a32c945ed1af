package com.norvarel.framework.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import app.config.HostSettings;
import app.update.UpdateListenerAdapter;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import standin.server.StandInServer;
import standin.server.UpgradeService;

/** The update engine under the upgrade dialogs, against the stand-in upgrade server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateBuilderTest {
    private static final String ADMIN_ID = "game_free_android";
    private final byte[] apk = new byte[64 * 1024];
    private Application app;
    private final Recorder recorder = new Recorder();

    static class Recorder extends UpdateListenerAdapter {
        Boolean hasNew;
        boolean dirty;
        UpdateDataItem item;
        final List<ProgressUpdateEvent> progress = new ArrayList<>();
        String file;
        Throwable error;

        @Override
        public void onUpdate(boolean hasNew, boolean dirty, UpdateDataItem item, String msg, boolean show) {
            this.hasNew = hasNew;
            this.dirty = dirty;
            this.item = item;
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            progress.add(event);
        }

        @Override
        public void onSuccess(String path) {
            file = path;
        }

        @Override
        public void onError(Throwable error, boolean canRetry, boolean filtered) {
            this.error = error;
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31);
        }
    }

    private void publish(String md5) {
        UpgradeService.Release r = new UpgradeService.Release();
        r.id = 7;
        r.version = "2.0.1";
        r.apk = apk;
        r.md5 = md5;
        UpgradeService.publish(ADMIN_ID, r);
    }

    private UpdateBuilder check() throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        UpdateBuilder builder = new UpdateBuilder(app)
                .setUrl(HostSettings.resolve("https://api-platform.example/app/update/" + ADMIN_ID))
                .setParams(params)
                .setHeaders(new HashMap<String, String>())
                .setSaveDir(new File(app.getFilesDir(), "upgrade").getPath())
                .setListener(recorder);
        builder.check();
        waitFor(() -> recorder.hasNew != null);
        return builder;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void offeredUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
        publish(null);
        UpdateBuilder builder = check();
        assertTrue(recorder.hasNew);
        assertTrue(recorder.dirty); // no package yet
        assertEquals("2.0.1", recorder.item.version);

        builder.startUpdate();
        waitFor(() -> recorder.file != null || recorder.error != null);
        File apkFile = new File(app.getFilesDir(), "upgrade/2.0.1_upgrade.apk");
        assertEquals(apkFile.getPath(), recorder.file);
        assertEquals(apk.length, apkFile.length());
        ProgressUpdateEvent last = recorder.progress.get(recorder.progress.size() - 1);
        assertEquals(apk.length, last.bytes);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the next check finds the checked package: nothing to download
        recorder.hasNew = null;
        check();
        assertFalse(recorder.dirty);
    }

    @Test
    public void packageWithWrongMd5IsRefusedAndDeleted() throws Exception {
        publish("0123456789abcdef0123456789abcdef");
        check().startUpdate();
        waitFor(() -> recorder.file != null || recorder.error != null);
        assertTrue(recorder.error instanceof DownloadFileMd5CheckException);
        assertNull(recorder.file);
        assertFalse(new File(app.getFilesDir(), "upgrade/2.0.1_upgrade.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noPublishedReleaseMeansNoUpdate() throws Exception {
        UpgradeService.withdraw(ADMIN_ID);
        check();
        assertFalse(recorder.hasNew);
        assertNull(recorder.item);
    }
}
