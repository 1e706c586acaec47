/*
 * Sends TopOn impression revenue and named events to Tenjin, fetching the SDK instance anew on
 * every call with the manifest's TenjinApiKey; when that key is blank both calls log an error and
 * send nothing.
 */
package com.ss.baselib.ad.revenue

import com.anythink.core.api.ATAdInfo
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.tenjin.android.TenjinSDK
import org.json.JSONObject

/**
 * 通过 Tenjin 上报广告收益和事件，API key 取自 manifest 的 meta-data "TenjinApiKey"
 */
object AdRevenueReporter {

    private val tenjin: TenjinSDK?
        get() {
            val context = BaseLibApp.getAppContext()
            val apiKey = AppUtils.getAppMetaDataString(context, "TenjinApiKey")
            if (apiKey.isBlank()) {
                LogUtil.e("AdRevenueReporter", "TenjinApiKey 未配置，不上报")
                return null
            }
            return TenjinSDK.getInstance(context, apiKey)
        }

    fun reportAdRevenue(info: ATAdInfo) {
        // The ad info's string form is parsed as a JSON object, so JSONObject throws if that
        // string is not one.
        tenjin?.eventAdImpressionTopOn(JSONObject(info.toString()))
    }

    fun report(eventName: String) {
        tenjin?.eventWithName(eventName)
    }
}
