/*
 * Turns an incoming chat message into a status-bar notification plus an optional tone and
 * vibration, following the user's settings in the "notice" preferences. onNewMsg is the entry
 * point: it skips the chat already on screen and has sendNotification post once RYController
 * returns the sender's info. It then applies a five-second window before calling
 * viberateAndPlayTone, which adds its own two-second guard and a quiet-hours rule. notificationNum
 * counts messages since the last reset and appears in the text; reset zeroes it and removes the
 * background notification.
 */
package com.sytavo.jiaoji.application;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.sytavo.jiaoji.R;
import com.sytavo.jiaoji.bean.chat.UIConversation;
import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.ui.chat.ChatActivity;
import com.sytavo.jiaoji.ui.login.SplashActivity;
import com.sytavo.jiaoji.utils.CommonUtil;
import com.sytavo.jiaoji.utils.MessageUtil;
import com.sytavo.jiaoji.utils.ToolUtil;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;

@SuppressLint("SimpleDateFormat")
public class Notifier {

    static private Notifier _instance;

    protected Context appContext;
    protected NotificationManager notificationManager = null;
    protected android.media.AudioManager audioManager;
    protected Vibrator vibrator;
    protected long lastNotifiyTime;

    /**
     * Background notifications reuse this id, so each new one replaces the previous one instead of
     * stacking.
     */
    protected static int notifyID = 341; // 通知栏消息id
    /**
     * Used only while the app is in the foreground; cancelNotificaton and reset do not touch it.
     */
    protected static int foregroundNotifyID = 365; // 应用在前台时，弹出的通知栏消息ID

    protected HashSet<String> fromUsers = new HashSet<String>();
    /**
     * Counts messages since the last reset and is read inside the user-info callback, so the text
     * shows the count at the moment the callback runs.
     */
    protected int notificationNum = 0;
    protected String packageName;
    /**
     * Time of the latest message seen by onNewMsg, used for the five-second tone window; this is
     * separate from lastNotifiyTime, which viberateAndPlayTone keeps.
     */
    private long lastTime = 0;
    private Bitmap bitmap;

    private Notifier(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        audioManager = (AudioManager) appContext
                .getSystemService(android.content.Context.AUDIO_SERVICE);
        vibrator = (Vibrator) appContext.getSystemService(android.content.Context.VIBRATOR_SERVICE);

        // The launcher icon, reused as the large icon of every notification.
        bitmap = BitmapFactory.decodeResource(AppApplication.getAppContext().getResources(),
                R.drawable.ic_launcher);

        Bitmap b = new BitmapDrawable(AppApplication.getAppContext().getResources(), AppApplication
                .getAppContext().getResources().openRawResource(R.drawable.ztl_icon)).getBitmap();
        Matrix matrix = new Matrix();
        int x = ToolUtil.Dp2Px(7);
        float scale = (float) x / b.getWidth();
        if (scale > 1) {
            scale = 1;
        }
        matrix.postScale(scale, scale);// 长和宽放大缩小的比例
    }

    /**
     * Built on the first call with the context passed then; later calls ignore their argument.
     */
    public static Notifier getInstance(Context context) {

        if (_instance == null) {

            _instance = new Notifier(context);

        }

        return _instance;

    }

    public void reset() {
        resetNotificationCount();
        cancelNotificaton();
    }

    void resetNotificationCount() {
        notificationNum = 0;
        fromUsers.clear();
    }

    void cancelNotificaton() {
        if (notificationManager != null)
            notificationManager.cancel(notifyID);
    }

    public synchronized void onNewMsg(final UIMessage uimessage) {
        // No notification, sound or vibration while ChatActivity is showing a conversation with
        // the same target id.
        if (ChatActivity.instance != null
                && ChatActivity.instance.getTargetId().equals(uimessage.getTargetId())) {
            return;
        }

        final SharedPreferences mShared = appContext.getSharedPreferences("notice",
                Context.MODE_PRIVATE);

        // A missing setting counts as on.
        if ((mShared.getBoolean("receive_message_notice", true))) {
            if (!CommonUtil.isAppRunningForeground(appContext)) {
                sendNotification(uimessage, false);
            } else {
                sendNotification(uimessage, true);
            }
            long time = System.currentTimeMillis();
            // lastTime moves forward on every message, so a tone needs a five-second gap after the
            // previous message, not after the previous tone: messages at 0 s, 3 s and 7 s give a
            // tone only at 0 s.
            if ((time - lastTime) >= 5000) {
                lastTime = time;
                viberateAndPlayTone();
            } else {
                lastTime = time;
            }
        }
    }

