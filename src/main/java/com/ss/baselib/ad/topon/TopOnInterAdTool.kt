/*
 * Connects TopOn interstitials to BaseAdTool: the ATInterstitial does the loading and showing, and
 * its listener callbacks feed loaded, failed, shown, clicked and closed events back, so a close
 * releases the caller's listener and starts the next load.
 */
package com.ss.baselib.ad.topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener

/**
 * TopOn 插屏
 */
class TopOnInterAdTool(placementId: String) : TopOnAdTool("inter", placementId), ATInterstitialListener {

    /**
     * Built in the subclass initializer after the base class has posted its first load; the post
     * runs later on the main looper, so the field exists by then.
     */
    private val ad = ATInterstitial(context, placementId).also { it.setAdListener(this) }

    override fun isAdReady(): Boolean = ad.isAdReady

    override fun loadAd() = ad.load()

    override fun show(activity: Activity, adContainer: ViewGroup?) = ad.show(activity)

    /**
     * The loaded callback carries no network or revenue, so both are passed as null.
     */
    override fun onInterstitialAdLoaded() = onLoaded(null, null)

    override fun onInterstitialAdLoadFail(error: AdError) = onLoadFailed(error.fullErrorInfo)

    override fun onInterstitialAdShow(info: ATAdInfo) = shown(info)

    override fun onInterstitialAdClicked(info: ATAdInfo) = clicked(info)

    override fun onInterstitialAdClose(info: ATAdInfo) = closed(info)
}
