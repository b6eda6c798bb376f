/*
 * Gives the post tests their shared setup and probes. Backend calls create posts and comments,
 * openPost opens the detail and waits until it has loaded, and row and menu helpers read and tap
 * the comment list. post and comment look up stored records on the backend, so every test can
 * check server state.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.MainActivity;

import backend.BackendServer;
import host.Host;

/** Steps shared by the post, comment and label tests: posts made on the backend, the detail screen, its comment rows. */
public abstract class PostTestBase extends AppTestBase {

    /**
     * Set by othersPost or by the test itself; tests that call neither must not use it.
     */
    protected MainActivity main;
    /**
     * Set only by othersPost.
     */
    protected BackendServer.Account other;

    /** Signs a new user in (main), has another new user (other) post text, and returns the rid. */
    protected long othersPost(String text) throws Exception {
        main = signIn();
        other = backend.createUser(newMobile(), "secret123");
        return postAs(other.token, text);
    }

    protected static long commentAs(String token, long rid, String text) {
        // Returns the new comment's cid taken from the response's data object; a response without
        // data fails with an exception.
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
        // && binds tighter than ||, so the wait ends either when the report panel shows, or when
        // the title button shows and the list has a row beyond its headers and footers. For
        // example, with one header and no footer the adapter count must reach 2.
        waitUntil("the detail", 10000, () -> detail.findViewById(R.id.sowo_info_jubao).getVisibility() == View.VISIBLE
                || detail.findViewById(R.id.right_btn).getVisibility() == View.VISIBLE
                && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return detail;
    }

    protected static ListView list(Activity detail) {
        return pullList(detail, R.id.sowo_info_lv);
    }

    /** The text of every row the comment list shows, rows separated by '|'. */
    protected static String rows(Activity detail) {
        ListView list = list(detail);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with getView(i, null, list), so rows scrolled out of view
            // are read as well; header and footer positions are included.
            b.append(texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return b.toString();
    }

    /** Taps the comment row whose text contains the comment, as a finger on the list does, then the item (回复, 删除, 举报) of its menu. */
    protected static void commentMenu(Activity detail, String comment, String item) {
        Host.run(100);
        tapRow(list(detail), comment);
        // The item is looked up by its label in the popup the row tap opened, so the label must
        // match the menu text exactly.
        findText(popup(), item).performClick();
    }

    /** The stored post, or null. */
    protected static JsonObject post(long rid) {
        for (JsonElement e : backend.state("posts").getAsJsonArray()) {
            // A linear scan that returns the first post with this rid.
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
            // position is the floor number, so the first comment is floor 1.
            if (c.get("rid").getAsLong() == rid && c.get("position").getAsInt() == position) {
                return c;
            }
        }
        return null;
    }
}
