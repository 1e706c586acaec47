/*
 * Connects TopOn splash ads to BaseAdTool: ATSplashAd loads and shows into a container, and its
 * callbacks report load success or failure, the show with revenue, clicks and the dismissal that
 * ends the show and starts the next load.
 */
package com.ss.baselib.ad.topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener

/**
 * TopOn 开屏，展示在给定容器里（没有容器时用界面的内容区）
 */
class TopOnOpenAdTool(placementId: String) : TopOnAdTool("open", placementId), ATSplashAdListener {

    /**
     * The listener is given at construction; the first load posted by the base class runs on the
     * main looper after this field is set.
     */
    private val ad = ATSplashAd(context, placementId, this)

    override fun isAdReady(): Boolean = ad.isAdReady

    override fun loadAd() = ad.loadAd()

    override fun show(activity: Activity, adContainer: ViewGroup?) =
        ad.show(activity, adContainer ?: activity.findViewById(android.R.id.content))

    override fun onAdLoaded() = onLoaded(null, null)

    override fun onNoAdError(error: AdError) = onLoadFailed(error.fullErrorInfo)

    override fun onAdShow(info: ATAdInfo) = shown(info)

    override fun onAdClick(info: ATAdInfo) = clicked(info)

    override fun onAdDismiss(info: ATAdInfo) = closed(info)
}
