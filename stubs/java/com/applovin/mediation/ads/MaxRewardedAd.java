// Stand-in for the AppLovin MAX SDK's rewarded ad.
package com.applovin.mediation.ads;

public class MaxRewardedAd extends MaxFullscreenAd {
    public MaxRewardedAd(String adUnitId) {
        super(adUnitId, "REWARDED");
    }
}
