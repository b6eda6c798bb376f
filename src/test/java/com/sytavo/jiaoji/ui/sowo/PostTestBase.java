package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import host.Host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the post, comment and label tests: posts made on the backend, the detail screen, taps by text. */
public abstract class PostTestBase extends AppTestBase {

    /** UIHelper drops a toast that repeats the last one within 2.5 s; that memory is process-wide, and a new process starts without it. */
    @Before
    public void forgetLastToast() throws Exception {
        Field last = UIHelper.class.getDeclaredField("lastToastStr");
        last.setAccessible(true);
        last.set(null, "");
    }

    /** Posts text into channel 1000 (旅行见闻) as the user of the token, and returns the rid. */
    protected static long postAs(String token, String text) {
        return backend.call("recordAdd", "token", token, "channelid", "1000", "desc", text).getAsJsonObject("data").get("rid").getAsLong();
    }

    protected static long commentAs(String token, long rid, String text) {
        return backend.call("commentAdd", "token", token, "rid", "" + rid, "comment", text).getAsJsonObject("data").get("cid").getAsLong();
    }

    protected static String myToken() {
        return AppApplication.user.getToken();
    }

    /** Opens the post detail as UIHelper.openSowoInfoActivity does, and waits until the post or the report panel shows. */
    protected static Activity openPost(Activity from, long rid) throws Exception {
        UIHelper.openSowoInfoActivity(from, rid);
        final Activity detail = open(Host.nextStarted());
        final ListView list = list(detail);
        assertTrue("the detail did not load", waitFor(10000, () -> detail.findViewById(R.id.sowo_info_jubao).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        return detail;
    }

    protected static ListView list(Activity detail) {
        return ((PullToRefreshListView) detail.findViewById(R.id.sowo_info_lv)).getRefreshableView();
    }

    /** The text of every row the comment list shows, rows separated by '|'. */
    protected static String rows(Activity detail) {
        ListView list = list(detail);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            b.append(text(list.getAdapter().getView(i, null, list))).append('|');
        }
        return b.toString();
    }

    /** Taps the comment row whose text contains the given text, as a finger on the list does. */
    protected static void tapComment(Activity detail, String comment) {
        ListView list = list(detail);
        Host.run(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.comment_nickname) != null && text(row).contains(comment)) {
                list.performItemClick(row, list.getPositionForView(row), 0);
                return;
            }
        }
        throw new AssertionError("no row shows " + comment + ": " + rows(detail));
    }

    protected static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return b.toString();
    }

    /** The shown view under root whose text is exactly text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button of the latest dialog that reads text. */
    protected static void tapDialog(String text) {
        assertNotNull("no dialog shows", ShadowDialog.getLatestDialog());
        View button = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("the dialog has no " + text, button);
        button.performClick();
    }

    /** The content of the latest popup window. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clears the toasts, runs the tap, and returns the text of the toast it brings within ms (null if none). */
    protected static String toastOf(Runnable tap, long ms) {
        ShadowToast.reset();
        tap.run();
        return waitForToast(ms);
    }

    protected static boolean waitFor(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return done.getAsBoolean();
    }

    /** The stored post, or null. */
    protected static JsonObject post(long rid) {
        for (JsonElement e : backend.state("posts").getAsJsonArray()) {
            if (e.getAsJsonObject().get("rid").getAsLong() == rid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stored comment of a post at a floor, or null. */
    protected static JsonObject comment(long rid, int position) {
        for (JsonElement e : backend.state("comments").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("rid").getAsLong() == rid && c.get("position").getAsInt() == position) {
                return c;
            }
        }
        return null;
    }
}
