/*
 * Keeps one placement's loading, showing and reward flags and turns SDK events into AdStatistics
 * reports and dispatcher calls, while subclasses supply only loadAd and show. load() starts a
 * load, and onLoaded or onLoadFailed clears the loading flag. showAd records the entrance and
 * listener and sets showing; onClosed clears it, hands the reward flag to the listener once and
 * starts loading the next ad.
 */
package com.ss.baselib.base.ad.common.tool

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ss.baselib.ad.statistics.AdStatistics
import com.ss.baselib.ad.tracking.AdEventListener
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.common.interf.IAdTool
import com.ss.baselib.base.util.LogUtil

/**
 * 单个广告位的公共部分：加载/展示状态、AdStatistics 统计和分发器回调；子类只对接 SDK
 */
abstract class BaseAdTool(
    private val platform: String,
    protected val adType: String,
    protected val adId: String,
    private val dispatcher: AdEventListener,
) : IAdTool {

    private var loading = false
    private var showing = false
    private var rewarded = false
    protected var entrance = ""
    private var closeListener: RewardAdCloseListener? = null

    /**
     * Loads are reported under the type's global entrance from AdStatistics, while shows, clicks
     * and closes use the caller's entrance.
     */
    private val globalEntrance: String
        get() = when (adType) {
            "reward" -> AdStatistics.rewardEntranceGlobal
            "inter" -> AdStatistics.interEntranceGlobal
            else -> AdStatistics.openEntranceGlobal
        }

    protected abstract fun loadAd()

    protected abstract fun show(activity: Activity, adContainer: ViewGroup?)

    override fun isShowingAd(): Boolean = showing

    override fun resetErrorAndLoad(context: Context?) {
        // Skips while loading, showing or already ready; a failed load clears loading, so the next
        // call tries again.
        if (!loading && !showing && !isAdReady()) load()
    }

    protected fun load() {
        loading = true
        AdStatistics.reportAdRequest(globalEntrance, adType, null)
        loadAd()
    }

    override fun showAd(entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?, adContainer: ViewGroup?) {
        // 展示不了就立即回调未获得奖励，并触发重新加载
        if (showing || activity == null || !isAdReady()) {
            LogUtil.e("${platform}_$adType", "showAd($entrance): not ready")
            adCloseListener?.onAdClose(false)
            // The reload comes after the answer and does nothing while an ad is loading or
            // showing.
            resetErrorAndLoad(activity)
            return
        }
        this.entrance = entrance
        closeListener = adCloseListener
        // Reset so that a reward from an earlier show is not reported for this one.
        rewarded = false
        // Set before the SDK show, so a second showAd during it is refused.
        showing = true
        show(activity, adContainer)
    }

    protected fun onLoaded(network: String?, revenue: Double?) {
        loading = false
        AdStatistics.reportAdLoaded(globalEntrance, adType, network, adId, revenue)
        dispatcher.onAdLoaded(platform, adType, true)
    }

    protected fun onLoadFailed(errorMsg: String) {
        loading = false
        AdStatistics.reportAdFailed(globalEntrance, adType, errorMsg)
        dispatcher.onAdLoaded(platform, adType, false)
    }

    protected fun onShown(network: String, revenue: Double) {
        AdStatistics.reportAdShow(entrance, adType, network, adId, revenue)
        AdStatistics.reportAdRevenue(entrance, adType, network, adId, revenue)
        dispatcher.onAdShown(platform, adType, revenue)
    }

    protected fun onRewarded() {
        rewarded = true
    }

    protected fun onClicked(network: String) {
        AdStatistics.reportAdClick(entrance, adType, network, adId)
        dispatcher.onAdClicked(platform, adType)
    }

    protected fun onClosed(network: String) {
        showing = false
        AdStatistics.reportAdClose(entrance, adType, network, adId)
        // The listener is cleared before it is called, so a repeated close event reaches it only
        // once.
        val listener = closeListener
        closeListener = null
        listener?.onAdClose(rewarded)
        // Every close starts a new load.
        load()
    }
}
