/*
 * Checks the three user-status checks against users.json. Each check answers through one of the
 * callback's three methods after the user has been uploaded. The login status is then kept, so a
 * later login check answers from it without a fourth request, even for a user whose status would
 * differ.
 */
package com.dortatra.appssysdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import sdkserver.SdkServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class UserStatusTest {

    /**
     * Uploads the user first, so the check concerns that user, then runs the looper until one
     * callback method has fired and returns its name.
     */
    private static String check(String user, Consumer<DortatraSdk.StatusCallback> call) {
        DortatraSdk.uploadUserData(user);
        AtomicReference<String> heard = new AtomicReference<>();
        call.accept(new DortatraSdk.StatusCallback() {
            public void normal() { heard.set("normal"); }
            public void ban() { heard.set("ban"); }
            public void observe() { heard.set("observe"); }
        });
        TestSupport.await(() -> heard.get() != null);
        return heard.get();
    }

    /** users.json: u_observe's login is 10, u_normal's active 0, u_ban's cash 3. */
    @Test
    public void eachCheckEndsInTheServersStatusAndLoginIsAskedOnce() throws Exception {
        SdkServer server = TestSupport.server();
        Heard.startSdk();
        assertEquals("observe", check("u_observe", DortatraSdk::checkUserLogin));
        assertEquals("normal", check("u_normal", DortatraSdk::checkUserVideo));
        assertEquals("ban", check("u_ban", DortatraSdk::checkUserCash));
        // One status request per check so far.
        assertEquals(3, server.received("status").size());
        // The login status is kept from the first check, so the server isn't asked again.
        assertEquals("observe", check("u_ban", DortatraSdk::checkUserLogin));
        assertEquals(3, server.received("status").size());
    }
}
