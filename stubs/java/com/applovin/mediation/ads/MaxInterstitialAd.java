// Stand-in for the AppLovin MAX SDK's interstitial ad.
package com.applovin.mediation.ads;

public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId) {
        super(adUnitId, "INTER");
    }
}
