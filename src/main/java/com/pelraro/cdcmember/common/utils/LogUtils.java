/*
 * Declares a static debug method that takes a tag and a message and does nothing with them.
 */
package com.pelraro.cdcmember.common.utils;

public class LogUtils {

    public static void debug(String tag,String msg){
    }
}
