/*
 * Callback that RateDialog calls once per dialog with the user's choice.
 */
package com.ss.baselib.base.listener;

/**
 * 好评弹窗结果回调，isRate 表示用户是否选择去评分
 */
public interface RateDialogListener {
    void finish(boolean isRate);
}
