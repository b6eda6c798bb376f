package com.sytavo.jiaoji.ui.login;

import android.content.Intent;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.application.AppApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    /** J1 logged out: the application initialises, the splash shows for 2 s, then the login landing opens. */
    @Test
    public void coldStartLoggedOutOpensLoginLandingAfterSplash() throws Exception {
        assertNotNull(AppApplication.getAppContext());
        assertFalse(AppApplication.isLogin);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(Host.nextStarted());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = Host.nextStarted();
        assertEquals(LoginRecommentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Host.launch(next);
        Host.run(500);
        assertNull("the landing stays when logged out", Host.nextStarted());
    }
}
