/*
 * Sends one ad's platform, source network, format, unit and revenue to Firebase Analytics as an
 * ad_impression event through the application context. A null revenue goes out as 0.0, always
 * tagged USD.
 */
package com.ss.baselib.base.firebase

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp

/**
 * 广告收益上报到 Firebase（ad_impression）
 */
object FirebaseAdReporter {

    fun logAdRevenue(platform: String, network: String, format: String?, placementId: String?, revenue: Double?) {
        val bundle = Bundle().apply {
            putString("ad_platform", platform)
            putString("ad_source", network)
            putString("ad_format", format)
            putString("ad_unit_name", placementId)
            putDouble("value", revenue ?: 0.0)
            putString("currency", "USD")
        }
        FirebaseAnalytics.getInstance(BaseLibApp.getAppContext()).logEvent("ad_impression", bundle)
    }
}
