/*
 * Sends ad lifecycle events (trigger, request, load, show, revenue, click, close, error and load
 * failure) to StatisticsManager and writes a matching info log line for each. Every method builds
 * a log tag from TAG plus the ad type, then forwards a fixed event name, the entrance, an ad
 * source derived from adType and the remaining details in positional slots. The object keeps no
 * state between calls, so the methods can be called in any order.
 */
package com.ss.baselib.ad.statistics

import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.util.LogUtil

/**
 * 广告统计
 */
object AdStatistics {

    /**
     * Log tags are built as TAG plus "_" plus adType, so a "reward" call logs under
     * "AdStatistics_reward" and each ad type can be filtered on its own.
     */
    private const val TAG = "AdStatistics"

    /**
     * These entrance names are public vars rather than constants, so callers can reassign them at
     * runtime.
     */
    var rewardEntranceGlobal: String = "reward_entrance_global"
    var interEntranceGlobal: String = "inter_entrance_global"
    var bannerEntranceGlobal: String = "banner_entrance_global"
    var openEntranceGlobal: String = "open_entrance_global"
    var nativeEntranceGlobal: String = "native_entrance_global"
    var mrecsEntranceGlobal: String = "mrecs_entrance_global"

    fun reportAdClick(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?) {
        LogUtil.i("${TAG}_$adType", "[ad_click] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId")

        // Argument order matters: event name, entrance, ad source resolved from adType, network,
        // adType, then the third-party ad id.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_click",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
        )
    }

    fun reportAdClose(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?) {
        LogUtil.i("${TAG}_$adType", "[ad_close] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId")

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_close",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
        )
    }

    fun reportAdError(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?) {
        LogUtil.i("${TAG}_$adType", "[ad_error] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId")

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_error",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
        )
    }

    /**
     * Failures carry no network, so null goes in that slot, and errorMsg takes the slot the other
     * events use for thirdPartyAdId.
     */
    fun reportAdFailed(entrance: String, adType: String, errorMsg: String) {
        LogUtil.i("${TAG}_$adType", "[ad_failed] entrance = $entrance, adType = $adType, errorMsg = $errorMsg")

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_failed",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            null,
            adType,
            errorMsg,
        )
    }

    fun reportAdLoaded(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?, revenue: Double?) {
        LogUtil.i("${TAG}_$adType", "[ad_loaded] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId, revenue = $revenue")

        // A null revenue is sent as 0.0 while the log above still prints "null", so a null in the
        // log reaches the stats as a zero value.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_loaded",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
            revenue ?: 0.0,
        )
    }

    fun reportAdRevenue(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?, revenue: Double?) {
        LogUtil.i("${TAG}_$adType", "[ad_re] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId, revenue = $revenue")

        // The revenue event is recorded under the short name "ad_re" and, like ad_loaded, turns a
        // missing revenue into 0.0.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_re",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
            revenue ?: 0.0,
        )
    }

    fun reportAdRequest(entrance: String, adType: String, adNetwork: String?) {
        LogUtil.i("${TAG}_$adType", "[ad_request] entrance = $entrance, adType = $adType, adNetwork = $adNetwork")

        // No third-party ad id exists at request time, so null fills that slot.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            null,
        )
    }

    fun reportAdShow(entrance: String, adType: String, adNetwork: String?, thirdPartyAdId: String?, revenue: Double?) {
        LogUtil.i("${TAG}_$adType", "[ad_show] entrance = $entrance, adType = $adType, adNetwork = $adNetwork, thirdPartyAdId = $thirdPartyAdId, revenue = $revenue")

        StatisticsManager.setStatWithInfoForAdSource(
            "ad_show",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            adNetwork,
            adType,
            thirdPartyAdId,
            revenue ?: 0.0,
        )
    }

    fun reportAdTrigger(entrance: String, adType: String, isDelayShow: String? = null) {
        LogUtil.i("${TAG}_$adType", "[ad_trigger] entrance = $entrance, adType = $adType, isDelayShow = $isDelayShow")

        // Unlike the other events, this goes through setStatWithInfo instead of
        // setStatWithInfoForAdSource, and isDelayShow (null by default) fills the last slot.
        StatisticsManager.setStatWithInfo(
            "ad_trigger",
            entrance,
            AdSourceResolver.AdSourceType.getAdSource(adType),
            null,
            adType,
            isDelayShow,
        )
    }
}
