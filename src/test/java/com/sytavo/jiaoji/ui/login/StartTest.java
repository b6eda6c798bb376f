package com.sytavo.jiaoji.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.ui.activity.TitleActivity;
import com.sytavo.jiaoji.ui.main.HomeFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.ui.main.RecordListFragment;
import com.sytavo.jiaoji.ui.sowo.SowoInfoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
        // 1900 ms is just under the splash delay, so nothing may have started yet; the next 200 ms
        // crosses the 2 s mark.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(Host.nextStarted());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = Host.nextStarted();
        assertEquals(LoginRecommentActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Launching the landing and running it for 500 ms checks that, with no session, it
        // forwards nowhere.
        Host.launch(next);
        Host.run(500);
        assertNull("the landing stays when logged out", Host.nextStarted());
    }

    /** J1 logged in: a new process restores the saved session, and the start passes the landing on to Main's Home tab. */
    @Test
    public void coldStartWithSavedSessionOpensMainOnHomeTab() throws Exception {
        // Main is finished at once, so only the saved session, not a live screen, carries over the
        // restart.
        signIn().finish();
        long uid = AppApplication.user.getUserId();
        restartProcess();
        assertTrue(AppApplication.isLogin);
        assertEquals(uid, AppApplication.user.getUserId());
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The landing is launched from the splash's intent; with a restored session it finishes
        // itself at once and starts Main, which the next nextStarted returns.
        Activity landing = Host.launch(Host.nextStarted());
        assertTrue(landing instanceof LoginRecommentActivity && landing.isFinishing());
        MainActivity main = open(Host.nextStarted());
        Host.run(300);
        assertTrue(main.findViewById(R.id.main_jiaoji_text).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    /** J2: logged in, a shared link opens the channel (empty rid) or the post; logged out, it is ignored. */
    @Test
    public void sharedLinkOpensChannelOrPostOnlyWhenLoggedIn() throws Exception {
        signIn().finish();
        long rid = newPost("链接打开的内容");
        TitleActivity channel = open(startFromLink("{\"rid\":\"\",\"channelid\":1000}", RecordListFragment.class));
        TextView title = channel.findViewById(R.id.title_text);
        // contentEquals compares the TextView's CharSequence directly; the name comes from the
        // backend, hence the wait.
        waitUntil("the channel's name", 10000, () -> "旅行见闻".contentEquals(title.getText()));
        TitleActivity post = open(startFromLink("{\"rid\":\"" + rid + "\",\"channelid\":1000}", SowoInfoFragment.class));
        assertEquals("内容详情", ((TextView) post.findViewById(R.id.title_text)).getText().toString());

        // Only the in-memory flag is cleared, so this checks that link handling reads isLogin
        // rather than the saved session.
        AppApplication.isLogin = false;
        Robolectric.buildActivity(SplashActivity.class, link("{\"rid\":\"\",\"channelid\":1000}")).setup();
        // With the link ignored, nothing starts during setup; only the normal 2 s route to the
        // landing follows.
        assertNull(Host.nextStarted());
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        assertEquals(LoginRecommentActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    /** J3: the landing shows the newcomer showcase from getInfoListAsNewbie in two columns, with its buttons. */
    @Test
    public void loginLandingShowsNewcomerShowcase() throws Exception {
        newPost("新人看到的内容");
        JsonArray newbies = backend.call("getInfoListAsNewbie").getAsJsonArray("data");
        LoginRecommentActivity landing = Robolectric.buildActivity(LoginRecommentActivity.class).setup().get();
        LinearLayout left = landing.findViewById(R.id.left_ll), right = landing.findViewById(R.id.right_ll);
        waitUntil("the showcase", 10000, () -> left.getChildCount() > 0);
        assertEquals(newbies.size(), left.getChildCount() + right.getChildCount());
        // The left column takes the extra item when the count is odd: 5 items give (5 + 1) / 2 = 3
        // left and 2 right, while 4 items give 2 and 2.
        assertEquals((newbies.size() + 1) / 2, left.getChildCount());
        JsonObject first = newbies.get(0).getAsJsonObject();
        assertEquals(first.get("uname").getAsString(), ((TextView) left.getChildAt(0).findViewById(R.id.recomment_uname)).getText().toString());
        assertEquals("#" + first.get("channelname").getAsString(),
                ((TextView) left.getChildAt(0).findViewById(R.id.recomment_topic)).getText().toString());
        assertEquals("登录", ((TextView) landing.findViewById(R.id.title_text)).getText().toString());
        landing.findViewById(R.id.login_login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        landing.findViewById(R.id.login_register_btn).performClick();
        assertEquals(RegisterFirstActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    private static long newPost(String text) {
        // Each post gets a fresh author, so it never belongs to the user the test signs in.
        return postAs(backend.createUser(newMobile(), "secret123").token, text);
    }

    private static Intent link(String json) {
        String host = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        while (host.contains("/") || host.contains("+")) {
            json = json.replace("{", "{ ");
            host = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("jiaoji://" + host));
    }

    private static Intent startFromLink(String json, Class<?> fragment) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link(json)).setup().get();
        Intent next = Host.nextStarted();
        // The next intent opens a fragment host, named by its ":fragment_name" extra, rather than
        // a screen-specific activity.
        assertEquals(fragment.getName(), next.getStringExtra(":fragment_name"));
        // A link opens its screen on top of the splash without finishing it.
        assertFalse("the splash stays underneath", splash.isFinishing());
        return next;
    }

    /** What a new process has: the application's start again, with no user in memory. */
    private static void restartProcess() {
        // Clearing both statics leaves memory as a fresh process has it. Releasing the DB helper
        // makes the next access reopen the database, so onInit must restore the session from what
        // was saved.
        AppApplication.user = null;
        AppApplication.isLogin = false;
        DBHelper2.getInstance().releaseDBHelper();
        ((AppApplication) RuntimeEnvironment.getApplication()).onInit(RuntimeEnvironment.getApplication());
    }
}
