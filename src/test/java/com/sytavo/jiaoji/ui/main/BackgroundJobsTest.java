/*
 * Covers work the app does without a tap: periodic position reports, registering the push client
 * id, replaying pushes stored while signed out, and reconnecting chat after a network change.
 * Position comes from the gps.latitude and gps.longitude system properties, and time moves by
 * idling the main looper. Pushes are delivered straight to the push manager. Results are read from
 * the backend's view of the user (myState) and from the local databases.
 */
package com.sytavo.jiaoji.ui.main;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.igexin.sdk.PushManager;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BackgroundJobsTest extends AppTestBase {

    /** J65: the main screen reports the device position to lbsupdate, and again 10 minutes later from where it is then; a report without a fix is dropped. */
    @Test
    public void locationIsReportedAtStartAndEveryTenMinutes() throws Exception {
        System.setProperty("gps.latitude", "31.2304");
        System.setProperty("gps.longitude", "121.4737");
        signIn();
        // Exact double equality works here because the same decimal text is parsed on both sides.
        waitUntil("the first position", 10000, () -> myState().get("lat").getAsDouble() == 31.2304);
        assertEquals(121.4737, myState().get("lng").getAsDouble(), 0);
        System.setProperty("gps.latitude", "39.9042");
        System.setProperty("gps.longitude", "116.4074");
        // Idling 10 minutes moves the looper clock past the repeat interval, so the next report
        // fires with the new position.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        waitUntil("the second position", 10000, () -> myState().get("lat").getAsDouble() == 39.9042);
        assertEquals(116.4074, myState().get("lng").getAsDouble(), 0);

        // Without a latitude there is no fix, so this report must leave both the in-memory
        // latitude and the server's value as they were.
        System.clearProperty("gps.latitude");
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertEquals("a report without a fix changes nothing", 39.9042, AppApplication.latitude, 0);
        // Lets any request that may have gone out finish before the server's value is read.
        settleRequests();
        assertEquals(39.9042, myState().get("lat").getAsDouble(), 0);
    }

    /** J66: the push client id the launcher registers is posted to the server once signed in, and kept in the session. */
    @Test
    public void pushClientIdIsRegistered() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // Consumes the intent the splash started so it does not leak into later nextStarted
        // checks.
        Host.nextStarted();
        String clientId = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        assertTrue(clientId != null && !clientId.isEmpty());
        signIn();
        waitUntil("the client id kept in the session", 10000, () -> clientId.equals(DBHelper2.getInstance().getUserInfoDBHelper().getUserInfo().getClientid()));
        assertEquals(clientId, myState().get("clientid").getAsString());
    }

    /**
     * J67: a payload pushed while nobody is signed in is stored, and the first load after sign-in replays it and fetches
     * the blacklist; a channel push (type 101) makes the next start open that channel.
     */
    @Test
    public void pushPayloadsReplayAndBlacklistRefresh() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        // me blacklists other on the server, so the blacklist fetched after sign-in must include
        // other.
        backend.call("ban", "token", me.token, "uid2", "" + other.uid);
        push("{\"type\":5,\"touid\":" + me.uid + ",\"content\":\"新粉丝\"}");
        // The push arrives before me signs in, so it is stored in the push-user table under
        // me.uid.
        assertEquals(1, DBHelper2.getInstance().getPushUserDBHelper().getPushUsers(me.uid).size());

        signIn(me);
        waitUntil("the blacklist", 10000, () -> DBHelper.getInstance().getBlacklistDBheleper().getIsBlack(other.uid));
        // Replaying the stored payloads also removes them from the table.
        assertTrue(DBHelper2.getInstance().getPushUserDBHelper().getPushUsers(me.uid).isEmpty());

        push("{\"type\":101,\"channelid\":1003}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // There is no idling after setup: the channel push makes the splash start the channel
        // screen at once, not after the 2 s delay.
        Intent channel = Host.nextStarted();
        assertEquals(RecordListFragment.class.getName(), channel.getStringExtra(":fragment_name"));
        assertEquals(1003, channel.getBundleExtra(":fragment_args").getLong("channelid"));
    }

    /** J67: after a restart restores the session without a chat link, a network change reconnects and messages arrive again. */
    @Test
    public void networkChangeReconnectsChat() throws Exception {
        MainActivity main = signIn();
        appInFrontOnVibrate();
        main.finish();
        long uid = AppApplication.user.getUserId();
        // Logging out of chat, clearing the user and the DB helper, then rerunning onInit restores
        // the session from the database without reconnecting chat, as the next assertion checks.
        RYController.getInstance().loginOut();
        AppApplication.user = null;
        DBHelper2.getInstance().releaseDBHelper();
        ((AppApplication) RuntimeEnvironment.getApplication()).onInit(RuntimeEnvironment.getApplication());
        assertFalse(RYController.getInstance().isConnect());
        // The connectivity broadcast triggers the reconnect; Host.run gives its handler 200 ms.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(200);
        assertTrue(RYController.getInstance().isConnect());
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        // A message from a new user must now reach the reconnected client and open a conversation
        // whose target is that user's id.
        backend.sendText(other.uid, uid, "在吗");
        waitUntil("the message", 10000, () -> !RYController.getInstance().getConversationList().isEmpty());
        assertEquals("" + other.uid, RYController.getInstance().getConversationList().get(0).getTargetId());
    }

    private static void push(String payload) {
        PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), payload.getBytes(StandardCharsets.UTF_8));
        Host.run(100);
    }
}
