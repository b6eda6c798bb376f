/*
 * Covers commenting on a post from the detail screen. The bottom bar's box and send button add a
 * top-level comment, while the row menu's 回复 opens a popup whose box replies to a chosen floor.
 * Results are checked on screen, through the count label and the row texts, and in backend state
 * through comment(rid, floor). The second test shows the refusals: an empty box, and a send made
 * after the token has expired.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentTest extends PostTestBase {

    /** J22: a comment from the bottom bar raises the count and joins the list; 回复 on a comment sends a reply to its floor. */
    @Test
    public void commentAndReply() throws Exception {
        main = signIn();
        BackendServer.Account other = backend.createUser(newMobile(), "secret123", "小林", 0);
        long rid = postAs(other.token, "周末去哪儿");
        long first = commentAs(other.token, rid, "楼主先说");
        // other has already commented once, which is floor 1, so the count starts at 1 and the
        // bar's comment becomes floor 2.
        final Activity detail = openPost(main, rid);
        EditText box = (EditText) detail.findViewById(R.id.recommend_info_et);
        box.setText("去爬山吧");
        detail.findViewById(R.id.recommend_info_send).performClick();
        waitUntil("the comment", 10000, () -> rows(detail).contains("去爬山吧"));
        // The count label carries two leading spaces; one seeded comment plus this one gives "
        // 2".
        assertEquals("  2", ((TextView) detail.findViewById(R.id.record_sowo_comment)).getText().toString());
        // An emptied box shows the send went through and the input was reset.
        assertEquals("", box.getText().toString());

        commentMenu(detail, "楼主先说", "回复");
        // The hint names the target by nickname and floor, which proves the reply is aimed at 小林's
        // first-floor comment.
        assertEquals("回复  小林(1楼)", ((EditText) popup().findViewById(R.id.recommend_et)).getHint().toString());
        ((EditText) popup().findViewById(R.id.recommend_et)).setText("同意");
        assertEquals("评论成功！", toastOf(() -> popup().findViewById(R.id.recommend_send).performClick(), 10000));
        waitUntil("the reply", 10000, () -> rows(detail).contains("回复  小林 (1楼) ：同意"));
        Host.screen(detail, "j22-comment-reply");
        assertEquals("  3", ((TextView) detail.findViewById(R.id.record_sowo_comment)).getText().toString());
        // Floor 3 is worked out from the order: seeded comment at 1, bar comment at 2, reply at 3.
        // The reply must be stored under the signed-in user, with replyName and replyPos naming
        // its target.
        JsonObject reply = comment(rid, 3);
        assertEquals(AppApplication.user.getUserId(), reply.get("uid").getAsLong());
        assertEquals("小林", reply.get("replyName").getAsString());
        assertEquals(1, reply.get("replyPos").getAsInt());
    }

    /** J22 errors: an empty comment or reply is refused with "请输入内容"; with an expired token nothing is sent and nothing is said. */
    @Test
    public void emptyOrExpiredComment() throws Exception {
        // othersPost signs in and sets both main and other for this test.
        long rid = othersPost("说点什么");
        commentAs(other.token, rid, "沙发");
        Activity detail = openPost(main, rid);
        // The box is still empty here, so the send is refused before any request is made.
        assertEquals("请输入内容", toastOf(() -> detail.findViewById(R.id.recommend_info_send).performClick(), 1000));

        backend.expireTokens(AppApplication.user.getUserId());
        ((EditText) detail.findViewById(R.id.recommend_info_et)).setText("令牌过期了");
        // Waits 3 s for a toast that must not come (this also outlasts UIHelper's 2.5 s repeat filter for the next step).
        assertNull(toastOf(() -> detail.findViewById(R.id.recommend_info_send).performClick(), 3000));
        // Still "  1", only the seeded comment, because the expired call added nothing; the typed
        // text is also left in the box.
        assertEquals("  1", ((TextView) detail.findViewById(R.id.record_sowo_comment)).getText().toString());
        assertEquals("令牌过期了", ((EditText) detail.findViewById(R.id.recommend_info_et)).getText().toString());
        // No floor 2 exists on the backend, confirming the server never stored the comment.
        assertNull(comment(rid, 2));

        commentMenu(detail, "沙发", "回复");
        // The reply popup's box is empty too, so the same refusal applies to replies.
        assertEquals("请输入内容", toastOf(() -> popup().findViewById(R.id.recommend_send).performClick(), 1000));
    }
}
