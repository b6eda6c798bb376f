/*
 * Follows the share popup from the post detail through both of its targets. 好友 opens a follow list
 * for a result, the picked friend's result is passed back to the detail, and the detail then opens
 * a share screen that shows the post card and sends it along with a note. 微信 is checked only
 * through the share page it asks the backend for.
 */
package com.sytavo.jiaoji.ui.sowo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostShareTest extends PostTestBase {

    /** J25: share → 好友 → a followed friend → a note → 发送: "分享成功", and the friend receives the post card and the note; 微信 asks for the post's share page. */
    @Test
    public void shareToFriendAndWechat() throws Exception {
        long rid = othersPost("分享给朋友看看");
        BackendServer.Account friend = backend.createUser(newMobile(), "secret123", "老王", 1);
        // The friend must be followed, because the picker lists followed users.
        follow(myToken(), friend.uid);
        Activity detail = openPost(main, rid);

        detail.findViewById(R.id.record_sowo_share).performClick();
        tapInPopup(R.id.froward_buddy);
        Intent pick = Host.nextStarted();
        Activity forward = open(pick);
        final ListView follows = pullList(forward, R.id.fragment_pulltorefreshlistview);
        waitUntil("老王", 10000, () -> texts(follows).contains("老王"));
        // The tap uses child and position 1 of the follow list; the picker finishes at once with
        // its result.
        follows.performItemClick(follows.getChildAt(1), 1, 0);
        assertTrue(forward.isFinishing());
        // The picker's result intent is handed back to the detail by hand, together with the
        // intent that started it, and that makes the detail start the share screen.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(forward).getResultIntent());

        Activity share = open(Host.nextStarted());
        waitUntil("the post", 10000, () -> "分享给朋友看看".equals(((TextView) share.findViewById(R.id.topic_content)).getText().toString()));
        ((EditText) share.findViewById(R.id.topic_share_text)).setText("看看这个");
        // The counter shows the note's length against a 200 limit: 看看这个 is 4 characters.
        assertEquals("4/200", ((TextView) share.findViewById(R.id.sowo_info_share_count)).getText().toString());
        Host.screen(share, "j25-post-share");
        assertEquals("分享成功", toastOf(() -> share.findViewById(R.id.right_btn).performClick(), 10000));
        assertTrue(share.isFinishing());
        List<JsonObject> got = backend.pendingChat(friend.uid);
        // The friend must get two chat messages: a RecordMsg card carrying the post text, and a
        // TxtMsg carrying the note.
        assertTrue(got.toString(), got.stream().anyMatch(m -> m.toString().contains("RC:RecordMsg") && m.get("text").getAsString().contains("分享给朋友看看")));
        assertTrue(got.toString(), got.stream().anyMatch(m -> m.toString().contains("RC:TxtMsg") && m.get("text").getAsString().contains("看看这个")));

        detail.findViewById(R.id.record_sowo_share).performClick();
        tapInPopup(R.id.forward_wechat);
        // The WeChat path is checked only by the backend's shares state holding a key of "r"
        // followed by the rid.
        waitUntil("the share page", 10000, () -> backend.state("shares").toString().contains("\"r" + rid + "\""));
    }
}
