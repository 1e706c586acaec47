// Stand-in for the AppLovin MAX SDK: what its full-screen ads share; tests set the statics (banners use them too).
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.function.Consumer;

public abstract class MaxFullscreenAd {
    static final String TAG = "AppLovinStub";
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    public static double revenue = 0.002;
    public static String networkName = "AppLovin";
    public static boolean click = false;

    private final String adUnitId;
    private final String format;
    private MaxAdListener listener;
    private MaxAd ad;

    MaxFullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.format = format;
        Log.i(TAG, format + " created " + adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        load(format, adUnitId, listener, loaded -> ad = loaded);
    }

    static void load(String format, String adUnitId, MaxAdListener listener, Consumer<MaxAd> loaded) {
        Log.i(TAG, format + " loadAd " + adUnitId);
        MAIN.post(() -> {
            // Unlike MAX, nothing is fetched: any non-blank ad unit id loads at once with the
            // static network name and revenue.
            boolean ok = adUnitId != null && !adUnitId.trim().isEmpty();
            Log.i(TAG, format + (ok ? " loaded " : " load failed ") + adUnitId);
            if (ok) {
                MaxAd ad = new MaxAd(networkName, revenue);
                loaded.accept(ad);
                listener.onAdLoaded(ad);
            } else {
                listener.onAdLoadFailed(adUnitId, new MaxError("ad unit id is blank"));
            }
        });
    }

    public boolean isReady() {
        Log.i(TAG, format + " isReady " + (ad != null));
        return ad != null;
    }

    public void showAd(String placement, Activity activity) {
        Log.i(TAG, format + " showAd " + placement + " on " + activity);
        MaxAd shown = ad;
        if (shown == null) {
            return;
        }
        ad = null;
        // Display, reward, click and hide are all reported in one main-thread post, not as the
        // user watches the ad.
        MAIN.post(() -> {
            Log.i(TAG, format + " displayed");
            listener.onAdDisplayed(shown);
            if (listener instanceof MaxRewardedAdListener) {
                Log.i(TAG, format + " rewarded");
                ((MaxRewardedAdListener) listener).onUserRewarded(shown, new MaxReward());
            }
            if (click) {
                Log.i(TAG, format + " clicked");
                listener.onAdClicked(shown);
            }
            Log.i(TAG, format + " hidden");
            listener.onAdHidden(shown);
        });
    }
}
