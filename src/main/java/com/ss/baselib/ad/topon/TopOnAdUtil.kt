/*
 * Connects the app's generic ad interface to the TopOn SDK and routes each ad type to its own
 * tool. initSdk reads the app id, key and placement ids from app metadata, sets the user id and
 * debug options, starts the SDK and then creates the open, reward and inter tools. Before initSdk
 * has created a tool, getAdTool returns null for that type, so the query and show methods return
 * false or do nothing. reportAdInfo turns a TopOn ad info into revenue reports for Firebase and
 * AdRevenueReporter.
 */
package com.ss.baselib.ad.topon

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.ATSDK
import com.ss.baselib.BaseLibApp
import com.ss.baselib.ad.revenue.AdRevenueReporter
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.ad.common.interf.IAdTool
import com.ss.baselib.base.ad.common.interf.IAdUtil
import com.ss.baselib.base.firebase.FirebaseAdReporter
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil

object TopOnAdUtil : IAdUtil {

    /**
     * Each tool stays null until initSdk finds a non-blank placement id for it. After it is
     * created, it is kept for the lifetime of the process.
     */
    private var openAdTool: IAdTool? = null
    private var rewardAdTool: IAdTool? = null
    private var interAdTool: IAdTool? = null

    private const val DEBUG = false

    private const val SAMPLE_APP_ID = "YOUR_TOPON_APP_ID"
    private const val SAMPLE_APP_KEY = "YOUR_TOPON_APP_KEY"
    private const val DEMO_PACKAGE_NAME = "com.anythink.sdk.demo"
    private const val SAMPLE_PLACEMENT_ID_1 = "YOUR_PLACEMENT_ID_1"
    private const val SAMPLE_PLACEMENT_ID_2 = "YOUR_PLACEMENT_ID_2"
    private const val SAMPLE_PLACEMENT_ID_3 = "YOUR_PLACEMENT_ID_3"

    /**
     * 打印 topon 测试模式下的设备信息
     */
    private fun logDeviceInfo(deviceInfo: String) {
        LogUtil.i("topon", "deviceInfo = $deviceInfo")
    }

    /**
     * Only "reward", "inter" and "open" are recognized. Any other type, such as "banner", gives
     * null, so the delegating methods fall back to false or no-op.
     */
    override fun getAdTool(adType: String): IAdTool? {
        return when (adType) {
            "reward" -> rewardAdTool
            "inter" -> interAdTool
            "open" -> openAdTool
            else -> null
        }
    }

    /**
     * networkFirmId 与广告联盟名的映射表
     */
    private val AD_NETWORK_NAMES = hashMapOf(
        1 to "facebook",
        2 to "google admob",
        3 to "inmobi",
        5 to "applovin",
        6 to "mintegral",
        9 to "chartboost",
        10 to "tapjoy",
        11 to "ironsource",
        12 to "unity",
        13 to "vungle",
        14 to "adcolony",
        34 to "Yandex",
        37 to "dt exchange",
        40 to "chartboost",
        50 to "pangle",
        66 to "topon adx",
        59 to "bigoads",
    )

    /**
     * 根据广告对象的 networkFirmId，获取广告联盟名
     */
    fun ATAdInfo.getNetworkName(): String {
        // Ids that are not in the table keep their number in the name, so id 99 becomes
        // "unknown_networkFirmId_99".
        return AD_NETWORK_NAMES[networkFirmId] ?: "unknown_networkFirmId_$networkFirmId"
    }

    /**
     * 广告埋点
     */
    fun reportAdInfo(info: ATAdInfo?) {
        // A null ad info is silently skipped and no revenue is reported.
        if (info == null) return

        // 获取广告联盟名称
        val adNetworkName = info.getNetworkName()
        val adFormat = info.topOnAdFormat
        // The same revenue goes to two sinks: Firebase gets the mediation name "topon" plus the
        // resolved network, format, placement and publisher revenue, and AdRevenueReporter gets
        // the whole info object.
        FirebaseAdReporter.logAdRevenue("topon", adNetworkName, adFormat, info.topOnPlacementId, info.publisherRevenue)
        AdRevenueReporter.reportAdRevenue(info)
    }

    fun setUserId(userId: String?) {
        // Null or blank ids are ignored, so a blank id never overwrites the custom map set
        // earlier. A valid id replaces the map with the user id and the app's package name.
        if (!userId.isNullOrBlank()) {
            val customMap: MutableMap<String, Any> = mutableMapOf()
            customMap["user_id"] = userId
            customMap["user_custom_data"] = BaseLibApp.getAppContext().packageName
            ATSDK.initCustomMap(customMap)
        }
    }

