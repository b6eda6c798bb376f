package com.sytavo.jiaoji;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.login.LoginActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in, reached through the proxy setting, and resets the app's process-wide
 * state afterwards, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static BackendServer backend;
    private static int users;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.startWithProxy();
        }
    }

    /** Points the proxy setting at this sandbox's backend: test classes in another sandbox (graphics mode) start their own. */
    @Before
    public void pointProxyAtBackend() {
        if (backend != null) {
            System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        }
    }

    @After
    public void endProcess() {
        RYController.getInstance().loginOut();
        if (AppApplication.user != null) {
            DBHelper.getInstance().releaseDBHelper();
        }
        DBHelper2.getInstance().releaseDBHelper();
        AppApplication.user = null;
        AppApplication.isLogin = false;
    }

    /** A new phone number for a new user, unique within this JVM. */
    protected static String newMobile() {
        return String.valueOf(13800000000L + (++users) + System.nanoTime() % 1000 * 1000);
    }

    /** Signs a new backend user in through the login screen, and returns the MainActivity it ends on. */
    protected MainActivity signIn() throws Exception {
        String mobile = newMobile();
        backend.createUser(mobile, "secret123");
        return signIn(mobile, "secret123");
    }

    protected MainActivity signIn(String mobile, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        login.findViewById(R.id.login_login_btn).performClick();
        Intent next = waitForStart(10000);
        assertNotNull("login opened no screen; toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return (MainActivity) Host.launch(next);
    }

    /** Waits up to ms for the app to start an activity, and returns its intent. */
    protected static Intent waitForStart(long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        while ((next = Host.nextStarted()) == null && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return next;
    }

    /** Waits up to ms until a toast shows, and returns its text. */
    protected static String waitForToast(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The device while the app is used: the activity's task in front (as ActivityManager.getRunningTasks reports it), and
     * the phone on vibrate (a message alert's sound would need Robolectric's MediaPlayer to read the raw resource).
     */
    protected static void appInFrontOnVibrate(Activity activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = activity.getComponentName();
        Context app = activity.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /** Taps the button with exactly this text in the latest dialog, after checking that the dialog shows the title. */
    protected static void tapInDialog(String title, String button) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no dialog " + title, found.isEmpty());
        found.clear();
        root.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (button.contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    protected static <T extends Activity> T open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        T activity = (T) Host.launch(intent);
        return activity;
    }
}
