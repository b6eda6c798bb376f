/*
 * Tests the collect star in the detail's title bar. Each tap flips the post's collected state on
 * the backend and shows a custom toast, and the detail's back button hands the final state back as
 * the iscollect extra. collectToast reads the toast's own view and collected reads the backend's
 * collects state, so both sides of every tap are checked.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sytavo.jiaoji.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostCollectTest extends PostTestBase {

    /** J24: the title star collects the post ("已收藏") and, on the reopened post, uncollects it ("取消收藏"); Me is told to reload. */
    @Test
    public void collectAndUncollect() throws Exception {
        long rid = othersPost("值得收藏的攻略");
        Activity detail = openPost(main, rid);
        // The first tap on a post not yet collected collects it.
        assertEquals("已收藏", collectToast(detail));
        assertTrue(collected(rid));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Any one of all broadcasts sent so far must be a user refresh with type 4.
        assertTrue(sent.stream().anyMatch(i -> "action_refresh_user".equals(i.getAction()) && i.getIntExtra("type", 0) == 4));
        detail.findViewById(R.id.left_btn).performClick();
        // 1 means collected; the -1 default would show that the extra is missing.
        assertEquals(1, shadowOf(detail).getResultIntent().getIntExtra("iscollect", -1));

        // Reopened so the detail loads the now-collected state; the same star tap then uncollects.
        detail = openPost(main, rid);
        assertEquals("取消收藏", collectToast(detail));
        assertFalse(collected(rid));
        detail.findViewById(R.id.left_btn).performClick();
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("iscollect", -1));
    }

    /** J24 error: collecting a post deleted meanwhile shows the server's message and changes nothing. */
    @Test
    public void collectDeletedPost() throws Exception {
        long rid = othersPost("马上删");
        Activity detail = openPost(main, rid);
        // The post is deleted after the detail has loaded, so the star is still offered but the
        // server refuses the collect.
        backend.call("recordDel", "token", other.token, "rid", "" + rid);
        assertEquals("该留言已被删除", toastOf(() -> detail.findViewById(R.id.right_btn).performClick(), 10000));
        assertFalse(collected(rid));
        detail.findViewById(R.id.left_btn).performClick();
        // 0 because the failed collect changed nothing.
        assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("iscollect", -1));
    }

    /** Taps the title star and returns the text of the custom toast it brings. */
    private static String collectToast(Activity detail) {
        // Reset so that the wait below can only be satisfied by a toast raised by this tap, not by
        // an earlier one.
        ShadowToast.reset();
        detail.findViewById(R.id.right_btn).performClick();
        waitUntil("a toast", 10000, () -> ShadowToast.getLatestToast() != null);
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.shoucang_text)).getText().toString();
    }

    private static boolean collected(long rid) {
        // Matches on the serialized JSON text. The closing brace after the number keeps rid 12
        // from matching rid 123, but it relies on rid being the last key of each stored entry.
        return backend.state("collects").toString().contains("\"rid\":" + rid + "}");
    }
}
