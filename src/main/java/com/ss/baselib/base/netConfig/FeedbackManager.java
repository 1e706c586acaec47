/*
 * Sends a user's feedback text for this device to the statistics server and reports success or
 * failure to an optional listener. The device id comes from SharedPreferencesDataManager.getUUID.
 * The asynchronous answer is judged by ShotConfigManager.ServerCallback, which gives null for any
 * HTTP, body or success-flag failure, so the listener sees false in all those cases.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.TagConst;
import com.ss.baselib.base.stat.bean.ContentBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;

/**
 * 意见反馈：把用户填写的内容提交到统计服
 */
public class FeedbackManager {

    private static final FeedbackManager INSTANCE = new FeedbackManager();

    public static FeedbackManager getInstance() {
        return INSTANCE;
    }

    public void feedback(String reason, FeedbackListener listener) {
        String mobile = SharedPreferencesDataManager.getInstance().getUUID();
        // The text is wrapped in ContentBean, so it travels as an object with one content field
        // rather than as a bare string.
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).feedback(mobile, new ContentBean(reason))
                .enqueue(new ShotConfigManager.ServerCallback() {
                    @Override
                    void onResult(ResponseDTO dto) {
                        LogUtil.d(TagConst.FEED_BACK, "feedback result: " + (dto != null));
                        // Without a listener, the outcome appears only in the FEED_BACK log.
                        if (listener != null) {
                            listener.onResult(dto != null);
                        }
                    }
                });
    }

    public interface FeedbackListener {
        void onResult(boolean success);
    }
}
