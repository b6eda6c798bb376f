/*
 * Changes the password through settings and account security, then confirms the result by logging
 * in directly against the backend. type fills the old, new and confirmation fields and taps
 * confirm, so every case goes through the same submit. md5 builds the password form the backend's
 * login call takes.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;
import android.widget.EditText;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.login.ResetPasswordActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PasswordChangeTest extends AppTestBase {

    /** J57: 设置 → 账户安全 → 修改密码: "确认" changes the password ("重置密码成功"), which then signs in. */
    @Test
    public void changePasswordFromSettings() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        Activity change = openChangePassword(signIn(me));
        type(change, "secret123", "newpass456", "newpass456");
        assertEquals("重置密码成功", waitForToast(5000));
        // On success the change screen starts the account security screen.
        assertEquals(AccountSecureActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // The backend login takes the MD5 hex of the password: the new one now succeeds and the
        // old one fails.
        assertTrue(backend.call("login", "loginName", me.mobile, "password", md5("newpass456")).get("success").getAsBoolean());
        assertEquals(false, backend.call("login", "loginName", me.mobile, "password", md5("secret123")).get("success").getAsBoolean());
    }

    /** J57 errors: a mismatched confirmation, and a wrong old password (the server's "原密码错误"); "找回密码" opens J9. */
    @Test
    public void changePasswordErrors() throws Exception {
        Activity change = openChangePassword(signIn());
        type(change, "secret123", "newpass456", "other789");
        // A mismatched confirmation is refused before any request, so its toast is there at once;
        // the wrong old password needs the server's answer, hence toastOf.
        assertEquals("两次输入密码不一致，请确认", ShadowToast.getTextOfLatestToast());
        assertEquals("原密码错误", toastOf(() -> type(change, "wrong000", "newpass456", "newpass456"), 5000));
        // Neither refusal starts a screen.
        assertEquals(null, Host.nextStarted());
        change.findViewById(R.id.account_find_password).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    private static Activity openChangePassword(MainActivity main) throws Exception {
        UIHelper.openSettingActivity(main);
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.account_secure).performClick();
        Activity secure = open(Host.nextStarted());
        secure.findViewById(R.id.account_change_password).performClick();
        return open(Host.nextStarted());
    }

    private static void type(Activity change, String old, String fresh, String confirm) {
        ((EditText) change.findViewById(R.id.login_old_password)).setText(old);
        ((EditText) change.findViewById(R.id.login_new_password)).setText(fresh);
        ((EditText) change.findViewById(R.id.login_confirm_password)).setText(confirm);
        change.findViewById(R.id.right_btn).performClick();
    }

    private static String md5(String s) throws Exception {
        // BigInteger drops leading zeros, so %032x pads the digest back to 32 hex digits: a digest
        // whose first byte is 0x0a would otherwise lose its leading 0.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }
}
