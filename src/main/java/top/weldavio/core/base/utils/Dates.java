/*
 * Formats a Date with DATE_TIME_PATTERN in the default time zone, creating a new SimpleDateFormat
 * per call.
 */
package top.weldavio.core.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化
 */
public class Dates {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private Dates() {
    }

    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
    }
}
