// Stand-in for the AppLovin MAX SDK's MaxAd: the network and revenue of a loaded ad.
package com.applovin.mediation;

import android.util.Log;

public class MaxAd {
    private final String networkName;
    private final double revenue;

    public MaxAd(String networkName, double revenue) {
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        Log.d("AppLovinStub", "getNetworkName " + networkName);
        return networkName;
    }

    public double getRevenue() {
        Log.d("AppLovinStub", "getRevenue " + revenue);
        return revenue;
    }
}
