/*
 * Tests likes on a post and on one of its comments from the detail screen. Each tap is checked by
 * its toast, by the count label and by the support field stored on the backend. The error test
 * deletes the comment and then the post on the backend after the detail has loaded, so each like
 * is refused.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostLikeTest extends PostTestBase {

    /** J23: liking a post raises its count once (a second tap only says "已点赞"); liking a comment raises the comment's count. */
    @Test
    public void likePostAndComment() throws Exception {
        long rid = othersPost("今天的晚霞");
        commentAs(other.token, rid, "好看");
        Activity detail = openPost(main, rid);
        TextView likes = (TextView) detail.findViewById(R.id.record_sowo_surport);
        assertEquals("点赞成功", toastOf(likes::performClick, 10000));
        // The post's count label has two leading spaces; the comment's, below, has one.
        assertEquals("  1", likes.getText().toString());
        // A second tap only reports the existing like, and the backend count stays at 1.
        assertEquals("已点赞", toastOf(likes::performClick, 1000));
        assertEquals(1, post(rid).get("support").getAsInt());

        TextView commentLikes = commentLikes(detail, "好看");
        assertEquals("点赞成功", toastOf(commentLikes::performClick, 10000));
        assertEquals(" 1", commentLikes.getText().toString());
        assertEquals(1, comment(rid, 1).get("support").getAsInt());
    }

    /** J23 errors: a like on a comment deleted meanwhile is taken back ("点赞失败"); on a post deleted meanwhile the server's message shows. */
    @Test
    public void likeOnDeletedPostOrComment() throws Exception {
        long rid = othersPost("很快就没了");
        long cid = commentAs(other.token, rid, "先删评论");
        Activity detail = openPost(main, rid);
        backend.call("commentDel", "token", other.token, "cid", "" + cid);
        TextView commentLikes = commentLikes(detail, "先删评论");
        // The comment no longer exists on the backend, so the like fails and the label shows " 0"
        // afterwards.
        assertEquals("点赞失败", toastOf(commentLikes::performClick, 10000));
        assertEquals(" 0", commentLikes.getText().toString());

        backend.call("recordDel", "token", other.token, "rid", "" + rid);
        TextView likes = (TextView) detail.findViewById(R.id.record_sowo_surport);
        assertEquals("该留言已被删除", toastOf(likes::performClick, 10000));
        // The post's count also stays at "  0" after the server refuses.
        assertEquals("  0", likes.getText().toString());
    }

    /**
     * Finds the comment's row by its text and returns that row's like label, so taps go to the
     * right comment.
     */
    private static TextView commentLikes(Activity detail, String comment) {
        ListView list = list(detail);
        return (TextView) rowView(list, rowOf(list, comment)).findViewById(R.id.comment_support);
    }
}
