package com.pelraro.cdcmember.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses the server's date text and formats dates for display.
 */
public class DateUtils {

    /**
     * Date and time as the member API sends them, e.g. "2019-05-01T14:05:00". Text after the
     * seconds, such as a fraction, is ignored.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns null for null or unparseable text.
     */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_FORMAT).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A null date gives "", so parse and toFormat can be chained.
     */
    public static String toFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
