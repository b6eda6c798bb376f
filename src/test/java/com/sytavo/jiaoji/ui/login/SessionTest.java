/*
 * Drives the session cases against the test backend: Main is signed in, then either the keep-alive
 * service Main started is run by hand or a push is delivered. The checks read the app's shared
 * static session (AppApplication.user and isLogin) and the row saved in the user table. Before
 * running the keep-alive service, the tests make the backend reject the current token, so only a
 * fresh login can produce a new session. When that login is refused too, the same logged-out
 * checks apply as after a kick-off push.
 */
package com.sytavo.jiaoji.ui.login;

import android.app.Activity;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.service.KeepAliveService;
import com.sytavo.jiaoji.utils.MD5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    /** J10: Main starts the keep-alive service; when the token has expired it logs in again silently and saves the new session. */
    @Test
    public void keepAliveLogsInAgainWhenTokenExpired() throws Exception {
        Activity main = signIn();
        String old = AppApplication.user.getToken();
        backend.expireTokens(AppApplication.user.getUserId());
        ServiceController<KeepAliveService> service = startKeepAlive();
        // Polls for up to 10 s because the silent login is asynchronous; the lambda reads the live
        // token, so the wait ends as soon as the service replaces it.
        waitUntil("a new session", 10000, () -> !old.equals(AppApplication.user.getToken()));
        service.destroy();
        String token = AppApplication.user.getToken();
        assertNotEquals(old, token);
        // The backend must accept the new token, which shows it is a real session and not just a
        // changed field.
        assertTrue(backend.call("keepAlive", "token", token).get("success").getAsBoolean());
        assertEquals(token, DBHelper2.getInstance().getUserInfoDBHelper().getUserInfo().getToken());
        assertTrue(AppApplication.isLogin);
        assertFalse(main.isFinishing());
        assertNull(Host.nextStarted());
    }

    /** J10: a kick-off push (type 200 or 302) for another user is ignored; for this user it ends the session and opens the landing. */
    @Test
    public void kickOffPushLogsOutToLanding() throws Exception {
        // Each pass signs in again, since the previous pass ends logged out.
        for (int type : new int[] {200, 302}) {
            Activity main = signIn();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            long uid = AppApplication.user.getUserId();
            // uid + 1 is a different user, so this push must leave the session as it is.
            push("{\"type\":" + type + ",\"uid\":" + (uid + 1) + "}");
            assertTrue(AppApplication.isLogin);
            push("{\"type\":" + type + ",\"uid\":" + uid + "}");
            assertLoggedOut(main);
        }
    }

    /** J10 error: when the silent login fails too (the password was changed elsewhere), the session ends and the landing opens. */
    @Test
    public void failedSilentLoginLogsOut() throws Exception {
        Activity main = signIn();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        MD5Util md5 = new MD5Util();
        // The password is changed on the backend with a still-valid token before that token is
        // expired, and both passwords are sent as lowercase MD5 hex. The credentials the app keeps
        // no longer match, so the keep-alive's re-login fails.
        backend.call("changePassword", "token", backend.tokenFor(AppApplication.user.getUserId()),
                "oldpassword", md5.getMD5ofStr("secret123").toLowerCase(), "newpassword", md5.getMD5ofStr("other456").toLowerCase());
        backend.expireTokens(AppApplication.user.getUserId());
        ServiceController<KeepAliveService> service = startKeepAlive();
        waitUntil("the session's end", 10000, () -> !AppApplication.isLogin);
        service.destroy();
        assertLoggedOut(main);
    }

    /** The service Main started, run as Android runs it. */
    private static ServiceController<KeepAliveService> startKeepAlive() {
        // Takes, and removes, the service intent Main queued, so the service is built from exactly
        // what Main sent; startCommand(0, 1) then runs it with no flags and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(KeepAliveService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1);
    }

    private static void push(String payload) {
        PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), payload.getBytes());
        // Runs the push handling posted to the loopers for 200 ms before the caller asserts.
        Host.run(200);
    }

    private static void assertLoggedOut(Activity main) {
        assertFalse(AppApplication.isLogin);
        assertNull(AppApplication.user);
        assertTrue(main.isFinishing());
        assertNull(DBHelper2.getInstance().getUserInfoDBHelper().getUserInfo());
        Intent next = Host.nextStarted();
        assertEquals(LoginRecommentActivity.class.getName(), next.getComponent().getClassName());
        // The landing must be started with FLAG_ACTIVITY_NEW_TASK set; the bit mask passes
        // whatever other flags are also present.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
