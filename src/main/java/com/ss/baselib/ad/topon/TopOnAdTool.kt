/*
 * Shared base of the TopOn full-screen tools: it binds BaseAdTool to platform "topon" and
 * AdEventTracker's dispatcher, starts the first load on the main looper once construction is
 * finished, and turns each ATAdInfo into a network name and revenue for BaseAdTool's callbacks.
 */
package com.ss.baselib.ad.topon

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.anythink.core.api.ATAdInfo
import com.ss.baselib.BaseLibApp
import com.ss.baselib.ad.topon.TopOnAdUtil.getNetworkName
import com.ss.baselib.ad.tracking.AdEventTracker
import com.ss.baselib.base.ad.common.tool.BaseAdTool

/**
 * TopOn 三种全屏广告工具的公共部分：ATAdInfo 交给统计、分发器和收益上报
 */
abstract class TopOnAdTool(adType: String, placementId: String) :
    BaseAdTool("topon", adType, placementId, AdEventTracker.getDispatcher()) {

    protected val context: Context
        get() = BaseLibApp.getAppContext()

    init {
        // 创建后在主线程加载：此时 TopOnAdUtil 已持有本工具，统计里的广告来源才是 topon
        Handler(Looper.getMainLooper()).post { resetErrorAndLoad(context) }
    }

    protected fun shown(info: ATAdInfo) {
        // A missing publisher revenue counts as 0.0; the raw info is passed on to
        // TopOnAdUtil.reportAdInfo after the statistics.
        onShown(info.getNetworkName(), info.publisherRevenue ?: 0.0)
        TopOnAdUtil.reportAdInfo(info)
    }

    protected fun clicked(info: ATAdInfo) = onClicked(info.getNetworkName())

    protected fun closed(info: ATAdInfo) = onClosed(info.getNetworkName())
}
