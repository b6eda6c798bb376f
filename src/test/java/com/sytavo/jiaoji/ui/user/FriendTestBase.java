/*
 * Shared helpers for the user-list, label, follow and fan tests: waiting for toasts, reading row
 * texts, opening list screens, tapping rows and dialog buttons, and reading the labels stored on
 * the backend. The tall screen qualifier matters because rows and longClickRow work on the list's
 * laid-out children, not its adapter, so every row must fit on screen. Helpers that wait use
 * waitUntil with a timeout, so a missing state fails the test instead of hanging it.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.widget.SwitchView;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the label, friend, follow, fan and blacklist tests: user lists, rows, switches and the labels stored on the backend. */
@Config(qualifiers = "w360dp-h1280dp")
abstract class FriendTestBase extends AppTestBase {

    /** The app is in front while it is used; the phone is on vibrate (the sound of a follow notice needs Robolectric's MediaPlayer). */
    @Before
    public void deviceInUse() {
        appInFrontOnVibrate();
    }

    /** Waits for a toast with this text (the latest toast of the test so far may be another one). */
    static void expectToast(String text) {
        // The message embeds the latest toast's text at the moment of failure, so a timeout shows
        // which toast appeared instead. Only a toast that is the latest at some poll counts; one
        // replaced between polls is missed.
        waitUntil("toast " + text + " (latest: " + ShadowToast.getTextOfLatestToast() + ")", 5000,
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of the rows' views with this id (the screen is tall enough to show every row). */
    static List<String> rows(AdapterView<?> list, int textId) {
        List<String> out = new ArrayList<>();
        // Walks children, not adapter items, so only laid-out rows are read; children without a
        // view of textId, such as the header, are skipped by the null check.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /** Opens the user list the app just started (fans, follows, blacklist), checks its title, and waits for its rows (header counted). */
    static ListView openUserList(Class<?> fragment, String title, int rows) throws Exception {
        TitleActivity screen = openStarted(fragment);
        assertEquals(title, titleBar(screen).getTitle());
        ListView list = pullList(screen, R.id.fragment_pulltorefreshlistview);
        // Compares the child count, so the header is part of rows: for example, rows = 3 means two
        // users.
        waitUntil(title, 5000, () -> list.getChildCount() == rows);
        return list;
    }

    static void longClickRow(ListView list, String text) {
        int p = rowOf(list, text);
        // rowOf gives an adapter position; subtracting the first visible position turns it into a
        // child index. The position is also passed as the item id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    /** Taps the direct child of parent that shows text (e.g. a category row built in code). */
    static void clickChild(ViewGroup parent, String text) {
        // Only direct children are candidates, but findText searches each child's whole subtree;
        // the first child that matches is clicked.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (findText(parent.getChildAt(i), text) != null) {
                parent.getChildAt(i).performClick();
                return;
            }
        }
        // Failing as an AssertionError makes a missing entry a test failure rather than an error.
        throw new AssertionError("nothing shows " + text);
    }

    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one is dismissed. Otherwise it reads
        // the first child of the first child of the content view, so it relies on the dialog
        // layout putting its title text there.
        return d == null || !d.isShowing() ? null : ((TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getText().toString();
    }

    /** The user's labels as stored on the backend stand-in. */
    static List<String> backendTags(long uid) {
        List<String> out = new ArrayList<>();
        // Reads the "tags" array of the user's state on the backend, keeping its order, which the
        // tests compare with exact lists.
        userState(uid).getAsJsonArray("tags").forEach(t -> out.add(t.getAsString()));
        return out;
    }

    /** Me tab, then one of the header counts (labels, follows, fans). */
    static void tapMeHeader(MainActivity main, int id) {
        main.findViewById(R.id.layout_my).performClick();
        // The header counts are waited for until they are shown, because the Me tab may not be on
        // screen right after the tap.
        waitUntil("me tab", 5000, () -> main.findViewById(id) != null && main.findViewById(id).isShown());
        main.findViewById(id).performClick();
    }

    static int imageRes(View image) {
        // Gives the resource id the drawable was created from, as recorded by Robolectric; the
        // view must be an ImageView or the cast fails.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Whether the switch shows on (SwitchView keeps it in a private field). */
    static boolean isOn(SwitchView s) {
        try {
            // Reads the private isOpen field by reflection; if the field is renamed, the test
            // fails with an AssertionError instead of returning a wrong value.
            Field f = SwitchView.class.getDeclaredField("isOpen");
            f.setAccessible(true);
            return f.getBoolean(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
