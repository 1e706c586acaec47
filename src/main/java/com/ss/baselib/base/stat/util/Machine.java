/*
 * Reads device facts for reports: the active network type, the UI language, the telephony device
 * id and the wlan0 hardware address. Each call queries system services or network interfaces anew
 * and keeps no state.
 */
package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class Machine {

    /**
     * 网络类型：-1 无网络，否则 ConnectivityManager.TYPE_*（0 移动网络，1 WiFi）
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or one that is not yet connected all
        // give -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }

    public static String getLanguage(Context context) {
        // Returns the language code of the configuration's primary locale, such as "en".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    // Android 10 起无权限会抛 SecurityException，由调用方处理
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getDeviceId();
    }

    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 counts; others, or one without a hardware
                // address, are skipped, so devices without wlan0 get an empty string.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits joined by colons. For example,
                    // bytes 0x02 and 0xAB give "02:ab".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        // Reached when no wlan0 address exists or listing the interfaces threw.
        return "";
    }
}
