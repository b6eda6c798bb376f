package com.sytavo.jiaoji.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.sytavo.jiaoji.ui.localphoto.SelectOnePhoto;

import java.io.File;

/**
 * Starts the camera, the crop screen and the app's photo picker, and turns their results into
 * file paths. Request codes: 222 camera, 223 crop or picker with editor, 225 picker without
 * editor (the picked file comes back as Uri extra "imgUri").
 */
public class PictureHelper {

	public static final int REQUEST_CAMERA = 222;
	public static final int REQUEST_CROP = 223;
	public static final int REQUEST_GALLERY = 225;

	/**
	 * The fixed temp image: the camera writes here when no Uri is given, and cropping reads and
	 * writes it in place.
	 */
	public static Uri PIC_PATH = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "sowo_pic_temp.jpg"));

	public static void startCamera(Fragment f, Uri out) {
		File file = out == null || out.getPath() == null ? null : new File(out.getPath());
		if (file != null && file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		f.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void startCamera(Fragment f) {
		startCamera(f, PIC_PATH);
	}

	/**
	 * Crops PIC_PATH to a square and writes the result back to PIC_PATH.
	 */
	public static void cropImageUri(Fragment f) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(PIC_PATH, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 500);
		intent.putExtra("outputY", 500);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, PIC_PATH);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		f.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Picks one local photo without editing; request 225, the file Uri comes back as "imgUri".
	 */
	public static void startCropGallery(Fragment f, Context context) {
		f.startActivityForResult(pickIntent(context, false, false), REQUEST_GALLERY);
	}

	/**
	 * Picks one local photo and opens it in the editor (the avatar editor when isAvatar); request
	 * 223, the edited file's path comes back as "save_file_path".
	 */
	public static void startCropGallery(Context activity, boolean isAvatar) {
		((Activity) activity).startActivityForResult(pickIntent(activity, true, isAvatar), REQUEST_CROP);
	}

	public static void startCropGallery(Fragment f, Context context, boolean isAvatar) {
		f.startActivityForResult(pickIntent(context, true, isAvatar), REQUEST_CROP);
	}

	private static Intent pickIntent(Context context, boolean isCrop, boolean isAvatar) {
		Intent intent = new Intent(context, SelectOnePhoto.class);
		intent.putExtra("isCrop", isCrop);
		intent.putExtra("isAvatar", isAvatar);
		return intent;
	}

	/**
	 * The file path of PIC_PATH.
	 */
	public static String getRealFilePath(Context context) {
		return getRealFilePath(context, PIC_PATH);
	}

	/**
	 * The file path behind a file:// or content:// Uri (MediaStore DATA column); null if unknown.
	 */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						path = cursor.getString(index);
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * A copy of bitmap turned by degrees clockwise.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
