/*
 * Robolectric tests for what a chat sends and shows besides text: voice clips, pictures from the
 * album or camera, and locations. Each test signs in, makes a peer, opens the chat with them,
 * drives the screen with clicks and touch events, and then waits on the backend's pending
 * messages. The recorder shadow makes an empty output file when a recording is prepared. speakInto
 * then fills that file, so a recording with content can be told apart from one with none.
 * MediaStoreProvider answers album lookups, and holdWorker stalls the chat's worker so the test
 * can see what the main thread does before a send.
 */
package com.sytavo.jiaoji.ui.chat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.VoicePlay;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;

import backend.BackendServer;
import host.Host;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.VoiceMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every MediaRecorder created during these tests uses the Microphone shadow below.
 */
@Config(shadows = ChatMediaTest.Microphone.class)
public class ChatMediaTest extends ChatTestBase {

    /** The phone's recorder: like a device's, it creates its output file when the recording is prepared. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        @Override
        @Implementation
        protected void prepare() {
            // The superclass's prepare runs first and the file is made afterwards, at the path the
            // app gave as output. The file starts empty, which is the case
            // voiceRecordingAndPlayback uses for a recorder that captured nothing.
            super.prepare();
            try {
                new File(getOutputPath()).createNewFile();
            } catch (Exception e) {
                // A file that can't be created stops the test at the moment of recording, instead
                // of showing up later as a missing message.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The microphone's part: AMR frames into the file being recorded, the newest in the app's voice folder. */
    private static byte[] speakInto() throws Exception {
        // The newest file wins, and a tie on modification time goes to the greater name. If the
        // folder has no files, get() throws, which means no recording was prepared.
        File[] files = PathUtil.getInstance().getVoicePath().listFiles();
        File file = Arrays.stream(files).max(Comparator.comparingLong(File::lastModified).thenComparing(File::getName)).get();
        // The result is 6 + 3 * 32 = 102 bytes: the 6-byte "#!AMR\n" header followed by zeros. The
        // loop sets the first byte of each 32-byte frame, at offsets 6, 38 and 70.
        byte[] clip = Arrays.copyOf("#!AMR\n".getBytes("UTF-8"), 6 + 3 * 32);
        for (int frame = 0; frame < 3; frame++) {
            clip[6 + frame * 32] = 0x3C;
        }
        // The clip replaces whatever the file held, so the test knows exactly which bytes the app
        // should upload.
        Files.write(file.toPath(), clip);
        return clip;
    }

