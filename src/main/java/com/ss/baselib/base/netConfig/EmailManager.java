/*
 * Submits a contact string for this device to the statistics server and turns the answer into a
 * plain success flag for an optional listener. The device is identified by the UUID kept in
 * SharedPreferencesDataManager. The call is asynchronous and is judged by
 * ShotConfigManager.ServerCallback, which yields null on any HTTP, body or success-flag failure.
 */
package com.ss.baselib.base.netConfig;

import com.ss.baselib.base.stat.TagConst;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;

/**
 * 邮件反馈：把用户留下的邮箱提交到统计服
 */
public class EmailManager {

    private static final EmailManager INSTANCE = new EmailManager();

    public static EmailManager getInstance() {
        return INSTANCE;
    }

    public void email(String content, EmailResponseListener listener) {
        String mobile = SharedPreferencesDataManager.getInstance().getUUID();
        BaseRetrofit.getStatisticsRetrofit().create(StatService.class).email(mobile, content)
                .enqueue(new ShotConfigManager.ServerCallback() {
                    @Override
                    void onResult(ResponseDTO dto) {
                        // Only success or failure is logged; the answer's data is not read.
                        LogUtil.d(TagConst.EMAIL, "email result: " + (dto != null));
                        // A null listener means the result is only logged.
                        if (listener != null) {
                            listener.onResult(dto != null);
                        }
                    }
                });
    }

    public interface EmailResponseListener {
        void onResult(boolean success);
    }
}
