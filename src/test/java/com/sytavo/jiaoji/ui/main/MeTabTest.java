/*
 * Tests the Me tab: its counts, its lists of own and collected posts, viewing avatars, and the
 * full-screen post image with saving and text copying. Posts, collections and uploads are made on
 * the backend before the tab opens, so the tab's first load shows them. openMe taps the tab and
 * waits until the counts show; ProfileEditTest reuses it. upload sends a PNG through the Qiniu
 * UploadManager and polls the backend until the bytes arrive. Intents the app starts are taken
 * from Host in order, one nextStarted call per launch.
 */
package com.sytavo.jiaoji.ui.main;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qiniu.android.storage.UploadManager;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.ShowBigImageActivity;
import com.sytavo.jiaoji.ui.setting.SettingActivity;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;
import com.sytavo.jiaoji.utils.PathUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest extends AppTestBase {

    /** J52: the Me tab shows the counts and my posts; the collections tab; a post opens its detail, "设置" the settings. */
    @Test
    public void meTabShowsCountsPostsAndCollections() throws Exception {
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        // post returns the new post's rid as a string. An empty imgIds makes it a text-only post.
        String theirs = post(other.token, "别人的帖子", "");
        MainActivity main = signIn();
        String mine = post(AppApplication.user.getToken(), "我的第一帖", "");
        // Collecting the other user's post is what gives the "收藏(1)" count.
        backend.call("recordCollect", "token", AppApplication.user.getToken(), "rid", theirs);
        MyFragment me = openMe(main);
        assertEquals("参与的话题(1)", text(me, R.id.left_content));
        assertEquals("收藏(1)", text(me, R.id.right_content));
        // A freshly signed-in user is expected to have five labels.
        assertEquals("5", text(me, R.id.my_label));
        ListView list = ((PullToRefreshListView) me.getView().findViewById(R.id.my_listview)).getRefreshableView();
        // The first post sits at adapter position 3, after the rows that come ahead of it in the
        // list.
        assertEquals("我的第一帖", rowText(list, 3));
        // performItemClick with a null view and id 0 still calls the list's item click listener
        // for position 3.
        list.performItemClick(null, 3, 0);
        Intent detail = Host.nextStarted();
        assertEquals(SowoInfoFragment.class.getName(), detail.getStringExtra(":fragment_name"));
        assertEquals(Long.parseLong(mine), detail.getBundleExtra(":fragment_args").getLong("rid"));

        // Switching to collections reloads the same list. Host.run(200) gives it time before the
        // rows are read.
        me.getView().findViewById(R.id.right_content).performClick();
        Host.run(200);
        assertEquals("别人的帖子", rowText(list, 3));
        // The collected post's row must leave the field under the author empty rather than filling
        // it with placeholder text.
        assertEquals("no placeholder under the author", "",
                ((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.topic_from)).getText().toString());
        list.performItemClick(null, 3, 0);
        assertEquals(Long.parseLong(theirs), Host.nextStarted().getBundleExtra(":fragment_args").getLong("rid"));

        me.getView().findViewById(R.id.right_btn).performClick();
        assertEquals(SettingActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** J55: a user without an avatar gives "用户没有上传头像"; another user's avatar opens full size, and a tap closes it. */
    @Test
    public void avatarOpensFullSize() throws Exception {
        BackendServer.Account other = backend.createUser(newMobile(), "secret123");
        long avatar = upload(other.token, 1);
        backend.call("avatarModify", "token", other.token, "avatarid", "" + avatar);
        MainActivity main = signIn();
        MyFragment me = openMe(main);
        // Clears earlier toasts so the assertion sees only the toast from this tap.
        ShadowToast.reset();
        me.getView().findViewById(R.id.user_avatar).performClick();
        assertEquals("用户没有上传头像", ShadowToast.getTextOfLatestToast());

        UIHelper.openUserInfoActivity(main, other.uid);
        Activity profile = open(Host.nextStarted());
        // Gives the profile time to load the user and their avatar id before the avatar is tapped.
        Host.run(1500);
        profile.findViewById(R.id.user_avatar).performClick();
        Intent big = Host.nextStarted();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // Falls back to 0 when the extra is missing, which never equals a real upload id, so a
        // missing extra fails the test.
        assertEquals(avatar, big.getLongExtra("avatarId", 0));
        Activity shown = open(big);
        shown.findViewById(R.id.activity_show_big_image).performClick();
        assertTrue(shown.isFinishing());
    }

    /** J56: a post's image opens full screen and saves ("图片保存失败！" while the folder cannot be made); a long press copies the text. */
    @Test
    public void postImageFullScreenSaveAndCopyText() throws Exception {
        MainActivity main = signIn();
        String token = AppApplication.user.getToken();
        post(token, "带图的帖子", "" + upload(token, 2));
        MyFragment me = openMe(main);
        ListView list = ((PullToRefreshListView) me.getView().findViewById(R.id.my_listview)).getRefreshableView();
        View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.record_sowo_img).performClick();
        PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(big.isShowing());
        View save = big.getContentView().findViewById(R.id.big_image_download);
        // Replacing the save folder with a plain file makes creating the folder fail, so the first
        // save has to report failure. Deleting that file lets the second save create the folder
        // and succeed.
        File folder = new File(PathUtil.getJiaoJiPath(main));
        deleteAll(folder);
        assertTrue(folder.createNewFile());
        assertEquals("图片保存失败！", clickUntilToast(save));
        assertTrue(folder.delete());
        assertEquals("图片保存成功！", clickUntilToast(save));
        // Exactly one saved file is expected, so the failed attempt must leave nothing behind.
        assertEquals(1, folder.list().length);
        big.getContentView().findViewById(R.id.big_image_close).performClick();
        assertFalse(big.isShowing());

        row.findViewById(R.id.record_sowo_content).performLongClick();
        // The long press asks "复制文字？"; confirming with "确定" puts the post text on the clipboard.
        tapInDialog("复制文字？", "确定");
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("带图的帖子", clip.getText().toString());
    }

    private static void deleteAll(File f) {
        // listFiles returns null for a plain file or a missing path, so those are simply deleted.
        // The result of delete is ignored, so a missing path is not an error.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    private static String clickUntilToast(View button) {
        ShadowToast.reset();
        // The timeout is 8 seconds of wall-clock time, not Host time. The button is clicked every
        // 500 ms, because saving may not start until the image is ready.
        long end = System.currentTimeMillis() + 8000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            button.performClick();
            Host.run(500);
        }
        // Returns null if no toast appeared before the timeout.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the Me tab and waits until both lists have loaded. */
    static MyFragment openMe(MainActivity main) {
        main.findViewById(R.id.layout_my).performClick();
        // The fragment is only swapped into fragment_container after the click has been processed,
        // so Host runs briefly before it is looked up.
        Host.run(100);
        MyFragment me = (MyFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The collections label gets its "(count)" once loaded. The extra 300 ms afterwards lets
        // the other list finish too.
        waitUntil("the Me tab's lists", 10000, () -> text(me, R.id.right_content).contains("("));
        Host.run(300);
        return me;
    }

    private static String post(String token, String text, String imgIds) {
        // Every post goes to channel 1000. The rid is read from the reply's data object.
        return backend.call("recordAdd", "token", token, "channelid", "1000", "desc", text, "imgIds", imgIds)
                .getAsJsonObject("data").get("rid").getAsString();
    }

    /** Uploads a small PNG through the Qiniu SDK as the app does (type 1 avatar, 2 image) and returns its id. */
    static long upload(String token, int type) throws Exception {
        // upToken returns an upload token and a new id. The id sits under avatarId for type 1 and
        // imgId otherwise.
        JsonObject t = backend.call("upToken", "token", token, "type", "" + type, "mime", ".png").getAsJsonObject("data");
        long id = t.get(type == 1 ? "avatarId" : "imgId").getAsLong();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 60×40 all-black RGB image, encoded as PNG in memory.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The key is the "avatar/" or "image/" prefix plus the id and ".png". The completion
        // callback is empty because the upload is detected by polling the backend below.
        new UploadManager().put(png.toByteArray(), (type == 1 ? "avatar/" : "image/") + id + ".png", t.get("uptoken").getAsString(),
                (key, info, response) -> { }, null);
        waitUntil("the upload stored", 10000, () -> backend.uploadBytes(id) != null);
        return id;
    }

    private static String text(MyFragment me, int id) {
        return ((TextView) me.getView().findViewById(id)).getText().toString();
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row with a null convertView, so it works for positions that are not
        // currently on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.record_sowo_content)).getText().toString();
    }
}
