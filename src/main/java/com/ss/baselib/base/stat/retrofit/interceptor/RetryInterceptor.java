/*
 * Sends the same request again up to maxAttempts times in total. It returns the first 2xx
 * response; once attempts run out it returns the last response or rethrows the last IOException.
 * The count comes from a Builder whose maxAttempts starts at 3.
 */
package com.ss.baselib.base.stat.retrofit.interceptor;

import com.ss.baselib.base.stat.TagConst;
import com.ss.baselib.base.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器：请求异常或返回非 2xx 时重新请求，直到用完次数
 */
public class RetryInterceptor implements Interceptor {

    private final int maxAttempts;

    public RetryInterceptor(Builder builder) {
        this.maxAttempts = builder.maxAttempts;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        for (int attempt = 1; ; attempt++) {
            try {
                Response response = chain.proceed(request);
                // With 3 attempts, a 500, then a 500, then a 503 returns the 503 on the third try.
                // A maxAttempts of 1 or less sends exactly one request.
                if (response.isSuccessful() || attempt >= maxAttempts) {
                    return response;
                }
                LogUtil.e(TagConst.STATISTICS, "retry " + request.url().encodedPath() + " http " + response.code());
                // Closing the dropped response frees its body before proceed is called again.
                response.close();
            } catch (IOException e) {
                if (attempt >= maxAttempts) {
                    throw e;
                }
                LogUtil.e(TagConst.STATISTICS, "retry " + request.url().encodedPath() + " " + e);
            }
        }
    }

    public static class Builder {
        // 总请求次数（含第一次）
        private int maxAttempts = 3;
    }
}
