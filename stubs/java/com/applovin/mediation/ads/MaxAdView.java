// Stand-in for the AppLovin MAX SDK's banner view MaxAdView.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdListener;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        Log.i(MaxFullscreenAd.TAG, "BANNER created " + adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The view stays empty: only a load and, with the static click set, a click are reported.
        MaxFullscreenAd.load("BANNER", adUnitId, listener, ad -> MaxFullscreenAd.MAIN.post(() -> {
            if (MaxFullscreenAd.click) {
                Log.i(MaxFullscreenAd.TAG, "BANNER clicked");
                listener.onAdClicked(ad);
            }
        }));
    }

    public void destroy() {
        Log.i(MaxFullscreenAd.TAG, "BANNER destroy " + adUnitId);
    }
}
