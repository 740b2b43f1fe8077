/*
 * Reads and writes individual app settings as static calls on one private SharedPreferences file
 * named by SP_NAME, which is fetched again on each call. Each setting has its own key literal:
 * language, login email, a remember-me flag, a landing page index, and ad_carzy; the password key
 * is only removed and read. Writes use commit(), which blocks until the value is stored; its
 * result is ignored here.
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    public static final String SP_NAME = "CDC_DATA";

    /**
     * This is the only method that tolerates a null context; it then returns false, as it does
     * when the key was never set.
     */
    public static boolean loadAdCrazy(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("ad_carzy", false);
        } else
            return false;
    }

    public static void saveAdCarzy(Context context) {
    }

    public static void saveLanguageSetting(Context context, String language) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        sharedPreferences.edit().putString("app_language", language).commit();
    }

    public static String loadLanguageSetting(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        // Returns null when no language was saved, so callers must handle the unset case.
        return sharedPreferences.getString("app_language", null);
    }



    //************ 自動登入記住帳號 開始
    //儲存Email
    public static void saveEmail(Context context, String loginEmail) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        sharedPreferences.edit().putString("loginEmail", loginEmail).commit();
    }

    //讀取儲存的Email
    public static String loadEmail(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        // Defaults to an empty string rather than null when no email is stored.
        return sharedPreferences.getString("loginEmail", "");
    }

    // Keeps no password on the device: removes any saved one instead.
    public static void savePassword(Context context, String loginPassword) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        sharedPreferences.edit().remove("loginPassword").commit();
    }

    // Returns "", as no password is kept.
    public static String loadPassword(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        return sharedPreferences.getString("loginPassword", "");
    }

    // 儲存是否勾選
    public static void saveRememberMe(Context context, boolean isRememberMe) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean("isRememberMe", isRememberMe).commit();
    }

    //讀取儲存是否勾選
    public static boolean loadRememberMe(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        // Defaults to false when the flag was never saved.
        return sharedPreferences.getBoolean("isRememberMe", false);
    }

    //************ 自動登入記住帳號 結束


    //************ 首頁位置 開始
    public static void saveLandingPage(Context context, int landingpage){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("landingpage", landingpage).commit();
    }

    /**
     * Returns 0 when nothing is saved.
     */
    public static int getLandingPage(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, context.MODE_PRIVATE);
        int index = 0;
        try {
            // getInt throws ClassCastException if the key holds a non-int value; the catch then
            // overwrites it with 0, and 0 is returned.
            index = sharedPreferences.getInt("landingpage",0);
        } catch (Exception e){
            saveLandingPage(context, 0);
        }

        return index;
    }

    //************ 首頁位置 結束
}
