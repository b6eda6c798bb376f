/*
 * Logs out from settings and then checks that the logged-out state holds both on the landing
 * screen and after the app is restarted in-process. The restart releases the database helper,
 * reruns the application's init and replays the splash screen. The second half therefore depends
 * on the logout having been stored, not only on the in-memory flags checked first.
 */
package com.sytavo.jiaoji.ui.setting;

import android.app.Activity;
import android.content.Intent;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.sytavo.jiaoji.ui.login.SplashActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogoutTest extends AppTestBase {

    /** J64: the logout button closes the screens, clears the session and the chat link, and opens the login landing, also after a restart. */
    @Test
    public void logoutReturnsToLandingAndStaysLoggedOut() throws Exception {
        MainActivity main = signIn();
        // Lets the work started by the sign-in settle before settings open.
        Host.run(500);
        UIHelper.openSettingActivity(main);
        Activity setting = open(Host.nextStarted());
        setting.findViewById(R.id.account_login_out).performClick();
        Intent landing = Host.nextStarted();
        assertEquals(LoginRecommentActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(main.isFinishing() && setting.isFinishing());
        assertFalse(AppApplication.isLogin);
        assertNull(AppApplication.user);
        assertFalse(RYController.getInstance().isConnect());
        Host.launch(landing);
        // Running the landing screen for 0.5 s shows that it starts nothing on its own.
        Host.run(500);
        assertNull("the landing stays", Host.nextStarted());

        // Releasing the database helper and calling onInit again make the app read its stored
        // session as a fresh process would.
        DBHelper2.getInstance().releaseDBHelper();
        ((AppApplication) RuntimeEnvironment.getApplication()).onInit(RuntimeEnvironment.getApplication());
        assertFalse(AppApplication.isLogin);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2.1 s of idling lets the splash start its next screen, which is then launched and must
        // stay put.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Host.launch(Host.nextStarted());
        Host.run(500);
        assertNull("still logged out after a restart", Host.nextStarted());
    }
}
