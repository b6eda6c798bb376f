/*
 * Tests posting in a channel from the box at the bottom of the channel screen: text posts, image
 * posts, and the error cases. Each post is checked on the server through lastPost, and on screen
 * through the list rows or toasts. Images are picked with ChannelTest.pickPicture and are uploaded
 * through the Qiniu client. Their bytes are read back with backend.uploadBytes. publishErrors
 * breaks the upload by changing the http.proxyPort system property and expires the session on the
 * backend, then drives KeepAliveService by hand to get a new session.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.service.KeepAliveService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import host.Host;

import static com.sytavo.jiaoji.ui.main.ChannelTest.pickPicture;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishTest extends ChannelTestBase {

    /** J17 text: in a text channel the box's text is posted: "内容发布成功", the post heads the list and the box clears. */
    @Test
    public void textPostHeadsTheChannel() throws Exception {
        MainActivity main = signIn();
        long channel = channelId("职场吐槽");
        Activity screen = openChannel(main, channel);
        // In a text channel the picture button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.record_info_bottom_img).getVisibility());
        EditText box = (EditText) screen.findViewById(R.id.record_info_bottom_et);
        box.setText("今天又加班到十点");
        screen.findViewById(R.id.record_info_bottom_btn).performClick();
        assertEquals("内容发布成功", waitForToast(5000));
        ListView list = pullList(screen, R.id.record_info_list);
        // The new post must be at row 0, the top of the list.
        waitUntil("the new post on top", 5000, () -> !rows(list).isEmpty() && rows(list).get(0).contains("今天又加班到十点"));
        assertEquals("", box.getText().toString());
        JsonObject post = lastPost();
        assertEquals("今天又加班到十点", post.get("content").getAsString());
        assertEquals(channel, post.get("channelid").getAsLong());
    }

    /** J17 image: a picked photo previews (its x drops it), uploads through the Qiniu stand-in and shows in the list from image.php; a photo alone is a post too. */
    @Test
    public void imagePostUploadsAndShowsPicture() throws Exception {
        MainActivity main = signIn();
        Activity screen = openChannel(main, channelId("萌宠日常"));
        // In this channel the picture button is shown, so a photo can be picked.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_info_bottom_img).getVisibility());
        pickPicture(screen, photo("cat-small.jpg", 120, 90, false));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_preview_fl).getVisibility());
        screen.findViewById(R.id.record_info_preview_delete).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.record_preview_fl).getVisibility());

        File big = photo("cat-big.png", 300, 200, true);
        // The picture is over 100 KB, and the bytes stored on the server must equal the file's
        // bytes exactly.
        assertTrue(big.length() > 100 * 1024);
        pickPicture(screen, big);
        ((EditText) screen.findViewById(R.id.record_info_bottom_et)).setText("我家猫");
        screen.findViewById(R.id.record_info_bottom_btn).performClick();
        waitUntil("the post", 10000, () -> "内容发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject post = lastPost();
        assertEquals("我家猫", post.get("content").getAsString());
        // imgIds holds a single id as a string here, so it parses straight to a long.
        long imgId = Long.parseLong(post.get("imgIds").getAsString());
        assertArrayEquals(Files.readAllBytes(big.toPath()), backend.uploadBytes(imgId));
        assertEquals(View.GONE, screen.findViewById(R.id.record_preview_fl).getVisibility());
        ListView list = pullList(screen, R.id.record_info_list);
        waitUntil("the post's picture from image.php", 10000, () -> {
            // Picks the visible child for the first data row: the header count minus the first
            // visible position. The result is null if that row has scrolled out.
            View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
            Drawable shown = row == null || !texts(row).contains("我家猫") ? null : ((ImageView) row.findViewById(R.id.record_sowo_img)).getDrawable();
            // The drawable must be a bitmap of the original 300×200 size, so the shown picture is
            // the uploaded one at full size.
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 300
                    && ((BitmapDrawable) shown).getBitmap().getHeight() == 200;
        });

        // Clears the previous success toast so the wait below needs a new one.
        ShadowToast.reset();
        pickPicture(screen, photo("cat-only.jpg", 120, 90, false));
        screen.findViewById(R.id.record_info_bottom_btn).performClick();
        waitUntil("the picture-only post", 10000, () -> "内容发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject only = lastPost();
        // A picture-only post is stored with empty content.
        assertEquals("", only.get("content").getAsString());
        assertNotNull(backend.uploadBytes(Long.parseLong(only.get("imgIds").getAsString())));
    }

    /**
     * Send with an empty box posts nothing; a failed upload says "图片上传失败" and keeps the picture; with an expired session
     * nothing is posted and nothing is said, until the keep-alive service signs in again and the same send posts.
     */
    @Test
    public void publishErrors() throws Exception {
        MainActivity main = signIn();
        long uid = AppApplication.user.getUserId();
        Activity screen = openChannel(main, channelId("今天吃什么"));
        View send = screen.findViewById(R.id.record_info_bottom_btn);
        send.performClick();
        // Gives any reaction time to happen. Then there must be no toast and no post.
        Host.run(500);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, backend.postsOf(uid).size());

        pickPicture(screen, photo("lunch.jpg", 120, 90, false));
        String proxyPort = System.getProperty("http.proxyPort");
        // Port 0 gets a free port, and the socket is closed when the try block ends. The proxy
        // port then points at a port where nothing is listening, so the upload cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            send.performClick();
            waitUntil("the failed upload", 10000, () -> ShadowToast.showedToast("图片上传失败"));
        } finally {
            // Restores the proxy port even when the wait fails, so later tests can upload again.
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals(0, backend.postsOf(uid).size());
        // The picked picture stays in the preview after the failed upload.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.record_preview_fl).getVisibility());

        screen.findViewById(R.id.record_info_preview_delete).performClick();
        EditText box = (EditText) screen.findViewById(R.id.record_info_bottom_et);
        box.setText("午饭吃了面");
        // Expires the user's tokens on the backend, so the next send is refused for an invalid
        // session.
        backend.expireTokens(uid);
        ShadowToast.reset();
        send.performClick();
        // The progress dialog must be showing right after the send. The "连接中..." string is only
        // the assertion message.
        assertTrue("连接中...", ShadowDialog.getLatestDialog().isShowing());
        waitUntil("the refused post", 5000, () -> !ShadowDialog.getLatestDialog().isShowing());
        // The refusal must show no toast, create no post, and leave the text in the box.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, backend.postsOf(uid).size());
        assertEquals("午饭吃了面", box.getText().toString());

        Intent started;
        // Skips other started services until the KeepAliveService intent is found.
        while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent().getClassName()
                .equals(KeepAliveService.class.getName())) {
        }
        // The service is built from the app's own intent, then created and started with flags 0
        // and start id 1.
        ServiceController<KeepAliveService> keepAlive = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1);
        try {
            // Polls until the app's current token passes the backend's keepAlive check, which
            // means the service has signed in again.
            waitUntil("the new session", 10000, () -> backend.call("keepAlive", "token", AppApplication.user.getToken()).get("success").getAsBoolean());
        } finally {
            // Destroys the service even if the wait fails, so it does not keep running.
            keepAlive.destroy();
        }
        // The text is still in the box, so the same send now posts it.
        send.performClick();
        assertEquals("内容发布成功", waitForToast(5000));
        assertEquals(1, backend.postsOf(uid).size());
    }

    /** The signed-in user's newest post on the server. */
    private static JsonObject lastPost() {
        // Takes the first rid that postsOf returns for the user, then finds that post in the
        // backend's posts. If the post is not there, the test fails with the rid as the message.
        long rid = backend.postsOf(AppApplication.user.getUserId()).get(0).getAsLong();
        for (JsonElement p : backend.state("posts").getAsJsonArray()) {
            if (p.getAsJsonObject().get("rid").getAsLong() == rid) {
                return p.getAsJsonObject();
            }
        }
        throw new AssertionError(rid);
    }
}
