/*
 * Date helpers in the device's default time zone: today's date as yyyy-MM-dd, and a same-day test
 * for two epoch-millisecond times.
 */
package com.ss.baselib.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    // 按设备时区判断是否同一天
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Compares year and day of year, so 23:59 and 00:01 the next day differ, while 01:00 and
        // 22:00 on one date match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
