/*
 * Relies on Robolectric creating the manifest's application before the test, so App's startup has
 * already run. It checks that startup's effects: both static instance references, the mmkv
 * directory, a non-empty OAID, a tracker provider, push and H5 cache readiness, and a usable
 * UserSession.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.h5.manager.H5CacheManager;
import app.net.user.UserSession;
import app.push.PushOpenIdHelper;
import app.user.UserModel;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.datatracker.TrackerConfig;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void systemStartsTheAppAndEveryPartOfItsStartRuns() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, App.instance);
        assertSame(app, com.norvarel.framework.core.common.App.getApplication());
        // The mmkv directory under filesDir shows that the key-value store was set up.
        assertTrue(new File(app.getFilesDir(), "mmkv").isDirectory());
        assertFalse(JFIdentifierManager.getInstance().getOaid().isEmpty());
        assertNotNull(TrackerConfig.get().getProvider());
        assertTrue(PushOpenIdHelper.isReady());
        assertTrue(H5CacheManager.isInitialized());
        // the session store was set up: a login is kept
        UserModel user = new UserModel();
        user.setToken("t-1");
        // The token set here reads straight back from the session.
        UserSession.setUserInfo(user);
        assertEquals("t-1", UserSession.getToken());
    }
}
