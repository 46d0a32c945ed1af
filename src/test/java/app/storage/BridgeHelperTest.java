/*
 * Calls BridgeHelper, ImagePicker and TokenParser directly and inspects either the returned model
 * or the intents that Robolectric records as started. The @Config screen of 360x640 dp at xhdpi
 * fixes the expected density and pixel width. Tests share only the application object, and each
 * reads back just the intents it started itself.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.norvarel.bridge.BridgeConstants;
import com.norvarel.bridge.base.model.ApiRequest;
import com.norvarel.bridge.base.model.ApiResponse;
import com.norvarel.bridge.model.TokenParser;
import com.norvarel.bridge.model.UploadImageTokenModel;
import com.norvarel.qu.open.QX5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import appinfo.AppInfo;

/** The JS bridge's helpers for app and system info, web views, deep links, installed apps, the image picker and upload tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BridgeHelperTest {
    /**
     * The shadow of this application records activity starts made through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void systemInfoDescribesDeviceAndScreen() {
        ApiResponse.SystemInfo info = BridgeHelper.buildSystemInfo(app);
        assertEquals(2.0f, info.density, 0f);
        // xhdpi gives a density of 2.0, so the 360 dp wide screen from @Config is reported as 720
        // pixels.
        assertEquals(720, info.width);
        assertEquals(Build.MODEL, info.model);
        // imsi is an empty string here, not null.
        assertEquals("", info.imsi);
    }

    @Test
    public void deepLinkOpensOnlyItsOwnScheme() {
        // The https link is refused and starts nothing, so the next recorded start comes from the
        // qruntime call.
        assertFalse(BridgeHelper.openQRuntimeDeepActivity(app, "https://h5.example/page"));
        assertTrue(BridgeHelper.openQRuntimeDeepActivity(app, "qruntime://open?page=1"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("qruntime://open?page=1", started.getDataString());
        // The intent must carry NEW_TASK, because it is started from an application context rather
        // than an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installedCheckFindsOnlyInstalledPackages() {
        assertTrue(BridgeHelper.checkAppInstalled(app, app.getPackageName()));
        assertFalse(BridgeHelper.checkAppInstalled(app, "com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(BridgeHelper.checkAppInstalled(app, ""));
    }

    @Test
    public void imagePickerAsksPermissionFirstThenOpensChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without the storage permission, the second code (8) is used for the permission request
        // and no chooser opens. Robolectric records the request as a start of the
        // permission-request action.
        ImagePicker.pickImage(activity, 7, 8);
        assertEquals(8, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once the permission is granted, the same call starts a chooser for result, and the
        // chooser wraps a GET_CONTENT intent for any image type.
        ImagePicker.pickImage(activity, 7, 8);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void uploadTokenIsValidOnlyCompleteAndUnexpired() {
        // Every field the model needs, with expiration left open so each case appends its own
        // timestamp in milliseconds.
        String fields = "\"access_key_id\":\"id\",\"access_key_secret\":\"s\",\"security_token\":\"t\","
                + "\"bucket_name\":\"b\",\"end_point\":\"e\",\"file_name\":\"f\",\"file_domain\":\"d\",\"expiration\":";
        TokenParser parser = new TokenParser();
        // resolve returns a plain object, hence the cast; parseToken is used for the other cases.
        UploadImageTokenModel valid = (UploadImageTokenModel) parser.resolve(
                "{\"code\":0,\"data\":{" + fields + (System.currentTimeMillis() + 60_000) + "}}");
        assertTrue(valid.isValidResponse());
        assertEquals("id", valid.getAccessKeyId());
        // Four seconds ahead is already invalid while sixty seconds is valid, so the model needs a
        // margin before expiry that lies between those two.
        assertFalse(parser.parseToken("{\"code\":0,\"data\":{" + fields + (System.currentTimeMillis() + 4_000) + "}}")
                .isValidResponse());
        // A token that lacks the other fields is invalid, and so is a response with a non-zero
        // code.
        assertFalse(parser.parseToken("{\"code\":0,\"data\":{\"access_key_id\":\"id\"}}").isValidResponse());
        assertFalse(parser.parseToken("{\"code\":1}").isValidResponse());
    }

    @Test
    public void appInfoAndWebViewComeThroughTheAppsBridgeProvider() {
        ApiResponse.AppInfo info = BridgeHelper.buildAppInfo(app);
        assertEquals(app.getPackageName(), info.packageId);
        // nativeId must equal the value AppInfo reports.
        assertEquals(AppInfo.getNativeId(), info.nativeId);

        ApiRequest.WebViewOptions options = new ApiRequest.WebViewOptions();
        options.url = "https://h5.example/doc";
        options.mode = 2;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeHelper.openWebView(activity, options);
        // The activity opens the same options twice to compare the two starts. Only the first
        // carries FLAG_ACTIVITY_MULTIPLE_TASK, and both go to QX5WebViewActivity with the url and
        // mode as extras.
        BridgeHelper.openWebView(activity, options);
        Intent again = shadowOf(activity).getNextStartedActivity(); // the latest comes first
        Intent first = shadowOf(activity).getNextStartedActivity();
        assertEquals(QX5WebViewActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(options.url, first.getStringExtra(BridgeConstants.WEBVIEW_URL));
        assertEquals(2, first.getIntExtra(BridgeConstants.WEBVIEW_MODE, 0));
        assertTrue((first.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0);
        assertEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }
}
