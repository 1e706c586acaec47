package com.ss.baselib.base.stat.retrofit.service;

import com.ss.baselib.base.stat.bean.ContentBean;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 自身服务器统计
 * */
public interface StatService {




    /**
     * 统计中心
     * 固定的统计数据上传
     */
    @POST("rest/v1/stat/collect")
    Call<ResponseDTO> statistic(@Query("mobile") String mobile, @Body Stat bean);



    /**
     * 收集用户反馈邮箱
     *
     * @param mobile UUID
     * @param email  邮箱
     * @return 提交反馈
     */
    @POST("rest/v1/email")
    Call<ResponseDTO> email(@Query("mobile") String mobile, @Query("email") String email);

    /**
     * 提交用户反馈
     *
     * @param mobile UUID
     * @param stat   观点
     * @return 提交反馈
     */
    @POST("rest/v1/feedback")
    Call<ResponseDTO> feedback(@Query("mobile") String mobile, @Body ContentBean stat);

    /**
     * 收集用户反馈(来自Rate页面)
     *
     * @param mobile       UUID
     * @param dontWantPay  不想付费
     * @param priceHigh    价格高
     * @param lowMoney     效果不好
     * @param functionBang 功能无聊
     * @param other        其他
     * @return 提交反馈
     */
    @POST("rest/v1/unlike_feedback")
    Call<ResponseDTO> feedbackFromRate(@Query("mobile") String mobile,
                                       @Query("dont_want_pay") boolean dontWantPay,
                                       @Query("price_expensive") boolean priceHigh,
                                       @Query("result_not_good") boolean lowMoney,
                                       @Query("feature_boring") boolean functionBang,
                                       @Query("other") boolean other);


    /**
     * 从服务器供接口请求广告CampaignId
     */
    @GET("rest/v1/shot/new")
    Call<ResponseDTO> shot(@Query("mobile") String mobile);


    /**
     * 获取广告平台的配置信息
     */
    @GET("api/intermediary/get")
    Call<ResponseDTO> adPlatConfig(@Query(value = "packageName") String packageName);

    /**
     * 获取广告概率的配置信息
     */
    @GET("rest/v1/shot/ad")
    Call<ResponseDTO> adConfig(@Query("mobile") String mobile);
}
