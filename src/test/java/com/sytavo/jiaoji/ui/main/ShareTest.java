/*
 * Checks sharing a channel to a followed friend and to WeChat, including the failure paths.
 * shareTo walks from the channel screen through the friend picker to the share screen and hands
 * back the open share screen for the caller to confirm. watchWechat swaps the WeChat controller's
 * API for a recording wrapper, and the after-test hook puts the saved API back. Each test
 * therefore records only what the app itself sends, while the requests still reach WeChat's own
 * API.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.WechatController;
import com.sytavo.jiaoji.ui.sowo.ChannelShareFragment;
import com.sytavo.jiaoji.ui.sowo.ForwardActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ShareTest extends ChannelTestBase {

    /** J19 friend: the header share icon → 好友 → a followed friend → a note → "确认" sends the channel card and the note to that friend. */
    @Test
    public void shareChannelToFriend() throws Exception {
        MainActivity main = signIn();
        BackendServer.Account friend = backend.createUser(newMobile(), "secret123", "阿旅", 0);
        // Following the friend puts them in the follow tab that shareTo picks from.
        follow(AppApplication.user.getToken(), friend.uid);
        Activity share = shareTo(main, "阿旅", "一起去旅行吧");
        assertEquals("旅行见闻", texts(share.findViewById(R.id.channel_share_title)));
        assertEquals("分享路上的风景和故事", texts(share.findViewById(R.id.channel_share_desc)));
        // The count shows the note's length against 200: the six characters of the note typed in
        // shareTo give 6/200.
        assertEquals("6/200", texts(share.findViewById(R.id.channel_share_count)));
        share.findViewById(R.id.right_btn).performClick();
        waitUntil("the share", 10000, share::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Each pending message becomes "objectName text", so the type prefix and the content can
        // be checked in one string; the card and the note must be the two newest, card first.
        List<String> got = new ArrayList<>();
        for (JsonObject m : backend.pendingChat(friend.uid)) {
            got.add(m.get("objectName").getAsString() + " " + m.get("text").getAsString());
        }
        assertTrue(got.toString(), got.get(got.size() - 2).startsWith("SWRC:ChannelMsg") && got.get(got.size() - 2).contains("旅行见闻"));
        assertTrue(got.toString(), got.get(got.size() - 1).startsWith("RC:TxtMsg") && got.get(got.size() - 1).contains("一起去旅行吧"));
    }

    /** J19 WeChat: "微信好友" and "朋友圈" hand WeChat the channel's share page with its name, description and icon. */
    @Test
    public void shareChannelToWechat() throws Exception {
        MainActivity main = signIn();
        // Recording starts before the channel opens so that both requests are caught.
        List<BaseReq> sent = watchWechat();
        Activity screen = openChannel(main, channelId("旅行见闻"));
        screen.findViewById(R.id.channel_share).performClick();
        tapInPopup(R.id.forward_wechat);
        waitUntil("the WeChat request", 10000, () -> sent.size() == 1);
        screen.findViewById(R.id.channel_share).performClick();
        tapInPopup(R.id.forward_wechat_circle);
        waitUntil("the Moments request", 10000, () -> sent.size() == 2);
        // Scene 0 is the WeChat chat session and scene 1 the Moments timeline, matching the order
        // the two buttons were tapped.
        for (int scene = 0; scene < 2; scene++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(scene);
            assertEquals(scene, req.scene);
            assertEquals("旅行见闻", req.message.title);
            assertEquals("分享路上的风景和故事", req.message.description);
            assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("http://n1.app.example/appV6/share.php?id="));
            assertNotNull("the channel icon as thumbnail", req.message.thumbData);
        }
    }

    /** A friend who blocked the user gets nothing ("分享失败", the screen stays); with an expired session WeChat is never asked. */
    @Test
    public void shareErrors() throws Exception {
        MainActivity main = signIn();
        BackendServer.Account friend = backend.createUser(newMobile(), "secret123", "阿拒", 1);
        follow(AppApplication.user.getToken(), friend.uid);
        // The friend bans the signed-in user on the server, so the picker and the share screen
        // still open and only the send is refused.
        backend.call("ban", "token", friend.token, "uid2", "" + AppApplication.user.getUserId());
        // The count taken before sharing lets the final check ignore messages the friend already
        // had.
        int before = backend.pendingChat(friend.uid).size();
        Activity share = shareTo(main, "阿拒", "");
        share.findViewById(R.id.right_btn).performClick();
        assertEquals("分享失败", waitForToast(10000));
        assertFalse(share.isFinishing());
        assertEquals(before, backend.pendingChat(friend.uid).size());

        List<BaseReq> sent = watchWechat();
        Activity screen = openChannel(main, channelId("旅行见闻"));
        // The session expires after the channel has opened, so the screen loads normally and only
        // the share request meets the expired token.
        backend.expireTokens(AppApplication.user.getUserId());
        ShadowToast.reset();
        screen.findViewById(R.id.channel_share).performClick();
        tapInPopup(R.id.forward_wechat);
        // The assertion message names the progress dialog's text; the dialog must close again with
        // no WeChat request and no toast.
        assertTrue("连接中...", ShadowDialog.getLatestDialog().isShowing());
        waitUntil("the refused request", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sent.isEmpty());
        assertNull(ShadowToast.getLatestToast());
    }

    /** From the channel "旅行见闻": share icon → 好友 → the friend's row in the follow tab → the share screen, with the note typed. */
    private static Activity shareTo(MainActivity main, String friend, String note) throws Exception {
        Activity screen = openChannel(main, channelId("旅行见闻"));
        screen.findViewById(R.id.channel_share).performClick();
        tapInPopup(R.id.froward_buddy);
        // The picker's intent is kept because returnResult needs it to route the picked friend
        // back to the channel screen.
        Intent pick = Host.nextStarted();
        assertEquals(ForwardActivity.class.getName(), pick.getComponent().getClassName());
        Activity forward = open(pick);
        ListView follows = pullList(forward, R.id.fragment_pulltorefreshlistview);
        // The follow tab loads from the server, so the test waits for a non-empty adapter before
        // tapping a row.
        waitUntil("the follow list", 10000, () -> follows.getAdapter() != null && !rows(follows).isEmpty());
        tapRow(follows, friend);
        // Tapping a row finishes the picker at once; the channel screen sees the choice only after
        // returnResult delivers it, and then it starts the share screen.
        assertTrue(forward.isFinishing());
        returnResult(screen, pick, forward);
        Activity share = openStarted(ChannelShareFragment.class);
        ((EditText) share.findViewById(R.id.channel_share_text)).setText(note);
        return share;
    }

    /**
     * Holds the real API while watchWechat's wrapper is installed; null means there is nothing to
     * restore.
     */
    private static IWXAPI wechat;

    /** Records what the app hands to WeChat, and passes it on to the WeChat stand-in. */
    private static List<BaseReq> watchWechat() throws Exception {
        // The controller's private api field is replaced by reflection; every wrapper method
        // forwards to the saved API, and sendReq also records the request first, in call order.
        Field field = WechatController.class.getDeclaredField("api");
        field.setAccessible(true);
        wechat = (IWXAPI) field.get(WechatController.getInstance());
        final List<BaseReq> sent = new ArrayList<>();
        field.set(WechatController.getInstance(), new IWXAPI() {
            public boolean registerApp(String appId) {
                return wechat.registerApp(appId);
            }

            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return wechat.sendReq(req);
            }

            public boolean sendResp(BaseResp resp) {
                return wechat.sendResp(resp);
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return wechat.handleIntent(intent, handler);
            }
        });
        return sent;
    }

    @After
    public void stopWatchingWechat() throws Exception {
        // The null check makes this a no-op for tests that never called watchWechat; clearing the
        // field afterwards keeps a later test from restoring an outdated API.
        if (wechat != null) {
            Field field = WechatController.class.getDeclaredField("api");
            field.setAccessible(true);
            field.set(WechatController.getInstance(), wechat);
            wechat = null;
        }
    }
}
