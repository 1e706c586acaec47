/*
 * Callbacks that ad tools and the MAX banner call with a platform ("max" or "topon") and an ad
 * type; a failed load arrives as onAdLoaded with false.
 */
package com.ss.baselib.ad.tracking

/**
 * 广告事件监听，广告工具把加载、展示、点击告诉它
 */
interface AdEventListener {
    fun onAdLoaded(adPlatform: String, adType: String, loadSuccess: Boolean)
    fun onAdShown(adPlatform: String, adType: String, revenue: Double)
    fun onAdClicked(adPlatform: String, adType: String)
}
