/*
 * Shows an open ad once the game has finished loading. It tries the TopOn tool registered under
 * "open" first and falls back to the ApplovinAdUtil one when the first is missing or not ready. A
 * single eager instance is shared through getInstance, and it keeps no state.
 */
package com.ss.baselib.base.ad.openad;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.ad.statistics.AdStatistics;
import com.ss.baselib.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.interf.IAdTool;
import com.ss.baselib.base.unity.UnityTool;

public class OpenAdManager {

    private static final OpenAdManager instance = new OpenAdManager();

    public static OpenAdManager getInstance() {
        return instance;
    }

    /**
     * 游戏加载完成后展示开屏广告：TopOn 的就绪时用它，否则用 MAX 的
     */
    public void showAdIfLoadingFinished() {
        // Until the loading flag is set, nothing is shown or queued, so a caller must call again
        // later.
        if (!UnityTool.isLoadingFinish) {
            return;
        }
        IAdTool tool = TopOnAdUtil.INSTANCE.getAdTool("open");
        if (tool == null || !tool.isAdReady()) {
            tool = ApplovinAdUtil.tools.open();
            // If neither source has a ready ad, the call does nothing and reports nothing.
            if (tool == null || !tool.isAdReady()) {
                return;
            }
        }
        tool.showAd(AdStatistics.INSTANCE.getOpenEntranceGlobal(), null, BaseLibApp.getTopActivity(), null);
    }
}
