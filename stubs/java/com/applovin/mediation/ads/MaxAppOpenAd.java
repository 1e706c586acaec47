// Stand-in for the AppLovin MAX SDK's app-open ad.
package com.applovin.mediation.ads;

public class MaxAppOpenAd extends MaxFullscreenAd {
    public MaxAppOpenAd(String adUnitId) {
        super(adUnitId, "APP_OPEN");
    }
}
