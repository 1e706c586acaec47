/*
 * True only for "open" when the MAX open tool exists and its showing flag is set; false before SDK
 * init or for other types.
 */
package com.ss.baselib.base.ad.applovin;

import com.ss.baselib.base.ad.applovin.tool.ApplovinAdTool;

public class OpenAdUtil {

    /**
     * MAX 开屏广告是否正在展示
     */
    public static boolean isShowingAd(String adType) {
        ApplovinAdTool tool = ApplovinAdUtil.tools.open();
        return "open".equals(adType) && tool != null && tool.isShowingAd();
    }
}
