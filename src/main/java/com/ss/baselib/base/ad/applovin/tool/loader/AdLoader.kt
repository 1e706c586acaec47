/*
 * Creates the MAX full-screen ad for adType once and exposes its readiness and loading; any type
 * other than "reward" or "inter", "open" included, becomes an app-open ad.
 */
package com.ss.baselib.base.ad.applovin.tool.loader

import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxFullscreenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd

/**
 * 加载一个 MAX 全屏广告（"reward"、"inter"、"open"），工具从这里展示
 */
class AdLoader(val adType: String, val adUnitId: String) {

    val ad: MaxFullscreenAd = when (adType) {
        "reward" -> MaxRewardedAd(adUnitId)
        "inter" -> MaxInterstitialAd(adUnitId)
        else -> MaxAppOpenAd(adUnitId)
    }

    val isReady: Boolean
        get() = ad.isReady

    fun load() = ad.loadAd()
}
