/*
 * Covers text chat: sending text with an emoji, resending a failed message, the long-press menu,
 * older history paging, forwarding a shared post, the private settings screen and the assistant's
 * feedback chat. Tests sign in, create peers on the backend and open ChatActivity through the base
 * helpers. They check both the chat's rows and what the backend queues for the recipient. Menus,
 * pickers and settings are separate activities; the ones that return a result are handed back to
 * the chat with returnResult.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.main.ReportFragment;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;
import com.umeng.fb.FeedbackAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.MessageDirection;
import io.rong.imlib.RongIMClient.SentStatus;
import io.rong.message.TextMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ChatTestBase {

    /**
     * Casts the row's content to TextMessage, so it suits text rows only; any other message type
     * throws ClassCastException.
     */
    private static String text(ChatActivity chat, int position) {
        return ((TextMessage) rows(chat).get(position).getContent()).getContent();
    }

    /** Long-presses the view of the row, picks the menu button, and hands the menu's result back to the chat. */
    private static Activity menu(ChatActivity chat, int position, int contentId, int buttonId) throws Exception {
        row(chat, position).findViewById(contentId).performLongClick();
        Intent request = Host.nextStarted();
        Activity menu = open(request);
        if (buttonId != 0) {
            menu.findViewById(buttonId).performClick();
            returnResult(chat, request, menu);
        }
        return menu;
    }

    /** J39: a text with an emoji goes to the other user, and the reply shows below it. */
    @Test
    public void sendTextWithEmojiAndReceiveReply() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        assertEquals("小红", titleBar(chat).getTitle());

        chat.findViewById(R.id.iv_emoticons).performClick();
        // 100 ms of run time lets the emoji pager build its first page before its grid is looked
        // up.
        Host.run(100);
        GridView emoji = ((ViewPager) chat.findViewById(R.id.vPager)).getChildAt(0).findViewById(R.id.gridview);
        // Clicking the first emoji inserts its code ahead of the typed text, which is why the sent
        // text contains the code followed by the greeting.
        emoji.performItemClick(null, 0, 0);
        send(chat, "你好");
        waitUntil("the text reaches her", 20000, () -> pending(peer.uid, "RC:TxtMsg") == 1);
        assertTrue(backend.pendingChat(peer.uid).get(0).get("text").getAsString().contains("[微笑]你好"));
        assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        waitUntil("sent", 20000, () -> rows(chat).get(0).getSentStatus() == SentStatus.SENT);

        backend.sendText(peer.uid, me, "收到啦");
        waitUntil("the reply shows", 20000, () -> rows(chat).size() == 2);
        assertEquals("收到啦", text(chat, 1));
        assertEquals(MessageDirection.RECEIVE, rows(chat).get(1).getMessageDirection());
    }

    /** J43: a message the relay refuses shows the resend icon; a tap sends it again. */
    @Test
    public void failedMessageResends() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        // The peer bans me, so the relay refuses my text; the same call repeated at the resend
        // step lifts the ban again, as the delivered resend shows.
        backend.call("ban", "token", peer.token, "uid2", String.valueOf(me));
        ChatActivity chat = chatWith(peer);
        send(chat, "你在吗");
        waitUntil("sending fails", 20000, () -> rows(chat).get(0).getSentStatus() == SentStatus.FAILED);
        View status = row(chat, 0).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(0, pending(peer.uid, "RC:TxtMsg"));

        backend.call("ban", "token", peer.token, "uid2", String.valueOf(me));
        status.performClick();
        waitUntil("the message arrives", 20000, () -> pending(peer.uid, "RC:TxtMsg") == 1);
        waitUntil("sent", 20000, () -> rows(chat).size() == 1 && rows(chat).get(0).getSentStatus() == SentStatus.SENT);
        // After a successful resend the status icon is gone, not just hidden.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.msg_status).getVisibility());
    }

    /** J43: long-press copies or deletes a text and forwards a shared post; older history loads at the top; a tap opens the post. */
    @Test
    public void messageActionsAndOlderHistory() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        BackendServer.Account friend = newUser("小明");
        follow(AppApplication.user.getToken(), friend.uid);
        // Eleven texts plus one shared post make 12 history messages; the chat first shows the
        // newest 10, and loading older ones brings in the other 2, so row 0 becomes the first
        // text.
        for (int i = 1; i <= 11; i++) {
            backend.sendText(peer.uid, me, "消息" + i);
        }
        String rid = backend.call("recordAdd", "token", peer.token, "channelid", String.valueOf(channelId("读书笔记")), "desc", "一本好书")
                .getAsJsonObject("data").get("rid").getAsString();
        // The shared post is built from the new record's id, its description and the channel name,
        // then delivered as the peer's record message.
        sendAs(peer.uid, "PRIVATE", me, "RC:RecordMsg", new String(TopicShareMessage.obtain(Long.parseLong(rid), "一本好书", "读书笔记", "").encode(), "UTF-8"));
        waitUntil("all arrive", 20000, () -> RYController.getInstance().getHistoryMessages(ConversationType.PRIVATE, String.valueOf(peer.uid), 0, 20).size() == 12);
        ChatActivity chat = chatWith(peer);
        waitUntil("the newest ten show", 20000, () -> rows(chat).size() == 10);
        ListView list = chat.findViewById(R.id.chat_list);
        list.setSelection(0);
        Host.run(100);
        // Calls the list's scroll listener with the idle state while the list is scrolled to the
        // top, which triggers loading the older page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil("older ones load at the top", 20000, () -> rows(chat).size() == 12);
        assertEquals("消息1", text(chat, 0));

        Activity textMenu = menu(chat, 0, R.id.tv_chatcontent, R.id.btn_copy);
        assertEquals(View.GONE, textMenu.findViewById(R.id.btn_forward).getVisibility());
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("消息1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Deleting removes the row and the local history entry, so both counts drop from 12 to 11.
        menu(chat, 0, R.id.tv_chatcontent, R.id.btn_delete);
        assertEquals(11, rows(chat).size());
        assertEquals("消息2", text(chat, 0));
        assertEquals(11, RYController.getInstance().getHistoryMessages(ConversationType.PRIVATE, String.valueOf(peer.uid), 0, 20).size());

        // The shared post is the newest message, so after the delete it is the last row.
        int share = rows(chat).size() - 1;
        Activity shareMenu = menu(chat, share, R.id.notice_ll, R.id.btn_forward);
        assertEquals(View.GONE, shareMenu.findViewById(R.id.btn_copy).getVisibility());
        Intent pick = Host.nextStarted();
        Activity forward = open(pick);
        ListView follows = pullList(forward, R.id.fragment_pulltorefreshlistview);
        waitUntil("the people I follow", 20000, () -> follows.getAdapter().getCount() == 2);
        // Position 1 of the follow list is chosen, and returning the picker's result forwards the
        // post to that user.
        follows.performItemClick(row(follows, 1), 1, 1);
        returnResult(chat, pick, forward);
        waitUntil("the post reaches 小明", 20000, () -> pending(friend.uid, "RC:RecordMsg") == 1);

        row(chat, share).findViewById(R.id.notice_ll).performClick();
        Intent post = Host.nextStarted();
        assertEquals(SowoInfoFragment.class.getName(), post.getStringExtra(":fragment_name"));
        assertEquals(Long.parseLong(rid), post.getBundleExtra(":fragment_args").getLong("rid"));
    }

    /** J44: the settings block and unblock her, clear the history, and open the report; clearing fails offline. */
    @Test
    public void privateSettingsBlockClearAndReport() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        send(chat, "第一句");
        waitUntil("sent", 20000, () -> pending(peer.uid, "RC:TxtMsg") == 1);
        titleButton(chat);
        Activity settings = open(Host.nextStarted());
        assertEquals("消息设置", titleBar(settings).getTitle());

        settings.findViewById(R.id.ban_setting_switch).performClick();
        assertEquals("屏蔽成功", waitForToast(10000));
        assertTrue(backend.sendText(peer.uid, me, "为什么") < 0);
        assertEquals("取消屏蔽成功", toastOf(() -> settings.findViewById(R.id.ban_setting_switch).performClick(), 10000));
        assertTrue(backend.sendText(peer.uid, me, "好吧") > 0);
        waitUntil("her message shows", 20000, () -> rows(chat).size() == 2);

        settings.findViewById(R.id.message_setting_report).performClick();
        Intent report = Host.nextStarted();
        assertEquals(ReportFragment.class.getName(), report.getStringExtra(":fragment_name"));
        assertEquals(3, report.getBundleExtra(":fragment_args").getInt("to_type"));
        assertEquals(peer.uid, report.getBundleExtra(":fragment_args").getLong("to_uid"));

        // Clearing reports success and closes the settings screen; after 100 ms the chat's rows
        // and the local history are both empty.
        settings.findViewById(R.id.message_setting_empty).performClick();
        assertEquals("清空聊天记录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        Host.run(100);
        assertEquals(0, rows(chat).size());
        assertEquals(0, RYController.getInstance().getHistoryMessages(ConversationType.PRIVATE, String.valueOf(peer.uid), 0, 20).size());

        titleButton(chat);
        Activity offline = open(Host.nextStarted());
        // After logging out of the IM client, clearing fails and the settings screen stays open.
        RYController.getInstance().loginOut();
        offline.findViewById(R.id.message_setting_empty).performClick();
        assertEquals("清空聊天记录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }

    /** J45: the assistant's chat has no settings, and its 反馈 button sends feedback. */
    @Test
    public void assistantChatAndFeedback() throws Exception {
        signInMe();
        ListView conversations = messageTab();
        BackendServer.Account assistant = newUser("小秘书");
        sendAs(assistant.uid, "SYSTEM", me, "SWRC:SystemNoticeMsg", "{\"title\":\"欢迎\",\"content\":\"有问题随时反馈\"}");
        // The assistant's system notice adds a second conversation to the message tab, and tapping
        // that row opens the assistant's chat.
        waitUntil("the assistant's conversation", 20000, () -> conversations.getAdapter().getCount() == 2);
        conversations.performItemClick(row(conversations, 1), 1, 1);
        ChatActivity chat = open(Host.nextStarted());
        assertEquals("交集小秘书", titleBar(chat).getTitle());
        // The assistant's chat shows no settings button.
        assertNotEquals(View.VISIBLE, chat.findViewById(R.id.title).findViewById(R.id.right_btn).getVisibility());
        waitUntil("the notice shows", 20000, () -> rows(chat).size() == 1);
        assertEquals("有问题随时反馈", ((SystemNoticeMessage) rows(chat).get(0).getContent()).getContent());

        chat.findViewById(R.id.btn_press_to_feed).performClick();
        Activity feedback = open(Host.nextStarted());
        assertEquals("用户反馈", titleBar(feedback).getTitle());
        ((TextView) feedback.findViewById(R.id.feedback_text)).setText("希望加个夜间模式");
        titleButton(feedback);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        // The submitted text must appear as a reply in the feedback agent's default conversation.
        assertTrue(new FeedbackAgent(feedback).getDefaultConversation().getReplyList().stream()
                .anyMatch(reply -> "希望加个夜间模式".equals(reply.content)));
    }
}
