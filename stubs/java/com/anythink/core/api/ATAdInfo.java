// Stand-in for the AnyThink (TopOn) SDK's ATAdInfo: what a shown ad tells about itself.
package com.anythink.core.api;

import android.util.Log;

public class ATAdInfo {
    private final int networkFirmId;
    private final String format;
    private final String placementId;
    private final Double revenue;

    ATAdInfo(int networkFirmId, String format, String placementId, Double revenue) {
        this.networkFirmId = networkFirmId;
        this.format = format;
        this.placementId = placementId;
        this.revenue = revenue;
    }

    public int getNetworkFirmId() {
        Log.d(ATSDK.TAG, "getNetworkFirmId " + networkFirmId);
        return networkFirmId;
    }

    public String getTopOnAdFormat() {
        Log.d(ATSDK.TAG, "getTopOnAdFormat " + format);
        return format;
    }

    public String getTopOnPlacementId() {
        Log.d(ATSDK.TAG, "getTopOnPlacementId " + placementId);
        return placementId;
    }

    public Double getPublisherRevenue() {
        Log.d(ATSDK.TAG, "getPublisherRevenue " + revenue);
        return revenue;
    }

    // JSON, as revenue trackers take it
    @Override
    public String toString() {
        // Holds only four of the many fields the AnyThink SDK's ATAdInfo writes into its JSON.
        return "{\"network_firm_id\":" + networkFirmId + ",\"adunit_format\":\"" + format
                + "\",\"adunit_id\":\"" + placementId + "\",\"publisher_revenue\":" + revenue + "}";
    }
}
