package com.game.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9 rests on it: what encrypted() gives decrypts back under the app's key; altered text is refused. */
@RunWith(RobolectricTestRunner.class)
public class EncryptedStringManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void roundTripsAndRefusesAlteredText() throws Exception {
        EncryptedStringManager manager = EncryptedStringManager.getInstance(context);
        String secret = manager.encrypted("coins=120-level7", null);
        assertNotEquals(secret, manager.encrypted("coins=120-level7", null));
        assertEquals("coins=120-level7", manager.decrypted(secret, null));

        char[] altered = secret.toCharArray();
        altered[20] = altered[20] == 'A' ? 'B' : 'A';
        try {
            manager.decrypted(new String(altered), null);
            fail("altered text decrypted");
        } catch (Exception expected) {
        }
    }
}
