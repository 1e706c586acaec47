/*
 * Base Application for the library: on create it stores a static app context and a debug flag,
 * tracks a weak reference to the top activity through lifecycle callbacks, then prepares stored
 * user data and starts statistics, remote config, ad tracking, TopOn and AppLovin in that order.
 * Other classes read getAppContext() and getTopActivity() from here, and ApplovinAdUtil shows ads
 * and banners in that top activity. Subclasses that set values this startup reads do so before
 * calling super.onCreate(), as GameApp does.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ss.baselib.ad.topon.TopOnAdUtil;
import com.ss.baselib.ad.tracking.AdEventTracker;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

import java.lang.ref.WeakReference;

public class BaseLibApp extends Application {

    public static boolean isDebug;

    private static Context sAppContext;
    /**
     * Weak so a finished activity can still be collected; null until the first activity is
     * created.
     */
    private static WeakReference<Activity> sTopActivity;

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return sAppContext;
    }

    // 最近创建或回到前台、尚未销毁的 Activity
    public static Activity getTopActivity() {
        return sTopActivity == null ? null : sTopActivity.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = this;
        isDebug = AppUtils.isDebuggable(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the current top, so destroying an
                // older one leaves a newer top in place; after clearing, the result stays null
                // until another activity is created or resumed, rather than falling back to the
                // one underneath.
                if (getTopActivity() == activity) {
                    sTopActivity = null;
                }
            }
        });

        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        // The UUID is saved only while the stored value is empty, which keeps it the same across
        // later launches.
        if (TextUtils.isEmpty(sp.getString(SharedPreferencesDataManager.KEY_USER_UUID, ""))) {
            sp.saveUUID(getPackageName());
        }
        sp.initFirstData();
        sp.appOpenTimeByInc();
        sp.resetDataIfNextDay();
        StatisticsManager.getInstance().init(this);
        ShotConfigManager.getInstance().fetchConfig();
        // Tracking starts before the ad SDKs because ApplovinAdUtil.init takes its dispatcher here
        // and the TopOn tools read it in their constructors.
        AdEventTracker.INSTANCE.initAdTracking();
        TopOnAdUtil.INSTANCE.initSdk(this, false);
        ApplovinAdUtil.getInstance().init(this, AdEventTracker.INSTANCE.getDispatcher());
    }
}
