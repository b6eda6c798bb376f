/*
 * Boots the app in its main process and keeps login state and device values in static fields that
 * the rest of the app reads. onCreate hands off to onInit. onInit checks the process name, sets
 * the shared context and starts image loading, the RongIM client with six custom message types,
 * the Baidu map SDK and crash reporting. It then loads any saved user, writes screen metrics to
 * preferences and creates the storage folders. loginOut takes the session down in a fixed order
 * and returns to the login screen.
 */
package com.sytavo.jiaoji.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.sytavo.jiaoji.bean.chat.ChannelShareMessage;
import com.sytavo.jiaoji.bean.chat.CommentMessage;
import com.sytavo.jiaoji.bean.chat.FollowMessage;
import com.sytavo.jiaoji.bean.chat.PraiseMessage;
import com.sytavo.jiaoji.bean.chat.SystemNoticeMessage;
import com.sytavo.jiaoji.bean.chat.TopicShareMessage;
import com.sytavo.jiaoji.controller.BaiduController;
import com.sytavo.jiaoji.controller.RYController;
import com.sytavo.jiaoji.db.DBHelper;
import com.sytavo.jiaoji.db.DBHelper2;
import com.sytavo.jiaoji.db.entity.UserInfo;
import com.sytavo.jiaoji.service.KeepAliveService;
import com.sytavo.jiaoji.ui.login.LoginRecommentActivity;
import com.sytavo.jiaoji.utils.MHLog;
import com.sytavo.jiaoji.utils.PathUtil;
import com.sytavo.jiaoji.utils.SharedUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AppApplication extends Application {

    /**
     * Set only by onInit in the main process; getAppContext, startService and loginOut all rely on
     * it, so they need onInit to have run first.
     */
    private static Context mContext;
    /**
     * The application context under the name the common.* helpers use; set together with mContext.
     */
    public static Context contextApp;
    /**
     * The push client id as the common.* helpers read it, taken from the saved user at start.
     */
    public static String pushClientId;
    /**
     * Null until onInit reads the saved user from DBHelper2, and set back to null as the last step
     * of loginOut; isLogin records whether a user was found.
     */
    public static UserInfo user = null;
    public static boolean isLogin;
    public static double latitude;
    public static double longitude;

    public static String sowoDir;
    public static String sowoHeadDir;
    public static boolean isRefreshFans = false;
    public static boolean isRefreshFollow = false;
    public static boolean isRefreshCircle = false;
    public static boolean isRefreshConversation = false;
    public static boolean isRefreshSubscribe = false;


    public static boolean isRefreshRecommend = false;
    public static boolean fromLogin = false;

    public static int wechatLogin = 0;

    public static long channelId = 0l;

    /**
     * Taken from the resources' display metrics in onInit, separately from the values display()
     * writes to preferences.
     */
    public static int resolutionWidth;
    public static int resolutionHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        onInit(this);
    }

    public static Context getAppContext() {
        return mContext;
    }

    private static DisplayMetrics dm;

    public static DisplayMetrics getDisplayMetrics() {
        if (dm == null) {
            dm = new DisplayMetrics();
        }
        return dm;
    }

    //初始化融云服务
    private void initRongClound(Context context) {
        RongIMClient.init(context);
        RYController.getInstance().init(context);
        // All six registrations share one try block, so the first class that throws
        // AnnotationNotFoundException leaves every later class unregistered, and nothing is
        // logged.
        try {
            RongIMClient.registerMessageType(TopicShareMessage.class);
            RongIMClient.registerMessageType(SystemNoticeMessage.class);
            RongIMClient.registerMessageType(ChannelShareMessage.class);
            RongIMClient.registerMessageType(CommentMessage.class);
            RongIMClient.registerMessageType(PraiseMessage.class);
            RongIMClient.registerMessageType(FollowMessage.class);
        } catch (AnnotationNotFoundException e) {
        }
    }

    private void display() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        SharedUtil.setPreferInt(this, "SWIDTH", dm.widthPixels);
        SharedUtil.setPreferInt(this, "SHEIGHT", dm.heightPixels);
        SharedUtil.setPreferStr(this, "DPI_FLOAT", String.valueOf(dm.density));
        SharedUtil.setPreferInt(this, "DPI_INT", dm.densityDpi);
        SharedUtil.setPreferInt(this, "SDK_VERSION", Build.VERSION.SDK_INT);
        // This is one eighth of the per-app heap class, in bytes: a memory class of 128 gives 128
        // * 1024 * 1024 / 8 = 16777216.
        SharedUtil.setPreferInt(this, "MEMORY_SIZE", ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() * 1024 * 1024 / 8);
        SharedUtil.setPreferInt(this, "MEMORY_MAX", (int)Runtime.getRuntime().maxMemory());
        boolean isLargeScreen = false;
        boolean isXLarge = false;
        boolean isHighDensity = false;
        // Width and height must both pass: 720x1280 counts as large but not extra large, and
        // 1080x1920 counts as both.
        if (dm.widthPixels > 700 && dm.heightPixels > 900) {
            isLargeScreen = true;
        }
        if (dm.widthPixels > 1000) {
            isXLarge = true;
        }
        // The test is strictly above 240, so a 240 dpi screen is false and a 320 dpi screen is
        // true.
        if (dm.densityDpi > 240) {
            isHighDensity = true;
        }
        SharedUtil.setPreferBool(this, "ISLARGESCREEN", isLargeScreen);
        SharedUtil.setPreferBool(this, "ISXLARGE", isXLarge);
        SharedUtil.setPreferBool(this, "ISHIGHDENSITY", isHighDensity);
    }

    /**
     * Runs every start-up step in order and fills the static fields above; every step after the
     * process check assumes mContext is already set.
     */
    public synchronized void onInit(Context context) {
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // The match against the package name is case-insensitive; any other process of the app,
        // and a null name from getAppName, returns here with none of the SDKs or static state set
        // up.
        if (processAppName == null || !processAppName.equalsIgnoreCase("com.sytavo.jiaoji")) {
            return;
        }

        mContext = this.getApplicationContext();
        contextApp = mContext;

        // 初始化imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()).build();
        ImageLoader.getInstance().init(config);
        initRongClound(this);

        SDKInitializer.initialize(this);
        CrashReport.initCrashReport(mContext, "BUGLY_APP_ID", true);


        DisplayMetrics mDisplay = getApplicationContext().getResources().getDisplayMetrics();
        resolutionWidth = mDisplay.widthPixels;
        resolutionHeight = mDisplay.heightPixels;

        // Only the first call reads the database; a user already in memory is kept, and isLogin
        // and pushClientId are left unchanged.
        if (user == null) {
            user = DBHelper2.getInstance().getUserInfoDBHelper().getUserInfo();
            if (user != null) {
                isLogin = true;
                pushClientId = user.getClientid();
            } else {
                isLogin = false;
            }
        }

        display();// 设置分辨率

        // mkdirs also creates the parent "sowo" folder on external storage; its result is not
        // checked.
        sowoDir = Environment.getExternalStorageDirectory() + "/sowo";
        sowoHeadDir = sowoDir + "/head";
        File headDirFile = new File(sowoHeadDir);
        if (!headDirFile.exists()) {
            headDirFile.mkdirs();
        }
        MHApplicationManager.getInstance().setDebugMode(true);
        MHApplicationManager.getInstance().setLogMode(MHLog.ELogMode.KLogConsoleOnly);
        PathUtil.getInstance().initDirs("data", this);
    }

    /**
     * Scans the running processes for the given pid and returns that entry's name, or null when no
     * entry matches.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = runningApps.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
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
     * Starts KeepAliveService from the application context, so mContext must already be set by
     * onInit.
     */
    public static void startService(){
        Intent intent = new Intent(mContext, KeepAliveService.class);
        mContext.startService(intent);
    }

    /**
     * 退出登陆账号
     */
    public static void loginOut() {
        // Activities and the tracked service are closed before the stored user is erased; user is
        // cleared only at the very end because the DBHelper release below tests it.
        AppManager.getInstance().reset();
        DBHelper2.getInstance().getUserInfoDBHelper().emptyUserInfo();
        BaiduController.getInstance().stopLocation();

        isLogin = false;
        if (user != null) {
            // DBHelper is released only when a user was in memory, while DBHelper2 is released in
            // every case.
            DBHelper.getInstance().releaseDBHelper();
        }
        DBHelper2.getInstance().releaseDBHelper();
        RYController.getInstance().loginOut();
        Intent intent = new Intent(mContext, LoginRecommentActivity.class);
        // mContext is the application context, not an activity, so the new-task flag is needed to
        // start the login screen from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        user = null;
    }
}
