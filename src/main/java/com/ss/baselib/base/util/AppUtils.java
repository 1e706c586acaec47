/*
 * Reads values from the app's manifest meta-data and its debuggable flag. Both meta-data readers
 * look the bundle up again on every call and turn a missing bundle or key into a default, "" or 0,
 * instead of null or an exception.
 */
package com.ss.baselib.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppMetaDataString(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // Any stored type is converted with toString, so an integer 12 comes back as "12".
        return value == null ? "" : value.toString();
    }

    public static int getAppMetaDataInt(Context context, String key) {
        Bundle metaData = getMetaData(context);
        // getInt returns only an int entry; a value stored as a string, even "12", yields 0.
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
