/*
 * Builds the app's voice, image, temp and http directories under <storage
 * root>/Android/data/<package>/<initName>/ and creates them on disk, where the storage root is the
 * external storage directory when it exists and the app's internal files directory otherwise.
 * initDirs must run on the shared instance before any instance getter, because the four File
 * fields start null and each getter dereferences its field. Each getter recreates its directory if
 * it has gone missing before returning it. Static helpers also derive a ".tmp" sibling path,
 * delete a directory's direct children, cache a fixed "jiaoji" path and report free external
 * space.
 */
package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

/**
 * App文件路径管理
 */
public class PathUtil {

    // 语音 图片 临时 http
    public static final String voicePathName = "/voice/";
    public static final String imagePathName = "/image/";
    public static final String tempPathName = "/temp/";
    public static final String httpPathName = "/http";


    /**
     * Cached result of getJiaoJiPath; it is recomputed only while null or empty.
     */
    public static String jiaoJiPath;
    public static String pathPrefix;

    /**
     * Set only in the internal-storage fallback; while external storage exists this stays null and
     * the external directory is looked up on every call.
     */
    private static File storageDir = null;

    private static PathUtil instance = null;

    private File voicePath = null;
    private File imagePath = null;
    private File tempPath = null;
    private File httppPath = null;


    /**
     * Lazily creates the single instance on first call, so every caller shares the directories
     * that initDirs stored.
     */
    public static PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public void initDirs(String initName, Context context) {
        String pkgName = context.getPackageName();
        // Must be assigned before the generate* calls below, which read it; e.g. package "p" and
        // initName "u1" give "/Android/data/p/u1/voice/" for the voice directory.
        pathPrefix = "/Android/data/" + pkgName + "/";
        voicePath = generateVoicePath(initName, context);
        // The mkdirs result is not checked, so a directory that cannot be created still ends up
        // stored in the field.
        if (!voicePath.exists()) {
            voicePath.mkdirs();
        }

        imagePath = generateImagePath(initName, context);
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }

        tempPath = generateTempPath(initName, context);
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }

        httppPath = generateHttpPath(initName, context);
        if (!httppPath.exists()) {
            httppPath.mkdirs();
        }
    }

    /**
     * Calling this before initDirs throws NullPointerException because imagePath is still null;
     * the same holds for the other three getters.
     */
    public File getImagePath() {
        if (!imagePath.exists()) {
            imagePath.mkdirs();
        }
        return imagePath;
    }

    public File getVoicePath() {
        if (!voicePath.exists()) {
            voicePath.mkdirs();
        }
        return voicePath;
    }

    public File getTempPath() {
        if (!tempPath.exists()) {
            tempPath.mkdirs();
        }
        return tempPath;
    }

    public File getHttpPath() {
        if (!httppPath.exists()) {
            httppPath.mkdirs();
        }
        return httppPath;
    }

    // 外部存储存在时直接返回（不缓存），否则缓存并返回内部文件目录
    private static File getStorageDir(Context context) {
        if (storageDir == null) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir.exists()) {
                return dir;
            }
            storageDir = context.getFilesDir();
        }
        return storageDir;
    }

    private File generateImagePath(String initName, Context context) {
        String dir = pathPrefix + initName + "/image/";
        // File(parent, child) appends the child to the parent even though the child starts with
        // "/", so the result stays under the storage root.
        return new File(getStorageDir(context), dir);
    }

    private File generateVoicePath(String initName, Context context) {
        String dir = pathPrefix + initName + "/voice/";
        return new File(getStorageDir(context), dir);
    }

    private File generateTempPath(String initName, Context context) {
        String dir = pathPrefix + initName + "/temp/";
        return new File(getStorageDir(context), dir);
    }

    private File generateHttpPath(String initName, Context context) {
        String dir = pathPrefix + initName + "/http";
        return new File(getStorageDir(context), dir);
    }

    /**
     * Appends ".tmp" to the absolute path, e.g. "/x/a.jpg" becomes "/x/a.jpg.tmp"; nothing is
     * created on disk.
     */
    public static File getTempPath(File file) {
        return new File(file.getAbsoluteFile() + ".tmp");
    }

    public void clearFiles(File file) {
        // listFiles returns null when the argument is not a directory or cannot be read, in which
        // case nothing is deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File temp : files) {
                // Deletes only direct children; a non-empty subdirectory is not removed, and
                // failed deletions are ignored.
                temp.delete();
            }
        }
    }

    /**
     * 可能返回null哦
     */
    public static String getJiaoJiPath(Context context) {
        // The empty-string check lets a blank cached value be replaced on the next call.
        if (jiaoJiPath == null || jiaoJiPath.equals("")) {
            try {
                jiaoJiPath = Environment.getExternalStorageDirectory() + "/jiaoji/";
            } catch (Exception e) {
                jiaoJiPath = null;
            }

        }
        return jiaoJiPath;
    }

    /**
     * 获取sd卡剩余容量
     */
    public static String getSDAvailableSize(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        // Both values are long, so the product cannot overflow int, e.g. 4096 bytes × 1,000,000
        // blocks = 4,096,000,000 bytes, which Formatter turns into a human-readable size string.
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(context, blockSize * availableBlocks);
    }
}
