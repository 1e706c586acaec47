/*
 * Connects TopOn rewarded video to BaseAdTool: ATRewardVideoAd loads and shows, the play-start
 * callback counts as the show with revenue, onReward only marks the reward, and the close callback
 * passes that mark to the caller's listener and starts the next load.
 */
package com.ss.baselib.ad.topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener

/**
 * TopOn 激励视频
 */
class TopOnRewardAdTool(placementId: String) : TopOnAdTool("reward", placementId), ATRewardVideoListener {

    /**
     * The listener is set here, so the load the base class posts to the main looper reports to
     * this tool.
     */
    private val ad = ATRewardVideoAd(context, placementId).also { it.setAdListener(this) }

    override fun isAdReady(): Boolean = ad.isAdReady

    override fun loadAd() = ad.load()

    override fun show(activity: Activity, adContainer: ViewGroup?) = ad.show(activity)

    override fun onRewardedVideoAdLoaded() = onLoaded(null, null)

    override fun onRewardedVideoAdFailed(error: AdError) = onLoadFailed(error.fullErrorInfo)

    override fun onRewardedVideoAdPlayStart(info: ATAdInfo) = shown(info)

    /**
     * Only sets the reward flag; the caller's listener receives it when the ad closes.
     */
    override fun onReward(info: ATAdInfo) = onRewarded()

    override fun onRewardedVideoAdPlayClicked(info: ATAdInfo) = clicked(info)

    override fun onRewardedVideoAdClosed(info: ATAdInfo) = closed(info)
}
