// Stand-in for the AppLovin MAX SDK entry point AppLovinSdk: one instance, logs each call.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    static final String TAG = "AppLovinStub";
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static AppLovinSdk getInstance(Context context) {
        Log.d(TAG, "getInstance");
        return INSTANCE;
    }

    public void setUserIdentifier(String userId) {
        Log.i(TAG, "setUserIdentifier " + userId);
    }

    public void initializeSdk(SdkInitializationListener listener) {
        Log.i(TAG, "initializeSdk");
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "initialized");
            listener.onSdkInitialized();
        });
    }

    /**
     * Only logs here, whereas AppLovin MAX opens its mediation debugger screen.
     */
    public void showMediationDebugger() {
        Log.i(TAG, "showMediationDebugger");
    }
}
