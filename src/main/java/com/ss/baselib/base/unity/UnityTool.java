/*
 * Static entry points, several kept from shrinking with @Keep. They read cached server config
 * strings from SharedPreferences, store user cost data, and forward feedback, email, rating and
 * AppLovin ad requests to their managers. Calls that touch views or launch screens use
 * BaseLibApp's top activity, often on the UI thread through TaskManager, and do nothing or report
 * failure when there is none. The time helpers combine stored server and local timestamps into a
 * current server time.
 */
package com.ss.baselib.base.unity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;

import com.safedk.android.utils.Logger;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.ad.openad.OpenAdManager;
import com.ss.baselib.base.dialog.RateDialog;
import com.ss.baselib.base.listener.RateDialogListener;
import com.ss.baselib.base.netConfig.EmailManager;
import com.ss.baselib.base.netConfig.FeedbackManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.WebViewUtil;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UnityTool {

    /**
     * 是否加载完成
     **/
    public static boolean isLoadingFinish = false;

    /**
     * Defaults to false when the shot_cashout_tips flag was never stored.
     */
    public static boolean cashoutTipsSwitch() {
        return SharedPreferencesDataManager.getInstance()
                .getBoolean("shot_cashout_tips", false);
    }

    /**
     * Returns the stored config string as is, mapping a missing or empty value to "" so callers
     * never get null.
     */
    public static String AdProbConfig() {
        String sourceUrlConfigContent = SharedPreferencesDataManager.getInstance()
                .getString("shot_ad_prob_config", null);
        if (TextUtils.isEmpty(sourceUrlConfigContent)) {
            return "";
        }

        return sourceUrlConfigContent;
    }

    /**
     * Same null-to-empty rule as AdProbConfig, applied to the stored level config.
     */
    public static String levelConfig() {
        String sourceUrlConfigContent = SharedPreferencesDataManager.getInstance()
                .getString("shot_level_config", null);
        if (TextUtils.isEmpty(sourceUrlConfigContent)) {
            return "";
        }

        return sourceUrlConfigContent;
    }

    /**
     * Stores the four values under separate keys exactly as given, with no validation; cur goes to
     * the exchange-rate key.
     */
    public static void setUserCost(String cost,String cur,int afc,int ofc) {
        LogUtil.d("FirebaseRevenueManager","cost:"+cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_cost", cost);
        SharedPreferencesDataManager.getInstance().putString("key_user_exchange_rate", cur);
        SharedPreferencesDataManager.getInstance().putInt("key_user_afc", afc);
        SharedPreferencesDataManager.getInstance().putInt("key_user_ofc", ofc);
    }

    /**
     * 反馈意见，入口调用
     *
     * @param reason
     * @param listener
     */
    public static void feedback(String reason, FeedbackManager.FeedbackListener listener) {
        FeedbackManager.getInstance().feedback(reason, listener);
    }

    /**
     * 邮件反馈，入口调用
     *
     * @param content
     * @param emailResponseListener
     */
    @Keep
    public static void email(String content, final EmailManager.EmailResponseListener emailResponseListener) {
        EmailManager.getInstance().email(content, emailResponseListener);
    }

    /**
     * 显示好评弹窗
     */
    @Keep
    public static void showRateDialog(Activity activity, RateDialogListener rateDialogListener) {
        RateDialog.showOnUiThread(activity, rateDialogListener);
    }

    @Keep
    public static void showRewardAD(boolean needInitialize, String adPlace, final RewardAdCloseListener rewardAdCloseListener) {
        LogUtil.e("adPlatform", "showRewardAD");
        // needInitialize, adPlace and the listener pass straight through to ApplovinAdUtil; this
        // method adds only logging.
        ApplovinAdUtil.getInstance().showRewardAD(needInitialize, adPlace, rewardAdCloseListener);
    }


    @Keep
    public static void showFullVideoAD(boolean needInitialize, String adPlace, final AdCloseListener adCloseListener) {
        LogUtil.e("adPlatform", "showFullVideoAD");
        LogUtil.e("applovin_inter", "showInterAD: " + adPlace);
        ApplovinAdUtil.getInstance().showFullVideoAD(needInitialize, adPlace, adCloseListener);
    }


    @Keep
    public static void showAdDebugger() {
        // Hosts the mediation debugger on UnityPlayer.currentActivity rather than on BaseLibApp's
        // top activity.
        ApplovinAdUtil.getInstance().showMediationDebugger(UnityPlayer.currentActivity);
    }

    @Keep
    public static void showBannerAds(String adPlace) {
        LogUtil.e("adPlatform", "showBannerAds");
        ApplovinAdUtil.getInstance().showBannerAds(adPlace);
    }

    @Keep
    public static void hideBannerAds() {
        LogUtil.e("adPlatform", "hideBannerAds");
        ApplovinAdUtil.getInstance().hideBannerAds();
    }

    // 分享给朋友
    public static void shareApp(String msg) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        // Wrapping in a chooser with a null title makes the system picker show every time; with no
        // top activity the share is silently dropped.
        intent = Intent.createChooser(intent, null);
        Activity activity = BaseLibApp.getTopActivity();
        if (activity != null) {
            startActivity(activity,intent);
        }
    }

    // 通知加载完成
    public static void isLoadingFinish() {
        // The flag is set before the UI task is posted, so it is already true by the time
        // OpenAdManager runs its check.
        isLoadingFinish = true;
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                OpenAdManager.getInstance().showAdIfLoadingFinished();
            }
        });
    }

    // 震动
    public static void vibrate() {
        Context mContext = BaseLibApp.getAppContext();
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                // 25 ms buzz, skipped when the device has no vibrator; a NullPointerException from
                // the service is swallowed.
                vibrator.vibrate(25);
            } catch (NullPointerException e) {
            }
        }
    }

    // 获取对网配置参数
    public static String getKeyConfiguredValue(String key) {
        return ShotConfigManager.getInstance().getKeyConfiguredValue(key);
    }

    // 获取分享的连接
    @Keep
    public static String getShareLink() {
        String shareLink = ShotConfigManager.getInstance().getShareLink();
        LogUtil.e("shot", "shareLink:" + shareLink);
        return shareLink;
    }

    /**
     * Estimates current server time as the stored server timestamp plus the local time elapsed
     * since it was saved. For example, a server time of 1,000,000 saved at local 900,000 and read
     * at local 960,000 gives 1,060,000. If neither key was stored, both read -1 and the sum equals
     * the device clock. Debug builds return the device clock directly.
     */
    public static long getNetTimeStamp() {
        long newTimestamp = SharedPreferencesDataManager.getInstance()
                .getLong("key_net_timestamp", -1);
        long localTimestamp = SharedPreferencesDataManager.getInstance()
                .getLong("key_local_timestamp", -1);
        long interSysTime = System.currentTimeMillis() - localTimestamp;

        long currNetTIme = newTimestamp + interSysTime;

        LogUtil.e("cqw", "interSysTime:" + interSysTime + " currNetTIme:" + currNetTIme);

        if (BaseLibApp.isDebug) {
            return System.currentTimeMillis();
        } else {
            return currNetTIme;
        }
    }

    // 将之前系统时区时间转成本地时区时间
    public static long getLocalTimeStamp(long sysTimestamp) {

        // Shifts an epoch value by the offset, at that instant, of the zone named by
        // UnityBaseTool.getTimeZone(), daylight saving included; a +8h zone adds 28800000. The
        // result is a wall-clock value, not a true epoch instant.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone(UnityBaseTool.getTimeZone()));

        return sysTimestamp + calendar.getTimeZone().getOffset(sysTimestamp);

    }


    /**
     * 配置网页可访问的权限
     *
     * @param webView
     */
    public static void configWebViewSettings(WebView webView) {
        // WebView methods must run on the UI thread, hence the post; with no top activity the
        // WebView keeps its current client and download listener.
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity weakActivity = BaseLibApp.getTopActivity();
                if (weakActivity == null) {
                    return;
                }

                webView.setWebViewClient(new WebViewClient() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // URLs that WebViewUtil.openIntent handles are kept out of the WebView,
                        // and a throw also consumes the URL so the page never loads it. Every
                        // other URL, and every load below Lollipop, gets the default handling.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String url = request.getUrl().toString();
                            try {
                                if (WebViewUtil.openIntent(weakActivity, url)) {
                                    return true;
                                }
                            } catch (Throwable e) {
                                return true;
                            }
                        }

                        return super.shouldOverrideUrlLoading(view, request);
                    }
                });

                // Downloads are handed to whatever app views the URL, launched in a new task from
                // the top activity captured when the settings were applied.
                webView.setDownloadListener((String url, String userAgent, String contentDisposition, String mimetype, long contentLength) -> {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(weakActivity, intent);
                });
            }
        });
    }

    /**
     * 在当前Activity上显示好评弹窗
     */
    public static void showRateDialog(RateDialogListener rateDialogListener) {
        TaskManager.execTaskOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity weakActivity = BaseLibApp.getTopActivity();
                if (weakActivity == null) {
                    // With no top activity the listener still gets a result, finish(false),
                    // instead of never hearing back.
                    if (rateDialogListener != null) {
                        rateDialogListener.finish(false);
                    }
                    return;
                }
                RateDialog.show(weakActivity, rateDialogListener);
            }
        });
    }

    public static void startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored; activity itself must be non-null.
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
