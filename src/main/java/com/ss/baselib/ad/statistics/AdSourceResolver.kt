package com.ss.baselib.ad.statistics

import com.ss.baselib.ad.topon.TopOnAdUtil

object AdSourceResolver {

    object AdSourceType {
        /** 提供该类型广告的平台：TopOn 有该类型的工具时为 topon，否则为 max */
        fun getAdSource(adType: String): String = if (TopOnAdUtil.getAdTool(adType) != null) "topon" else "max"
    }
}
