/*
 * Robolectric tests for group chats created in the seed channel 约球群: entering one from its card,
 * the back dialog, the settings screen with its member list, and the saved-groups list. Groups are
 * created and dismissed through backend.call. Results are read back from
 * backend.state("discussions"), which is how membership, savedBy and dismissed are checked.
 * othersGroup must run before dismiss, because it sets the owner whose token dismiss uses.
 * enterGroup opens the channel, waits for the group's card, taps it and opens the chat that
 * starts.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.record.RecordInfoList;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.ReportFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import io.rong.imlib.RongIMClient.ConversationType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GroupChatTest extends ChatTestBase {

    /**
     * Set by othersGroup; dismiss reads this owner's token.
     */
    private BackendServer.Account owner;

    /** Signs in, and has another user (小红, the owner) create a group chat with that name in 约球群; returns its did. */
    private String othersGroup(String name) throws Exception {
        signInMe();
        owner = newUser("小红");
        return newGroup(owner.token, name);
    }

    /** The owner dismisses the group chat. */
    private void dismiss(String did) {
        // The dismiss request names the channel as well as the group.
        backend.call("discussDismiss", "token", owner.token, "did", did, "gid", String.valueOf(channelId("约球群")));
    }

    /** Creates a group chat in the seed channel 约球群 with that session, as J18 does; returns its did. */
    private static String newGroup(String token, String name) {
        return backend.call("discussAdd", "token", token, "gid", String.valueOf(channelId("约球群")), "name", name, "imgId", "0")
                .get("did").getAsString();
    }

    private static JsonObject discussion(String did) {
        // get() throws if no discussion has this did, so a missing group fails here.
        return backend.state("discussions").getAsJsonArray().asList().stream().map(e -> e.getAsJsonObject())
                .filter(d -> did.equals(d.getAsJsonObject("detail").get("did").getAsString())).findFirst().get();
    }

    private static boolean isMember(String did, long uid) {
        return discussion(did).getAsJsonArray("members").asList().stream().anyMatch(e -> e.getAsLong() == uid);
    }

    /** Whether the group settings show the server's details in place of the layout's placeholder 来自[圈子]. */
    private static boolean detailsLoaded(Activity settings) {
        // contentEquals compares the label's CharSequence without converting it to a String first.
        return !"来自[圈子]".contentEquals(((TextView) settings.findViewById(R.id.group_from)).getText());
    }

    /** Opens the channel 约球群 (J15) and returns its list. */
    private ListView channelList() throws Exception {
        UIHelper.openRecordList(main, channelId("约球群"), 1);
        Activity channel = open(Host.nextStarted());
        return pullList(channel, R.id.record_info_list);
    }

    /** Waits for the group's card in the channel's list and returns its position. */
    private static int card(ListView list, String did) {
        int[] card = {-1};
        waitUntil("the group's card", 20000, () -> {
            // Only rows between the header and footer views are scanned, and a later match
            // overwrites an earlier one. The wait keeps polling until the card has loaded.
            for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
                RecordInfoList item = (RecordInfoList) list.getItemAtPosition(i);
                if (item.getDiscussData() != null && did.equals(String.valueOf(item.getDiscussData().getDid()))) {
                    card[0] = i;
                }
            }
            return card[0] >= 0;
        });
        return card[0];
    }

    private ChatActivity enterGroup(String did) throws Exception {
        ListView list = channelList();
        int card = card(list, did);
        list.performItemClick(row(list, card), card, card);
        Intent chat = waitForStart(10000);
        // If nothing starts, the latest toast is put into the failure message, because a refusal
        // usually explains itself there.
        assertNotNull("no chat opened; toast " + ShadowToast.getTextOfLatestToast(), chat);
        return open(chat);
    }

    /** J46: a group card in its channel opens the group chat, which joins it; a dismissed group says so; history shows a sender with no stored profile. */
    @Test
    public void enterGroupFromChannel() throws Exception {
        String did = othersGroup("周末打球");
        ChatActivity chat = enterGroup(did);
        assertEquals("周末打球", titleBar(chat).getTitle());
        // Entering a group joins it, so the backend must then list me as a member.
        assertEquals("进入群聊成功", waitForToast(10000));
        assertTrue(isMember(did, me));

        sendAs(owner.uid, "GROUP", did, "RC:TxtMsg", "{\"content\":\"几点开始\"}");
        waitUntil("her message shows", 20000, () -> rows(chat).size() == 1);
        send(chat, "下午三点");
        waitUntil("mine reaches her", 20000, () -> pending(owner.uid, "RC:TxtMsg") == 1);

        String gone = newGroup(owner.token, "夜跑");
        ListView list = channelList();
        int card = card(list, gone);
        // The card is found first and the group is dismissed afterwards. That way the app only
        // learns of the dismissal when the card is tapped, and it opens nothing.
        dismiss(gone);
        assertEquals("该群聊已解散", toastOf(() -> list.performItemClick(row(list, card), card, card), 10000));
        assertNull(Host.nextStarted());

        BackendServer.Account late = newUser("小明");
        // Tokens are expired before 小明 writes, and per the wait below his message is stored
        // without his profile. The history then holds 3 messages: hers, mine and his.
        backend.expireTokens(me);
        sendAs(late.uid, "GROUP", did, "RC:TxtMsg", "{\"content\":\"我也来\"}");
        waitUntil("stored without his profile", 20000, () -> RYController.getInstance().getHistoryMessages(ConversationType.GROUP, did, 0, 20).size() == 3);
        settleRequests();
        ChatActivity again = open(chat.getIntent());
        waitUntil("the history shows his message too", 20000, () -> rows(again).size() == 3);
    }

    /** J47: back in a group you have not saved asks; 取消 stays, 直接退出 leaves the group, 保存并退出 keeps it (its new messages stay unread when listed). */
    @Test
    public void backDialogCancelsQuitsOrSaves() throws Exception {
        String did = othersGroup("羽毛球");
        ChatActivity chat = enterGroup(did);
        waitUntil("joined", 20000, () -> isMember(did, me));
        chat.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), "是否保存该讨论组到通讯录？"));
        // 取消 only closes the dialog and keeps the chat open.
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(chat.isFinishing());

        chat.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_btn).performClick();
        assertTrue(chat.isFinishing());
        waitUntil("left the group", 20000, () -> !isMember(did, me));

        ChatActivity again = enterGroup(did);
        waitUntil("joined again", 20000, () -> isMember(did, me));
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_save_btn).performClick();
        assertEquals("保存到通讯录成功", waitForToast(10000));
        assertTrue(again.isFinishing());
        assertTrue(discussion(did).getAsJsonArray("savedBy").asList().stream().anyMatch(e -> e.getAsLong() == me));
        assertNotNull(DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(did));
        sendAs(owner.uid, "GROUP", did, "RC:TxtMsg", "{\"content\":\"明天见\"}");
        // Her new message counts as unread for the saved group, and opening the message tab must
        // not mark it read.
        waitUntil("her message is unread", 20000, () -> RYController.getInstance().getUnreadCount() == 1);
        ListView list = messageTab();
        waitUntil("the saved group is listed", 20000, () -> texts(list).contains("明天见"));
        assertEquals("listing it keeps it unread", 1, RYController.getInstance().getUnreadCount());

        String gone = newGroup(owner.token, "夜跑");
        ChatActivity last = enterGroup(gone);
        waitUntil("joined", 20000, () -> "进入群聊成功".equals(ShadowToast.getTextOfLatestToast()));
        dismiss(gone);
        // The earlier toasts are cleared so the wait below can only see the toast that the save
        // produces.
        ShadowToast.reset();
        last.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_save_btn).performClick();
        assertEquals("该群聊已解散", waitForToast(10000));
        assertTrue(last.isFinishing());
        // Saving a group that has been dismissed is refused, and nothing is stored for it locally.
        assertNull(DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(gone));
    }

    /** J48: a member's settings show the group, list its members, save it, clear it, report it and quit. */
    @Test
    public void groupSettingsAndMembers() throws Exception {
        String did = othersGroup("篮球赛");
        ChatActivity chat = enterGroup(did);
        waitUntil("joined", 20000, () -> isMember(did, me));
        titleButton(chat);
        Activity settings = open(Host.nextStarted());
        TextView from = settings.findViewById(R.id.group_from);
        waitUntil("the details load", 20000, () -> detailsLoaded(settings));
        assertEquals("篮球赛", ((TextView) settings.findViewById(R.id.group_name)).getText().toString());
        assertEquals("来自[约球群]", from.getText().toString());
        // The two members are the owner and me.
        assertEquals("2", ((TextView) settings.findViewById(R.id.group_member_count)).getText().toString());
        assertEquals("保存到通讯录", ((TextView) settings.findViewById(R.id.discuss_save_text)).getText().toString());
        // Quit stays hidden until the group is saved. After saving, it reads 退出群组 and the switch
        // label becomes 消息免扰.
        assertEquals(View.GONE, settings.findViewById(R.id.group_setting_quit).getVisibility());

        settings.findViewById(R.id.setting_group_member).performClick();
        Activity members = open(Host.nextStarted());
        assertEquals("组成员", titleBar(members).getTitle());
        ListView list = pullList(members, R.id.discuss_user);
        waitUntil("both members", 20000, () -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(com.sytavo.jiaoji.ui.user.UserProfileFragment.class.getName(), waitForStart(5000).getStringExtra(":fragment_name"));

        settings.findViewById(R.id.discuss_save_switch).performClick();
        assertEquals("保存到通讯录成功", waitForToast(10000));
        assertEquals("消息免扰", ((TextView) settings.findViewById(R.id.discuss_save_text)).getText().toString());
        assertEquals("退出群组", ((TextView) settings.findViewById(R.id.group_setting_quit)).getText().toString());

        settings.findViewById(R.id.message_setting_report).performClick();
        Intent report = Host.nextStarted();
        assertEquals(ReportFragment.class.getName(), report.getStringExtra(":fragment_name"));
        assertEquals(4, report.getBundleExtra(":fragment_args").getInt("to_type"));
        settings.findViewById(R.id.message_setting_empty).performClick();
        assertEquals("清空聊天记录成功", ShadowToast.getTextOfLatestToast());

        titleButton(chat);
        Activity again = open(Host.nextStarted());
        waitUntil("the details load", 20000, () -> detailsLoaded(again));
        // Quitting removes me from the backend's member list and deletes the local record of the
        // group.
        assertEquals("退出成功", toastOf(() -> again.findViewById(R.id.group_setting_quit).performClick(), 10000));
        assertTrue(again.isFinishing());
        assertFalse(isMember(did, me));
        assertNull(DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(did));
    }

    /** J49: Me → groups lists the saved group chats after a pull, and opens one; its owner can dismiss it (J48). */
    @Test
    public void savedGroupsListOpensAndOwnerDismisses() throws Exception {
        signInMe();
        String did = newGroup(AppApplication.user.getToken(), "读书会");
        UIHelper.openMyGroup(main);
        Activity groups = open(Host.nextStarted());
        assertEquals("讨论组", titleBar(groups).getTitle());
        PullToRefreshListView pull = groups.findViewById(R.id.discussion_list);
        // The list is empty until a pull fetches the saved groups from the server.
        waitUntil("none saved on this phone yet", 20000, () -> findText(pull, "未保存或发布群聊") != null);
        pull.setRefreshing();
        ListView list = pull.getRefreshableView();
        waitUntil("the group is listed", 20000, () -> list.getCount() == 2);
        View card = row(list, 1);
        assertEquals("读书会", ((TextView) card.findViewById(R.id.list_discuss_name)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.list_member_count)).getText().toString());

        list.performItemClick(card, 1, 1);
        ActivityController<ChatActivity> chat = start(Host.nextStarted());
        assertEquals("读书会", titleBar(chat.get()).getTitle());
        titleButton(chat.get());
        Intent request = Host.nextStarted();
        Activity settings = open(request);
        waitUntil("the details load", 20000, () -> detailsLoaded(settings));
        // For the owner, the settings offer 解散群组 in place of quitting.
        assertEquals("解散群组", ((TextView) settings.findViewById(R.id.group_setting_quit)).getText().toString());
        settings.findViewById(R.id.group_setting_quit).performClick();
        assertEquals("解散讨论组成功", waitForToast(10000));
        assertTrue(discussion(did).get("dismissed").getAsBoolean());
        // The settings screen's result, sent back after the dismissal, makes the chat close.
        returnResult(chat.get(), request, settings);
        assertTrue("the chat closes", chat.get().isFinishing());
    }
}
