package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.sytavo.jiaoji.application.AppApplication;

import java.io.File;

/**
 * Records a voice message from the microphone into an AMR file in the app's voice directory.
 * While recording it posts what=20 with arg1 = loudness level 0..7 to the handler every 100 ms.
 */
public class VoiceRecorder {

	/** The message code the chat screen's handler reacts to with a new microphone image. */
	public static final int MSG_AMPLITUDE = 20;
	/** stopRecoding's result when nothing was captured, which means the microphone is refused. */
	public static final int NO_PERMISSION = -1011;

	private final Handler handler;
	private volatile MediaRecorder recorder;
	private File file;
	private long startTime;
	private volatile boolean isRecording = false;

	public VoiceRecorder(Handler handler, Context context) {
		this.handler = handler;
	}

	/**
	 * Starts a new recording, dropping any unfinished one. Throws when the recorder cannot start.
	 */
	public void startRecording() throws Exception {
		if (recorder != null) {
			discardRecording();
		}
		long uid = AppApplication.user == null ? 0 : AppApplication.user.getUserId();
		file = new File(PathUtil.getInstance().getVoicePath(), uid + "_" + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(8000);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			discardRecording();
			throw e;
		}
		isRecording = true;
		startTime = System.currentTimeMillis();
		final MediaRecorder current = recorder;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRecording && current == recorder) {
					try {
						int level = current.getMaxAmplitude() * 8 / 0x8000;
						Message msg = Message.obtain(handler, MSG_AMPLITUDE, Math.max(0, Math.min(7, level)), 0);
						handler.sendMessage(msg);
						Thread.sleep(100);
					} catch (Exception e) {
						break;
					}
				}
			}
		}).start();
	}

	/**
	 * Stops the recording and deletes its file.
	 */
	public void discardRecording() {
		release();
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Stops the recording. Returns its length in whole seconds (0 for a very short one), or -1011
	 * when no audio reached the file.
	 */
	public int stopRecoding() {
		if (recorder == null) {
			return 0;
		}
		boolean stopped = release();
		if (!stopped || file == null || !file.isFile() || file.length() == 0) {
			if (file != null) {
				file.delete();
			}
			return NO_PERMISSION;
		}
		return (int) ((System.currentTimeMillis() - startTime) / 1000);
	}

	public String getVoiceFilePath() {
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Stops and frees the recorder; false if stop failed because nothing was recorded.
	 */
	private boolean release() {
		isRecording = false;
		boolean ok = true;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				ok = false;
			}
			recorder.release();
			recorder = null;
		}
		return ok;
	}
}
