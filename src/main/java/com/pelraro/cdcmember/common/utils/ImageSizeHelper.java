package com.pelraro.cdcmember.common.utils;

import android.app.Activity;

/**
 * Screen sizes in pixels, and heights derived from a width and a height/width ratio.
 */
public class ImageSizeHelper {

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The fraction is dropped: width 960 and ratio 0.56 give 537.
     */
    public static int getHeight(int width, double ratio) {
        return (int) (width * ratio);
    }

    public static int getHeightByScreenWidth(Activity activity, double ratio) {
        return getHeight(getScreenWidth(activity), ratio);
    }
}
