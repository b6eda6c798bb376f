/*
 * Checks what the post detail shows when it opens. In the normal case the post text, the 举报TA
 * button and the comment rows appear, and back returns the comment count and rid. In the error
 * cases a post deleted on the backend closes with a toast, and a post the user reported, or that
 * three users reported, shows the report panel with the comment bar hidden.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailTest extends PostTestBase {

    /** J21: another user's post opens with its text and its comments; back hands the post's state to the list. */
    @Test
    public void detailShowsPostAndComments() throws Exception {
        long rid = othersPost("海边的日落");
        commentAs(other.token, rid, "第一条评论");
        Activity detail = openPost(main, rid);
        Host.screen(detail, "j21-post-detail");
        assertEquals("海边的日落", ((TextView) detail.findViewById(R.id.record_sowo_content)).getText().toString());
        assertEquals("举报TA", ((TextView) detail.findViewById(R.id.record_user_right)).getText().toString());
        String rows = rows(detail);
        // The rows must hold the list header "评论列表(1)" for the one comment, the comment text and
        // its floor label.
        assertTrue(rows, rows.contains("评论列表(1)") && rows.contains("第一条评论") && rows.contains("1楼"));
        detail.findViewById(R.id.left_btn).performClick();
        assertTrue(detail.isFinishing());
        // The result's comment extra is the comment count, 1 here, and rid names the post.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("comment", -1));
        assertEquals(rid, shadowOf(detail).getResultIntent().getLongExtra("rid", -1));
    }

    /** J21 errors: a deleted post closes with a toast; a post I reported (300) or that three users reported (302) shows the report panel. */
    @Test
    public void deletedOrReportedPost() throws Exception {
        long gone = othersPost("马上删除");
        backend.call("recordDel", "token", other.token, "rid", "" + gone);
        // Opened directly because openPost waits for the post or the report panel, while this
        // screen only toasts and finishes.
        UIHelper.openSowoInfoActivity(main, gone);
        Activity detail = open(Host.nextStarted());
        assertEquals("该留言已被删除", waitForToast(10000));
        assertTrue(detail.isFinishing());

        long mine = postAs(other.token, "我举报的");
        // A report made by the signed-in user, whose content names the post id as JSON.
        backend.call("addReport", "token", myToken(), "to_uid", "" + other.uid, "type", "1", "to_type", "1", "content", "{\"id\":" + mine + "}");
        detail = openPost(main, mine);
        assertEquals("你已举报该内容", waitForToast(1000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sowo_info_jubao).getVisibility());
        // The comment bar is hidden along with the post.
        assertEquals(View.GONE, detail.findViewById(R.id.sowo_info_recommend).getVisibility());

        long many = postAs(other.token, "多人举报的");
        // Three separate new users report the post once each, which leads to the "多人举报" message.
        for (int i = 0; i < 3; i++) {
            String token = backend.createUser(newMobile(), "secret123").token;
            backend.call("addReport", "token", token, "to_uid", "" + other.uid, "type", "4", "to_type", "1", "content", "{\"id\":" + many + "}");
        }
        detail = openPost(main, many);
        Host.screen(detail, "j21-post-reported");
        assertEquals("该内容因被多人举报已屏蔽", waitForToast(1000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sowo_info_jubao).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.sowo_info_recommend).getVisibility());
    }
}
