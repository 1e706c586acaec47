/*
 * Decides when to report configured ad milestones through AdRevenueReporter and StatisticsManager,
 * and only within the first 24 hours after install. init loads the event list from stored JSON, or
 * from a built-in default, and reloads it whenever the config state becomes state_success.
 * checkAndUploadAdEvents runs after each reward or inter show and compares the stored show count
 * and highest revenue with each config's thresholds. A per-event boolean in SharedPreferences
 * marks reported events, so they are filtered out on load and skipped by later checks; reported
 * configs are also removed from the in-memory list.
 */
package com.ss.baselib.ad.tracking

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ss.baselib.BaseLibApp
import com.ss.baselib.ad.revenue.AdRevenueReporter
import com.ss.baselib.base.netConfig.ShotConfigManager
import com.ss.baselib.base.netConfig.TenjinAdEventConfig
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import java.util.concurrent.CopyOnWriteArrayList

internal object TenjinAdEventManager {

    /**
     * Key for the event config JSON; the default JSON holds one event_a entry that needs 5 shows.
     */
    const val eventPrefKey = "tenjin_ad_event"
    private const val uploadedKeyPrefix = "key_bool_tenjin_ad_event_had_uploaded_prefix"
    private const val defaultEventConfig = "[{\"key_event\":\"event_a\",\"ad_count\":5}]"

    // init() 及 state_success 后填充
    private var eventConfigs: CopyOnWriteArrayList<TenjinAdEventConfig> = CopyOnWriteArrayList()

    /** 获取当前时间（优先使用服务器时间，退而使用本地时间） */
    private val currentTime: Long
        get() {
            // The stored server timestamp is used unless none was saved (the -1 default is
            // negative) or the build is debug, in which case the local clock is used.
            val netNow = SharedPreferencesDataManager.getInstance()
                .getLong("key_net_timestamp", -1)
            return if (netNow < 0 || BaseLibApp.isDebug) {
                System.currentTimeMillis()
            } else {
                netNow
            }
        }

