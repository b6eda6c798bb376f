/*
 * Static helpers for network and storage checks, running-task and process lookups, timestamps,
 * gzip file writes, hex formatting and cached string resources. The methods do not depend on one
 * another. The only shared state is a cache of string resources keyed by resource name, which
 * getAppResourceString fills lazily.
 */
package com.sytavo.jiaoji.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * 提供应用程序相关的公共方法
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtil {
    /**
     * Hashtable's synchronized access lets several threads share the cache. Entries are never
     * removed, so each name is resolved at most once per process.
     */
    private static Hashtable<String, String> resourceTable = new Hashtable<String, String>();

    /**
     * 判断网络是否有效
     */
    public static boolean isNetWorkConnected(Context context) {
        // A null context or no active network gives false; otherwise the result is whether the
        // active network is available.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    /**
     * 判断SDCard是否‘存在’
     */
    public static boolean isExitsSdcard() {
        // True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives
        // false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    public static String getStrng(Context context, int strid) {
        return context.getResources().getString(strid);
    }

    /**
     * 判断应用是否处在前台运行
     */
    static public boolean isAppRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. An empty list counts as not in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        return context.getPackageName().equalsIgnoreCase(
                tasks.get(0).baseActivity.getPackageName());
    }

    /**
     * 获取当前真正运行在界面的Activity名称
     */
    static public String getTopActivityName(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first entry is read, so the list must not be empty. Asking for
        // Integer.MAX_VALUE tasks fetches all of them, and the first is the most recent.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);
        return runningTaskInfos.get(0).topActivity.getClassName();
    }

    /**
     * 根据pid获取进程名称
     */
    static public String getAppName(Context context, int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // A linear scan over running processes returns the name of the first process whose pid
        // matches, or null when none does.
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i
                    .next());
            try {
                if (info.pid == pID) {
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }

    /**
     * 获取时间戳
     */
    public static String getTimeStamp() {
        Date dt = new Date(System.currentTimeMillis());//获得当前时间
        // Formats local time as 14 digits: a four-digit year, then two digits each for month, day,
        // 24-hour hour, minute and second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//时间显示的方式
        return sdf.format(dt);
    }

    /**
     * 将字节数组以GZIP压缩写入文件
     */
    public static boolean writeToZipFile(byte[] data, String path) {
        FileOutputStream fos = null;
        GZIPOutputStream gos = null;
        try {
            fos = new FileOutputStream(path);
            // The buffer sits between the gzip stream and the file so that small deflate writes
            // reach disk in larger blocks.
            gos = new GZIPOutputStream(new BufferedOutputStream(fos));
            gos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (gos != null) {
                try {
                    // Closing the gzip stream writes its trailer and closes the streams beneath
                    // it. A failure here means the file may be incomplete, so the method reports
                    // false.
                    gos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (fos != null) {
                try {
                    // This stream was already closed through the gzip stream; an error here is
                    // only printed and does not change the result.
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 直接从当前应用程序资源中获取字符串
     */
    public static String getAppResourceString(Context context, String key) {
        String str = resourceTable.get(key);
        if (str == null) {
            // The name is resolved at runtime. An unknown name yields id 0, and getString then
            // throws Resources.NotFoundException, which propagates and leaves nothing cached.
            int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
            str = context.getString(resId);
            if (str != null)
                resourceTable.put(key, str);
        }
        return str;
    }

    public static String convertByteArrayToString(byte[] buffer) {
        StringBuffer hexString = new StringBuffer();
        for (byte b : buffer) {
            // Each byte becomes 0x plus two uppercase hex digits, with no separator. Negative
            // bytes are formatted unsigned, so {10, -1} gives 0x0A0xFF, and an empty array gives
            // an empty string.
            hexString.append(String.format("0x%02X", b));
        }
        return hexString.toString();
    }
}
