/*
 * Tests blocking another user, 小黑, and checks the result in three places: the switches, the
 * server's 'blocks' links and the local blacklist table. heisProfile must run first in each test,
 * because it creates 小黑, signs in, opens the profile and fills the hei and main fields that the
 * other helpers read. One test blocks from the profile's settings, finds the user in the
 * blacklist, unblocks, and checks that a failed refresh still ends. The other shows that after the
 * session expires each switch flips on the click and then flips back.
 */
package com.sytavo.jiaoji.ui.user;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.chat.ChatActivity;
import com.sytavo.jiaoji.ui.chat.PrivateSettingFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.main.MyFragment;
import com.sytavo.jiaoji.ui.setting.AccountSecretActivity;
import com.sytavo.jiaoji.ui.setting.BlackListFragment;
import com.sytavo.jiaoji.ui.setting.SettingActivity;
import com.sytavo.jiaoji.widget.SwitchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BlockTest extends FriendTestBase {

    /**
     * Set by heisProfile; heiBlocked and the tests read its uid.
     */
    private BackendServer.Account hei;
    private MainActivity main;

    /** Signs in, and opens the profile of a new user 小黑 (J38). */
    private TitleActivity heisProfile() throws Exception {
        hei = backend.createUser(newMobile(), "secret123", "小黑", 1);
        main = signIn();
        return openProfile(main, hei.uid, "小黑");
    }

    /**
     * The profile's title button launches its settings, which are returned as a
     * UserSettingFragment host.
     */
    private static TitleActivity userSettings(TitleActivity profile) throws Exception {
        titleButton(profile);
        return openStarted(UserSettingFragment.class);
    }

    /** Whether the backend stand-in stores a block of 小黑 by the signed-in user. */
    private boolean heiBlocked() {
        return backendLinks("blocks", AppApplication.user.getUserId(), hei.uid);
    }

    /** J36: block from a profile's settings (the profile keeps it), see the user in Settings → 隐私 → 黑名单, unblock and it is gone; a failed pull ends. */
    @Test
    public void blockFromProfileShowsInBlacklistAndUnblock() throws Exception {
        TitleActivity profile = heisProfile();
        TitleActivity settings = userSettings(profile);
        SwitchView block = (SwitchView) settings.findViewById(R.id.user_setting_pingbi);
        assertFalse(isOn(block));
        block.performClick();
        expectToast("屏蔽成功");
        assertTrue(isOn(block));
        assertTrue(heiBlocked());
        assertTrue(DBHelper.getInstance().getBlacklistDBheleper().getIsBlack(hei.uid));
        titleBar(settings).findViewById(R.id.left_btn).performClick();
        // Hands the finished settings screen's result back to the profile, so the profile keeps
        // the block when its settings open again.
        returnResult(profile, settings.getIntent(), settings);
        TitleActivity again = userSettings(profile);
        assertTrue("the profile remembers the block", isOn((SwitchView) again.findViewById(R.id.user_setting_pingbi)));

        // The blacklist is reached from the Me tab through its title button, then Settings,
        // account_secret and black_list, waiting for each launch in turn.
        main.findViewById(R.id.layout_my).performClick();
        waitUntil("me tab", 5000, () -> MyFragment.instance != null && MyFragment.instance.getActivity() == main);
        titleButton(MyFragment.instance.getView());
        SettingActivity setting = open(waitForStart(2000));
        setting.findViewById(R.id.account_secret).performClick();
        AccountSecretActivity secret = open(waitForStart(2000));
        secret.findViewById(R.id.black_list).performClick();
        ListView list = openUserList(BlackListFragment.class, "黑名单", 2);
        assertEquals(Collections.singletonList("小黑"), rows(list, R.id.list_user_nickname));
        tapRow(list, "小黑");
        // Tapping the row opens a profile whose 'userId' argument is 小黑's uid.
        assertEquals(hei.uid, waitForStart(2000).getBundleExtra(":fragment_args").getLong("userId"));

        ((SwitchView) again.findViewById(R.id.user_setting_pingbi)).performClick();
        expectToast("取消屏蔽成功");
        assertFalse(heiBlocked());
        assertFalse(DBHelper.getInstance().getBlacklistDBheleper().getIsBlack(hei.uid));
        secret.findViewById(R.id.black_list).performClick();
        TitleActivity blacklist = openStarted(BlackListFragment.class);
        ListView empty = pullList(blacklist, R.id.fragment_pulltorefreshlistview);
        waitUntil("blacklist loaded", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        // After unblocking, the test expects the loaded list to report a count of exactly 1.
        assertEquals(1, empty.getCount());

        // With the tokens expired the refresh request fails; settleRequests lets it finish, and
        // the pull view must leave its refreshing state.
        backend.expireTokens(AppApplication.user.getUserId());
        PullToRefreshListView pull = blacklist.findViewById(R.id.fragment_pulltorefreshlistview);
        pull.setRefreshing();
        settleRequests();
        assertFalse("a failed refresh ends", pull.isRefreshing());
    }

    /** J36 failures: when the server refuses (here the session has expired) both block switches flip back; chat settings block first. */
    @Test
    public void failedBlockFlipsSwitchBack() throws Exception {
        TitleActivity profile = heisProfile();
        // The user-settings switch is kept while the chat screens are opened on top, so it can be
        // clicked at the end.
        SwitchView userSwitch = (SwitchView) userSettings(profile).findViewById(R.id.user_setting_pingbi);

        profile.findViewById(R.id.user_info_chat).performClick();
        ChatActivity chat = open(waitForStart(2000));
        titleButton(chat);
        TitleActivity chatSettings = openStarted(PrivateSettingFragment.class);
        SwitchView chatSwitch = (SwitchView) chatSettings.findViewById(R.id.ban_setting_switch);
        assertFalse(isOn(chatSwitch));
        chatSwitch.performClick();
        expectToast("屏蔽成功");
        assertTrue(isOn(chatSwitch));

        backend.expireTokens(AppApplication.user.getUserId());
        // The switch turns off at once on the click and turns back on when the refused request
        // returns.
        chatSwitch.performClick();
        assertFalse(isOn(chatSwitch));
        waitUntil("chat switch back on", 5000, () -> isOn(chatSwitch));
        // The user switch shows the same in reverse: it turns on at the click and back off after
        // the refusal.
        userSwitch.performClick();
        assertTrue(isOn(userSwitch));
        waitUntil("user switch back off", 5000, () -> !isOn(userSwitch));
        // The block made before the session expired is still on the server.
        assertTrue(heiBlocked());
    }
}
