/*
 * Builds one lazily created Retrofit instance for the statistics server and hands the same object
 * to every caller. getStatisticsRetrofit creates an OkHttp client with retry and logging
 * interceptors, 15-second timeouts and no proxy. It then wraps that client with an RxJava call
 * adapter and a Gson converter, keeping both in static fields.
 */
package com.ss.baselib.base.stat.retrofit;

import com.ss.baselib.base.stat.retrofit.interceptor.RetryInterceptor;
import com.ss.baselib.base.unity.AppInfo;
import retrofit2.converter.gson.GsonConverterFactory;

import java.net.Proxy;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 统计用retrofit加载类
 * */
public class BaseRetrofit {

    //发布版地址
    public static final String STATISTICS_URL_RELEASE = AppInfo.statDomainName;


    /**
     * Volatile so that the unlocked null check in getStatisticsRetrofit sees a fully built
     * instance once another thread has published it; without it, double-checked locking could
     * observe a partly constructed object.
     */
    private static volatile Retrofit statisticsRetrofit = null;    //统计retrofit

    /**
     * Assigned only inside the lock in getStatisticsRetrofit, just before statisticsRetrofit, and
     * null until that first call.
     */
    private static OkHttpClient client;//统计OkHttpClient


    /**
     * 生成安全套接字工厂，使用给定的证书信任管理器
     */
    public static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustAllCerts) {
        SSLSocketFactory ssfFactory = null;
        try {
            // The context takes its trust decisions from the given manager alone; an exception
            // from getInstance or init leaves ssfFactory null, so callers must handle a null
            // return.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustAllCerts}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return ssfFactory;
    }

    /**
     * 统计的retrofit
     */
    public static Retrofit getStatisticsRetrofit() {
        if (statisticsRetrofit == null) {
            //加载类同步锁开始
            synchronized (BaseRetrofit.class) {
                // Second check inside the lock: a thread that waited on the lock finds the
                // instance another thread built and does not build it again.
                if (statisticsRetrofit == null) {
                    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                        // Application interceptors run in the order added, so the retry
                        // interceptor wraps the logging one and anything it passes down the chain
                        // goes through logging.
                        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                                .addInterceptor(new RetryInterceptor(new RetryInterceptor.Builder())) //重试拦截器
                                .addInterceptor(interceptor)  //日志拦截器
                                .connectTimeout(15, TimeUnit.SECONDS)  //连接超时时间
                                .readTimeout(15, TimeUnit.SECONDS)    //读取数据超时
                                .writeTimeout(15, TimeUnit.SECONDS)    //写入数据超时时间
                                .retryOnConnectionFailure(true)  //连接失败后是否重新连接
                                .proxy(Proxy.NO_PROXY); //不使用代理
                        client = builder.build();
                        // baseUrl throws IllegalArgumentException when the URL is invalid or its
                        // path does not end in "/", so a bad AppInfo.statDomainName fails here and
                        // statisticsRetrofit stays null for the next call.
                        statisticsRetrofit = new Retrofit.Builder()
                                .baseUrl(STATISTICS_URL_RELEASE)
                                .client(client)
                                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                    }
                }

            //加载类同步锁结束
        }
        return statisticsRetrofit;
    }

    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }


    public static class TrustAllCerts implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
