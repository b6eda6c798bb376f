package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

import org.junit.Test;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProfileTest extends ChatTestBase {

    /** J38: a chat head opens that user's profile, whose 私信 opens the chat; your own head opens yours without the bar. */
    @Test
    public void chatHeadsOpenProfiles() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        backend.call("recordAdd", "token", peer.token, "channelid", String.valueOf(channelId("读书笔记")), "desc", "刚读完一本好书");
        ListView conversations = messageTab();
        backend.sendText(peer.uid, me, "你好");
        waitUntil("the conversation is listed", 20000, () -> conversations.getAdapter().getCount() == 2);
        conversations.performItemClick(row(conversations, 1), 1, 1);
        ChatActivity chat = open(Host.nextStarted());
        waitUntil("the message shows", 20000, () -> rows(chat).size() == 1);

        row(chat, 0).findViewById(R.id.iv_userhead).performClick();
        Activity profile = open(waitForStart(10000));
        TextView name = profile.findViewById(R.id.user_nickname);
        waitUntil("the profile loads", 20000, () -> "小红".contentEquals(name.getText()));
        assertEquals("用户资料", titleBar(profile).getTitle());
        assertEquals("关注", ((TextView) profile.findViewById(R.id.user_profile_follow_text)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_info_layout).getVisibility());
        ListView topics = pullList(profile, R.id.my_listview);
        waitUntil("her topic is listed", 20000, () -> topics.getCount() - topics.getHeaderViewsCount() - topics.getFooterViewsCount() == 1);
        profile.findViewById(R.id.user_info_chat).performClick();
        ChatActivity again = open(Host.nextStarted());
        assertEquals("小红", titleBar(again).getTitle());

        send(chat, "我是新来的");
        waitUntil("my message shows", 20000, () -> rows(chat).size() == 2);
        row(chat, 1).findViewById(R.id.iv_userhead).performClick();
        Activity mine = open(Host.nextStarted());
        Host.run(300);
        assertEquals(View.GONE, mine.findViewById(R.id.user_info_layout).getVisibility());
        assertFalse("no 更多", mine.findViewById(R.id.base_title).findViewById(R.id.right_btn).isShown());
    }
}
