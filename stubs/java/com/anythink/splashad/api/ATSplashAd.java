// Stand-in for the AnyThink (TopOn) SDK's splash ad, shown into a container.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAd;

public class ATSplashAd extends ATBaseAd {
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        super(placementId, "Splash");
        this.listener = listener;
    }

    public void loadAd() {
        load(listener::onAdLoaded, listener::onNoAdError);
    }

    /**
     * Nothing is drawn into the container here, while the SDK renders the splash into it.
     */
    public void show(Activity activity, ViewGroup container) {
        show(activity + " into " + container, listener::onAdShow, null, listener::onAdClick, listener::onAdDismiss);
    }
}
