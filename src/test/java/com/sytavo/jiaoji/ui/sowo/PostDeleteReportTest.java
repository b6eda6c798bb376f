/*
 * Tests deleting and reporting from the post detail. The owner's delete icon and a comment's 删除
 * menu item both go through a confirm dialog and then the backend, while 举报TA and a comment's 举报
 * open ReportFragment with the target in its fragment arguments. openReport checks those
 * arguments, and report searches the backend's stored reports, so each flow is followed from tap
 * to stored record. The failure cases delete the target on the backend first, so the app's own
 * request finds nothing to act on.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.main.ReportFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDeleteReportTest extends PostTestBase {

    /** J26: on my own post, 删除 on my comment removes it ("删除评论成功"), then the delete icon removes the post ("删除成功") and closes it. */
    @Test
    public void deleteOwnCommentAndPost() throws Exception {
        main = signIn();
        long rid = postAs(myToken(), "写错了要删");
        commentAs(myToken(), rid, "自己的评论");
        Activity detail = openPost(main, rid);
        // The delete icon shows only because the signed-in user wrote this post.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.record_user_delete).getVisibility());
        commentMenu(detail, "自己的评论", "删除");
        assertEquals("删除评论成功", toastOf(() -> tapInDialog("删除"), 10000));
        // The comment was floor 1 and the only one, so after deletion the count label drops to "
        // 0".
        assertNull(comment(rid, 1));
        assertEquals("  0", ((TextView) detail.findViewById(R.id.record_sowo_comment)).getText().toString());

        detail.findViewById(R.id.record_user_delete).performClick();
        assertEquals("删除成功", toastOf(() -> tapInDialog("删除"), 10000));
        assertNull(post(rid));
        // A successful post delete finishes the detail, hands the rid back and sends a user
        // refresh broadcast with type 3.
        assertTrue(detail.isFinishing());
        assertEquals(rid, shadowOf(detail).getResultIntent().getLongExtra("rid", 0));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "action_refresh_user".equals(i.getAction()) && i.getIntExtra("type", 0) == 3));
    }

    /** J26: "举报TA" reports someone's post (to_type 1), after which it opens on the report panel; 举报 on a comment reports its writer (to_type 2). */
    @Test
    public void reportPostAndComment() throws Exception {
        main = signIn();
        BackendServer.Account author = backend.createUser(newMobile(), "secret123");
        BackendServer.Account commenter = backend.createUser(newMobile(), "secret123");
        long rid = postAs(author.token, "有问题的内容");
        long cid = commentAs(commenter.token, rid, "广告评论");
        Activity detail = openPost(main, rid);
        detail.findViewById(R.id.record_user_right).performClick();
        // A post report has to target the author with to_type 1 and the post's rid as id.
        Activity report = openReport(author.uid, rid, 1);
        // This reason is expected to be stored as type 4, as checked below.
        report.findViewById(R.id.layout_advert).performClick();
        assertEquals("举报成功", toastOf(() -> report.findViewById(R.id.right_btn).performClick(), 10000));
        assertTrue(report.isFinishing());
        assertNotNull(report(AppApplication.user.getUserId(), 1, rid, author.uid, 4));

        commentMenu(detail, "广告评论", "举报");
        // A comment report targets the comment's writer and passes the cid as id, with to_type 2.
        Activity commentReport = openReport(commenter.uid, cid, 2);
        // This reason is expected to be stored as type 2.
        commentReport.findViewById(R.id.layout_cheat).performClick();
        commentReport.findViewById(R.id.right_btn).performClick();
        waitUntil("the report", 10000, commentReport::isFinishing); // the same toast again within 2.5 s is not shown
        assertNotNull(report(AppApplication.user.getUserId(), 2, cid, commenter.uid, 2));

        // Reopened after the report, the post shows the report panel instead of its content.
        detail = openPost(main, rid);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sowo_info_jubao).getVisibility());
    }

    /** J26 errors: a report needs a reason ("请选择举报类型"); deleting a post or comment already gone says it failed. */
    @Test
    public void reportWithoutReasonOrDeleteGone() throws Exception {
        long theirs = othersPost("别人的");
        Activity detail = openPost(main, theirs);
        detail.findViewById(R.id.record_user_right).performClick();
        Activity report = openReport(other.uid, theirs, 1);
        // No reason is chosen, so the report is refused; the lookup with type 0, which accepts any
        // reason, then confirms nothing was stored.
        assertEquals("请选择举报类型", toastOf(() -> report.findViewById(R.id.right_btn).performClick(), 1000));
        assertNull(report(AppApplication.user.getUserId(), 1, theirs, other.uid, 0));

        long rid = postAs(myToken(), "两处都删");
        long cid = commentAs(myToken(), rid, "会被先删");
        Activity mine = openPost(main, rid);
        // The comment is deleted on the backend while it is still shown, so the app's own delete
        // must fail.
        backend.call("commentDel", "token", myToken(), "cid", "" + cid);
        commentMenu(mine, "会被先删", "删除");
        assertEquals("删除评论失败", toastOf(() -> tapInDialog("删除"), 10000));
        backend.call("recordDel", "token", myToken(), "rid", "" + rid);
        mine.findViewById(R.id.record_user_delete).performClick();
        assertEquals("删除失败", toastOf(() -> tapInDialog("删除"), 10000));
        // A failed post delete leaves the detail open.
        assertFalse(mine.isFinishing());
    }

    /** Opens the report screen the detail started, after checking the target it was handed. */
    private static Activity openReport(long toUid, long id, int toType) throws Exception {
        // The report screen is expected to be the next started activity, hosting ReportFragment.
        Activity report = openStarted(ReportFragment.class);
        // The target arrives in the ":fragment_args" bundle as to_uid, id and to_type.
        Bundle args = report.getIntent().getBundleExtra(":fragment_args");
        assertEquals(toUid, args.getLong("to_uid"));
        assertEquals(id, args.getLong("id"));
        assertEquals(toType, args.getInt("to_type"));
        return report;
    }

    /** The stored report from a user on a target, or null; type 0 matches any reason. */
    private static JsonObject report(long from, int toType, long id, long toUid, int type) {
        for (JsonElement e : backend.state("reports").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            // Sender, target kind, target id and target user must all match; the reason is
            // compared only when type is not 0. The first match is returned.
            if (r.get("from").getAsLong() == from && r.get("to_type").getAsInt() == toType && r.get("id_reported").getAsLong() == id
                    && r.get("to_uid").getAsLong() == toUid && (type == 0 || r.get("type").getAsInt() == type)) {
                return r;
            }
        }
        return null;
    }
}
