/*
 * Covers the My labels tab and the label editor opened from Me. The tab lists the user's labels, a
 * long-press unfollows one, a tap opens the label's circle, and 更多 browses label categories. The
 * editor removes labels and adds them through a picker, and saves only when 应用 is tapped. Refusals
 * are checked by state that stays the same: the client refuses at 5 labels or fewer and for the
 * location tag, and the server refuses once the session has expired. Labels stored on the server
 * are read back through backendTags, which the tests compare in order.
 */
package com.sytavo.jiaoji.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.login.EditUserLabelActivity;
import com.sytavo.jiaoji.ui.main.CircleGrouplFragment;
import com.sytavo.jiaoji.ui.main.GroupChannelFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.main.home.LabelListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyLabelTest extends FriendTestBase {

    private static ListView myLabels(MainActivity main, int rows) {
        main.findViewById(R.id.layout_hzq).performClick();
        // Waits for both the count and the laid-out children to reach rows + 1, so the rows exist
        // and can be tapped; checking the activity makes sure the instance belongs to this main.
        waitUntil("my labels", 10000, () -> CircleGrouplFragment.instance != null && CircleGrouplFragment.instance.getActivity() == main
                && list().getCount() == rows + 1 && list().getChildCount() == rows + 1);
        return list();
    }

    private static ListView list() {
        // Looked up on each call, so it follows whichever fragment instance is current.
        return ((PullToRefreshListView) CircleGrouplFragment.instance.getView().findViewById(R.id.pull_refresh_listview)).getRefreshableView();
    }

    private static void unfollowByLongPress(ListView list, String label) {
        longClickRow(list, label);
        // The long-press must show a popup, whose remove entry is then tapped.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        tapInPopup(R.id.remove_label);
    }

    /** J29: tab 2 lists my labels; a long-press unfollows one (more than 5 labels), but not when the server refuses; a tap opens the label's circle. */
    @Test
    public void myLabelsTabUnfollowsByLongPressAndOpensCircle() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        // Two extra labels on top of the 5 the signed-in user otherwise has give 7, more than the
        // minimum, so unfollowing is allowed.
        backend.call("addTags", "token", me.token, "data", "[{\"word\":\"篮球\",\"mode\":1},{\"word\":\"游泳\",\"mode\":1}]");
        MainActivity main = signIn(me);
        ListView list = myLabels(main, 7);
        // The title shows the label count, 7.
        assertEquals("我的标签(7)", titleBar(CircleGrouplFragment.instance.getView()).getTitle());
        assertTrue(rows(list, R.id.circle_group_title).contains("篮球"));

        unfollowByLongPress(list, "篮球");
        expectToast("取消关注成功");
        assertFalse(backendTags(me.uid).contains("篮球"));
        waitUntil("row gone", 2000, () -> !rows(list, R.id.circle_group_title).contains("篮球"));

        tapRow(list, "旅行");
        Intent circle = waitForStart(2000);
        assertEquals(GroupChannelFragment.class.getName(), circle.getStringExtra(":fragment_name"));
        assertEquals("旅行", circle.getBundleExtra(":fragment_args").getString("gname"));

        // After expiry the unfollow is refused; settleRequests lets it complete, so the row that
        // stays is a real result.
        backend.expireTokens(me.uid);
        unfollowByLongPress(list, "游泳");
        settleRequests();
        assertTrue("a refused unfollow keeps the label", rows(list, R.id.circle_group_title).contains("游泳"));
    }

    /** J29 refusals: at 5 labels or fewer a label can't be unfollowed, and the location tag never can. */
    @Test
    public void unfollowRefusedAtMinimumAndForLocationTag() throws Exception {
        // This user has exactly 5 labels, one of them the location tag 北京.
        ListView list = myLabels(signInLivingInBeijing(), 5);
        assertTrue(rows(list, R.id.circle_group_title).contains("北京"));

        unfollowByLongPress(list, "旅行");
        // At 5 labels the client refuses with a toast.
        expectToast("关注标签必须大于5个");
        unfollowByLongPress(list, "北京");
        // For 北京 the toast is the location message, not the count message.
        assertEquals("所在地标签不可取消关注", ShadowToast.getTextOfLatestToast());
        // All five labels remain on the server, in their original order.
        assertEquals(Arrays.asList("旅行", "美食", "摄影", "电影", "北京"), backendTags(AppApplication.user.getUserId()));
        // The list holds one more item than there are labels, so 6 items mean 5 labels.
        assertEquals(5, list.getCount() - 1);
    }

    /** J30: 更多 on tab 2 opens the label categories; another category's labels load and a label opens its circle. */
    @Test
    public void labelListBrowsesCategoriesAndOpensCircle() throws Exception {
        myLabels(signIn(), 5);
        CircleGrouplFragment.instance.getView().findViewById(R.id.right_btn).performClick();
        Intent next = waitForStart(2000);
        assertEquals(LabelListActivity.class.getName(), next.getComponent().getClassName());
        LabelListActivity labels = open(next);
        // Category 1 should have 6 labels; 旅行, which the user follows, is drawn white, and 读书,
        // which the user does not follow, is drawn 0xFF4B4B4B.
        waitUntil("category 1", 5000, () -> grid(labels).getCount() == 6);
        assertEquals(Color.WHITE, findText(grid(labels), "旅行").getCurrentTextColor());
        assertEquals(0xFF4B4B4B, findText(grid(labels), "读书").getCurrentTextColor());

        // Taps the category named 运动体育 in the category bar.
        clickChild((ViewGroup) labels.findViewById(R.id.edit_user_label_ll), "运动体育");
        waitUntil("category 2", 5000, () -> findText(grid(labels), "篮球") != null);
        tapRow(grid(labels), "篮球");
        Intent circle = waitForStart(2000);
        assertEquals(GroupChannelFragment.class.getName(), circle.getStringExtra(":fragment_name"));
        assertEquals("篮球", circle.getBundleExtra(":fragment_args").getString("gname"));
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.user_label_add_gridview);
    }

    /** Me → label count opens the label editor in edit mode, with the user's labels loaded. */
    private TitleActivity labelEditor() throws Exception {
        tapMeHeader(signIn(), R.id.my_label_ll);
        TitleActivity editor = openStarted(EditUserLabelFragment.class);
        // Ready once the list view exists and shows the 5 labels.
        waitUntil("labels", 5000, () -> editor.findViewById(R.id.change_label_lv) != null && editorList(editor).getChildCount() == 5);
        return editor;
    }

    private static ListView editorList(Activity editor) {
        return (ListView) editor.findViewById(R.id.change_label_lv);
    }

    private static void deleteLabel(Activity editor, String label) {
        ListView list = editorList(editor);
        // rowOf gives the child index of the label's row, and each row has its own delete button.
        list.getChildAt(rowOf(list, label)).findViewById(R.id.item_edit_label_delete).performClick();
        // The confirmation names the label being removed.
        assertEquals("删除这个标签[" + label + "]会自动退出相关的圈子及群组，是否确认删除？", dialogTitle());
        tapInDialog("删除");
        waitUntil("row gone", 2000, () -> findText(list, label) == null);
    }

    /** J31: remove a label, add one through 查看更多, then 应用 stores both changes and closes the editor. */
    @Test
    public void labelEditorRemovesAndAddsThroughShowMore() throws Exception {
        TitleActivity editor = labelEditor();
        long uid = AppApplication.user.getUserId();
        deleteLabel(editor, "旅行");
        assertEquals(4, editorList(editor).getCount());

        editor.findViewById(R.id.change_label_look_more).performClick();
        Intent more = waitForStart(2000);
        EditUserLabelActivity picker = open(more);
        waitUntil("category 1", 5000, () -> grid(picker).getCount() == 6);
        ((View) findText(grid(picker), "读书").getParent()).performClick();
        titleButton(picker);
        assertTrue(picker.isFinishing());
        // After 旅行 is removed from 旅行, 美食, 摄影, 电影, 音乐 and 读书 is picked, the editor should list 美食,
        // 摄影, 电影, 音乐, 读书.
        returnResult(editor, more, picker);
        waitUntil("picked labels", 2000, () -> Arrays.asList("美食", "摄影", "电影", "音乐", "读书").equals(rows(editorList(editor), R.id.item_edit_label_tv)));
        assertEquals("当前标签     6/30", ((TextView) editor.findViewById(R.id.change_label_text)).getText().toString());

        titleButton(editor);
        waitUntil("editor closes", 5000, editor::isFinishing);
        // Applying ends with RESULT_OK and the app-wide isRefreshCircle flag set, and the server
        // then holds the same five labels in that order.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(AppApplication.isRefreshCircle);
        assertEquals(Arrays.asList("美食", "摄影", "电影", "音乐", "读书"), backendTags(uid));
    }

    /** J31 refusals: 应用 with fewer labels than the minimum shows a dialog and stores nothing; back asks before leaving unsaved. */
    @Test
    public void labelEditorRefusesTooFewLabelsAndAsksBeforeLeaving() throws Exception {
        TitleActivity editor = labelEditor();
        long uid = AppApplication.user.getUserId();
        deleteLabel(editor, "旅行");
        deleteLabel(editor, "美食");
        // Two deletes leave 3 labels, below the minimum of 5, so 应用 only shows a dialog.
        titleButton(editor);
        assertEquals("最少添加5个标签", dialogTitle());
        tapInDialog("确认");

        // Both the back key and the title's left button ask before leaving; 取消 keeps the editor
        // open and 确定 leaves it.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否不保存就退出", dialogTitle());
        tapInDialog("取消");
        assertFalse(editor.isFinishing());
        titleBar(editor).findViewById(R.id.left_btn).performClick();
        tapInDialog("确定");
        assertTrue(editor.isFinishing());
        // Nothing was saved: the server still has the original five labels.
        assertEquals(Arrays.asList("旅行", "美食", "摄影", "电影", "音乐"), backendTags(uid));
    }
}
