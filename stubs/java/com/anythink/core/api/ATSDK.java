// Stand-in for the AnyThink (TopOn) SDK entry point ATSDK: logs each set-up call it gets.
package com.anythink.core.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.util.Map;

public class ATSDK {
    static final String TAG = "AnyThinkStub";

    public interface DeviceInfoCallback {
        void deviceInfo(String deviceInfo);
    }

    /**
     * Only logs here, whereas the AnyThink SDK initialises itself with these ids.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i(TAG, "init appId=" + appId + " appKey=" + appKey);
    }

    public static void initCustomMap(Map<String, Object> customMap) {
        Log.i(TAG, "initCustomMap " + customMap);
    }

    public static void setNetworkLogDebug(boolean debug) {
        Log.i(TAG, "setNetworkLogDebug " + debug);
    }

    public static void setDebuggerConfig(Context context, String gaid, Object debuggerConfig) {
        Log.i(TAG, "setDebuggerConfig gaid=" + gaid + " config=" + debuggerConfig);
    }

    public static void testModeDeviceInfo(Context context, DeviceInfoCallback callback) {
        Log.i(TAG, "testModeDeviceInfo");
        callback.deviceInfo("model=" + Build.MODEL + ", package=" + context.getPackageName());
    }
}
