/*
 * Covers the account binding screen and the change-phone screen reached from it. openBind goes
 * through settings to the bind screen, and openPhone continues to the change-phone screen.
 * Third-party authorisation answers are steered by system properties set before each tap, and
 * authorise plays the resulting authorisation screen. The backend's own user record, read through
 * myState, confirms what the screen shows.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.login.LoginActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountBindTest extends AppTestBase {

    /**
     * Base 36 of the current nanosecond count, so each test instance binds third-party ids that no
     * earlier run has bound.
     */
    private final String id = Long.toString(System.nanoTime(), 36);

    /** J58: 设置 → 账号绑定 lists the phone; QQ, Weibo and WeChat bind ("绑定成功"); a bound QQ unbinds after "确认取消绑定？". */
    @Test
    public void bindAndUnbindThirdPartyAccounts() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        Activity bind = openBind(signIn(me));
        assertEquals(me.mobile, text(bind, R.id.bind_phone_text));

        // The id set here is what the QQ authorisation answers with, as the QQ row text checked
        // below shows.
        System.setProperty("qq.openid", "qq" + id);
        bind.findViewById(R.id.bind_qq_rl).performClick();
        // QQ goes through an authorisation screen that must be played and returned; Weibo below
        // binds without one, and WeChat opens a screen that only needs launching.
        authorise(bind);
        assertEquals("绑定成功", waitForToast(5000));
        System.setProperty("weibo.uid", "wb" + id);
        bind.findViewById(R.id.bind_weibo_rl).performClick();
        waitUntil("微博用户", 5000, () -> text(bind, R.id.bind_weibo_text).startsWith("微博用户"));
        System.setProperty("wechat.openid", "wx" + id);
        bind.findViewById(R.id.bind_wechat_rl).performClick();
        // The short run lets the WeChat screen start before the test takes it from the host.
        Host.run(200);
        open(Host.nextStarted());
        waitUntil("微信用户", 5000, () -> text(bind, R.id.bind_wechat_text).startsWith("微信用户"));
        // The binding list keeps platforms in bind order, with QQ as 2 and Weibo as 1, as the
        // platform values in bindErrors show: binding QQ, Weibo, then WeChat gives [2,1,3], and
        // unbinding QQ below leaves [1,3].
        assertEquals("[2,1,3]", myState().get("sso").toString());
        // The QQ row shows its prefix plus the last four characters of the openid: an openid
        // qqab12cd would show 12cd.
        assertEquals("QQ用户" + ("qq" + id).substring(("qq" + id).length() - 4), text(bind, R.id.bind_qq_text));

        // Resetting the toasts makes the wait below see the unbind answer, not the earlier bind
        // toast.
        ShadowToast.reset();
        bind.findViewById(R.id.bind_qq_rl).performClick();
        tapInDialog("确认取消绑定？", "确认");
        assertEquals("QQ解绑成功", waitForToast(5000));
        assertEquals("未绑定", text(bind, R.id.bind_qq_text));
        assertEquals("[1,3]", myState().get("sso").toString());
    }

    /** J58 errors: the only binding cannot go ("至少绑定一个账号"); an account bound to someone else is refused. */
    @Test
    public void bindErrors() throws Exception {
        // The Weibo id is first bound to a separate account, so binding it again later is refused
        // by the server.
        System.setProperty("weibo.uid", "wb" + id);
        backend.call("SSOBind", "token", backend.createUser(newMobile(), "secret123").token, "platform", "1",
                "tempToken", "weibo-token-wb" + id);
        // The QQ login creates an account, and its token then registers a profile and adds a tag,
        // so the QQ sign-in below lands on the main screen with QQ as the only binding.
        String token = backend.call("SSOLogin", "platform", "2", "tempToken", "t,qq" + id).getAsJsonObject("data")
                .get("token").getAsString();
        backend.call("regUser", "token", token, "uname", "QQ用户", "sex", "1", "birthDay", "1990-01-01", "stayIn", "");
        backend.call("addTags", "token", token, "data", "[{\"word\":\"旅行\",\"mode\":1}]");
        System.setProperty("qq.openid", "qq" + id);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq_btn).performClick();
        authorise(login);
        Activity bind = openBind(open(waitForStart(10000)));

        ShadowToast.reset();
        // With QQ the only binding, unbinding is refused before any request, so the toast is there
        // at once.
        bind.findViewById(R.id.bind_qq_rl).performClick();
        assertEquals("至少绑定一个账号", ShadowToast.getTextOfLatestToast());
        assertEquals("该账号已绑定其他用户", toastOf(() -> bind.findViewById(R.id.bind_weibo_rl).performClick(), 5000));
        // Neither refusal changes the binding list.
        assertEquals("[2]", myState().get("sso").toString());
    }

    /** J59: the phone row opens "更换绑定": the code is sent ("验证码已发送"), and "完成" binds the new phone ("换绑手机号成功"). */
    @Test
    public void changeBoundPhone() throws Exception {
        Activity bind = openBind(signIn());
        Activity change = openPhone(bind);
        String phone = newMobile();
        ((EditText) change.findViewById(R.id.change_bind_phone)).setText(phone);
        change.findViewById(R.id.retrieve_pass_send_identify).performClick();
        assertEquals("验证码已发送", waitForToast(5000));
        ((EditText) change.findViewById(R.id.register_verification_code)).setText(backend.lastSmsCode(phone));
        assertEquals("换绑手机号成功", toastOf(() -> change.findViewById(R.id.right_btn).performClick(), 5000));
        assertTrue(change.isFinishing());
        // The bind screen's for-result intent carries the change screen's result back; after that
        // the phone row shows the new number.
        returnResult(bind, shadowOf(bind).peekNextStartedActivityForResult().intent, change);
        assertEquals(phone, text(bind, R.id.bind_phone_text));
        assertEquals(phone, myState().get("mobile").getAsString());
    }

    /** J59 errors: a registered number ("该手机号已注册"), a bad number, a bad code. */
    @Test
    public void changeBoundPhoneErrors() throws Exception {
        String taken = newMobile();
        backend.createUser(taken, "secret123");
        Activity change = openPhone(openBind(signIn()));
        EditText phone = change.findViewById(R.id.change_bind_phone);
        phone.setText(taken);
        change.findViewById(R.id.retrieve_pass_send_identify).performClick();
        // The registered-number answer comes from the server, so the host runs for 2 s before the
        // toast is read.
        Host.run(2000);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        phone.setText("123");
        change.findViewById(R.id.retrieve_pass_send_identify).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("");
        change.findViewById(R.id.right_btn).performClick();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(newMobile());
        ((EditText) change.findViewById(R.id.register_verification_code)).setText("12");
        // A valid new number with a two-digit code is refused before any request.
        change.findViewById(R.id.right_btn).performClick();
        assertEquals("请填写正确的验证码", ShadowToast.getTextOfLatestToast());
    }

    /** Plays the QQ authorisation screen the activity opened and hands its answer back. */
    private static void authorise(Activity from) throws Exception {
        // The authorisation screen is the activity just started; launching it and returning its
        // result to the caller completes the login or the bind.
        Intent auth = Host.nextStarted();
        Activity assist = Host.launch(auth);
        returnResult(from, auth, assist);
    }

    private static Activity openBind(MainActivity main) throws Exception {
        UIHelper.openSettingActivity(main);
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.account_bind).performClick();
        Activity bind = open(Host.nextStarted());
        // Lets the bind screen load the current bindings before the test reads or taps its rows.
        Host.run(1000);
        return bind;
    }

    private static Activity openPhone(Activity bind) throws Exception {
        bind.findViewById(R.id.bind_phone_rl).performClick();
        Activity change = open(Host.nextStarted());
        Host.run(200);
        return change;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
