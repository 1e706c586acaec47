/*
 * showFullVideoAD calls this when the ad closes or cannot be shown.
 */
package com.ss.baselib.base.ad.common.adListener;

/**
 * 插屏广告关闭回调
 */
public interface AdCloseListener {
    void onAdClose();
}
