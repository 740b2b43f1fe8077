/*
 * Stores the app language code in shared preferences and applies it by setting the default Locale
 * and updating the resources configuration. Each apply then posts a LanguageDidChangeEvent on the
 * default EventBus, carrying MANUNAL or AUTO. setInitLanguage seeds the value from the system
 * language once, loadLastLanguage reapplies it, and setLocale saves and applies a user's choice.
 * getLanguage, getLang and getLanguageForgps return that stored value in different code forms.
 */
package com.pelraro.cdcmember.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelraro.cdcmember.common.model.internal.LanguageDidChangeEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 语言管理
 *
 */
public class LanguageManager {
    private static final String TAG = "LanguageManager";

    public static final String LANGUAGE_CHINESE = "zh_tw";
    public static final String LANGUAGE_ENGLISH = "en";

    private static final String LANGUAGE_KEY = "language_key";

    /**
     * The values carried by LanguageDidChangeEvent to tell subscribers whether the user or the app
     * triggered the change.
     */
    public static final int MANUNAL = 0;// 手动
    public static final int AUTO = 1;// 自动;

    /**
     * Posts AUTO because it only restores the saved choice.
     */
    public static void loadLastLanguage(Context context) {
        updateResources(context, getLanguage(context), AUTO);
    }

    public static Context setLocale(Context context, String language) {
        // The choice is saved before it is applied, and the same context is returned.
        saveLanguage(context, language);
        return updateResources(context, language, MANUNAL);
    }

    public static String getLanguage(Context context) {
        // Returns English when nothing has been saved.
        return SharedPreferencesHelper.getPreferences().getString(LANGUAGE_KEY, LANGUAGE_ENGLISH);
    }

    /**
     * 获取当前语言版本（未保存时取系统语言）
     *
     * @param context
     * @return
     */
    public static String getLanguageForgps(Context context) {
        // Unlike getLanguage, this falls back to the device language when nothing is saved. Any
        // value containing "zh", such as "zh_tw", becomes "zh", and every other value becomes
        // "en".
        String defaultLanguage = Locale.getDefault().getLanguage();
        String current = SharedPreferencesHelper.getPreferences().getString(LANGUAGE_KEY, defaultLanguage);
        if (current.contains("zh")) {
            return "zh";
        }
        return "en";
    }

    public static Locale getLocale(Context context) {
        return getLocale(getLanguage(context));
    }

    public static String getLang(Context context) {
        String languageToLoad = "";

        // "zh_tw" maps to "ch", and any other value, including the unset default, maps to "en".
        String language = SharedPreferencesHelper.getPreferences().getString(LANGUAGE_KEY, LANGUAGE_ENGLISH);
        if (language.equals(LANGUAGE_CHINESE)) {
            languageToLoad = "ch";
        } else {
            languageToLoad = "en";
        }

        return languageToLoad;
    }

    private static void saveLanguage(Context context, String language) {
        // commit() writes synchronously, so the new value can be read straight afterwards.
        SharedPreferencesHelper.getPreferences().edit().putString(LANGUAGE_KEY, language).commit();
    }

    private static Context updateResources(Context context, String language, int state) {
        Locale locale = getLocale(language);
        // This changes the process-wide default locale, which getLanguageForgps and the default
        // branch of getLocale read.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
        EventBus.getDefault().post(new LanguageDidChangeEvent(state));
        return context;
    }

    private static Locale getLocale(String language) {
        Locale locale;

        switch (language) {
            case LANGUAGE_CHINESE:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case LANGUAGE_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            default:
                // An unknown code keeps whatever default locale is current.
                locale = Locale.getDefault();
                break;
        }
        return locale;
    }

    public static void setInitLanguage(Context context) {
        // The "language" flag is set only after saving and applying, so this seeding runs once
        // unless the preferences are cleared.
        boolean language = SharedPreferencesHelper.get("language", false);
        if (!language) {
            String systemLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            // getLanguage() on a locale returns only the language part, for example "zh", which
            // the equals check matches.
            if (systemLanguage.toLowerCase().contains("zh_") || systemLanguage.toLowerCase().equals("zh")) {
                LanguageManager.saveLanguage(context, LanguageManager.LANGUAGE_CHINESE);
            } else {
                LanguageManager.saveLanguage(context, LanguageManager.LANGUAGE_ENGLISH);
            }
            LanguageManager.updateResources(context, getLanguage(context), AUTO);
            SharedPreferencesHelper.save("language", true);
        }
    }

}
