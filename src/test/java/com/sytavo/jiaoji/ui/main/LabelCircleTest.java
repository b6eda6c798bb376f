/*
 * Tests the label circle screen: following and unfollowing a label, the cases where unfollowing is
 * refused, and opening a topic from the circle's list. openCircle requests the circle through
 * UIHelper and waits until its follower line has loaded; MemberListTest reuses it. tid and
 * followers read the label's record from the backend's "tags" state through tag, so expected
 * counts are taken from the server instead of being hard-coded. Runs with Robolectric's native
 * graphics mode.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.sowo.PostTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelCircleTest extends PostTestBase {

    /** J27: the 读书 circle shows its counts; "+关注" follows the label, "取消关注" (with 6 labels) unfollows it; a topic opens its channel. */
    @Test
    public void followAndUnfollowLabel() throws Exception {
        main = signIn();
        Activity circle = openCircle(main, "读书");
        Host.screen(circle, "j27-label-circle");
        assertEquals("读书", ((TextView) circle.findViewById(R.id.title_text)).getText().toString());
        TextView follow = (TextView) circle.findViewById(R.id.group_channel_attention);
        assertEquals("+关注", follow.getText().toString());
        // The follower count is read from the server before following, so the later check expects
        // exactly one more.
        int members = followers("读书");
        assertEquals("关注人数:" + members, ((TextView) circle.findViewById(R.id.group_channel_have_attention)).getText().toString());

        follow.performClick();
        // Following asks for confirmation. toastOf runs the tap on "确认" and returns the toast that
        // appears within 10 seconds.
        assertEquals("关注成功", toastOf(() -> tapInDialog("确认"), 10000));
        assertEquals("取消关注", follow.getText().toString());
        assertEquals("关注人数:" + (members + 1), ((TextView) circle.findViewById(R.id.group_channel_have_attention)).getText().toString());
        // myTags is the JSON text of the user's tags, and the quotes make the check match the
        // whole string "读书" rather than part of a longer word.
        assertTrue(myTags().contains("\"读书\""));

        follow.performClick();
        assertEquals("取消关注成功", toastOf(() -> tapInDialog("确认"), 10000));
        assertEquals("+关注", follow.getText().toString());
        assertFalse(myTags().contains("\"读书\""));

        // The topic list only matters after the follow checks, so it is fetched here from the
        // circle's pull-to-refresh view.
        ListView topics = pullList(circle, R.id.pull_refresh_listView);
        tapRow(topics, "读书笔记");
        Intent next = Host.nextStarted();
        assertEquals(RecordListFragment.class.getName(), next.getStringExtra(":fragment_name"));
        assertEquals(channelId("读书笔记"), next.getBundleExtra(":fragment_args").getLong("channelid"));
    }

    /** J27 errors: with 5 labels none can be unfollowed ("关注标签必须大于5个"); the location label never can ("所在地标签不可取消关注"). */
    @Test
    public void unfollowRefused() throws Exception {
        main = signInLivingInBeijing();
        Activity circle = openCircle(main, "旅行");
        // No dialog is tapped here: the refusal toast has to come from the click itself within one
        // second.
        assertEquals("关注标签必须大于5个", toastOf(() -> circle.findViewById(R.id.group_channel_attention).performClick(), 1000));
        Activity home = openCircle(main, "北京");
        // The location label shows as already followed, which is why its button reads "取消关注".
        assertEquals("取消关注", ((TextView) home.findViewById(R.id.group_channel_attention)).getText().toString());
        assertEquals("所在地标签不可取消关注", toastOf(() -> home.findViewById(R.id.group_channel_attention).performClick(), 1000));
        // Both refusals must leave the server's tags unchanged.
        assertTrue(myTags().contains("\"北京\"") && myTags().contains("\"旅行\""));
    }

    /** Opens a label circle as UIHelper.openGroupChannel does, and waits until its topics have loaded. */
    public static Activity openCircle(Activity from, String word) throws Exception {
        // openGroupChannel only requests the circle; the activity is built from the intent Host
        // recorded.
        UIHelper.openGroupChannel(from, tid(word), word);
        Activity circle = open(Host.nextStarted());
        // The follower line gets its "关注人数:" prefix once the data has loaded. The test uses that
        // as the signal that the screen is ready.
        waitUntil("the topics", 10000, () -> ((TextView) circle.findViewById(R.id.group_channel_have_attention)).getText().toString().startsWith("关注人数:"));
        return circle;
    }

    public static long tid(String word) {
        return tag(word).get("tid").getAsLong();
    }

    private static int followers(String word) {
        return tag(word).get("count").getAsInt();
    }

    private static com.google.gson.JsonObject tag(String word) {
        // Linear search of the backend's tags, where the first matching word wins. An unknown word
        // fails the test with an AssertionError instead of returning null.
        for (JsonElement e : backend.state("tags").getAsJsonArray()) {
            if (e.getAsJsonObject().get("word").getAsString().equals(word)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no tag " + word);
    }

    private static String myTags() {
        // toString of the JSON array keeps each word in quotes, which is what the contains checks
        // in the tests depend on.
        return myState().get("tags").toString();
    }
}
