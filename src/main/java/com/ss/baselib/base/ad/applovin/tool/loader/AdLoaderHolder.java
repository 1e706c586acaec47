/*
 * Reaches each loader through ApplovinAdUtil.tools, so it returns the very AdLoader the tool shows
 * from, or null while that tool isn't built or its unit id is blank.
 */
package com.ss.baselib.base.ad.applovin.tool.loader;

import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinAdTool;

/**
 * MAX 各类型广告的加载器，即对应工具展示所用的那个（未初始化时为 null）
 */
public class AdLoaderHolder {

    public static AdLoader rewardLoader() {
        return loader(ApplovinAdUtil.tools.reward());
    }

    public static AdLoader interLoader() {
        return loader(ApplovinAdUtil.tools.interstitial());
    }

    public static AdLoader openLoader() {
        return loader(ApplovinAdUtil.tools.open());
    }

    private static AdLoader loader(ApplovinAdTool tool) {
        return tool == null ? null : tool.getLoader();
    }
}
