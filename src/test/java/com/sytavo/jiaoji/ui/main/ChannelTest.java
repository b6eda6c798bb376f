/*
 * Drives the channel screen through its visible widgets and then checks the server state read back
 * through backend.state, so each test proves both what the user sees and what was stored. Each
 * test signs in, opens a channel with openChannel, acts on its views and waits for the results,
 * which arrive after the server answers. The tests cover paging and refreshing a channel's posts,
 * subscribing and unsubscribing, and creating group chats with and without a picture. They also
 * cover error paths whose only allowed result is that nothing changes. The two static helpers at
 * the end are pickPicture, which returns a gallery result to the screen, and subscribed, which
 * reads a channel's subscriber list from the server.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * signIn, openChannel, pull, rows, tapRow, waitUntil, toastOf and the backend field are used
 * unqualified and without static imports, so they come from ChannelTestBase or its parents.
 */
public class ChannelTest extends ChannelTestBase {

    /** J15: a channel shows its name, description and newest posts; pull-up loads the next page, pull-down the newest; a post opens its detail. */
    @Test
    public void channelShowsPostsLoadsMoreAndRefreshes() throws Exception {
        MainActivity main = signIn();
        long channel = channelId("读书笔记");
        BackendServer.Account author = backend.createUser(newMobile(), "secret123");
        // Twelve posts, 书摘1号 to 书摘12号, are added oldest first, so with newest-first pages of 10
        // the first page should hold 12 down to 3 and the second page 2 and 1.
        for (int i = 1; i <= 12; i++) {
            backend.call("recordAdd", "token", author.token, "channelid", "" + channel, "desc", "书摘" + i + "号");
        }
        Activity screen = openChannel(main, channel);
        assertEquals("读书笔记", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        assertEquals("读过的书，记下的话", ((TextView) screen.findViewById(R.id.channel_desc)).getText().toString());
        ListView list = pullList(screen, R.id.record_info_list);
        List<String> rows = rows(list);
        // Twelve posts exist but the first load is expected to stop at 10 rows.
        assertEquals(10, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("书摘12号"));
        // Row 9 is post 3, because 12 - 9 = 3 when the first row is the newest post.
        assertTrue(rows.get(9), rows.get(9).contains("书摘3号"));

        // pull(list, false) is the pull-up that asks for the next page; the rows only grow once
        // the reply arrives, hence the wait.
        pull(list, false);
        waitUntil("the second page", 10000, () -> rows(list).size() > 10);
        assertTrue(rows(list).get(10).contains("书摘2号"));
        assertTrue(rows(list).get(11).contains("书摘1号"));

        // The 13th post is added on the server after the list has loaded, so only a pull-down
        // refresh can bring it to the top.
        backend.call("recordAdd", "token", author.token, "channelid", "" + channel, "desc", "书摘13号");
        pull(list, true);
        waitUntil("the refreshed first page", 10000, () -> !rows(list).isEmpty() && rows(list).get(0).contains("书摘13号"));
        // The refresh replaces the list instead of appending to it: 12 rows before the refresh, 10
        // after it, not 13.
        assertEquals(10, rows(list).size());

        tapRow(list, "书摘13号");
        // The detail screen is a fragment host; its fragment class and its arguments travel in the
        // ':fragment_name' and ':fragment_args' extras of the intent the app launched last.
        Intent detail = Host.nextStarted();
        assertEquals(SowoInfoFragment.class.getName(), detail.getStringExtra(":fragment_name"));
        // The test takes the first id from postsOf as the id of the tapped post, so the 'rid'
        // argument must be the 13th post.
        assertEquals((long) backend.postsOf(author.uid).get(0).getAsLong(), detail.getBundleExtra(":fragment_args").getLong("rid"));
    }

    /** J16: the title button subscribes to the channel and then unsubscribes, flipping its text each time. */
    @Test
    public void subscribeThenUnsubscribe() throws Exception {
        MainActivity main = signIn();
        long channel = channelId("深夜电台");
        Activity screen = openChannel(main, channel);
        TextView button = (TextView) screen.findViewById(R.id.right_btn);
        // A freshly signed-in user has not subscribed, so the button starts at 订阅.
        assertEquals("订阅", button.getText().toString());

        button.performClick();
        // The toast only appears once the server has answered, so waiting for it comes before
        // checking that the text flipped.
        assertEquals("已订阅", waitForToast(5000));
        assertEquals("取消订阅", button.getText().toString());
        // subscribed reads the server's subscriber list, so this confirms the request was stored
        // and not just the button text.
        assertTrue(subscribed(channel));

        // toastOf runs the click and returns the text of the toast shown within 5000 ms.
        assertEquals("取消订阅", toastOf(button::performClick, 5000));
        assertEquals("订阅", button.getText().toString());
        assertFalse(subscribed(channel));
    }

    /** J18: in a group-chat channel, a name and a picture create a group chat, saved on the server and in the local list; a name alone does too. */
    @Test
    public void createGroupChatWithNameAndPicture() throws Exception {
        MainActivity main = signIn();
        long channel = channelId("约球群");
        Activity screen = openChannel(main, channel);
        ((EditText) screen.findViewById(R.id.record_info_bottom_et)).setText("周六篮球局");
        pickPicture(screen, photo("court.jpg", 240, 160, false));
        // Picking a picture makes the preview frame visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_preview_fl).getVisibility());

        screen.findViewById(R.id.record_info_bottom_btn).performClick();
        // The screen finishing is the sign that creation succeeded, so the toast is only read
        // after it.
        waitUntil("the group chat", 10000, screen::isFinishing);
        assertEquals("创建群聊成功", ShadowToast.getTextOfLatestToast());
        JsonObject created = null;
        // The loop keeps the last discussion whose name and owner both match, so a group with the
        // same name owned by another user is ignored.
        for (JsonElement e : backend.state("discussions").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject().getAsJsonObject("detail");
            if (d.get("name").getAsString().equals("周六篮球局") && d.get("owner").getAsLong() == AppApplication.user.getUserId()) {
                created = d;
            }
        }
        assertNotNull(created);
        // The new group is tied to the channel through 'gid', and its 'imgId' must resolve to
        // uploaded bytes.
        assertEquals(channel, created.get("gid").getAsLong());
        assertNotNull(backend.uploadBytes(created.get("imgId").getAsLong()));
        // The local database must also hold the discussion under the 'did' that the server gave
        // it.
        assertEquals("周六篮球局", DBHelper.getInstance().getDiscussInfoDBHelper().getDiscuss(created.get("did").getAsString()).getName());

        // The channel is opened again because the first screen has finished; this time no picture
        // is picked.
        Activity textOnly = openChannel(main, channel);
        ((EditText) textOnly.findViewById(R.id.record_info_bottom_et)).setText("周日羽毛球");
        textOnly.findViewById(R.id.record_info_bottom_btn).performClick();
        waitUntil("the group chat without a picture", 10000, textOnly::isFinishing);
        // Only the serialized server state is searched for the name, so this case checks that the
        // group exists but not its owner.
        assertTrue(backend.state("discussions").toString().contains("\"name\":\"周日羽毛球\""));
    }

    /** A channel that is gone, and a subscribe or a group chat with an expired session, change nothing. */
    @Test
    public void channelErrorsChangeNothing() throws Exception {
        MainActivity main = signIn();
        // 999999 is expected to be an id that no seeded channel uses; the screen must show a toast
        // and the list's empty-state text.
        Activity gone = openChannel(main, 999999);
        assertEquals("话题不存在", waitForToast(5000));
        assertTrue(texts(gone.findViewById(R.id.record_info_list)).contains("该话题目前还没有内容"));

        long channel = channelId("树洞");
        Activity screen = openChannel(main, channel);
        // The tokens expire after the screen has opened, so the next request is refused with the
        // backend's TOKEN_MESSAGE.
        backend.expireTokens(AppApplication.user.getUserId());
        assertEquals(BackendServer.TOKEN_MESSAGE, toastOf(() -> screen.findViewById(R.id.right_btn).performClick(), 5000));
        // After the refusal the button still reads 订阅 and the server lists no subscriber.
        assertEquals("订阅", ((TextView) screen.findViewById(R.id.right_btn)).getText().toString());
        assertFalse(subscribed(channel));

        // The number of discussions is taken before the attempt, so any group created despite the
        // expired session would show up as a change in size.
        int groups = backend.state("discussions").getAsJsonArray().size();
        Activity groupChannel = openChannel(main, channelId("书友会"));
        ((EditText) groupChannel.findViewById(R.id.record_info_bottom_et)).setText("没有图片的群");
        groupChannel.findViewById(R.id.record_info_bottom_btn).performClick();
        // Host.run(500) lets 500 ms of pending work run; the screen must still be open, because
        // only a successful creation finishes it.
        Host.run(500);
        assertFalse(groupChannel.isFinishing());
        assertEquals(groups, backend.state("discussions").getAsJsonArray().size());
    }

    /** Picks a photo through the bottom bar's picture button, as the gallery picker returns it. */
    static void pickPicture(Activity screen, File file) {
        // The picture button opens a popup, and its photo entry launches the picker.
        screen.findViewById(R.id.record_info_bottom_img).performClick();
        tapInPopup(R.id.popup_pic_photo);
        Intent picker = Host.nextStarted();
        // The picker must be asked not to crop; reading isCrop with a default of true makes a
        // missing extra fail too.
        assertFalse(picker.getBooleanExtra("isCrop", true));
        // The result is delivered the way the picker returns it, with the file URI in 'imgUri',
        // and Host.run(100) then lets the screen handle it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("imgUri", Uri.fromFile(file)));
        Host.run(100);
    }

    /** Whether the signed-in user is among the channel's subscribers on the server. */
    static boolean subscribed(long channel) {
        // Scans the server's channels for the id; in the matching entry it returns true at the
        // first subscriber equal to the signed-in user and false when none matches.
        for (JsonElement e : backend.state("channels").getAsJsonArray()) {
            if (e.getAsJsonObject().getAsJsonObject("channel").get("channelid").getAsLong() == channel) {
                for (JsonElement uid : e.getAsJsonObject().getAsJsonArray("subscribers")) {
                    if (uid.getAsLong() == AppApplication.user.getUserId()) {
                        return true;
                    }
                }
                return false;
            }
        }
        // An id missing from the server is a mistake in the test itself, so it fails with the id
        // instead of reporting the user as not subscribed.
        throw new AssertionError(channel);
    }
}
