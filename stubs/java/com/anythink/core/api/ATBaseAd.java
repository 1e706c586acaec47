// Stand-in for the AnyThink (TopOn) SDK: what its rewarded, interstitial and splash ads share; tests set the statics.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public abstract class ATBaseAd {
    public static double revenue = 0.001;
    public static int networkFirmId = 6;
    public static boolean click = false;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final String format;
    private boolean ready;

    protected ATBaseAd(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
        Log.i(ATSDK.TAG, format + " created " + placementId);
    }

    public boolean isAdReady() {
        Log.i(ATSDK.TAG, format + " isAdReady " + ready);
        return ready;
    }

    protected void load(Runnable loaded, Consumer<AdError> failed) {
        Log.i(ATSDK.TAG, format + " load " + placementId);
        MAIN.post(() -> {
            // Unlike the AnyThink SDK, no ad is fetched here: a load succeeds whenever the
            // placement id is not blank.
            ready = placementId != null && !placementId.trim().isEmpty();
            Log.i(ATSDK.TAG, format + (ready ? " loaded " : " load failed ") + placementId);
            if (ready) {
                loaded.run();
            } else {
                failed.accept(new AdError("placement id is blank"));
            }
        });
    }

    protected void show(Object target, Consumer<ATAdInfo> shown, Consumer<ATAdInfo> rewarded,
                        Consumer<ATAdInfo> clicked, Consumer<ATAdInfo> closed) {
        Log.i(ATSDK.TAG, format + " show " + placementId + " on " + target);
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo info = new ATAdInfo(networkFirmId, format, placementId, revenue);
        // All callbacks fire together in one main-thread post, using the static revenue, firm id
        // and click, not as a user watches the ad.
        MAIN.post(() -> {
            fire("shown " + info, shown, info);
            if (rewarded != null) {
                fire("reward", rewarded, info);
            }
            if (click) {
                fire("clicked", clicked, info);
            }
            fire("closed", closed, info);
        });
    }

    private void fire(String event, Consumer<ATAdInfo> callback, ATAdInfo info) {
        Log.i(ATSDK.TAG, format + " " + event);
        callback.accept(info);
    }
}
