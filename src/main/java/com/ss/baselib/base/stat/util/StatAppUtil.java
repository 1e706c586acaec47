/*
 * Collects device, app and timing facts for stats: Android ID, manifest channel, locale or SIM
 * country, process name and version info. The time helpers share one persisted first-open
 * timestamp, which getAppFirstInstallTime creates on its first read. Most of them cut times to
 * midnight in GMT+8 with t - (t + 8h) % 24h, so days roll over at the same instant for every user.
 * getInstallRawDay also reads the server timestamp stored under key_net_timestamp and returns 1
 * until one exists.
 */
package com.ss.baselib.base.stat.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StatAppUtil {

    /**
     * Overwritten on every getAppFirstInstallTime call, so the preference value is the source of
     * truth and this field only mirrors it.
     */
    private static long sAppInstallTime;

    /**
     * Returns null when context is null, otherwise whatever Settings.Secure holds for ANDROID_ID.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        if (context != null) {
            androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static String getAppChannel(Context context) {
        return getAppChannel(context, "Channel", "200");
    }

    /**
     * Looks key up in this package's manifest meta-data and converts a found value with toString,
     * so a numeric value comes back as its decimal string. Returns defValue when there is no
     * meta-data, the key is absent or the package lookup fails.
     */
    public static String getAppChannel(Context context, String key, String defValue) {
        String channel = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return defValue;
            } else {
                Set<String> keySet = appInfo.metaData.keySet();
                for (String str : keySet) {
                    if (str.equals(key)) {
                        channel = appInfo.metaData.get(str).toString();
                        return channel;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defValue;
    }

    /**
     * Records the first time this method runs, not the install time. The first call reads -1,
     * stores the current time and returns it; every later call returns that stored value for as
     * long as the preferences survive.
     */
    public static long getAppFirstInstallTime() {
        sAppInstallTime = SharedPreferencesDataManager.getInstance().getLong("key_first_open_time", -1);
        if (sAppInstallTime < 0) {
            sAppInstallTime = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong("key_first_open_time", sAppInstallTime);
        }
        return sAppInstallTime;
    }

    /**
     * Lower-cases the default locale's region, so en_US gives "us"; a locale with no region gives
     * an empty string.
     */
    public static String getCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.toLowerCase();
    }

    /**
     * Counts whole 24-hour spans since first open plus one, not calendar days: 30 hours after
     * first open gives 30 / 24 = 1, so day 2.
     */
    public static int getInstallDays() {
        long interval = System.currentTimeMillis() - getAppFirstInstallTime();
        return (int) (interval / 86400000L) + 1;
    }

    /**
     * Calendar-day count in GMT+8, with the day of first open as day 1. Debug builds swap in the
     * device clock, but a stored server timestamp must still exist or the result is 1.
     */
    public static int getInstallRawDay() {

        //加上8h是以gmt+8为时区时间
        long gmt8Offset = 28800000;
        long nowTime = SharedPreferencesDataManager.getInstance().getLong("key_net_timestamp", -1);
        if(nowTime<0){
            return 1;
        }
        if(BaseLibApp.isDebug){
            nowTime = System.currentTimeMillis();
        }
        // Worked midnight cut: t = 3600000 (01:00 UTC, 09:00 GMT+8) gives (3600000 + 28800000) %
        // 86400000 = 32400000, and t - 32400000 = -28800000, which is 16:00 UTC the day before,
        // the GMT+8 midnight.
        long nowTimeMidN = nowTime - (nowTime + gmt8Offset) % 86400000L;
        long firstTimeMidN = getAppFirstInstallTime() - (getAppFirstInstallTime() + gmt8Offset) % 86400000L;
        long interval = nowTimeMidN - firstTimeMidN;

        // Both values are midnights, so the difference is a whole number of days: first open at
        // 23:00 and now at 01:00 the next day (GMT+8) gives 1 + 1 = 2.
        return (int) (interval / 86400000L) + 1;
    }


    /**
     * Finds this process's name by matching the current pid in the running-process list; returns
     * null when the list is null or no entry matches with a name.
     */
    public static String getProcessName(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processInfoList = ((ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == android.os.Process.myPid() && info.processName != null) {
                return info.processName;
            }
        }
        return null;
    }

    public static String getSimCountry(Context context) {
        // In debuggable builds the SIM is never read and the locale country is returned.
        if (AppUtils.isDebuggable(context)) {
            return getCountry();
        }
        String simCountry = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Any exception from the telephony lookup is swallowed and leaves simCountry empty,
            // which falls through to the locale country below.
            simCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {

        }

        if (simCountry == null || simCountry.trim().equals("")) {
            return getCountry();
        }
        //当simCountry包含逗号时，优先读取逗号前面的值
        if (simCountry.contains(",")) {
            // Examples: "us,ca" gives "us"; ",ca" or " ,ca" gives "ca"; ", " has both parts blank
            // and falls back to the locale country.
            String[] split = simCountry.split(",");
            if (split != null && split.length > 1) {
                if (split[0] == null || split[0].trim().equals("")) {
                    if (split[1] == null || split[1].trim().equals("")) {
                        simCountry = getCountry();
                    } else {
                        simCountry = split[1];
                    }
                } else {
                    simCountry = split[0];
                }
            }
        }
        simCountry = simCountry.toLowerCase();
        return simCountry;
    }


    /**
     * Same parsing as getSimCountry, but it also reads the SIM in debuggable builds and never
     * substitutes the locale. An unreadable or blank SIM country, or a comma list whose first two
     * entries are both blank, yields an empty string.
     */
    public static String getSimCountryNoLocalFallback(Context context) {


        String simCountry = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            simCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {

        }

        if (simCountry == null || simCountry.trim().equals("")) {
            return "";
        }
        //当simCountry包含逗号时，优先读取逗号前面的值
        if (simCountry.contains(",")) {
            String[] split = simCountry.split(",");
            if (split != null && split.length > 1) {
                if (split[0] == null || split[0].trim().equals("")) {
                    if (split[1] == null || split[1].trim().equals("")) {
                        simCountry = "";
                    } else {
                        simCountry = split[1];
                    }
                } else {
                    simCountry = split[0];
                }
            }
        }
        simCountry = simCountry.toLowerCase();
        return simCountry;
    }


    /**
     * Returns 0 when this package cannot be found; reads the int versionCode field of PackageInfo.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionName;
    }

    /**
     * True when newTimestamp falls on a later GMT+8 calendar day than lastSigninTimeStamp, however
     * few hours apart: 23:59 and 00:01 the next day count as different days. A newTimestamp on the
     * same or an earlier day gives false.
     */
    public static boolean isDiffDayForSign(long newTimestamp, long lastSigninTimeStamp) {

        //加上8h是以gmt+8为时区时间
        long gmt8Offset = 28800000;
        long newTimeMidN = newTimestamp - (newTimestamp + gmt8Offset) % 86400000L;
        long lastTimeMidN = lastSigninTimeStamp - (lastSigninTimeStamp + gmt8Offset) % 86400000L;

        if (BaseLibApp.isDebug) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String newStr = simpleDateFormat.format(newTimeMidN);
            String lastStr = simpleDateFormat.format(lastTimeMidN);
        }

        return newTimeMidN - lastTimeMidN >= 86400000L;
    }

    /**
     * True only on the calendar day right after first open, in GMT+8 and by the device clock. The
     * two midnights must differ by exactly one day, so both the first-open day and any day two or
     * more later return false.
     */
    public static boolean isSecRetention() {
        //加上8h是以gmt+8为时区时间
        long gmt8Offset = 28800000;
        long delta = 86400000L;
        long nowTime = System.currentTimeMillis();
        long firstEnterTime = getAppFirstInstallTime();

        long nowZeroTime = nowTime - (nowTime + gmt8Offset) % 86400000L;
        long firstEnterZeroTime = firstEnterTime - (firstEnterTime + gmt8Offset) % 86400000L;

        if (BaseLibApp.isDebug) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String nowStr = simpleDateFormat.format(nowZeroTime);
            String firstStr = simpleDateFormat.format(firstEnterZeroTime);

            LogUtil.e("cqw", "nowZeroTime:" + nowZeroTime + "firstEnterZeroTime:" + firstEnterZeroTime);
            LogUtil.e("cqw", "nowStr:" + nowStr + "firstStr:" + firstStr );
        }

        if (delta == nowZeroTime - firstEnterZeroTime) {
            return true;
        }
        return false;
    }
}
