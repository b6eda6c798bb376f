/*
 * Checks that the notification settings screen writes each switch to the notice preferences and
 * shows or hides rows to match. chooseDisturb opens the do-not-disturb chooser, picks a row, saves
 * it and returns the result to the notice screen. openNotice opens a fresh notice screen through
 * settings, so a second call shows what the screen rebuilds from the stored values.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NoticeSettingsTest extends AppTestBase {

    /**
     * J61: 设置 → 消息通知: the switches are stored; 功能消息免打扰 "夜间" + "保存" stores mode 1 and hides the sound and
     * vibration rows, also when the screen opens again; "关闭" shows them again.
     */
    @Test
    public void noticeSwitchesAndDoNotDisturb() throws Exception {
        MainActivity main = signIn();
        // The screen's switches are read straight from the notice preferences file.
        SharedPreferences notice = RuntimeEnvironment.getApplication().getSharedPreferences("notice", Context.MODE_PRIVATE);
        Activity screen = openNotice(main);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_notice).getVisibility());
        screen.findViewById(R.id.phone_voice).performClick();
        // Each default is the opposite of the expected value, so a key the screen never wrote
        // fails the check: a missing phone_voice would read as true here.
        assertFalse(notice.getBoolean("phone_voice", true));
        screen.findViewById(R.id.notice_message_detaile).performClick();
        assertFalse(notice.getBoolean("notice_message_detaile", true));
        screen.findViewById(R.id.receive_message_notice).performClick();
        assertFalse(notice.getBoolean("receive_message_notice", true));
        // Turning message notices off hides the whole notice block, and turning them on again
        // stores true.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_notice).getVisibility());
        screen.findViewById(R.id.receive_message_notice).performClick();
        assertTrue(notice.getBoolean("receive_message_notice", false));

        chooseDisturb(screen, R.id.disturb_open_in_night);
        assertEquals(1, notice.getInt("receive_message_disturb", 0));
        assertEquals(View.GONE, screen.findViewById(R.id.phone_voice_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.phone_vibration_rl).getVisibility());
        // A fresh screen reads the stored mode 1 and hides the sound row as soon as it opens.
        Activity again = openNotice(main);
        assertEquals(View.GONE, again.findViewById(R.id.phone_voice_rl).getVisibility());
        chooseDisturb(again, R.id.disturb_close);
        // The default of -1 makes a missing key fail even though the expected value is 0.
        assertEquals(0, notice.getInt("receive_message_disturb", -1));
        assertEquals(View.VISIBLE, again.findViewById(R.id.phone_vibration_rl).getVisibility());
    }

    private static void chooseDisturb(Activity screen, int row) throws Exception {
        screen.findViewById(R.id.distraction_free_zone).performClick();
        // The for-result intent is peeked before the host takes the started activity, because
        // returnResult needs it to reach the notice screen.
        Intent intent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        Activity disturb = open(Host.nextStarted());
        disturb.findViewById(row).performClick();
        // Saving finishes the chooser; the notice screen changes only once returnResult hands it
        // the result.
        disturb.findViewById(R.id.right_btn).performClick();
        assertTrue(disturb.isFinishing());
        returnResult(screen, intent, disturb);
    }

    private static Activity openNotice(MainActivity main) throws Exception {
        UIHelper.openSettingActivity(main);
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.account_notice).performClick();
        return open(Host.nextStarted());
    }
}
