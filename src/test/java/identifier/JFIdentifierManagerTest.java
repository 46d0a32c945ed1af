/*
 * Checks that JFIdentifierManager gets a non-empty OAID on init, saves it where IdentifierStore
 * reads it, and reports the same id when init runs again.
 */
package identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import com.norvarel.open.manager.JFIdentifierManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JFIdentifierManagerTest {

    @Test
    public void oaidFromTheSdkIsServedAndKept() {
        Context app = RuntimeEnvironment.getApplication();
        JFIdentifierManager.getInstance().initIdentifier(app);
        String oaid = JFIdentifierManager.getInstance().getOaid();
        assertFalse(oaid.isEmpty());
        // The id the manager reports is also the one IdentifierStore holds for the app.
        assertEquals(oaid, IdentifierStore.getOaid(app));
        // the next start serves the kept id, and the SDK gives the same one
        JFIdentifierManager.getInstance().initIdentifier(app);
        assertEquals(oaid, JFIdentifierManager.getInstance().getOaid());
    }
}
