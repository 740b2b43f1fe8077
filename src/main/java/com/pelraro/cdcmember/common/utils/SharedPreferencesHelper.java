/*
 * Wraps a second private preferences file, named by PREFERENCES_NAME and reached through the
 * application context, with static typed save and get pairs. Boolean and String values are stored
 * directly. Arbitrary objects are stored as Gson JSON strings by putGson and read back by getGson.
 * Every save blocks on commit().
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelraro.cdcmember.common.model.apiResponse.LoginResponse;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SharedPreferencesHelper {

    /**
     * Keys that callers pass to the save, get and Gson methods; PREFERENCES_NAME below is the file
     * name, not a key.
     */
    public static final String PREF_KEY_REMEMBER = "cdcRem";
    public static final String PREF_KEY_STORE_HISTORY = "StoryHistory";
    public static final String PREF_KEY_INTI_LANGUAGE = "language";
    public static final String PREF_KEY_FIRSTINAPP = "firstTimeGetPermission";
    public static final String PREF_KEY_LOGIN_RESPONSE = "LoginResponse";
    private static final String PREFERENCES_NAME = "cdc_preference";
    public static final String PREF_KEY_TUTORIAL = "tutorial";
    public static final String PREF_KEY_USER_PASSWORD = "UserPassword";
    public static final String PREF_KEY_USER_EMAIL = "UserEmail";
    public static final String PREF_KEY_CDC_SURVEY = "cdcSurvey";


    public static SharedPreferences getPreferences() {
        return CustomApplication.getContext().getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
    }


    public static void save(String key, Boolean value) {
        // value is unboxed, so a null Boolean throws NullPointerException; the same holds for
        // defaultValue in get.
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static Boolean get(String key, Boolean defaultValue){
        // getBoolean throws ClassCastException if the key holds a non-boolean value; getString
        // behaves the same way for non-strings.
        return getPreferences().getBoolean(key,defaultValue);
    }

    public static void save(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static String get(String key, String defaultValue) {
        return getPreferences().getString(key,defaultValue);
    }

    public static void putGson(String key, Object value){
        getPreferences().edit().putString(key, new Gson().toJson(value)).commit();
    }

    public static Object getGson(String key, Type type){
        String json = getPreferences().getString(key, null);

        // The login key is matched ignoring case and is always parsed as LoginResponse, whatever
        // type is passed.
        if (key.equalsIgnoreCase(PREF_KEY_LOGIN_RESPONSE)) {
            return json != null ? new Gson().fromJson(json, LoginResponse.class) : null;
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return new Gson().fromJson(json, type);
        }
    }


    /**
     * Nested holder for a setting key constant.
     */
    public static class settingKey {
        public static final String notifcation = "notifcation";

    }
}
