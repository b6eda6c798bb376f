/*
 * Covers the sign-in screens against the test backend: phone and password login with its side
 * effects, the validation toasts, resuming an unfinished registration, and the QQ, Weibo and
 * WeChat sign-ins. The static helpers login and startOrToast turn a tap into the Intent the app
 * starts, or null when it shows a toast. Other tests in this package reuse them together with
 * registerOnBackend. Third-party sign-ins are steered by system properties and by bindSso, and
 * endProcess is called between the three flows.
 */
package com.sytavo.jiaoji.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.utils.MD5Util;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.sytavo.jiaoji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /** J4: landing → 登录, phone and password; the chat connects, labels and session are saved, Main opens. */
    @Test
    public void loginWithPhoneAndPasswordEndsOnMain() throws Exception {
        String mobile = newMobile();
        // The account exists only on the backend; the app has no local state for it yet.
        BackendServer.Account account = backend.createUser(mobile, "secret123");
        LoginRecommentActivity landing = Robolectric.buildActivity(LoginRecommentActivity.class).setup().get();
        landing.findViewById(R.id.login_login_btn).performClick();
        // Host.nextStarted hands back the intent the landing's button launched, and open builds
        // that screen from it.
        LoginActivity login = open(Host.nextStarted());
        // login returns the intent the app started after a successful sign-in, and the assertions
        // then check where it leads and what was stored.
        Intent next = login(login, mobile, "secret123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(AppApplication.isLogin);
        assertTrue(RYController.getInstance().isConnect());
        // The session is checked in three stores: the user row via DBHelper2, the labels via
        // DBHelper, and the phone in the main_setting preferences.
        assertEquals(account.uid, DBHelper2.getInstance().getUserInfoDBHelper().getUserInfo().getUserId());
        assertEquals(5, DBHelper.getInstance().getMyLabelDBHelper().getAll().size());
        assertEquals(mobile, SharedUtil.getPreferStr("main_setting", "mobile"));
        // Finally starts Main itself, so an exception during its startup with the logged-in state
        // fails the test.
        open(next);
    }

    /** J4 errors: the phone format, an empty password, the 6–20 length, then the server's answer to a wrong password. */
    @Test
    public void loginRejectsBadPhoneAndPassword() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret123");
        // One screen serves every case; login resets toasts first, so each case reads only its own
        // toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each case holds a phone, a password and the expected toast. Ten digits and a leading 2
        // fail the phone format, and 5 and 21 characters sit just outside the 6–20 range. Only the
        // last case reaches the server.
        String[][] cases = {{"1380013800", "secret123", "手机号码格式不对"}, {mobile, "", "密码不能为空"},
                {mobile, "12345", "密码位数在6~20位"}, {"23800138000", "secret123", "手机号码格式不对"},
                {mobile, "123456789012345678901", "密码位数在6~20位"}, {mobile, "wrong123", "用户名或密码错误"}};
        for (String[] c : cases) {
            // null means no screen was started, because a toast appeared or the 10 s ran out.
            assertNull(login(login, c[0], c[1]));
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    /** J4: an account without a profile goes to registration step 2, one without labels to step 3. */
    @Test
    public void loginOfIncompleteAccountContinuesRegistration() throws Exception {
        String mobile = newMobile();
        // After step 1 only, the account has no profile, so the app sends it to step 2.
        String token = registerOnBackend(mobile, "secret123");
        Intent next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "secret123");
        assertEquals(RegisterSecondActivity.class.getName(), next.getComponent().getClassName());
        // Fills in the profile straight on the backend, so the next login moves on to the label
        // step.
        backend.call("regUser", "token", token, "uname", "半路", "sex", "0", "birthDay", "1990-1-1", "stayIn", "110101");
        next = login(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile, "secret123");
        assertEquals(EditUserLabelActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isRegister", false));
    }

    /** J5: QQ (a new account: on to step 2), Weibo and WeChat (bound to complete accounts: Main), each through its sign-in. */
    @Test
    public void loginWithQqWeiboAndWechat() throws Exception {
        // Appending a fresh phone number makes the openid unique, so QQ sees an account it has
        // never bound and continues to registration.
        System.setProperty("qq.openid", "qq" + newMobile());
        LoginRecommentActivity landing = Robolectric.buildActivity(LoginRecommentActivity.class).setup().get();
        assertServiceWords(landing);
        landing.findViewById(R.id.login_qq_btn).performClick();
        Intent auth = Host.nextStarted();
        // Opens the QQ sign-in screen and hands its result back to the landing, as the system
        // would after it closes.
        returnResult(landing, auth, open(auth));
        assertEquals(RegisterSecondActivity.class.getName(), waitForStart(10000).getComponent().getClassName());
        // Stored platform values: 2 for QQ here, 1 for Weibo and 3 for WeChat below.
        assertEquals(2, SharedUtil.getPreferInt("main_setting", "platform", 0));
        assertEquals(System.getProperty("qq.openid"), SharedUtil.getPreferStr("main_setting", "qq_openid"));
        endProcess();

        String weibo = "wb" + newMobile();
        System.setProperty("weibo.uid", weibo);
        // Binds a fresh complete account on platform 1 with a token built from the same uid as the
        // property; the uid check below shows the Weibo sign-in reached it.
        long uid = bindSso(1, "weibo-token-" + weibo);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertServiceWords(login);
        login.findViewById(R.id.login_weibo_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(10000).getComponent().getClassName());
        assertEquals(uid, AppApplication.user.getUserId());
        assertEquals(1, SharedUtil.getPreferInt("main_setting", "platform", 0));
        endProcess();

        String wechat = "wx" + newMobile();
        System.setProperty("wechat.openid", wechat);
        uid = bindSso(3, "wechat-code-" + wechat);
        landing = Robolectric.buildActivity(LoginRecommentActivity.class).setup().get();
        landing.findViewById(R.id.login_weinxin_btn).performClick();
        // WeChat answers through WXEntryActivity, which must close on opening before Main is
        // started.
        Intent answer = waitForStart(2000);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        assertTrue(open(answer).isFinishing());
        assertEquals(MainActivity.class.getName(), waitForStart(10000).getComponent().getClassName());
        assertEquals(uid, AppApplication.user.getUserId());
        assertTrue(AppApplication.isLogin && RYController.getInstance().isConnect());
        assertEquals(3, SharedUtil.getPreferInt("main_setting", "platform", 0));
    }

    /** Each sign-in button shows the art with its service's word: 微信, QQ, 微博. */
    private static void assertServiceWords(Activity screen) {
        // Pairs of button id and the drawable resource it must show.
        int[][] buttons = {{R.id.login_weinxin_btn, R.drawable.login_weixin}, {R.id.login_qq_btn, R.drawable.login_qq},
                {R.id.login_weibo_btn, R.drawable.login_weibo}};
        for (int[] b : buttons) {
            // Robolectric's drawable shadow reports which resource the drawable was created from.
            assertEquals(b[1], shadowOf(((ImageView) screen.findViewById(b[0])).getDrawable()).getCreatedFromResId());
        }
    }

    /** Types the phone and password and taps 登录; returns the screen the app opens, or null when it shows a toast instead. */
    static Intent login(LoginActivity login, String mobile, String password) {
        // Clears earlier toasts so a stale one cannot end the wait in startOrToast at once.
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        return startOrToast(10000);
    }

    /** Waits up to ms for the app to start an activity (returned) or show a toast (null). */
    static Intent startOrToast(long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        // Stops at the first of: a started screen, a shown toast, or the deadline; each turn lets
        // the app run 100 ms. A toast or a timeout both return null.
        while ((next = Host.nextStarted()) == null && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return next;
    }

    /** An account made by SMS registration (step 1 only), as the backend has it; returns its session token. */
    static String registerOnBackend(String mobile, String password) {
        // Action A asks for an SMS code; action V then checks it with the lowercase MD5 hex of the
        // password and returns the session token under data.
        backend.call("mobileVerification", "mobileNum", mobile, "action", "A");
        return backend.call("mobileVerification", "mobileNum", mobile, "action", "V", "captcha", backend.lastSmsCode(mobile),
                "password", new MD5Util().getMD5ofStr(password).toLowerCase()).getAsJsonObject("data").get("token").getAsString();
    }

    /** A complete account with the sign-in account bound to it; returns its uid. */
    private static long bindSso(int platform, String tempToken) {
        BackendServer.Account account = backend.createUser(newMobile(), "secret123");
        // The bind must report success, or the later sign-in would not reach this account.
        assertTrue(backend.call("SSOBind", "token", account.token, "platform", "" + platform, "tempToken", tempToken).get("success").getAsBoolean());
        return account.uid;
    }
}
