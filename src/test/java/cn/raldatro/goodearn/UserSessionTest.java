/*
 * Checks the UserSession round trip. The session starts logged out with no user. A User parsed by
 * Gson from a login-shaped JSON is saved with the flag set, then loads back with its token,
 * invited flag and nested id, mobile and nickname intact. Clearing both the flag and the user
 * returns it to the empty state.
 */
package cn.raldatro.goodearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.raldatro.goodearn.model.User;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The signed-in user kept by UserSession: save, load and log-out as the settings screen does it. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void savesLoadsAndLogsOutTheUser() {
        // These two checks need an application with nothing stored yet, which the Robolectric
        // runner gives each test.
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.loadUser());

        User user = new Gson().fromJson("{\"user\":{\"id\":7,\"mobile\":\"13909470019\",\"nickname\":\"小赚\"},"
                + "\"token\":\"t-7\",\"invited\":true}", User.class);
        UserSession.setLoggedIn(true);
        UserSession.saveUser(user);
        User loaded = UserSession.loadUser();
        assertTrue(UserSession.isLoggedIn());
        assertEquals("t-7", loaded.getToken());
        assertTrue(loaded.isInvited());
        assertEquals(7, loaded.getUser().getId());
        assertEquals("13909470019", loaded.getUser().getMobile());
        assertEquals("小赚", loaded.getUser().getNickname());

        UserSession.setLoggedIn(false);
        // Saving null, not only resetting the flag, is the step the final assertNull checks.
        UserSession.saveUser(null);
        assertFalse(UserSession.isLoggedIn());
        assertNull(UserSession.loadUser());
    }
}
