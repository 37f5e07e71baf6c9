/*
 * Turns a past date into a short Chinese relative-time label by comparing it with the current
 * clock.
 */
package com.garvorio.base.util;

import java.util.Date;

public class RelativeDateFormat {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * The cases are tested in order, and a future date falls into the first one. Months count as
     * 30 days and years as 365. For example, 90 minutes gives "1小时前", 36 hours gives "昨天" and 45
     * days gives "1月前".
     */
    public static String format(Date date) {
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < MINUTE) {
            return "刚刚";
        } else if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        } else if (delta < DAY) {
            return delta / HOUR + "小时前";
        } else if (delta < 2 * DAY) {
            return "昨天";
        } else if (delta < 30 * DAY) {
            return delta / DAY + "天前";
        } else if (delta < 365 * DAY) {
            return delta / (30 * DAY) + "月前";
        }
        return delta / (365 * DAY) + "年前";
    }
}
