/*
 * Checks the profile screen as reached from a chat: avatars open the right profile with its
 * follow, topic and 私信 controls, and the 标签 tab groups labels shared with the viewer. Each test
 * signs in, shapes other accounts straight through the backend's call API, then taps views.
 * Because screens fill in asynchronously, it polls with waitUntil before asserting.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        // Gives the peer exactly one record, so her profile's topic list later holds one data row.
        backend.call("recordAdd", "token", peer.token, "channelid", String.valueOf(channelId("读书笔记")), "desc", "刚读完一本好书");
        ListView conversations = messageTab();
        backend.sendText(peer.uid, me, "你好");
        // Waiting for two rows and then clicking position 1 assumes the peer's new conversation is
        // the second row.
        waitUntil("the conversation is listed", 20000, () -> conversations.getAdapter().getCount() == 2);
        conversations.performItemClick(row(conversations, 1), 1, 1);
        ChatActivity chat = open(Host.nextStarted());
        // Only the peer's greeting is shown, so row 0 carries her avatar.
        waitUntil("the message shows", 20000, () -> rows(chat).size() == 1);

        row(chat, 0).findViewById(R.id.iv_userhead).performClick();
        // waitForStart polls up to 10 s for the profile's intent, while the chat screens here are
        // taken from Host.nextStarted at once.
        Activity profile = open(waitForStart(10000));
        TextView name = profile.findViewById(R.id.user_nickname);
        // The nickname arrives after loading; contentEquals compares the CharSequence without
        // converting it.
        waitUntil("the profile loads", 20000, () -> "小红".contentEquals(name.getText()));
        assertEquals("用户资料", titleBar(profile).getTitle());
        assertEquals("关注", ((TextView) profile.findViewById(R.id.user_profile_follow_text)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.user_info_layout).getVisibility());
        ListView topics = pullList(profile, R.id.my_listview);
        // Subtracting header and footer views leaves only data rows; one is expected, the record
        // added above.
        waitUntil("her topic is listed", 20000, () -> topics.getCount() - topics.getHeaderViewsCount() - topics.getFooterViewsCount() == 1);
        profile.findViewById(R.id.user_info_chat).performClick();
        ChatActivity again = open(Host.nextStarted());
        assertEquals("小红", titleBar(again).getTitle());

        // Sends from the first chat screen, not the one 私信 just opened.
        send(chat, "我是新来的");
        waitUntil("my message shows", 20000, () -> rows(chat).size() == 2);
        // Row 1 is my own message, so its avatar opens my profile.
        row(chat, 1).findViewById(R.id.iv_userhead).performClick();
        Activity mine = open(Host.nextStarted());
        // Lets the app run 300 ms so my profile has applied its visibility before the checks.
        Host.run(300);
        assertEquals(View.GONE, mine.findViewById(R.id.user_info_layout).getVisibility());
        assertFalse("no 更多", mine.findViewById(R.id.base_title).findViewById(R.id.right_btn).isShown());
    }

    /** J38: the 标签 tab lists shared labels under 共同标签 and the rest under 其他标签, each once; 全部标签 when none is shared. */
    @Test
    public void profileLabelsListEachOnce() throws Exception {
        signInMe();
        List<String> mine = new ArrayList<>();
        // Keeps my tags in the order the backend lists them; indices 0 to 4 are used below, so at
        // least five are needed.
        userState(me).getAsJsonArray("tags").forEach(t -> mine.add(t.getAsString()));
        BackendServer.Account peer = newUser("小红");
        // The assertion below expects the peer to end up with my first two tags and 篮球, so the
        // mode 2 entries drop mine 2 to 4 and the mode 1 entry adds 篮球.
        backend.call("addTags", "token", peer.token, "data", "[{\"word\":\"" + mine.get(2) + "\",\"mode\":2},{\"word\":\""
                + mine.get(3) + "\",\"mode\":2},{\"word\":\"" + mine.get(4) + "\",\"mode\":2},{\"word\":\"篮球\",\"mode\":1}]");
        // Each section title carries its count in parentheses and is followed by its words.
        assertEquals(Arrays.asList("共同标签(2)", mine.get(0), mine.get(1), "其他标签(1)", "篮球"),
                labelTab(openProfile(main, peer.uid, "小红")));

        BackendServer.Account hei = newUser("小黑");
        StringBuilder ops = new StringBuilder("[{\"word\":\"篮球\",\"mode\":1}");
        // 小黑 adds 篮球 and drops every one of my tags, so nothing is shared and the tab falls back
        // to 全部标签.
        mine.forEach(w -> ops.append(",{\"word\":\"").append(w).append("\",\"mode\":2}"));
        backend.call("addTags", "token", hei.token, "data", ops + "]");
        assertEquals(Arrays.asList("全部标签(1)", "篮球"), labelTab(openProfile(main, hei.uid, "小黑")));
        // On my own profile the tab lists my words alone, with no section title, in the backend's
        // order.
        assertEquals(mine, labelTab(openProfile(main, me, userState(me).get("uname").getAsString())));
    }

    /** Taps the profile's 标签 tab and reads its rows: section titles and label words. */
    private static List<String> labelTab(Activity profile) {
        profile.findViewById(R.id.right_content).performClick();
        // Gives the tab switch 200 ms to redraw the list before it is read.
        Host.run(200);
        ListView list = pullList(profile, R.id.my_listview);
        List<String> rows = new ArrayList<>();
        // Runs from the header count up to count minus footers, so only data rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(texts(rowView(list, i)));
        }
        return rows;
    }
}
