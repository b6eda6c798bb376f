/*
 * Tests of the notice box and of message alerts. The first test makes notices through backend
 * calls (a comment, two praises and a follow), reads them from the box's expandable list, and
 * checks how reading one and clearing the box move them between groups. The alert tests put the
 * app behind the launcher or in front, count tones by the base class's played list, and read the
 * app's notification by id 341. Between alerts they advance the host clock past the gap between
 * tones. setLocalTime() moves the default time zone so night-only quiet settings can be checked;
 * the base class restores it after each test.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.login.SplashActivity;
import com.sytavo.jiaoji.ui.main.ConversationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class NoticeTest extends ChatTestBase {

    /**
     * Returns the group's header text followed by each child's content_from text. Each child view
     * is built fresh with a null convertView.
     */
    private static List<String> group(ExpandableListView list, int group) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        rows.add(String.valueOf(adapter.getGroup(group)));
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            View child = adapter.getChildView(group, i, false, null, list);
            rows.add(((TextView) child.findViewById(R.id.content_from)).getText().toString());
        }
        return rows;
    }

    /** Taps 通知 on the message tab and returns the notice box. */
    private Activity openBox() throws Exception {
        // The title button of the message tab's fragment view opens the box. Running the host for
        // 100 ms lets the list fill before it is read.
        titleButton(ConversationFragment.instance.getView());
        Activity box = open(Host.nextStarted());
        assertEquals("通知", titleBar(box).getTitle());
        Host.run(100);
        return box;
    }

    /** J50: comment, praise and follow messages become notices; a tap reads one and opens the chat; 清空 drops read ones. */
    @Test
    public void noticeBoxListsReadsAndClears() throws Exception {
        signInMe();
        messageTab();
        Activity empty = openBox();
        assertNotNull(findText(empty.getWindow().getDecorView(), "暂无通知"));
        Dialog before = ShadowDialog.getLatestDialog();
        titleButton(empty);
        // With no notices, 清空 shows no dialog, so the latest dialog is still the same object.
        assertSame("清空 asks nothing when there is nothing", before, ShadowDialog.getLatestDialog());

        BackendServer.Account fan = newUser("小明");
        BackendServer.Account other = newUser("小刚");
        // Publishing a record of this user's own gives the other users something to comment on and
        // praise; its rid is read from the response.
        String rid = backend.call("recordAdd", "token", AppApplication.user.getToken(), "channelid", String.valueOf(channelId("读书笔记")),
                "desc", "我的书单").getAsJsonObject("data").get("rid").getAsString();
        backend.call("commentAdd", "token", fan.token, "rid", rid, "comment", "好书");
        backend.call("recordSupport", "token", fan.token, "rid", rid);
        follow(fan.token, me);
        backend.call("recordSupport", "token", other.token, "rid", rid);
        // Waits on the local notice table rather than the screen: one comment, two praises and one
        // follow make 4 unread notices.
        waitUntil("four notices are kept", 20000, () -> DBHelper.getInstance().getSystemNoticeDBHelper().getUnReadList().size() == 4);
        Activity boxScreen = openBox();
        ExpandableListView box = boxScreen.findViewById(R.id.warn_list);
        List<String> fresh = group(box, 0);
        // Compared as sets because the order of the notices is not fixed; 最新通知 is group 0's
        // header.
        assertEquals(new HashSet<>(Arrays.asList("最新通知", "小明:好书", "小明赞了你", "小明关注了你", "小刚赞了你")), new HashSet<>(fresh));

        // Group 0 comes first, with its header at flat position 0, so a child's index in fresh
        // equals its flat position in the list.
        box.performItemClick(null, fresh.indexOf("小明:好书"), 0);
        Host.run(100);
        // The read notice moves to group 1 (历史通知), and group 0 drops to its header plus 3 notices.
        assertEquals(Arrays.asList("历史通知", "小明:好书"), group(box, 1));
        assertEquals(4, group(box, 0).size());
        ChatActivity chat = open(waitForStart(10000));
        assertEquals("小明", titleBar(chat).getTitle());

        titleButton(boxScreen);
        // Confirms the clear dialog; this clears only the read notices.
        tapInDialog("确定要清楚所有历史通知吗？", "确定");
        Host.run(100);
        assertEquals("opening 小明's chat read all of his; the rest stay", 1, box.getExpandableListAdapter().getGroupCount());
        assertEquals(Arrays.asList("最新通知", "小刚赞了你"), group(box, 0));
    }

    /** J51: in the background a message posts a notification with sound and vibration, as the 免打扰 setting allows. */
    @Test
    public void backgroundAlertFollowsDoNotDisturb() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        // Puts the launcher at the top of the task list, so the app counts as in the background.
        frontTask("com.android.launcher", "com.android.launcher.Launcher");
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        SharedPreferences notice = RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE);

        backend.sendText(peer.uid, me, "在吗");
        // The alert posts under id 341; every later check reads the notification with that id.
        waitUntil("a notification", 20000, () -> shadowOf(tray).getNotification(341) != null);
        Notification alert = shadowOf(tray).getNotification(341);
        assertEquals("交集", shadowOf(alert).getContentTitle().toString());
        assertEquals("有人给你发了1条消息", shadowOf(alert).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("the tone plays", 1, played.size());
        // A single vibration of 250 ms goes with the first alert.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());

        // With receive_message_disturb at 2, the count in the notification still advances to 2条,
        // but played stays at 1.
        notice.edit().putInt("receive_message_disturb", 2).commit();
        assertEquals("always quiet", 1, alertAfterGap(peer, "2条"));
        notice.edit().putInt("receive_message_disturb", 1).commit();
        // With the value 1, the hour decides: at 23:30 local time no tone plays, and at 12:30 one
        // does, bringing played to 2.
        setLocalTime(23, 30);
        assertEquals("quiet at night", 1, alertAfterGap(peer, "3条"));
        setLocalTime(12, 30);
        assertEquals("not in the day", 2, alertAfterGap(peer, "4条"));
        // With receive_message_notice off, the fifth message changes nothing: the notification
        // keeps 4条 and played stays 2.
        notice.edit().putBoolean("receive_message_notice", false).commit();
        Host.run(5100);
        backend.sendText(peer.uid, me, "最后一条");
        // Waits until the relay has handed the message over, then runs 1 s so any alert it caused
        // would already show.
        waitUntil("delivered", 20000, () -> backend.pendingChat(me).isEmpty());
        Host.run(1000);
        assertEquals("有人给你发了4条消息", shadowOf(shadowOf(tray).getNotification(341)).getContentText().toString());
        assertEquals(2, played.size());
    }

    /** Sends a message after the 5 s the alert keeps between tones; returns how many tones have played. */
    private int alertAfterGap(BackendServer.Account peer, String count) {
        // 5100 ms exceeds the 5 s gap, so whether a tone plays depends only on the settings.
        Host.run(5100);
        backend.sendText(peer.uid, me, "又一条");
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification counts " + count, 20000, () -> shadowOf(shadowOf(tray).getNotification(341)).getContentText().toString().contains(count));
        return played.size();
    }

    /** Sets the phone's time zone so that the clock now shows about this local time. */
    private static void setLocalTime(int hour, int minute) {
        // Works out the current minute of the UTC day, then the offset that makes the clock read
        // hour:minute, folded into -720..720. For example, at 20:00 UTC (1200) a target of 23:30
        // (1410) gives 210, which is GMT+03:30. A target of 12:30 (750) gives 750 - 1200 = -450,
        // floorMod 990, which is over 720 and so becomes -450, GMT-07:30.
        long utcMinute = System.currentTimeMillis() / 60000 % 1440;
        long offset = Math.floorMod(hour * 60 + minute - utcMinute, 1440);
        if (offset > 720) {
            offset -= 1440;
        }
        // Builds a custom GMT id from the sign and the absolute offset's hours and minutes; an
        // offset of 0 gives GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** J51: with the app in front the tone plays and no notification stays; a message in the open chat alerts nothing. */
    @Test
    public void foregroundAlertSkipsTheOpenChat() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        NotificationManager tray = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // start() keeps the controller so the chat can be closed through its full lifecycle later.
        ActivityController<ChatActivity> chat = start(chatIntent(peer));
        backend.sendText(peer.uid, me, "在吗");
        waitUntil("the message shows", 20000, () -> rows(chat.get()).size() == 1);
        // Running the host 500 ms gives any tone time to play before the check finds none for the
        // chat that is open.
        Host.run(500);
        assertEquals(0, played.size());

        chat.get().onBackPressed();
        // Once the chat is destroyed, the next message plays the tone because the app is still in
        // front, but leaves no notification in the tray.
        chat.pause().stop().destroy();
        backend.sendText(peer.uid, me, "人呢");
        waitUntil("the tone plays", 20000, () -> played.size() == 1);
        assertEquals(0, shadowOf(tray).size());
    }
}
