package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.widget.ActionBarView;
import com.sytavo.jiaoji.widget.SwitchView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the label, friend, follow, fan and blacklist tests: waiting, finding rows and dialog buttons by their text. */
@Config(qualifiers = "w360dp-h1280dp")
abstract class FriendTestBase extends AppTestBase {

    /**
     * A new process has no last toast (UIHelper drops a repeat of the last text within 2.5 s). The device part Robolectric
     * leaves out: the app's task is in front, as getRunningTasks reports it while the app is used. The phone is on vibrate:
     * the sound of a follow notice would need java.io opened to Robolectric's MediaPlayer.
     */
    @Before
    public void newProcessAppInFront() throws Exception {
        Field last = UIHelper.class.getDeclaredField("lastToastStr");
        last.setAccessible(true);
        last.set(null, "");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class);
        task.topActivity = task.baseActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    static void waitUntil(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Host.run(100);
        }
    }

    /** Waits for a toast with this text (the latest toast of the test so far may be another one). */
    static void expectToast(String text) {
        waitUntil("toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")", 5000,
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first view under root showing exactly this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts of the rows' views with this id (the screen is tall enough to show every row). */
    static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** The list position (header counted) of the row showing text. */
    static int position(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    static void clickRow(AdapterView<?> list, String text) {
        int p = position(list, text);
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    static void longClickRow(ListView list, String text) {
        int p = position(list, text);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    /** Taps the direct child of parent that shows text (e.g. a category row built in code). */
    static void clickChild(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (find(parent.getChildAt(i), text) != null) {
                parent.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("nothing shows " + text);
    }

    /** Taps the button with this text in the dialog shown last. */
    static void clickDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View b = find(d.getWindow().getDecorView(), button);
        assertNotNull("no dialog button " + button, b);
        b.performClick();
    }

    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    static ActionBarView titleBar(Activity a) {
        return (ActionBarView) a.findViewById(R.id.base_title);
    }

    static void clickTitleRight(Activity a) {
        titleBar(a).findViewById(R.id.right_btn).performClick();
    }

    /** The user's labels as stored on the backend stand-in. */
    static List<String> backendTags(long uid) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : backend.state("users").getAsJsonArray()) {
            if (e.getAsJsonObject().get("uid").getAsLong() == uid) {
                e.getAsJsonObject().getAsJsonArray("tags").forEach(t -> out.add(t.getAsString()));
            }
        }
        return out;
    }

    /** Opens a screen the app just started, e.g. after a tap, checking the fragment it hosts. */
    static <T extends Activity> T openStarted(Class<?> fragment) throws Exception {
        Intent next = waitForStart(3000);
        assertNotNull("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(fragment.getName(), next.getStringExtra(":fragment_name"));
        return open(next);
    }

    /** Me tab, then one of the header counts (labels, follows, fans). */
    static void tapMeHeader(MainActivity main, int id) {
        main.findViewById(R.id.layout_my).performClick();
        waitUntil("me tab", 5000, () -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
    }

    /** A user's profile (J38) as UserInfoHelper opens it, once it shows the user's name. */
    static TitleActivity openProfile(Activity from, long uid, String uname) throws Exception {
        UIHelper.openUserInfoActivity(from, uid);
        TitleActivity profile = openStarted(UserProfileFragment.class);
        waitUntil("profile", 5000, () -> find(profile.getWindow().getDecorView(), uname) != null);
        return profile;
    }

    static ListView pullList(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static int imageRes(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Whether the switch shows on (SwitchView keeps it in a private field). */
    static boolean isOn(SwitchView s) {
        try {
            Field f = SwitchView.class.getDeclaredField("isOpen");
            f.setAccessible(true);
            return f.getBoolean(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Whether the backend stand-in stores a follow or block ("follows", "blocks") from one user to another. */
    static boolean backendLinks(String what, long from, long to) {
        JsonElement l = backend.state(what).getAsJsonObject().get(String.valueOf(from));
        return l != null && l.getAsJsonArray().contains(new JsonPrimitive(to));
    }
}
