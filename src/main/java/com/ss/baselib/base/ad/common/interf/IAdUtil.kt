/*
 * Per-platform entry point keyed by ad type; getAdTool returns null when that type has no tool,
 * and AdSourceResolver uses this to pick the platform. The three showAd overloads take more and
 * more of entrance, listener, activity and container.
 */
package com.ss.baselib.base.ad.common.interf

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener

/**
 * 广告平台入口，按广告类型（"reward"、"inter"、"open"）管理 IAdTool
 */
interface IAdUtil {
    fun getAdTool(adType: String): IAdTool?
    fun initSdk(context: Context, onlyInitOpenAd: Boolean)
    fun isAdReady(adType: String): Boolean
    fun isShowingAd(adType: String): Boolean
    fun resetErrorAndLoad(adType: String, context: Context?)
    fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?)
    fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?)
    fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?, adContainer: ViewGroup?)
}
