/*
 * Runs UpgradeChecker against the server's upgrade service. publish places a 48 KB release under
 * the app's version admin id, with an optional md5. checkAndConfirm runs the check and taps
 * upgrade in the dialog. Each test then polls the main looper until an install intent, a
 * download-failed dialog or a no-update dialog appears.
 */
package com.norvarel.open.qbase.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import appinfo.AppInfo;
import com.norvarel.qu.open.lite.R;
import android.support.v4.content.FileProvider;
import java.io.File;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import standin.server.StandInServer;
import standin.server.UpgradeService;

@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckerTest {
    private Activity activity;
    /**
     * 48 × 1024 = 49152 bytes, matching the release's "48K" size and checked against the
     * downloaded file's length.
     */
    private final byte[] apk = new byte[48 * 1024];

    @Before
    public void setUp() {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < apk.length; i++) {
            // Fills a repeating pattern: index 9, for example, gives 279, stored as the byte 23.
            apk[i] = (byte) (i * 31);
        }
    }

    @After
    public void tearDown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss(); // leaves the pop-up queue free for the next test
        }
        ShadowLooper.idleMainLooper();
    }

    private void publish(String md5) {
        UpgradeService.Release r = new UpgradeService.Release();
        r.id = 7;
        r.version = "2.0.1";
        r.size = "48K";
        r.title = "New version";
        r.desc = "Faster levels";
        r.apk = apk;
        r.md5 = md5;
        // The release is stored under the same id the checker looks up.
        UpgradeService.publish(AppInfo.getVersionAdminId(), r);
    }

    /**
     * Polls up to 500 times at 10 ms each, about 5 s, without asserting; callers assert
     * afterwards. The last idle runs anything posted by the final answer.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private Dialog checkAndConfirm(boolean[] finished) throws InterruptedException {
        // The callback sets finished[0] when the checker completes, so a test can check it was
        // called.
        UpgradeChecker.create(activity).checkUpgrade(activity, true, false, () -> finished[0] = true);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's title comes from the published release.
        assertEquals("New version", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.btn_upgrade).performClick();
        return dialog;
    }

    private File apkFile() {
        // The download is saved in the files folder as the version followed by "_upgrade.apk".
        return new File(activity.getFilesDir(), "upgrade/2.0.1_upgrade.apk");
    }

    @Test
    public void offeredUpdateIsDownloadedCheckedAndInstalled() throws Exception {
        // No md5 is given for this release.
        publish(null);
        // the FileProvider keeps the files folder of the first test that used it
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        boolean[] finished = {false};
        Dialog dialog = checkAndConfirm(finished);
        // The install screen is started only once the download has finished.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.length, apkFile().length());
        // The progress bar's private progress field is read by reflection; 1.0 means the whole
        // file arrived.
        double progress = ReflectionHelpers.getField(dialog.findViewById(R.id.upb_progress), "progress");
        assertEquals(1.0, progress, 0.001);
        assertFalse(dialog.isShowing());
        assertTrue(finished[0]);
    }

    @Test
    public void wrongMd5IsRefused() throws Exception {
        // This md5 does not match the published bytes.
        publish("00000000000000000000000000000000");
        checkAndConfirm(new boolean[1]);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadFailDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(failed.isShowing());
        // No file is left at the download path, and no install is started.
        assertFalse(apkFile().exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void noUpdateSaysSo() throws Exception {
        // With the release withdrawn, the check finds nothing newer; the callback is null here.
        UpgradeService.withdraw(AppInfo.getVersionAdminId());
        UpgradeChecker.create(activity).checkUpgrade(activity, true, false, null);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NoUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
