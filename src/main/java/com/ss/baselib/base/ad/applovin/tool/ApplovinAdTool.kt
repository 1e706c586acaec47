/*
 * Adapts one AdLoader's MAX full-screen ad to BaseAdTool: when built it registers itself as the
 * ad's listener and starts a load, and it forwards each MAX callback, with network name and
 * revenue, into BaseAdTool's state and statistics. Showing passes the current entrance as the MAX
 * placement.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.ss.baselib.ad.tracking.AdEventListener
import com.ss.baselib.base.ad.applovin.tool.loader.AdLoader
import com.ss.baselib.base.ad.common.tool.BaseAdTool

/**
 * MAX 全屏广告工具：展示其加载器加载好的广告
 */
class ApplovinAdTool(val loader: AdLoader, dispatcher: AdEventListener) :
    BaseAdTool("max", loader.adType, loader.adUnitId, dispatcher), MaxRewardedAdListener {

    val isReady: Boolean
        get() = loader.isReady

    init {
        // The listener is set before the first load so the result of that load arrives here.
        loader.ad.setListener(this)
        load()
    }

    override fun isAdReady(): Boolean = isReady

    override fun loadAd() = loader.load()

    /**
     * showAd sets entrance just before calling this, so MAX receives the caller's place.
     */
    override fun show(activity: Activity, adContainer: ViewGroup?) = loader.ad.showAd(entrance, activity)

    override fun onAdLoaded(ad: MaxAd) = onLoaded(ad.networkName, ad.revenue)

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = onLoadFailed(error.message)

    override fun onAdDisplayed(ad: MaxAd) = onShown(ad.networkName, ad.revenue)

    /**
     * The rewarded-listener interface covers every type, but only rewarded ads deliver this
     * callback.
     */
    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) = onRewarded()

    override fun onAdClicked(ad: MaxAd) = onClicked(ad.networkName)

    override fun onAdHidden(ad: MaxAd) = onClosed(ad.networkName)
}
