/*
 * Covers the three registration steps against the test backend: phone, password and SMS code; the
 * profile with a camera avatar; then the labels, each step with its validation toasts. Steps 2 and
 * 3 start from an account prepared on the backend and a login through LoginTest.login, so each
 * opens the screen the app itself picks. Dialogs and popups are driven with tapInDialog and
 * tapInPopup. Where a countdown or a tap effect is timed, ShadowLooper advances the main looper
 * clock.
 */
package com.sytavo.jiaoji.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.widget.wheelview.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTestBase {

    /** J6: landing → 注册; phone and password, 获取验证码 starts the countdown, the SMS code + 完成 creates the account and opens step 2. */
    @Test
    public void registerStep1WithSmsCode() throws Exception {
        // Taps 注册 on the landing; the register screen is then taken from Host.nextStarted.
        Robolectric.buildActivity(LoginRecommentActivity.class).setup().get().findViewById(R.id.login_register_btn).performClick();
        RegisterFirstActivity first = open(Host.nextStarted());
        String mobile = newMobile();
        // The code is left empty here; finish fills it in once the SMS has been sent.
        type(first, mobile, "secret123", "");
        TextView send = first.findViewById(R.id.retrieve_pass_send_identify);
        send.performClick();
        // The text ends in 秒 only once the countdown has begun, after the send request returned.
        waitUntil("the countdown", 10000, () -> send.getText().toString().endsWith("秒"));
        assertEquals("60秒", send.getText().toString());
        // Advancing the main looper by one second ticks the countdown once, from 60秒 to 59秒.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals("59秒", send.getText().toString());
        // Uses the code the backend recorded for this phone, so 完成 succeeds.
        assertEquals(RegisterSecondActivity.class.getName(), finish(first, backend.lastSmsCode(mobile)).getComponent().getClassName());
        assertEquals(backend.uidOf(mobile), AppApplication.user.getUserId());
        assertEquals(1, AppApplication.user.getDetail());
    }

    /** J6 errors: a bad phone, a short password, a code that is not 4 digits, a wrong code, an already registered phone. */
    @Test
    public void registerStep1RejectsBadInput() throws Exception {
        RegisterFirstActivity first = Robolectric.buildActivity(RegisterFirstActivity.class).setup().get();
        String mobile = newMobile();
        // Each case changes one field from a valid baseline (fresh phone, secret123, a 4-digit
        // code), so each toast names the check that fails. The wrong code 0000 has the right form
        // and is refused on the code itself.
        String[][] cases = {{"1380013800", "secret123", "1234", "请填写手机号"}, {mobile, "12345", "1234", "请输入6-20位字母和数字密码"},
                {mobile, "secret123", "123", "请输入正确的验证码"}, {mobile, "secret123", "0000", "验证码错误"}};
        for (String[] c : cases) {
            type(first, c[0], c[1], c[2]);
            // finish enters the same code again before tapping 完成.
            assertNull(finish(first, c[2]));
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        String taken = newMobile();
        backend.createUser(taken, "secret123");
        type(first, taken, "secret123", "");
        // A registered phone is refused at 获取验证码, and the next line checks that no SMS code was
        // recorded for it.
        assertEquals("该手机号已注册", toastOf(() -> first.findViewById(R.id.retrieve_pass_send_identify).performClick(), 10000));
        assertNull(backend.lastSmsCode(taken));
    }

    /** J7: nickname, sex, birthday, area and a camera avatar (edited, then uploaded); 完成 saves them and opens the labels. */
    @Test
    public void registerStep2SavesProfileAndAvatar() throws Exception {
        RegisterSecondActivity second = openStep2();
        ((EditText) second.findViewById(R.id.register_nikename)).setText("新来的小周");
        // Choosing the woman layout is saved as sex 0, as checked below.
        second.findViewById(R.id.register_woman_layout).performClick();
        pickBirthday(second, 1995, 6, 15);
        // The birthday text is not zero-padded, e.g. 1995-6-15.
        assertEquals("1995-6-15", ((TextView) second.findViewById(R.id.register_birthday)).getText().toString());
        second.findViewById(R.id.register_area_layout).performClick();
        // Accepts whatever area the picker offers first; only a non-empty result is checked.
        tapInDialog("选择地区", "确定");
        String area = ((TextView) second.findViewById(R.id.register_area)).getText().toString();
        assertTrue(area, area.length() > 0);

        second.findViewById(R.id.register_updata).performClick();
        tapInPopup(R.id.popup_pic_camera);
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 120, 40));
        // Writes a 120×160 JPEG where the app asked the camera to save, so the app finds a photo
        // when the capture returns.
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reporting RESULT_OK for the capture makes the app start its image editor.
        shadowOf(second).receiveResult(camera, Activity.RESULT_OK, null);
        Intent edit = Host.nextStarted();
        Activity editor = open(edit);
        // Returning the editor's result triggers the upload, which the toast confirms.
        assertEquals("上传图片成功", toastOf(() -> returnResult(second, edit, editor), 10000));

        second.findViewById(R.id.right_btn).performClick();
        Intent next = waitForStart(10000);
        assertEquals(EditUserLabelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RYController.getInstance().isConnect());
        JsonObject saved = myState();
        assertEquals("新来的小周", saved.get("uname").getAsString());
        assertEquals(0, saved.get("sex").getAsInt());
        assertEquals("1995-6-15", saved.get("birthday").getAsString());
        assertTrue(saved.get("stayIn").getAsString().length() > 0);
        // The saved avatarId must point at bytes the backend actually stored.
        assertNotNull(backend.uploadBytes(saved.get("avatarId").getAsLong()));
    }

    /** J7 errors, in the order the code checks them: nickname, sex, birthday (a future one is refused), area. */
    @Test
    public void registerStep2ChecksFieldsInOrder() throws Exception {
        RegisterSecondActivity second = openStep2();
        View done = second.findViewById(R.id.right_btn);
        // Every tap of 完成 stops at the first empty field, so each fix moves the toast on to the
        // next check.
        done.performClick();
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) second.findViewById(R.id.register_nikename)).setText("小周");
        done.performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.register_man_layout).performClick();
        done.performClick();
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        if (tomorrow.get(Calendar.DAY_OF_YEAR) > 1) { // the year wheel ends this year: on 31 December no later day is offered
            pickBirthday(second, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
            assertEquals("时间必须小于今天", ShadowToast.getTextOfLatestToast());
            // A refused date leaves the birthday field empty.
            assertEquals("", ((TextView) second.findViewById(R.id.register_birthday)).getText().toString());
        }
        // 29 February 2000 is a valid leap day in the past, so the birthday passes and the area is
        // checked next.
        pickBirthday(second, 2000, 2, 29);
        done.performClick();
        assertEquals("请选择所在地", ShadowToast.getTextOfLatestToast());
        // No screen was started by any of the refused taps.
        assertNull(Host.nextStarted());
    }

    /** J8: 热门 labels; with 3 picked 完成 asks for more, with 4 it saves them and opens Main. */
    @Test
    public void registerStep3NeedsEnoughLabels() throws Exception {
        String mobile = newMobile();
        String token = LoginTest.registerOnBackend(mobile, "secret123");
        // With a profile and no labels, the login below opens the label screen.
        backend.call("regUser", "token", token, "uname", "小标", "sex", "1", "birthDay", "1990-1-1", "stayIn", "110101");
        Intent labels = LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "secret123");
        EditUserLabelActivity edit = open(labels);
        GridView grid = edit.findViewById(R.id.user_label_add_gridview);
        // Waits for at least four label cells to be laid out before reading them.
        waitUntil("the labels", 10000, () -> grid.getChildCount() >= 4);
        ArrayList<String> picked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // At this point exactly three labels are picked, so 完成 must raise the dialog and start
            // nothing.
            if (i == 3) {
                edit.findViewById(R.id.right_btn).performClick();
                tapInDialog("最少添加5个标签", "确认");
                assertNull(Host.nextStarted());
            }
            View cell = grid.getChildAt(i);
            picked.add(((TextView) cell.findViewById(R.id.list_user_label_tx)).getText().toString());
            cell.findViewById(R.id.list_user_label_rl).performClick();
            // Advances the looper 600 ms after each tap so its effect lands before the next one.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        }
        edit.findViewById(R.id.right_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(10000).getComponent().getClassName());
        assertTrue(AppApplication.isLogin);
        String tags = myState().getAsJsonArray("tags").toString();
        for (String word : picked) {
            // Each picked word must appear as a quoted string in the saved tags.
            assertTrue(tags, tags.contains("\"" + word + "\""));
        }
    }

    /** An account after step 1 (as the backend has it), logged in: the app opens step 2 for it. */
    private static RegisterSecondActivity openStep2() throws Exception {
        String mobile = newMobile();
        LoginTest.registerOnBackend(mobile, "secret123");
        return open(LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "secret123"));
    }

    /**
     * Fills the three step 1 fields; an empty code leaves the code box blank.
     */
    private static void type(RegisterFirstActivity first, String mobile, String password, String code) {
        ((EditText) first.findViewById(R.id.register_phone)).setText(mobile);
        ((EditText) first.findViewById(R.id.register_password)).setText(password);
        ((EditText) first.findViewById(R.id.register_verification_code)).setText(code);
    }

    /** Enters the code and taps 完成; returns the screen that opens, or null when a toast shows instead. */
    private static Intent finish(RegisterFirstActivity first, String code) {
        ((EditText) first.findViewById(R.id.register_verification_code)).setText(code);
        // Cleared before the tap so startOrToast sees only the toast this tap causes.
        ShadowToast.reset();
        first.findViewById(R.id.right_btn).performClick();
        return LoginTest.startOrToast(10000);
    }

    /** Opens the birthday picker, turns its wheels to the date and taps 确定. */
    private static void pickBirthday(Activity second, int year, int month, int day) {
        second.findViewById(R.id.register_birthday_layout).performClick();
        // The birthday picker is the latest dialog shown.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) picker.findViewById(R.id.one)).setSelection(year - 1950);
        ((WheelView) picker.findViewById(R.id.two)).setSelection(month - 1);
        ((WheelView) picker.findViewById(R.id.three)).setSelection(day - 1);
        // Cleared so the caller sees only a toast raised by confirming this date.
        ShadowToast.reset();
        tapInDialog("选择时间", "确定");
    }
}
