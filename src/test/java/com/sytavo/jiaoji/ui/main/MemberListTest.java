/*
 * Tests the member list of the 天文 label circle: following and unfollowing a member from their row,
 * a follow that is refused because the member blocked the user, and opening a member's profile.
 * joined creates a named user who adds the 天文 label. openMembers reuses
 * LabelCircleTest.openCircle, opens the list from the circle's title icon, and waits until the
 * member's name shows. Follow state is checked on the server through backendLinks rather than by
 * trusting the UI.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.sowo.PostTestBase;
import com.sytavo.jiaoji.ui.user.UserProfileFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemberListTest extends PostTestBase {

    /** J28: the circle's title icon lists the label's members; the relation icon follows ("关注成功") and unfollows ("取消关注成功"); a row opens the profile. */
    @Test
    public void followMember() throws Exception {
        main = signIn();
        // The member has to join before the list is opened, so the list's first load includes
        // them.
        BackendServer.Account member = joined("星空小王子");
        Activity members = openMembers(main, "星空小王子");
        Host.screen(members, "j28-label-members");
        View row = row(members, "星空小王子");
        assertEquals("关注成功", toastOf(() -> row.findViewById(R.id.user_relation).performClick(), 10000));
        assertTrue(follows(member.uid));
        // The row is looked up again because the list may have rebuilt its views after the first
        // follow.
        assertEquals("取消关注成功", toastOf(() -> row(members, "星空小王子").findViewById(R.id.user_relation).performClick(), 10000));
        assertFalse(follows(member.uid));

        tapRow(memberList(members), "星空小王子");
        Intent profile = Host.nextStarted();
        assertEquals(UserProfileFragment.class.getName(), profile.getStringExtra(":fragment_name"));
        assertEquals(member.uid, profile.getBundleExtra(":fragment_args").getLong("userId"));
    }

    /** J28 error: following a member who blocked me fails, and the row says and changes nothing. */
    @Test
    public void followBlockedMember() throws Exception {
        main = signIn();
        BackendServer.Account member = joined("不想被关注");
        // The member blocks the signed-in user, so the server refuses the follow.
        backend.call("ban", "token", member.token, "uid2", "" + AppApplication.user.getUserId());
        Activity members = openMembers(main, "不想被关注");
        // toastOf returns null when no toast appears within 2 seconds, and that is what the test
        // requires here.
        assertNull(toastOf(() -> row(members, "不想被关注").findViewById(R.id.user_relation).performClick(), 2000));
        assertFalse(follows(member.uid));
    }

    /** A new user with the name who follows the label 天文 last, so the member list shows it first. */
    private static BackendServer.Account joined(String name) {
        // The account is created with the given name so the list shows it. The trailing argument
        // is passed as it stands.
        BackendServer.Account member = backend.createUser(newMobile(), "secret123", name, 1);
        backend.call("addTags", "token", member.token, "data", "[{\"word\":\"天文\",\"mode\":1}]");
        return member;
    }

    /** Opens the 天文 circle, then its members from the title icon, and waits for the named member's row. */
    private static Activity openMembers(Activity main, String name) throws Exception {
        Activity circle = LabelCircleTest.openCircle(main, "天文");
        // right_btn is the circle's title icon that leads to the members screen.
        circle.findViewById(R.id.right_btn).performClick();
        Activity members = open(Host.nextStarted());
        assertEquals("标签成员", ((android.widget.TextView) members.findViewById(R.id.title_text)).getText().toString());
        // The member's name doubles as the message waitUntil reports if it times out.
        waitUntil(name, 10000, () -> texts(memberList(members)).contains(name));
        return members;
    }

    private static ListView memberList(Activity members) {
        return pullList(members, R.id.fragment_pulltorefreshlistview);
    }

    private static View row(Activity members, String name) {
        ListView list = memberList(members);
        // rowOf gives the position of the named row, and rowView returns its view from the list.
        return rowView(list, rowOf(list, name));
    }

    private static boolean follows(long uid) {
        // True when the backend records a follow link from the signed-in user to uid.
        return backendLinks("follows", AppApplication.user.getUserId(), uid);
    }
}
