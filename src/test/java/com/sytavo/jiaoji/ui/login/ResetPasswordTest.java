/*
 * Walks the forgotten-password flow against the test backend: the first screen sends and checks an
 * SMS code, the second sets a new password, then the landing opens and only the new password logs
 * in. The error test checks both screens' toasts. It reaches the second screen through
 * UIHelper.openRetrievePasswordSecond with a temp code taken from the backend, not through the
 * first screen.
 */
package com.sytavo.jiaoji.ui.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ResetPasswordTest extends AppTestBase {

    /** J9: login → 忘记密码; phone, 获取验证码, the SMS code and 确认, then a new password; the landing opens and the new password logs in. */
    @Test
    public void resetForgottenPasswordBySms() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret123");
        Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_forget_password).performClick();
        ResetPasswordActivity first = open(Host.nextStarted());
        assertEquals("密码找回", ((TextView) first.findViewById(R.id.title_text)).getText().toString());
        ((TextView) first.findViewById(R.id.retrieve_pass_phone)).setText(mobile);
        // A successful send shows a toast and turns the button into a 60-second countdown label.
        assertEquals("获取验证码成功", toastOf(() -> first.findViewById(R.id.retrieve_pass_send_captcha).performClick(), 10000));
        assertEquals("60秒后获取", ((TextView) first.findViewById(R.id.retrieve_pass_send_captcha)).getText().toString());
        ((TextView) first.findViewById(R.id.retrieve_pass_captcha)).setText(backend.lastSmsCode(mobile));
        // 确认 with the right code moves on to the second screen, which waitForStart picks up.
        first.findViewById(R.id.right_btn).performClick();
        ResetPasswordSecondActivity second = open(waitForStart(10000));
        // The phone is carried to the second screen as the mobileNum extra.
        assertEquals(mobile, second.getIntent().getStringExtra("mobileNum"));
        ((TextView) second.findViewById(R.id.retrieve_pass_password)).setText("newpass99");
        assertEquals("重置密码成功", toastOf(() -> second.findViewById(R.id.right_btn).performClick(), 10000));
        // After a reset the app returns to the landing, not to Main.
        assertEquals(LoginRecommentActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The old password is now refused by the server, which shows as a toast and no started
        // screen.
        assertNull(LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "secret123"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        Intent main = LoginTest.login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "newpass99");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** J9 errors: a bad phone, an unregistered phone, a missing, short or wrong code; then an empty or short new password. */
    @Test
    public void resetRejectsBadPhoneCodeAndPassword() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret123");
        ResetPasswordActivity first = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        View send = first.findViewById(R.id.retrieve_pass_send_captcha), confirm = first.findViewById(R.id.right_btn);
        // Each case holds a phone, a code, which button to tap (s for 获取验证码, c for 确认) and the
        // expected toast. A malformed phone is refused by both buttons, and a fresh number is
        // refused as unregistered.
        String[][] cases = {{"1380013800", "", "s", "手机号码格式不对"}, {newMobile(), "", "s", "该手机号未注册"},
                {mobile, "", "c", "请填写验证码"}, {"1380013800", "1234", "c", "手机号码格式不对"}, {mobile, "123", "c", "请填写四位验证码"},
                {mobile, "0000", "c", "验证码错误"}};
        for (String[] c : cases) {
            ((TextView) first.findViewById(R.id.retrieve_pass_phone)).setText(c[0]);
            ((TextView) first.findViewById(R.id.retrieve_pass_captcha)).setText(c[1]);
            // toastOf performs the tap and waits up to 10 s for the toast it raises.
            assertEquals(c[3], toastOf(() -> (c[2].equals("s") ? send : confirm).performClick(), 10000));
        }
        // None of the refused taps started a screen.
        assertNull(Host.nextStarted());

        // Action R sends a reset code; verifying it with action V returns the tempCode the second
        // screen needs.
        backend.call("mobileVerification", "mobileNum", mobile, "action", "R");
        String temp = backend.call("mobileVerification", "mobileNum", mobile, "action", "V", "captcha", backend.lastSmsCode(mobile))
                .getAsJsonObject("data").get("tempCode").getAsString();
        UIHelper.openRetrievePasswordSecond(first, mobile, temp);
        ResetPasswordSecondActivity second = open(Host.nextStarted());
        // An empty password and a 5-character one are each refused with their own toast.
        for (String[] c : new String[][] {{"", "密码不能为空"}, {"12345", "密码长度为6~20位"}}) {
            ((TextView) second.findViewById(R.id.retrieve_pass_password)).setText(c[0]);
            second.findViewById(R.id.right_btn).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertNull(Host.nextStarted());
    }
}
