/*
 * Forwards ad load, show and click callbacks from a single dispatcher object to every registered
 * listener. For reward and inter shows it also keeps per-type counters in SharedPreferences. Ad
 * tools receive the dispatcher through getDispatcher. On each reward or inter show, the dispatcher
 * increments the stored show count, raises the stored highest revenue when the new value is
 * larger, and then asks TenjinAdEventManager to check its thresholds, which reads those same
 * stored values back. isAdReady only queries the ad utilities and stores nothing.
 */
package com.ss.baselib.ad.tracking

import com.ss.baselib.ad.topon.TopOnAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.OpenAdUtil
import com.ss.baselib.base.ad.applovin.tool.loader.AdLoaderHolder
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.LogUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 广告事件追踪中心，负责：
 * 1. 展示次数 / 最高价格的静态持久化
 * 2. 多方事件广播（分发器模式）
 * 3. Tenjin 广告事件上报触发（检查 + 条件满足后上传）
 */
object AdEventTracker {

    /**
     * Shared log tag; TenjinAdEventManager also logs under it.
     */
    const val logTag = "AdUtil"

    /**
     * The stored key is this prefix, an underscore and the ad type, so each type keeps its own
     * count and its own highest revenue.
     */
    private const val showCountPrefix = "key_ad_show_count_"
    private const val highestRevenuePrefix = "key_ad_highest_revenue_"

    //region 监听器管理
    private val listeners = CopyOnWriteArrayList<AdEventListener>()

    fun addListener(listener: AdEventListener) {
        // Skips a listener that is already registered, so it is not notified twice for one event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun removeListener(listener: AdEventListener) {
        listeners.remove(listener)
    }
    //endregion

    //region 分发器：将广播转发给所有监听者
    private val dispatcher: AdEventListener = object : AdEventListener {
        override fun onAdLoaded(adPlatform: String, adType: String, loadSuccess: Boolean) {
            listeners.forEach { it.onAdLoaded(adPlatform, adType, loadSuccess) }
        }

        override fun onAdShown(adPlatform: String, adType: String, revenue: Double) {
            listeners.forEach { it.onAdShown(adPlatform, adType, revenue) }

            // 内部处理：展示次数统计 + Tenjin 上报检查
            if (adType == "reward" || adType == "inter") {
                incrementShowCount(adType)
                updateHighestRevenue(adType, revenue)
                TenjinAdEventManager.checkAndUploadAdEvents(adType)
            }
        }

        override fun onAdClicked(adPlatform: String, adType: String) {
            listeners.forEach { it.onAdClicked(adPlatform, adType) }
        }
    }

    /** 获取分发器，传给广告工具作为 AdEventListener */
    fun getDispatcher(): AdEventListener = dispatcher
    //endregion

    //region 静态查询接口
    /** 广告是否已就绪或正在展示（ApplovinTool / AdLoader / TopOn） */
    fun isAdReady(adType: String): Boolean {
        // A null tool or loader counts as not ready, a TopOn ad that is currently showing counts
        // as ready, and any type other than reward, inter or open gives false.
        return when (adType) {
            "reward" ->
                ApplovinAdUtil.tools.reward()?.isReady == true
                        || AdLoaderHolder.rewardLoader()?.isReady == true
                        || TopOnAdUtil.isShowingAd(adType)
            "inter" ->
                ApplovinAdUtil.tools.interstitial()?.isReady == true
                        || AdLoaderHolder.interLoader()?.isReady == true
                        || TopOnAdUtil.isShowingAd(adType)
            "open" ->
                OpenAdUtil.isShowingAd(adType)
                        || ApplovinAdUtil.tools.open()?.isReady == true
                        || AdLoaderHolder.openLoader()?.isReady == true
                        || TopOnAdUtil.isShowingAd(adType)
            else -> false
        }
    }

    /** 获取指定广告类型的展示次数（从 SP 中读取） */
    fun getShowCount(adType: String): Int =
        SharedPreferencesDataManager.getInstance()
            .getInt("${showCountPrefix}_$adType", 0)

    /** 获取指定广告类型的最高价格（从 SP 中读取） */
    fun getHighestRevenue(adType: String): Double =
        SharedPreferencesDataManager.getInstance()
            .getFloat("${highestRevenuePrefix}_$adType", 0f)
            .toDouble()
    //endregion

    //region 广告事件追踪内部实现
    /** Tenjin 广告事件管理 */
    fun initAdTracking() {
        TenjinAdEventManager.init()
    }

    /**
     * 累加广告展示次数，并持久化到 SP。
     */
    private fun incrementShowCount(adType: String) {
        // With nothing stored yet the read gives 0, so the first show writes 1.
        val currentCount = getShowCount(adType)
        val newCount = currentCount + 1
        SharedPreferencesDataManager.getInstance()
            .putInt("${showCountPrefix}_$adType", newCount)
        LogUtil.i(logTag, "$adType showCount updated to $newCount")
    }

    /**
     * 更新最高广告价格，仅持久化更高的值。
     */
    private fun updateHighestRevenue(adType: String, currentRevenue: Double) {
        // Revenue is kept as a float, so the comparison uses the value read back as a float; an
        // equal revenue writes nothing.
        val highestRevenue = getHighestRevenue(adType)
        if (currentRevenue > highestRevenue) {
            SharedPreferencesDataManager.getInstance()
                .putFloat("${highestRevenuePrefix}_$adType", currentRevenue.toFloat())
            LogUtil.i(logTag, "$adType highestRevenue updated to $currentRevenue")
        }
    }
    //endregion
}
