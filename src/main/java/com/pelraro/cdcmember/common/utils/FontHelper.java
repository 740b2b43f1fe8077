/*
 * Turns a style name into a Typeface from the app's assets/fonts folder and caches it under its
 * asset path, so each font file is read once per FontHelper instance. A lazily created shared
 * instance from getInstance holds the name-to-file map and the cache, and getFont returns null for
 * any style not in the map.
 */
package com.pelraro.cdcmember.common.utils;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Hashtable;

public class FontHelper {
    public static final String STYLE_REGULAR = "regular";
    public static final String STYLE_BOLD = "bold";// opensans_bold
    public static final String STYLE_SEMI_BOLD = "semibold";// montserrat_semibold
    public static final String STYLE_MEDIUM = "medium";// montserrat_medium

    public String TAG = FontHelper.class.getSimpleName();
    /**
     * Created on first getInstance call with no locking.
     */
    private static FontHelper fontHelper;
    private HashMap<String, String> fontMap = new HashMap<String, String>();

    private Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();


    public static FontHelper getInstance() {
        if (fontHelper == null) {
            fontHelper = new FontHelper();

        }
        return fontHelper;
    }


    public Typeface getFont(String style) {
        // The map is filled on the first getFont call, not in a constructor, and is never refilled
        // after that.
        if (fontMap.isEmpty()) {
            fontMap.put(STYLE_BOLD, "opensans_bold.ttf");
            fontMap.put(STYLE_REGULAR, "opensans_regular.ttf");
            fontMap.put(STYLE_SEMI_BOLD, "montserrat_semibold.ttf");
            fontMap.put(STYLE_MEDIUM, "montserrat_medium.ttf");
        }
        String fontPath = fontMap.get(style);
        // Unknown style names, for example "italic", return null rather than a default font.
        if (fontPath == null) {
            return null;
        }

        // The cache key is the full asset path, for example "fonts/opensans_bold.ttf".
        Typeface tf = fontCache.get("fonts/" + fontPath);
        if (tf == null) {
            tf = Typeface.createFromAsset(CustomApplication.getContext().getAssets(), "fonts/" + fontPath);
            fontCache.put("fonts/" + fontPath, tf);
        }

        return tf;

    }
}
