/*
 * Holds one Gson-read rule for a Tenjin ad event: its key, the ad count and ecpm thresholds, and
 * an optional upload name. isMatchAdType ties the rule to reward or inter ads, and tenjinEventName
 * picks the name to send.
 */
package com.ss.baselib.base.netConfig

import com.google.gson.annotations.SerializedName

/**
 * 一条 Tenjin 广告事件配置，例如 {"key_event":"event_a","ad_count":5}。
 * event_a / event_b 计激励视频(reward)，event_c / event_d 计插屏(inter)；b、d 另需最高 ecpm 达标。
 * Gson 不走构造函数，字段都按缺省值 0 / null 处理。
 */
class TenjinAdEventConfig {
    @SerializedName("key_event")
    val keyEvent: String? = null

    @SerializedName("ad_count")
    val adCount: Int = 0

    @SerializedName("ecpm")
    val ecpm: Double = 0.0

    @SerializedName("tenjin_event_name")
    private val eventName: String? = null

    /** 上报用的事件名，未配置时用 keyEvent */
    val tenjinEventName: String
        get() = eventName ?: keyEvent.orEmpty()

    /**
     * The key is lowercased first, so "EVENT_B" matches like "event_b"; a null or unknown key
     * matches no ad type.
     */
    fun isMatchAdType(adType: String): Boolean = when (keyEvent?.lowercase()) {
        "event_a", "event_b" -> adType == "reward"
        "event_c", "event_d" -> adType == "inter"
        else -> false
    }

    override fun toString(): String =
        "TenjinAdEventConfig(keyEvent=$keyEvent, adCount=$adCount, ecpm=$ecpm, tenjinEventName=$tenjinEventName)"
}