    /** 获取当前时间与首次安装时间的间隔（小时） */
    private val installTimeDelta: Float
        get() {
            // A negative gap, such as a clock earlier than the install time, becomes 0; a gap of
            // 90,000,000 ms gives 25 hours.
            val delta = (currentTime - StatAppUtil.getAppFirstInstallTime()).coerceAtLeast(0L)
            val deltaHour = delta / (60f * 60f * 1000f)
            if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "当前距离首次启动的小时数：$deltaHour")
            return deltaHour
        }

    /** 判断事件是否已上传 */
    private fun isEventUploaded(tenjinEventName: String): Boolean {
        // One flag per event name, so the mark survives restarts and both the load filter and the
        // upload check see it.
        val key = "${uploadedKeyPrefix}_${tenjinEventName}"
        return SharedPreferencesDataManager.getInstance()
            .getBoolean(key, false)
    }

    /** 标记事件已上传到 SP */
    private fun markEventUploaded(tenjinEventName: String) {
        val key = "${uploadedKeyPrefix}_${tenjinEventName}"
        SharedPreferencesDataManager.getInstance().putBoolean(key, true)
    }

    /**
     * 上传 tenjin 广告事件：
     *  1. AdRevenueReporter 上报
     *  2. StatisticsManager 统计
     */
    private fun uploadEvent(tenjinEventName: String) {
        if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "uploadTenjinEvent：$tenjinEventName")

        // AdRevenue 上报
        AdRevenueReporter.report(tenjinEventName)

        // StatisticsManager 统计
        StatisticsManager.setStatWithInfo(tenjinEventName)
    }

    /**
     * Only state_success triggers a reload; other states are ignored, and each reload drops events
     * that were already uploaded.
     */
    private fun onStateChanged(it: String) {
        when (it) {
            "state_success" -> loadEventConfigs().also { eventConfigs = it }
        }
    }

    private fun loadEventConfigs(): CopyOnWriteArrayList<TenjinAdEventConfig> {
        // The ?: fallback covers a stored null value as well as a missing key.
        val config = SharedPreferencesDataManager.getInstance().getString(eventPrefKey, defaultEventConfig) ?: defaultEventConfig
        val listType = object : TypeToken<List<TenjinAdEventConfig>>() {}.type
        // Malformed JSON gives an empty list, which makes every later check return early.
        val list = try {
            Gson().fromJson<List<TenjinAdEventConfig>>(config, listType) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "config: $config, parseListSize = ${list.size}")

        return list
            .mapNotNull { eventConfig ->
                eventConfig.keyEvent ?: return@mapNotNull null
                eventConfig to eventConfig.tenjinEventName
            }
            .filter {
                val uploaded = isEventUploaded(it.second)
                if (uploaded) {
                    if (BaseLibApp.isDebug) LogUtil.e(AdEventTracker.logTag, "[${it.second}]已上传")
                    return@filter false
                }
                return@filter true
            }
            .map { it.first }
            .toCollection(CopyOnWriteArrayList())
    }

    // ---------------- 公共入口 ----------------

    /**
     * 检查并上传 tenjin 广告事件。需在广告展示后调用。
     */
    internal fun checkAndUploadAdEvents(adType: String) {
        // 判断新用户前置条件
        val installDelta = installTimeDelta
        // Example: 25 hours after install nothing is reported, whatever the counts are.
        if (installDelta > 24f) {
            if (BaseLibApp.isDebug) LogUtil.e(AdEventTracker.logTag, "已超过24小时，不上传Tenjin广告事件")
            return
        }
        if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "--------------------------------------------------------")

        // 检查是否还有待上传的事件
        if (eventConfigs.isEmpty()) {
            if (BaseLibApp.isDebug) LogUtil.e(AdEventTracker.logTag, "Tenjin广告事件未配置或全部已上传")
            return
        }

        val showTimes = AdEventTracker.getShowCount(adType)
        // The highest revenue is multiplied by 1000 before it is compared with ecpm, so 0.004
        // becomes 4.0.
        val maxIncome = AdEventTracker.getHighestRevenue(adType).times(1000)

        if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "当前 [$adType] 展示次数：$showTimes, 最高价格：$maxIncome")

        eventConfigs.forEach { eventConfig ->
            if (eventConfig.isMatchAdType(adType).not()) return@forEach

            val tenjinEventName = eventConfig.tenjinEventName
            // A config whose event is already flagged, for instance by an earlier config with the
            // same event name, is dropped without reporting.
            val uploaded = isEventUploaded(tenjinEventName)
            if (uploaded) {
                // Removing inside forEach works because CopyOnWriteArrayList iterates over a
                // snapshot, so the loop still visits every config it started with.
                eventConfigs.remove(eventConfig)
                return@forEach
            }

            // event_a and event_c need only the show count, while event_b and event_d also need
            // the ecpm threshold; a null or other key never uploads. Example: with adCount 5 and
            // ecpm 3, showTimes 5 and maxIncome 4.0 pass event_b.
            val shouldUpload = when (eventConfig.keyEvent?.lowercase()) {
                "event_a", "event_c" -> showTimes >= eventConfig.adCount
                "event_b", "event_d" -> showTimes >= eventConfig.adCount && maxIncome >= eventConfig.ecpm
                else -> false
            }
            if (shouldUpload) {
                // The flag is written before reporting, so this event is skipped by every later
                // check and load.
                markEventUploaded(tenjinEventName)
                uploadEvent(tenjinEventName)
                eventConfigs.remove(eventConfig)
            } else {
                if (BaseLibApp.isDebug) LogUtil.e(
                    AdEventTracker.logTag,
                    "[$tenjinEventName]未满足条件：$eventConfig"
                )
            }
        }
        if (BaseLibApp.isDebug) LogUtil.i(AdEventTracker.logTag, "--------------------------------------------------------")
    }

    fun init() {
        // Configs must be loaded before the first check, or the initially empty list makes every
        // check return early; the observer then reloads them on each later state_success.
        eventConfigs = loadEventConfigs()
        ShotConfigManager.getInstance().getStateLD().observeForever {
            onStateChanged(it)
        }
    }
}
