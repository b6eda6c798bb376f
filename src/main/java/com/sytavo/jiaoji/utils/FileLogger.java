package com.sytavo.jiaoji.utils;

import android.content.Context;

import com.sytavo.jiaoji.application.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The file sink of MHLog: appends "time level/tag: message" lines to one file per day under the
 * app's files directory, and keeps only the newest days.
 */
public class FileLogger {

	private static final int KEEP_DAYS = 7;

	public void d(String tag, String msg) {
		write("D", tag, msg);
	}

	public void e(String tag, String msg) {
		write("E", tag, msg);
	}

	public void i(String tag, String msg) {
		write("I", tag, msg);
	}

	public void v(String tag, String msg) {
		write("V", tag, msg);
	}

	public void w(String tag, String msg) {
		write("W", tag, msg);
	}

	/**
	 * The log directory, created on demand; null while the application context is not set.
	 */
	public File getLogRoot() {
		Context context = AppApplication.getAppContext();
		if (context == null) {
			return null;
		}
		File dir = context.getExternalFilesDir("log");
		if (dir == null) {
			dir = new File(context.getFilesDir(), "log");
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Deletes the log files older than the last KEEP_DAYS days.
	 */
	public void checkAndFreeLogFiles() {
		File root = getLogRoot();
		File[] files = root == null ? null : root.listFiles();
		if (files == null) {
			return;
		}
		long limit = System.currentTimeMillis() - KEEP_DAYS * 24L * 3600 * 1000;
		for (File file : files) {
			if (file.isFile() && file.lastModified() < limit) {
				file.delete();
			}
		}
	}

	private synchronized void write(String level, String tag, String msg) {
		File root = getLogRoot();
		if (root == null) {
			return;
		}
		Date now = new Date();
		File file = new File(root, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".txt");
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
