/*
 * Contract for one placement: showAd answers through RewardAdCloseListener, and in BaseAdTool
 * resetErrorAndLoad starts a load only when the tool is idle and not ready.
 */
package com.ss.baselib.base.ad.common.interf

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener

/**
 * 单个广告位的加载与展示
 */
interface IAdTool {
    fun isAdReady(): Boolean
    fun isShowingAd(): Boolean
    fun resetErrorAndLoad(context: Context?)
    fun showAd(entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?, adContainer: ViewGroup?)
}
