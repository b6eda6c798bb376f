/*
 * Reads, writes and removes SharedPreferences values, either in the default file "jiaoji" or in a
 * named file, opened with mode 0 (Context.MODE_PRIVATE). Every write goes through an editor and
 * commit(), which writes synchronously and whose success flag is ignored. Overloads without a
 * Context fetch the application context from AppApplication.getAppContext() and delegate to the
 * Context versions. The final group wraps fixed keys such as "FIRST_OPEN" and "DPI_INT" with their
 * default values.
 */
package com.sytavo.jiaoji.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sytavo.jiaoji.application.AppApplication;

/**
 * SharedPreferenceUtil用来持久化缓存数据
 * 
 */
public final class SharedUtil {

    /**
     * Default preferences file used by every overload that takes no file name.
     */
    private final static String sharedName = "jiaoji";

    private SharedUtil() {
        // Throwing here stops instantiation even through reflection, so the class is used only
        // through its static methods.
        throw new AssertionError();
    }

    /**
     * 清除所有数据
     */
    public static void delAllPrefer(SharedPreferences preferences) {
        // Clears every key of the given preferences object, whichever file it belongs to.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 删除数据
     */
    public static void delPrefer(Context context, String key) {
        // Removing a key that is absent leaves the file unchanged.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                sharedName, 0).edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * Same as above, but against the file named shareName instead of "jiaoji".
     */
    public static void delPrefer(Context context, String shareName, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                shareName, 0).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void delPrefer(SharedPreferences preferences, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 保存数据
     */
    public static void setPreferStr(Context context, String key, String value) {
        // Each call opens its own editor and commits one key, so saving several values means one
        // synchronous write per value.
        SharedPreferences.Editor editor = context.getSharedPreferences(
                sharedName, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreferBool(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                sharedName, 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPreferInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                sharedName, 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreferLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                sharedName, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The file name comes second and the key third in this overload.
     */
    public static void setPreferStr(Context context, String shareName,
                                    String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                shareName, 0).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreferBool(Context context, String shareName,
                                     String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                shareName, 0).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void setPreferInt(Context context, String shareName,
                                    String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                shareName, 0).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreferLong(Context context, String shareName,
                                     String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(
                shareName, 0).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static String getPrefer(SharedPreferences shared, String key) {
        // Returns null rather than throwing when the key is absent.
        return shared.getString(key, null);
    }

    /**
     * 获取数据
     */
    public static boolean getPreferBool(Context context, String key,
                                        boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                sharedName, 0);
        return preferences.getBoolean(key, defValue);
    }

    public static boolean getPreferBool(String key, boolean defValue) {
        // Needs the application context to be available, so it cannot be used before
        // AppApplication provides it.
        return getPreferBool(AppApplication.getAppContext(), key, defValue);
    }

    public static int getPreferInt(Context context, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                sharedName, 0);
        return preferences.getInt(key, defValue);
    }

    public static int getPreferInt(Context context, String shareName, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                shareName, 0);
        return preferences.getInt(key, defValue);
    }

    public static int getPreferInt(String key, int defValue) {
        return getPreferInt(AppApplication.getAppContext(), key, defValue);
    }

    public static long getPreferLong(Context context, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                sharedName, 0);
        return preferences.getLong(key, defValue);
    }

    public static long getPreferLong(String key, long defValue) {
        return getPreferLong(AppApplication.getAppContext(), key, defValue);
    }

    public static String getPreferStr(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                sharedName, 0);
        // Returns null when the key was never stored.
        return preferences.getString(key, null);
    }

    public static String getPreferStr(Context context, String shareName,
                                      String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                shareName, 0);
        return preferences.getString(key, null);
    }

    public static String getPreferStr(String key) {
        return getPreferStr(AppApplication.getAppContext(), key);
    }

    public static String getPreferStr(String shareName, String key) {
        return getPreferStr(AppApplication.getAppContext(), shareName, key);
    }

    public static int getPreferInt(String shareName, String key, int defValue) {
        return getPreferInt(AppApplication.getAppContext(), shareName, key, defValue);
    }

    public static void setPreferBool(String shareName, boolean value) {
        // The argument named shareName is passed on as the key, so the value is stored in the
        // default "jiaoji" file; the same applies to the three setters below.
        setPreferBool(AppApplication.getAppContext(), shareName, value);
    }

    public static void setPreferInt(String shareName, int value) {
        setPreferInt(AppApplication.getAppContext(), shareName, value);
    }

    public static void setPreferLong(String shareName, long value) {
        setPreferLong(AppApplication.getAppContext(), shareName, value);
    }

    public static void setPreferStr(String shareName, String value) {
        setPreferStr(AppApplication.getAppContext(), shareName, value);
    }

    public static void setPreferStr(String key, String shareName, String value) {
        // Parameter order is forwarded as is: the first argument becomes the preferences file name
        // and the second becomes the key.
        setPreferStr(AppApplication.getAppContext(), key, shareName, value);
    }

    /**
     * 参数区
     */
    public static void saveIsFirstOpen(boolean isFirst) {
        // Stored in the default file under "FIRST_OPEN".
        setPreferBool("FIRST_OPEN", isFirst);
    }

    public static boolean getIsFirstOpen() {
        // Defaults to true, so a fresh install reports a first open until saveIsFirstOpen(false)
        // is called.
        return getPreferBool("FIRST_OPEN", true);
    }

    public static void saveBoxIndicate(boolean isFirstOpen) {
        setPreferBool("MESSAGE_INDICATE", isFirstOpen);
    }

    public static boolean getBoxIndicate() {
        // Defaults to false when nothing has been saved under "MESSAGE_INDICATE".
        return getPreferBool("MESSAGE_INDICATE", false);
    }

    public static String getDpiFloat() {
        // Returns null if "DPI_FLOAT" was never saved.
        return getPreferStr("DPI_FLOAT");
    }

    public static int getDpiInt() {
        // Each of these three getters returns its fixed default (240, 800 or 480) until a value is
        // stored under its key.
        return getPreferInt("DPI_INT", 240);
    }

    public static int getScreenHeight() {
        return getPreferInt("SHEIGHT", 800);
    }

    public static int getScreenWidth() {
        return getPreferInt("SWIDTH", 480);
    }
}
