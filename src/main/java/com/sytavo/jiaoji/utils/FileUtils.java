package com.sytavo.jiaoji.utils;

import java.io.File;

/**
 * File locations for pictures the app writes.
 */
public class FileUtils {

	/**
	 * A new, not yet existing file in the app's image directory for the image editor to save into.
	 */
	public static File getEditPicFile() {
		File dir = PathUtil.getInstance().getImagePath();
		File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, "edit_" + System.currentTimeMillis() + "_" + i + ".jpg");
		}
		return file;
	}
}
