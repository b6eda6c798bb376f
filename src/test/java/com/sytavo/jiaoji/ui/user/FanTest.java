/*
 * Signs in as a user who has one fan and opens the fans list from the Me tab. Tapping the fan's
 * relation icon follows them back, which must show a toast, switch the icon to the mutual one and
 * store the follow on the backend. Tapping the row must then start the fan's profile with the
 * fan's uid in its fragment arguments.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.main.FansFragment;

import org.junit.Test;

import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FanTest extends FriendTestBase {

    /** J34: Me → fan count lists my fans; the relation icon follows one back (now mutual); a row opens the fan's profile. */
    @Test
    public void fansListFollowsBackAndOpensProfile() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        BackendServer.Account ming = backend.createUser(newMobile(), "secret123", "小明", 1);
        follow(ming.token, me.uid);
        tapMeHeader(signIn(me), R.id.my_fan_ll);
        // Two children are expected because openUserList counts the list header: one fan gives 1 +
        // 1 = 2.
        ListView list = openUserList(FansFragment.class, "粉丝", 2);
        assertEquals(Collections.singletonList("小明"), rows(list, R.id.user_nickname));
        // Child 0 is the header, so child 1 is the only fan's row; before the follow-back it must
        // carry the gy_jgzicon icon.
        View relation = list.getChildAt(1).findViewById(R.id.user_relation);
        assertEquals(R.drawable.gy_jgzicon, imageRes(relation));

        relation.performClick();
        expectToast("关注成功");
        // The icon changes only after the follow request completes, so the row is looked up again
        // on each poll instead of reusing relation's drawable.
        waitUntil("mutual icon", 2000, () -> imageRes(list.getChildAt(1).findViewById(R.id.user_relation)) == R.drawable.gy_hgzicon);
        assertTrue(backendLinks("follows", me.uid, ming.uid));

        tapRow(list, "小明");
        Intent profile = waitForStart(2000);
        assertEquals(ming.uid, profile.getBundleExtra(":fragment_args").getLong("userId"));
    }
}