    /** The phone's media store: answers the _data column (the file path) of the picture the album returns; no row for picture 9. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * This is static because the instance registered with the resolver is built once. Each
         * test sets it before the album result arrives, and null gives a row whose path is null.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // Any id other than 9 gets one row. For example, .../media/7 returns the album path,
            // while .../media/9 returns an empty cursor.
            if (!"9".equals(uri.getLastPathSegment())) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Keeps the chat's worker thread busy until the latch is counted down. */
    private static CountDownLatch holdWorker(ChatActivity chat) {
        CountDownLatch latch = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(chat, "mWorkHandler")).post(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the worker thread can still see that it was
                // asked to stop.
                Thread.currentThread().interrupt();
            }
        });
        return latch;
    }

    private static void writePhoto(File file) throws Exception {
        // Creates DCIM, or the camera's output folder, when it doesn't exist yet, so the write
        // below can succeed.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** J40: send a voice message; releasing before one second says 录音时间太短 and sends nothing, and keeps the sent one. */
    @Test
    public void sendVoiceMessage() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Pressing starts a recording. That prepares the recorder, which makes the file that
        // speakInto writes into.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        byte[] clip = speakInto();
        // 1200 ms passes the one-second minimum, so releasing will send the clip.
        Host.run(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        waitUntil("the voice message reaches her", 20000, () -> pending(peer.uid, "RC:VcMsg") == 1);
        waitUntil("it shows as sent", 20000, () -> rows(chat).size() == 1 && !rows(chat).get(0).isSending());
        // The backend keeps the message body as a JSON string. Its content field is the Base64 of
        // the uploaded file, which must match the bytes speakInto wrote.
        JsonObject sent = JsonParser.parseString(backend.pendingChat(peer.uid).get(0).get("text").getAsString()).getAsJsonObject();
        assertArrayEquals(clip, Base64.getDecoder().decode(sent.get("content").getAsString()));
        assertTrue(sent.get("duration").getAsInt() >= 1);
        TextView length = row(chat, 0).findViewById(R.id.tv_length);
        assertEquals(View.VISIBLE, length.getVisibility());
        // The label is the duration followed by two apostrophes; a duration of 1 shows as 1''.
        assertEquals(sent.get("duration").getAsInt() + "''", length.getText().toString());

        // The file path is read before the second recording starts, so the check below shows that
        // starting a new recording doesn't delete the clip that was already sent.
        File first = new File(((VoiceMessage) rows(chat).get(0).getContent()).getUri().getPath());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("the sent recording stays for playback", first.isFile());
        speakInto();
        // No time passes between press and release, so this recording is under a second and must
        // not be sent.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        // This gives any wrongly queued send time to run before the counts are checked.
        Host.run(500);
        assertEquals(1, rows(chat).size());
        assertEquals(1, pending(peer.uid, "RC:VcMsg"));
    }

    /** J40: the hints; a cancelled touch releases the screen; a recorder that captures nothing says 无录音权限; no sdcard; her voice message plays. */
    @Test
    public void voiceRecordingAndPlayback() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());

        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        assertEquals("上滑取消发送", ((TextView) chat.findViewById(R.id.recording_hint)).getText().toString());
        // Moving to y=-50 is above the button, which switches the hint. Releasing there cancels
        // the recording silently.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, -50, 0));
        assertEquals("松开取消发送", ((TextView) chat.findViewById(R.id.recording_hint)).getText().toString());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, -50, 0));
        assertNull("a cancelled recording says nothing", ShadowToast.getTextOfLatestToast());
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A cancelled touch has to release the wake lock that pressing took, just as a release
        // would.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse("a cancelled touch lets the screen sleep", ShadowPowerManager.getLatestWakeLock().isHeld());

        // speakInto is not called this time, so the file stays empty after 1200 ms. That is the
        // case that reports 无录音权限.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Host.run(1200);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("无录音权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        // With storage removed, pressing refuses to record and nothing is added to the chat.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("发送语音需要sdcard支持！", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(chat).isEmpty());

        byte[] clip = "#!AMR\n0123456789".getBytes("UTF-8");
        // Her voice message arrives carrying known bytes and a duration of 3. After the tap, the
        // app's copy on disk must hold those bytes and must be the source that was played.
        sendAs(peer.uid, "PRIVATE", me, "RC:VcMsg", "{\"content\":\"" + Base64.getEncoder().encodeToString(clip) + "\",\"duration\":3}");
        waitUntil("her voice message shows", 20000, () -> rows(chat).size() == 1);
        row(chat, 0).findViewById(R.id.iv_content).performClick();
        assertTrue(VoicePlay.isPlaying);
        assertEquals(1, played.size());
        File received = new File(((VoiceMessage) rows(chat).get(0).getContent()).getUri().getPath());
        assertArrayEquals(clip, Files.readAllBytes(received.toPath()));
        assertEquals(DataSource.toDataSource(received.getAbsolutePath()), played.get(0));
    }

    /** J41: a picture from the album and one from the camera reach her; a tap shows it full size; the checks on the way, and an album answer with no row. */
    @Test
    public void sendPicturesFromAlbumAndCamera() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        File album = new File(chat.getExternalFilesDir(null), "DCIM/park.jpg");
        writePhoto(album);
        MediaStoreProvider.path = album.getAbsolutePath();
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider());

        chat.findViewById(R.id.btn_more).performClick();
        chat.findViewById(R.id.btn_picture).performClick();
        Intent pick = Host.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The worker is held before the album result is delivered, so the assertion below sees the
        // bubble while the send is still queued.
        CountDownLatch worker = holdWorker(chat);
        chat.findViewById(R.id.chat_list).requestLayout();
        // Picture 7 has a row, so the album path is resolved and one bubble appears.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals("the bubble is added on the main thread, before the send", 1, rows(chat).size());
        worker.countDown();
        waitUntil("the album picture reaches her", 20000, () -> pending(peer.uid, "RC:ImgMsg") == 1);

        chat.findViewById(R.id.btn_take_picture).performClick();
        Intent camera = Host.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test puts the photo there
        // and returns no data intent.
        writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        worker = holdWorker(chat);
        chat.findViewById(R.id.chat_list).requestLayout();
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, rows(chat).size());
        worker.countDown();
        waitUntil("the photo reaches her", 20000, () -> pending(peer.uid, "RC:ImgMsg") == 2);
        waitUntil("both show as sent", 20000, () -> rows(chat).size() == 2 && rows(chat).stream().allMatch(m -> !m.isSending()));
        String url = ((ImageMessage) rows(chat).get(0).getContent()).getRemoteUri().toString();
        // Once sent, the first picture carries the URL the backend handed back for the uploaded
        // file.
        assertTrue(url, url.startsWith("http://n1.relay.example/relay/file/"));

        row(chat, 0).findViewById(R.id.iv_sendPicture).performClick();
        Activity big = open(Host.nextStarted());
        // The full-size screen receives the album file's own path.
        assertEquals(Uri.fromFile(album).getPath(), ((Uri) big.getIntent().getParcelableExtra("uri")).getPath());
        waitUntil("the picture shows full size", 20000, () -> ((ImageView) big.findViewById(R.id.image)).getDrawable() != null);

        // With path null, picture 8 gets a row whose path is empty, which gives 文件不存在. Picture 9
        // gets no row at all. Neither case adds a bubble, so the count stays at 2.
        MediaStoreProvider.path = null;
        chat.findViewById(R.id.btn_picture).performClick();
        shadowOf(chat).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
        chat.findViewById(R.id.btn_picture).performClick();
        shadowOf(chat).receiveResult(Host.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/9")));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, the camera is refused before any intent starts.
        chat.findViewById(R.id.btn_take_picture).performClick();
        assertEquals("SD卡不存在，不能拍照", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted());
        assertEquals(2, rows(chat).size());
    }

    /** J42: the map finds the phone's position and 完成 sends it; tapping her location opens it on the map; no fix sends nothing. */
    @Test
    public void sendAndViewLocation() throws Exception {
        signInMe();
        BackendServer.Account peer = newUser("小红");
        ChatActivity chat = chatWith(peer);
        // The picker's position and address are set here. The sent message must later contain this
        // address and latitude.
        System.setProperty("gps.latitude", "39.9087");
        System.setProperty("gps.longitude", "116.3975");
        System.setProperty("gps.address", "北京市东城区天安门");

        chat.findViewById(R.id.btn_location).performClick();
        Intent request = Host.nextStarted();
        Activity map = open(request);
        assertEquals("位置", titleBar(map).getTitle());
        ProgressDialog locating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在确定你的位置...", shadowOf(locating).getMessage().toString());
        // 200 ms lets the fix arrive and close the progress dialog.
        Host.run(200);
        assertFalse(locating.isShowing());
        // Tapping 完成 finishes the picker. returnResult then hands its result back to the chat,
        // which sends it.
        titleButton(map);
        assertTrue(map.isFinishing());
        returnResult(chat, request, map);
        waitUntil("the location reaches her", 20000, () -> pending(peer.uid, "RC:LBSMsg") == 1);
        String sent = backend.pendingChat(peer.uid).get(0).get("text").getAsString();
        assertTrue(sent, sent.contains("北京市东城区天安门") && sent.contains("39.9087"));

        // The location she sends must appear as the second row, with its place name and latitude.
        sendAs(peer.uid, "PRIVATE", me, "RC:LBSMsg", "{\"latitude\":31.2304,\"longitude\":121.4737,\"poi\":\"上海市黄浦区外滩\"}");
        waitUntil("her location shows", 20000, () -> rows(chat).size() == 2);
        assertEquals("上海市黄浦区外滩", ((TextView) row(chat, 1).findViewById(R.id.tv_location)).getText().toString());
        assertEquals(31.2304, ((LocationMessage) rows(chat).get(1).getContent()).getLat(), 1e-6);
        row(chat, 1).findViewById(R.id.iv_location).performClick();
        Activity shown = open(Host.nextStarted());
        assertNotNull(((MapView) shown.findViewById(R.id.bmapView)).getMap().getLocationData());
        assertEquals(31.2304, ((MapView) shown.findViewById(R.id.bmapView)).getMap().getLocationData().latitude, 1e-6);
        assertFalse("only the picker has 完成", shown.findViewById(R.id.title).findViewById(R.id.right_btn).isShown());

        // With the latitude cleared there is no fix. 完成 then returns nothing to send, so after 500
        // ms there are still 2 rows and 1 pending location.
        System.clearProperty("gps.latitude");
        chat.findViewById(R.id.btn_location).performClick();
        Intent again = Host.nextStarted();
        Activity noFix = open(again);
        Host.run(200);
        titleButton(noFix);
        returnResult(chat, again, noFix);
        Host.run(500);
        assertEquals(2, rows(chat).size());
        assertEquals(1, pending(peer.uid, "RC:LBSMsg"));
    }
}
