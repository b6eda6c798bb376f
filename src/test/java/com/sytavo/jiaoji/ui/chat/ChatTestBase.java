/*
 * Shared setup and helpers for the chat screen tests, which drive the app under Robolectric
 * against a backend test server. device() runs before every test and resets device state and
 * static singletons, and timeZoneBack() restores the default time zone afterwards. A test calls
 * signInMe() first, because messageTab(), chatIntent() and chatWith() read the main and me it
 * sets. newUser() records each peer's name so that chatIntent() can open that peer's profile. The
 * remaining helpers tap views and read list adapters directly, so tests can check rows without
 * scrolling.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sytavo.jiaoji.AppTestBase;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.application.AppApplication;
import com.sytavo.jiaoji.application.Notifier;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.ui.main.ConversationFragment;
import com.sytavo.jiaoji.ui.main.MainActivity;
import com.sytavo.jiaoji.utils.VoicePlay;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import backend.BackendServer;
import host.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The chat tests' shared steps. The device parts Robolectric leaves out are set as a phone has them: the running task
 * list (the app is in front unless a test says otherwise), a mounted SD card, media a MediaPlayer can load, and a new
 * process's Notifier and voice player.
 */
public abstract class ChatTestBase extends AppTestBase {

    /**
     * Captured once at class load, so timeZoneBack() always returns to the zone the JVM started
     * with, even after a test such as NoticeTest's setLocalTime has changed it.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();
    /** The media the app has loaded into a MediaPlayer in this test. */
    protected final List<DataSource> played = new ArrayList<>();
    /**
     * Null until signInMe() runs; messageTab() and chatIntent() click through this activity.
     */
    protected MainActivity main;
    /**
     * The signed-in user's uid, read from AppApplication.user; tests use it as the target of
     * messages other users send.
     */
    protected long me;
    /**
     * Maps each uid made by newUser() to its name; chatIntent() looks the name up here, so a peer
     * not made by newUser() gets a null name.
     */
    private final Map<Long, String> names = new HashMap<>();

    /**
     * Runs before every test, so each test begins with the app in front and no leftovers from an
     * earlier test.
     */
    @Before
    public void device() throws Exception {
        appInFront();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source the app loads is added to played and reported as 1000 ms long with no
        // preparation delay, so a test counts tones by played.size().
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // Clears Notifier's static _instance through reflection, so a Notifier built in an earlier
        // test is not reused.
        Field notifier = Notifier.class.getDeclaredField("_instance");
        notifier.setAccessible(true);
        notifier.set(null, null);
        // These statics outlive a test. The instance fields must start null because messageTab()
        // waits for ConversationFragment.instance to become non-null, and a stale fragment would
        // pass that wait at once.
        VoicePlay.isPlaying = false;
        VoicePlay.currentPlayListener = null;
        ChatActivity.instance = null;
        ConversationFragment.instance = null;
    }

    @After
    public void timeZoneBack() {
        TimeZone.setDefault(ZONE);
    }

    /** Signs a new user in and keeps its MainActivity and uid. */
    protected void signInMe() throws Exception {
        main = signIn();
        me = AppApplication.user.getUserId();
    }

    /** Taps the message tab (tab 4) and returns its conversation list. */
    protected ListView messageTab() {
        main.findViewById(R.id.layout_message).performClick();
        // device() cleared instance, so the wait passes only once the fragment created by this tap
        // has set it.
        waitUntil("the message tab opens", 20000, () -> ConversationFragment.instance != null);
        return ConversationFragment.instance.getView().findViewById(android.R.id.list);
    }

    protected BackendServer.Account newUser(String name) {
        // Each call takes a fresh mobile number, so repeated calls always make distinct accounts.
        BackendServer.Account user = backend.createUser(newMobile(), "secret123", name, 0);
        names.put(user.uid, name);
        return user;
    }

    /** Sends a chat message as another user through the relay. */
    protected static void sendAs(long from, String type, Object target, String objectName, String json) {
        // The target goes through String.valueOf, so it can be a uid (long) or a group did
        // (String). The json is sent as UTF-8 bytes, and a non-positive result from the relay
        // fails the test.
        assertTrue(backend.sendChat(from, type, String.valueOf(target), objectName, json.getBytes(StandardCharsets.UTF_8)) > 0);
    }

    /** The messages waiting for a user in the relay with this object name. */
    protected static long pending(long uid, String objectName) {
        // Counts only messages still queued for that uid whose objectName matches. Tests use it to
        // see that a message reached a user who has no client running.
        return backend.pendingChat(uid).stream().filter(m -> objectName.equals(m.get("objectName").getAsString())).count();
    }

    /** From the user's profile (J38), taps 私信 and returns the private chat that opens. */
    protected ChatActivity chatWith(BackendServer.Account peer) throws Exception {
        return open(chatIntent(peer));
    }

    /** Opens the user's profile, taps 私信, and returns the intent of the chat it starts. */
    protected Intent chatIntent(BackendServer.Account peer) throws Exception {
        // The profile is found by the name newUser() stored. Host.nextStarted() then returns the
        // intent that the 私信 tap started.
        openProfile(main, peer.uid, names.get(peer.uid)).findViewById(R.id.user_info_chat).performClick();
        return Host.nextStarted();
    }

    /** Starts the activity as Android would and keeps its controller, for the tests that close it again. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> ActivityController<T> start(Intent intent) throws Exception {
        // The activity class is resolved from the intent's component name. setup() then runs the
        // lifecycle up to resumed. The unchecked cast means the caller's T must match that
        // component.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    /** The messages the chat screen's list holds, oldest first. */
    protected static List<UIMessage> rows(ChatActivity chat) {
        // Reads the adapter rather than the visible child views, so rows scrolled off screen are
        // counted too.
        ListView list = chat.findViewById(R.id.chat_list);
        List<UIMessage> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((UIMessage) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /** The row view of the list's item at position, bound as the list binds it. */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view each call, so the result never
        // reflects a recycled row; the position is an adapter position.
        return list.getAdapter().getView(position, null, list);
    }

    protected static View row(ChatActivity chat, int position) {
        return row((ListView) chat.findViewById(R.id.chat_list), position);
    }

    /** Types the text into the chat box and taps the send button. */
    protected static void send(ChatActivity chat, String text) {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).append(text);
        // The visibility check runs after the text is in the box; if the button stays hidden, the
        // test fails here instead of clicking an invisible view.
        View button = chat.findViewById(R.id.btn_send);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
    }
}