    /**
     * 初始化广告SDK
     */
    override fun initSdk(context: Context, onlyInitOpenAd: Boolean) {
        val appId = AppUtils.getAppMetaDataString(context, "TopOnAppId")
        val appKey = AppUtils.getAppMetaDataString(context, "TopOnAppKey")
        // If either metadata value is blank, the method returns before the SDK starts or any tool
        // is created, and every ad type then reports not ready.
        if (appId.isBlank() || appKey.isBlank()) {
            LogUtil.e("topon", "appId(${appId})和appKey(${appKey})不合法，不初始化topon SDK")
            return
        }

        // 不管是debug模式还是release模式，都设置一下用户id
        val customMap: MutableMap<String, Any> = mutableMapOf()
        // The stored uuid is used as the user id before init, so the SDK has it from the first
        // request.
        val userId: String = SharedPreferencesDataManager.getInstance().uuid
        if (!userId.isBlank()) {
            customMap["user_id"] = userId
            customMap["user_custom_data"] = BaseLibApp.getAppContext().packageName
            ATSDK.initCustomMap(customMap)
        }

        val isDebug: Boolean = BaseLibApp.isDebug
        ATSDK.setNetworkLogDebug(isDebug)

        // 设置 debug 模式。每次初始化sdk之前都设置一遍
        if (isDebug) {
            // 设置 GAID 为测试设备
            val gaid: String = SharedPreferencesDataManager.getInstance().getString("shot_gaid", "")
            // A test device is registered only when a GAID was saved under "shot_gaid"; if none
            // was saved, the debugger config is skipped.
            if (gaid.isNotBlank()) {
                LogUtil.i("topon", "设置debug模式 gaid = $gaid")
                ATSDK.setDebuggerConfig(context, gaid, null)
            }

            // The device info arrives through a callback and is only logged.
            ATSDK.testModeDeviceInfo(context) { deviceInfo ->
                logDeviceInfo(deviceInfo)
            }
        }

        // The SDK is started before any tool is built, so tools are created against an initialized
        // SDK.
        ATSDK.init(context, appId, appKey)

        val openAdId = AppUtils.getAppMetaDataString(context, "TopOnOpenAdId")
        // The null check makes repeated initSdk calls keep the first tool, so a changed placement
        // id has no effect after the first creation.
        if (openAdTool == null && openAdId.isNotBlank()) {
            openAdTool = TopOnOpenAdTool(openAdId)
        }
        // With onlyInitOpenAd, the reward and inter tools stay null. A later call with false still
        // creates them, because the open tool check skips re-creation.
        if (onlyInitOpenAd) {
            return
        }
        val rewardAdId = AppUtils.getAppMetaDataString(context, "TopOnRewardAdId")
        if (rewardAdTool == null && rewardAdId.isNotBlank()) {
            rewardAdTool = TopOnRewardAdTool(rewardAdId)
        }
        val interAdId = AppUtils.getAppMetaDataString(context, "TopOnInterAdId")
        if (interAdTool == null && interAdId.isNotBlank()) {
            interAdTool = TopOnInterAdTool(interAdId)
        }
    }

    /**
     * 判断广告是否已经准备好
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     */
    override fun isAdReady(adType: String): Boolean {
        return getAdTool(adType)?.isAdReady() ?: false
    }

    /**
     * 指定的广告是否在展示中
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     */
    override fun isShowingAd(adType: String): Boolean {
        return getAdTool(adType)?.isShowingAd() ?: false
    }

    /**
     * 之前加载出错，准备重新触发加载广告
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     * @param context 上下文对象（可以是Activity)
     */
    override fun resetErrorAndLoad(adType: String, context: Context?) {
        getAdTool(adType)?.resetErrorAndLoad(context)
    }

    /**
     * 展示广告
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     * @param entrance 广告入口
     * @param adCloseListener 广告关闭的回调
     */
    override fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?) {
        // Without an explicit activity, the app's current top activity is used as the host for the
        // ad.
        showAd(adType, entrance, adCloseListener, BaseLibApp.getTopActivity(), null)
    }

    /**
     * 展示广告
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     * @param entrance 广告入口
     * @param adCloseListener 广告关闭的回调
     * @param activity 展示广告的界面
     */
    override fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?) {
        showAd(adType, entrance, adCloseListener, activity, null)
    }

    /**
     * 展示广告
     *
     * @param adType 广告类型（"reward"、"inter"、"open"）
     * @param entrance 广告入口
     * @param adCloseListener 广告关闭的回调
     * @param activity 展示广告的界面
     * @param adContainer 广告容器
     */
    override fun showAd(adType: String, entrance: String, adCloseListener: RewardAdCloseListener?, activity: Activity?, adContainer: ViewGroup?) {
        // For an unknown or not-yet-created ad type, the call is skipped entirely and
        // adCloseListener is never handed to a tool.
        getAdTool(adType)?.showAd(entrance, adCloseListener, activity, adContainer)
    }
}
