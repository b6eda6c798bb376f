/*
 * Covers the follow and fan lists and the follow button on a profile. Each test builds users and
 * follow links on the backend first, signs in through the UI, then checks both the screens and the
 * stored links with backendLinks. The profile test also walks the follow state through the
 * profile's settings screen and returns the settings result to the profile, which must then show
 * the final state. Lists are opened from the Me tab header counts and are waited for, because rows
 * load asynchronously.
 */
package com.sytavo.jiaoji.ui.user;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.main.FansFragment;
import com.sytavo.jiaoji.ui.main.FollowFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FollowTest extends FriendTestBase {

    /** J33: Me → follow count lists the people I follow (mutual ones marked); a row opens that user's profile. */
    @Test
    public void followListShowsPeopleIFollowAndOpensProfile() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        BackendServer.Account zhang = backend.createUser(newMobile(), "secret123", "小张", 1);
        BackendServer.Account li = backend.createUser(newMobile(), "secret123", "小李", 0);
        follow(me.token, zhang.uid);
        follow(me.token, li.uid);
        // Only 小李 follows back, so 小李's row must show the mutual icon and 小张's the one-way icon.
        follow(li.token, me.uid);
        tapMeHeader(signIn(me), R.id.my_follow_ll);
        // Three children: the header plus the two followed users.
        ListView list = openUserList(FollowFragment.class, "关注", 3);
        assertEquals(Arrays.asList("小李", "小张"), rows(list, R.id.user_nickname));
        // Children 1 and 2 follow the order asserted above, so the mutual icon belongs to 小李 and
        // gy_ygzicon to 小张.
        assertEquals(R.drawable.gy_hgzicon, imageRes(list.getChildAt(1).findViewById(R.id.user_relation)));
        assertEquals(R.drawable.gy_ygzicon, imageRes(list.getChildAt(2).findViewById(R.id.user_relation)));

        tapRow(list, "小张");
        Intent profile = waitForStart(2000);
        assertEquals(zhang.uid, profile.getBundleExtra(":fragment_args").getLong("userId"));
    }

    /** J33/J34 empty: with no follows and no fans the lists say so. */
    @Test
    public void followAndFanListsSayWhenEmpty() throws Exception {
        // Signed in with no account given; the test expects this user to have neither follows nor
        // fans.
        MainActivity main = signIn();
        tapMeHeader(main, R.id.my_follow_ll);
        TitleActivity follows = openStarted(FollowFragment.class);
        waitUntil("empty follows", 5000, () -> findText(follows.getWindow().getDecorView(), "未关注好友") != null);
        // The Me tab is still showing, so the fan count can be tapped directly without
        // tapMeHeader.
        main.findViewById(R.id.my_fan_ll).performClick();
        TitleActivity fans = openStarted(FansFragment.class);
        waitUntil("empty fans", 5000, () -> findText(fans.getWindow().getDecorView(), "未受到关注") != null);
    }

    /** J35: follow from a profile (a fan becomes mutual), unfollow and follow again in its settings; the profile takes the result. */
    @Test
    public void followAndUnfollowFromProfileAndSettings() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        BackendServer.Account hong = backend.createUser(newMobile(), "secret123", "小红", 0);
        // 小红 already follows me, so following back turns the label into 互相关注 rather than a one-way
        // state.
        follow(hong.token, me.uid);
        TitleActivity profile = openProfile(signIn(me), hong.uid, "小红");
        TextView followText = (TextView) profile.findViewById(R.id.user_profile_follow_text);
        assertEquals("关注", followText.getText().toString());
        profile.findViewById(R.id.user_info_follow).performClick();
        expectToast("关注成功");
        // Read right after the toast, so the label must have changed by the time the toast is up.
        assertEquals("互相关注", followText.getText().toString());
        assertTrue(backendLinks("follows", me.uid, hong.uid));

        // The title-bar button is expected to start the profile's settings screen, which
        // waitForStart catches and open creates from its intent.
        titleButton(profile);
        Intent more = waitForStart(2000);
        TitleActivity settings = open(more);
        Button follow = (Button) settings.findViewById(R.id.user_setting_guanzhu);
        assertEquals("互相关注", follow.getText().toString());
        // Each click toggles the follow; the label is polled because it changes only after the
        // backend answers, and every state is checked against the stored link.
        follow.performClick();
        waitUntil("unfollowed", 5000, () -> "关注".equals(follow.getText().toString()));
        assertFalse(backendLinks("follows", me.uid, hong.uid));
        follow.performClick();
        waitUntil("followed again", 5000, () -> "互相关注".equals(follow.getText().toString()));
        assertTrue(backendLinks("follows", me.uid, hong.uid));
        // The test ends in the unfollowed state, so the profile must read 关注 once the settings
        // result comes back.
        follow.performClick();
        waitUntil("unfollowed again", 5000, () -> "关注".equals(follow.getText().toString()));

        titleBar(settings).findViewById(R.id.left_btn).performClick();
        // Back on the title bar must finish settings before returnResult can hand its result to
        // the profile.
        assertTrue(settings.isFinishing());
        returnResult(profile, more, settings);
        assertEquals("关注", followText.getText().toString());
        // After the result, the follow button must still react to taps; it is not left disabled.
        assertTrue(profile.findViewById(R.id.user_info_follow).isClickable());
    }
}
