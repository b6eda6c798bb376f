/*
 * Runs under Robolectric as the base of the app's test classes: @Before methods start one backend
 * per sandbox and point the HTTP proxy port at it, and @After methods let pending HTTP work
 * finish, sign out, release the databases and clear the static login state and device properties.
 * The helpers drive the app as a user would: signIn fills in the login screen and opens the
 * MainActivity it starts, the waiting helpers run the app through Host.run until a start, toast or
 * condition appears, finders search view trees by text, and state helpers read and change the
 * backend's JSON store.
 */
package com.sytavo.jiaoji;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.UIHelper;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.login.LoginActivity;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.user.UserProfileFragment;
import com.sytavo.jiaoji.widget.ActionBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the backend stand-in, reached through the proxy setting, and resets the app's process-wide
 * state afterwards, as a new process would have it. Also the steps tests of several areas share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Static, so the first test of each sandbox starts it and later tests reuse it; nothing here
     * stops it.
     */
    protected static BackendServer backend;
    /**
     * Counter for newMobile; it keeps the last three digits of the numbers apart.
     */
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

    /** UIHelper drops a toast that repeats the last one within 2.5 s; that memory is process-wide, and a new process starts without it. */
    @Before
    public void forgetLastToast() throws Exception {
        // lastToastStr is private, so it is reset through reflection; renaming the field breaks
        // every test at this step.
        Field last = UIHelper.class.getDeclaredField("lastToastStr");
        last.setAccessible(true);
        last.set(null, "");
    }

    @After
    public void endProcess() {
        // Pending requests settle first, so their callbacks run while the user and databases still
        // exist rather than after the reset or in the next test.
        settleRequests();
        RYController.getInstance().loginOut();
        // DBHelper is released only while a user is set, which is why this check comes before user
        // is cleared; DBHelper2 is always released, and the cleared statics make the next test
        // start signed out.
        if (AppApplication.user != null) {
            DBHelper.getInstance().releaseDBHelper();
        }
        DBHelper2.getInstance().releaseDBHelper();
        AppApplication.user = null;
        AppApplication.isLogin = false;
    }

    /** The app's HTTP requests still under way answer on the main thread before the process ends, not in the next test. */
    protected static void settleRequests() {
        // The thread pool is read from HttpUtils' private static field executor; active or queued
        // tasks mean requests are still under way.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(HttpUtils.class, "executor");
        long end = System.currentTimeMillis() + 5000;
        // Polls in Host.run(25) steps so the app handles finished requests, gives up after 5 s
        // even if the pool is still busy, and ends with Host.run(0).
        while (pool != null && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Host.run(25);
        }
        Host.run(0);
    }

    /** The device settings a test may give (position, third-party sign-in accounts) are gone again. */
    @After
    public void clearDeviceSettings() {
        for (String key : new String[] {"gps.latitude", "gps.longitude", "gps.address", "qq.openid", "weibo.uid", "wechat.openid"}) {
            System.clearProperty(key);
        }
    }

    /** A new phone number for a new user, unique within this JVM. */
    protected static String newMobile() {
        // The counter fills the last three digits and nanoTime the three above them: the third
        // call at a nanoTime ending in 457 gives 13800000000 + 3 + 457000 = 13800457003.
        return String.valueOf(13800000000L + (++users) + System.nanoTime() % 1000 * 1000);
    }

    /** Signs a new backend user in through the login screen, and returns the MainActivity it ends on. */
    protected MainActivity signIn() throws Exception {
        // Every user made here has password secret123, which the one-argument signIn relies on.
        return signIn(backend.createUser(newMobile(), "secret123"));
    }

    /** Signs the backend user (password secret123) in through the login screen. */
    protected MainActivity signIn(BackendServer.Account account) throws Exception {
        return signIn(account.mobile, "secret123");
    }

    protected MainActivity signIn(String mobile, String password) throws Exception {
        // setup() runs the login screen through create, start and resume, so its views exist
        // before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_et)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        // The tap sends the real login request to the backend; success shows as the activity the
        // app starts next.
        login.findViewById(R.id.login_login_btn).performClick();
        Intent next = waitForStart(10000);
        // A failed login is reported with the latest toast, to show what the app said.
        assertNotNull("login opened no screen; toast: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is opened through Host.launch and the resulting activity cast to
        // MainActivity.
        return (MainActivity) Host.launch(next);
    }

    /** A new user with five labels, 旅行, 美食, 摄影, 电影 and the location label 北京 (音乐 dropped), signed in. */
    protected MainActivity signInLivingInBeijing() throws Exception {
        BackendServer.Account me = backend.createUser(newMobile(), "secret123");
        backend.call("addTags", "token", me.token, "data", "[{\"word\":\"音乐\",\"mode\":2}]");
        // Both changes go straight to the backend before sign-in, so the app receives them as the
        // user's stored profile.
        backend.call("editUserProfile", "token", me.token, "stayIn", "110000");
        return signIn(me);
    }

    /** Waits up to ms for the app to start an activity, and returns its intent. */
    protected static Intent waitForStart(long ms) {
        long end = System.currentTimeMillis() + ms;
        Intent next;
        // Polls Host.nextStarted in 100 ms runs of the app; on timeout null is returned so callers
        // can assert with their own message.
        while ((next = Host.nextStarted()) == null && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return next;
    }

    /** Waits up to ms until a toast shows, and returns its text. */
    protected static String waitForToast(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Only the latest toast is checked, so an older toast ends the wait at once; toastOf
        // resets the toasts first for that reason.
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clears the toasts, runs the tap, and returns the text of the toast it brings within ms (null if none). */
    protected static String toastOf(Runnable tap, long ms) {
        ShadowToast.reset();
        tap.run();
        return waitForToast(ms);
    }

    /** Lets the app run until the condition holds, and fails with what it waited for after ms. */
    protected static void waitUntil(String what, long ms, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Host.run(100);
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // run still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    protected static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked: a wrong T fails only where the caller assigns the result.
        @SuppressWarnings("unchecked")
        T activity = (T) Host.launch(intent);
        return activity;
    }

    /** Opens a screen the app just started, e.g. after a tap, checking the fragment it hosts. */
    protected static <T extends Activity> T openStarted(Class<?> fragment) throws Exception {
        Intent next = waitForStart(3000);
        assertNotNull("no screen opened; toast: " + ShadowToast.getTextOfLatestToast(), next);
        // Screens opened this way name their fragment's class in the :fragment_name extra, which
        // is what is checked rather than the activity class.
        assertEquals(fragment.getName(), next.getStringExtra(":fragment_name"));
        return open(next);
    }

    /** Hands the result of a finished screen back to the one that started it with the request. */
    protected static void returnResult(Activity caller, Intent request, Activity callee) {
        // receiveResult feeds the callee's result code and data into the caller's onActivityResult
        // for this request.
        shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** A user's profile (J38) as UserInfoHelper opens it, once it shows the user's name. */
    protected static TitleActivity openProfile(Activity from, long uid, String uname) throws Exception {
        UIHelper.openUserInfoActivity(from, uid);
        TitleActivity profile = openStarted(UserProfileFragment.class);
        // The profile fills in from the backend, so the wait is for the name to show, up to 10 s.
        waitUntil("the profile", 10000, () -> findText(profile.getWindow().getDecorView(), uname) != null);
        return profile;
    }

    /** Sets the task in front, as ActivityManager.getRunningTasks reports it on the device. */
    protected static void frontTask(String pkg, String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(pkg, activity);
        task.topActivity = task.baseActivity;
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The task list is replaced by this one task, so earlier calls are forgotten.
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** The app's task in front while it is used, as getRunningTasks reports it; Robolectric leaves the list empty. */
    protected static void appInFront() {
        frontTask(RuntimeEnvironment.getApplication().getPackageName(), MainActivity.class.getName());
    }

    /**
     * The device while the app is used: the app's task in front, and the phone on vibrate (a message alert's sound would
     * need Robolectric's MediaPlayer to read the raw resource).
     */
    protected static void appInFrontOnVibrate() {
        appInFront();
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    /** The first shown TextView under root whose text is this, or null. */
    protected static TextView findText(View root, String text) {
        // Depth-first in child order; a TextView matches only if shown, meaning it and its
        // ancestors are visible and it is attached.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible texts under a view, joined by "|". */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        texts(v, sb);
        return sb.toString();
    }

    private static void texts(View v, StringBuilder sb) {
        // Stops at any view that is not VISIBLE, so an invisible or gone parent hides its subtree;
        // unlike findText, only the views' own visibility is checked.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Empty texts are skipped, so no empty sections appear between separators; e.g. a row
            // with a name, an empty label and a time gives name|time.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The title bar of the screen: TitleActivity's, or the screen's own. */
    protected static ActionBarView titleBar(Activity activity) {
        return titleBar(activity.getWindow().getDecorView());
    }

    protected static ActionBarView titleBar(View screen) {
        return (ActionBarView) bar(screen);
    }

    private static View bar(View screen) {
        // base_title is looked up first, so inside TitleActivity its bar wins over a title view of
        // the hosted screen.
        return screen.findViewById(R.id.base_title) != null ? screen.findViewById(R.id.base_title) : screen.findViewById(R.id.title);
    }

    /** Taps the right button of the screen's title bar (its own, or TitleActivity's). */
    protected static void titleButton(Activity activity) {
        titleButton(activity.getWindow().getDecorView());
    }

    protected static void titleButton(View screen) {
        bar(screen).findViewById(R.id.right_btn).performClick();
    }

    /** The list inside the screen's pull-to-refresh list with this id. */
    protected static ListView pullList(Activity screen, int id) {
        // The inner ListView is what the row helpers below read and tap.
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** The position of the first row (header and footer rows left out) whose visible texts contain text. */
    protected static int rowOf(AdapterView<?> list, String text) {
        // List positions count header rows, so the search skips the headers and stops before the
        // footers, and the result is a list position with the headers included.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        for (int i = headers; i < list.getCount() - footers; i++) {
            if (texts(rowView(list, i)).contains(text)) {
                return i;
            }
        }
        // A missing row fails the test with the text sought instead of returning a position.
        throw new AssertionError("no row shows " + text);
    }

    /** The row at the position: the one the list shows, or else as the adapter binds it. */
    protected static View rowView(AdapterView<?> list, int position) {
        // An off-screen position gives an index with no child, for which getChildAt returns null;
        // the adapter then binds a fresh row to read.
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    /** Taps the row whose visible texts contain text, as a finger on the list does. */
    protected static void tapRow(AdapterView<?> list, String text) {
        int p = rowOf(list, text);
        // An off-screen row is tapped with a null view; the position is passed as the id as well.
        list.performItemClick(list.getChildAt(p - list.getFirstVisiblePosition()), p, p);
    }

    /** Taps the button with exactly this text in the dialog shown last. */
    protected static void tapInDialog(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        // findText needs an exact, shown match, so the button label must equal the text.
        View b = findText(d.getWindow().getDecorView(), button);
        assertNotNull("no dialog button " + button, b);
        b.performClick();
    }

    /** Taps the button in the latest dialog, after checking that the dialog shows the title. */
    protected static void tapInDialog(String title, String button) {
        assertNotNull("no dialog", ShadowDialog.getLatestDialog());
        assertNotNull("no dialog " + title, findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), title));
        tapInDialog(button);
    }

    /** The content of the latest popup window. */
    protected static View popup() {
        // Robolectric keeps the latest popup window on the application's shadow; its content view
        // holds the popup's own views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the view with this id in the popup window shown last. */
    protected static void tapInPopup(int id) {
        popup().findViewById(id).performClick();
    }

    /** The user as the backend stand-in stores it. */
    protected static JsonObject userState(long uid) {
        // backend.state gives the stored JSON; users is an array of objects with a numeric uid,
        // searched in order.
        for (JsonElement u : backend.state("users").getAsJsonArray()) {
            if (u.getAsJsonObject().get("uid").getAsLong() == uid) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** The signed-in user as the backend stand-in stores it. */
    protected static JsonObject myState() {
        // Only meaningful while a user is signed in, as it reads AppApplication.user.
        return userState(AppApplication.user.getUserId());
    }

    /** The id of the seed channel with this name. */
    protected static long channelId(String name) {
        for (JsonElement e : backend.state("channels").getAsJsonArray()) {
            // Each channel entry wraps its fields under a channel key, with channelname and
            // channelid inside.
            JsonObject c = e.getAsJsonObject().getAsJsonObject("channel");
            if (c.get("channelname").getAsString().equals(name)) {
                return c.get("channelid").getAsLong();
            }
        }
        throw new AssertionError("no channel " + name);
    }

    /** Posts text into channel 1000 (旅行见闻) as the user of the token, and returns the rid. */
    protected static long postAs(String token, String text) {
        // The record's id comes back in the reply under data.rid.
        return backend.call("recordAdd", "token", token, "channelid", "1000", "desc", text).getAsJsonObject("data").get("rid").getAsLong();
    }

    /** Whether the backend stand-in stores a follow or block ("follows", "blocks") from one user to another. */
    protected static boolean backendLinks(String what, long from, long to) {
        JsonElement l = backend.state(what).getAsJsonObject().get(String.valueOf(from));
        // follows and blocks are objects keyed by the source uid as a string, each an array of
        // target uids; a user with no entry links to no one.
        return l != null && l.getAsJsonArray().contains(new JsonPrimitive(to));
    }

    /** The user of the token follows the user uid on the backend. */
    protected static void follow(String token, long uid) {
        // Made on the backend directly, not through the app's screens.
        backend.call("followBuddy", "token", token, "uid2", String.valueOf(uid));
    }
}
