/*
 * Labels ad events with a platform; the answer depends on TopOnAdUtil's current tools, so an open
 * ad reads as max until the TopOn open tool exists.
 */
package com.ss.baselib.ad.statistics

import com.ss.baselib.ad.topon.TopOnAdUtil

object AdSourceResolver {

    object AdSourceType {
        /** 提供该类型广告的平台：激励、插屏由 MAX 展示；开屏有 TopOn 工具时由 TopOn 展示，否则 MAX */
        fun getAdSource(adType: String): String =
            if (adType == "open" && TopOnAdUtil.getAdTool(adType) != null) "topon" else "max"
    }
}
