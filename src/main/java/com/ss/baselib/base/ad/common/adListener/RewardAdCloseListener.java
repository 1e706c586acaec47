/*
 * Gets false at once when the ad can't show, otherwise the reward flag when it closes.
 */
package com.ss.baselib.base.ad.common.adListener;

/**
 * 激励广告关闭回调，isReward 表示是否获得奖励
 */
public interface RewardAdCloseListener {
    void onAdClose(boolean isReward);
}