    protected void sendNotification(final UIMessage uimessage, final boolean isForeground) {
        appContext.getSharedPreferences("notice", Context.MODE_PRIVATE);
        if (uimessage == null) {
            return;
        }
        MessageUtil.getMessageDigest(uimessage.getContent());
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        Intent msgIntent = new Intent(appContext, SplashActivity.class);
        UIConversation uiConversation = new UIConversation();
        uiConversation.setConversationType(uimessage.getConversationType());
        msgIntent.setAction("");
        // Request code notifyID with FLAG_UPDATE_CURRENT reuses one pending intent, so tapping any
        // notification opens SplashActivity.
        final PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID, msgIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The count rises before the user lookup, so a failed lookup still adds to the number
        // shown in the next notification.
        notificationNum++;

        // The notification is built and posted only in onSuccess; onError posts nothing.
        RYController.getInstance().getUserInfo(uimessage.getTargetId(),
                new RongIMClient.GetUserInfoCallback() {
                    @Override
                    public void onSuccess(RongIMClient.UserInfo userInfo) {
                        mBuilder.setContentTitle("交集");
                        mBuilder.setContentText("有人给你发了" + notificationNum + "条消息");

                        mBuilder.setSmallIcon(R.drawable.ztl_icon);
                        mBuilder.setLargeIcon(bitmap);

                        mBuilder.setContentIntent(pendingIntent);
                        Notification notification = mBuilder.getNotification();

                        // 发送通知
                        if (isForeground) {
                            // A foreground message is posted and cancelled at once under its own
                            // id, which leaves the background notification as it was.
                            notificationManager.notify(foregroundNotifyID, notification);
                            notificationManager.cancel(foregroundNotifyID);
                        } else {
                            notificationManager.notify(notifyID, notification);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.GetUserInfoCallback.ErrorCode arg0) {
                    }
                });
    }

    /**
     * 手机震动和声音提示
     */
    public void viberateAndPlayTone() {
        // Any call within two seconds of the last one that passed this check is dropped; the time
        // is stamped before the settings are read, so calls muted by quiet hours still count.
        if (System.currentTimeMillis() - lastNotifiyTime < 2000) {
            // received new messages within 2 seconds, skip play ringtone
            return;
        }
        lastNotifiyTime = System.currentTimeMillis();
        SharedPreferences mShared = appContext.getSharedPreferences("notice", Context.MODE_PRIVATE);

        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // The hour of day, from 0 to 23, in the device's default time zone.
        int mIntent = Integer.parseInt(sdf.format(new Date(lastNotifiyTime)));

        int type = mShared.getInt("receive_message_disturb", 0);

        // Setting 1 mutes hours 22, 23 and 0 through 8 (22:00 to 08:59), setting 2 always mutes,
        // and 0 or any other value never mutes.
        switch (type) {
            case 1: {
                if (mIntent >= 22 || mIntent <= 8)
                    return;
            }
            break;
            case 2:
                return;
        }
        if (mShared.getBoolean("phone_voice", true)) {
            AudioManager audioService = (AudioManager) appContext
                    .getSystemService(android.content.Context.AUDIO_SERVICE);
            // The tone plays only in normal ringer mode, not in silent or vibrate mode.
            if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // On an IOException the player is released and nothing plays; otherwise the player
                // releases itself when the tone finishes.
                AssetFileDescriptor file = appContext.getResources().openRawResourceFd(R.raw.fu);
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                            file.getLength());
                    file.close();
                    mediaPlayer.prepare();
                } catch (IOException ioe) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    mediaPlayer.start();
                }
            }
        }

        if (mShared.getBoolean("phone_vibration", true)) {
            final Vibrator vibrator = (Vibrator) appContext
                    .getSystemService(Context.VIBRATOR_SERVICE);
            // Two 250 ms pulses, the second posted 500 ms later on a Handler bound to the calling
            // thread's looper, so the caller must run on a looper thread.
            vibrator.vibrate(250);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    vibrator.vibrate(250);
                }
            }, 500);
        }
    }

}
