/*
 * Gives the time zone id to report. An empty or missing value under KEY_TIMEZONE falls back to the
 * device default, such as "Europe/Paris".
 */
package com.ss.baselib.base.unity;

import android.text.TextUtils;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import java.util.TimeZone;

public class UnityBaseTool {

    // 已保存的时区，否则设备时区
    public static String getTimeZone() {
        String zone = SharedPreferencesDataManager.getInstance()
                .getString(SharedPreferencesDataManager.KEY_TIMEZONE, "");
        return TextUtils.isEmpty(zone) ? TimeZone.getDefault().getID() : zone;
    }
}
