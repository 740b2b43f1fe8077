package com.pelraro.cdcmember.common.utils;

import java.util.Date;

/**
 * Reformats the server's date text for display.
 */
public class DateHelper {

    /**
     * Reads dateStr in the server format ("yyyy-MM-dd'T'HH:mm:ss") and writes it with pattern,
     * e.g. "2019-05-01T00:00:00" with "dd/MM/yyyy" gives "01/05/2019". Text that does not parse
     * is returned unchanged, and null gives "".
     */
    public static String convertDateStrFormat(String dateStr, String pattern) {
        Date date = DateUtils.parse(dateStr);
        if (date == null) {
            return dateStr == null ? "" : dateStr;
        }
        return DateUtils.toFormat(date, pattern);
    }
}
