// Stand-in for the AnyThink (TopOn) SDK's interstitial ad.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBaseAd;

/**
 * The context argument is not used here, while the AnyThink SDK uses it.
 */
public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId, "Interstitial");
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onInterstitialAdLoaded(), e -> listener.onInterstitialAdLoadFail(e));
    }

    public void show(Activity activity) {
        show(activity, i -> listener.onInterstitialAdShow(i), null,
                i -> listener.onInterstitialAdClicked(i), i -> listener.onInterstitialAdClose(i));
    }
}
