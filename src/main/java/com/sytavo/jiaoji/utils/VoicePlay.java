/*
 * Plays the locally cached audio of a chat VoiceMessage through MediaPlayer and tracks playback in
 * static fields shared by all instances, so starting one message stops whatever another instance
 * is playing. Tapping the message that is already playing stops it instead of restarting it.
 * Stopping, whether by call or on completion, resets the shared state and calls the instance's
 * OnPlayListener.onStop.
 */
package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sytavo.jiaoji.bean.chat.UIMessage;
import com.sea_monster.core.resource.ResourceManager;
import com.sea_monster.core.resource.model.Resource;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

import java.io.File;

public class VoicePlay {

    public static boolean isPlaying = false;
    public static VoicePlay currentPlayListener = null;
    /**
     * Id of the message being played; 0 means none, which is why the match below also requires a
     * non-zero id.
     */
    public static int playMsgId = 0;

    private Context context;
    private MediaPlayer mediaPlayer = null;
    private OnPlayListener mOnPlayListener = null;

    public interface OnPlayListener {
        void onPlay();

        void onStop();
    }

    public VoicePlay(Context context) {
        this.context = context;
    }

    public void playVoice(final UIMessage uiMessage) {

        // Any playback in progress is stopped through the instance that started it, whichever
        // VoicePlay that is.
        if (isPlaying) {

            if (playMsgId != 0 && playMsgId == uiMessage.getMessageId()) {
                currentPlayListener.stopPlayVoice();
                // 点击同一个停止播放的
                return;
            }
            // 停止正在播放的
            currentPlayListener.stopPlayVoice();
        }

        // 开始播放
        VoiceMessage voiceMessage = (VoiceMessage) uiMessage.getContent();

        if (voiceMessage.getUri() != null) {
            try {
                // The remote URI is mapped to a local cache file; if that file does not exist,
                // nothing plays.
                String local = ResourceManager.getInstance().getFile(new Resource(voiceMessage.getUri())).getAbsolutePath();
                if (new File(local).exists()) {

                    if (uiMessage.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE) {
                        // Received messages are marked as listened before playback starts.
                        uiMessage.getReceivedStatus().setListened();
                    }

                    playMsgId = uiMessage.getMessageId();

                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    mediaPlayer = new MediaPlayer();
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    audioManager.setSpeakerphoneOn(true);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    mediaPlayer.setDataSource(local);
                    // prepare() is synchronous, so the file is loaded before start() is called;
                    // any exception from setup is caught and the call returns silently.
                    mediaPlayer.prepare();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            //停止播放
                            mediaPlayer.release();
                            // The field is nulled before stopPlayVoice so that method does not
                            // call stop or release on a player that has just been released.
                            mediaPlayer = null;
                            stopPlayVoice();
                        }
                    });
                    isPlaying = true;

                    // Recorded before start so a later playVoice from any instance can stop this
                    // one.
                    currentPlayListener = this;

                    mediaPlayer.start();
                }
            } catch (Exception e) {
            }
        }
    }

    public void stopPlayVoice() {
        isPlaying = false;
        playMsgId = 0;
        // Only a player that has not been cleared is stopped and released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        if (mOnPlayListener != null) {
            mOnPlayListener.onStop();
        }
    }

    public void setOnPlayListener(OnPlayListener listener) {
        this.mOnPlayListener = listener;
    }
}
