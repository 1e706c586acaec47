/*
 * Runs AppLovin MAX for the library: init starts the SDK and, once the SDK reports ready, builds
 * one ApplovinAdTool per full-screen type from manifest ad unit ids into the shared static tools.
 * Full-screen shows run on the UI thread, may call init first, and pick the reward or inter tool,
 * answering the listener at once with false when that tool doesn't exist. The banner is a single
 * MaxAdView kept in bannerView and pinned to the bottom of the top activity's content, and its
 * listener sends statistics and dispatcher events.
 */
package com.ss.baselib.base.ad.applovin;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.ad.statistics.AdStatistics;
import com.ss.baselib.ad.tracking.AdEventListener;
import com.ss.baselib.ad.tracking.AdEventTracker;
import com.ss.baselib.base.ad.applovin.tool.ApplovinAdTool;
import com.ss.baselib.base.ad.applovin.tool.loader.AdLoader;
import com.ss.baselib.base.ad.common.adListener.AdCloseListener;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

/**
 * AppLovin MAX：激励、插屏、开屏工具和横幅
 */
public class ApplovinAdUtil {

    private static final String TAG = "applovin";
    private static final ApplovinAdUtil instance = new ApplovinAdUtil();

    /**
     * 各类型的 MAX 工具，SDK 初始化完成前（或没配广告位时）为 null
     */
    public static final Tools tools = new Tools();

    /**
     * Set as soon as init starts, not when the SDK is ready, so a show with needInitialize won't
     * call init a second time.
     */
    private boolean initialized = false;
    /**
     * Replaced by init's argument; until then it is AdEventTracker's dispatcher. The banner
     * listener reads it too.
     */
    private AdEventListener dispatcher = AdEventTracker.INSTANCE.getDispatcher();
    /**
     * The one banner in place, or null after hideBannerAds.
     */
    private MaxAdView bannerView;

    public static ApplovinAdUtil getInstance() {
        return instance;
    }

    /**
     * Fields are written only from init's SDK callback, so OpenAdUtil, AdLoaderHolder and show()
     * see null before that.
     */
    public static class Tools {
        private ApplovinAdTool reward;
        private ApplovinAdTool inter;
        private ApplovinAdTool open;

        public ApplovinAdTool reward() {
            return reward;
        }

        public ApplovinAdTool interstitial() {
            return inter;
        }

        public ApplovinAdTool open() {
            return open;
        }
    }

    public void init(Context context, AdEventListener dispatcher) {
        initialized = true;
        this.dispatcher = dispatcher;
        Context appContext = context.getApplicationContext();
        // The tools are built in the completion callback; a type whose meta-data is blank stays
        // null.
        AppLovinSdk.getInstance(appContext).initializeSdk(() -> {
            LogUtil.i(TAG, "sdk initialized");
            tools.reward = buildTool(appContext, "reward", "MaxRewardAdId");
            tools.inter = buildTool(appContext, "inter", "MaxInterAdId");
            tools.open = buildTool(appContext, "open", "MaxOpenAdId");
        });
    }

    private ApplovinAdTool buildTool(Context context, String adType, String metaKey) {
        String adUnitId = AppUtils.getAppMetaDataString(context, metaKey);
        // A blank or whitespace-only unit id gives null; otherwise the new tool starts its first
        // load in its constructor.
        if (adUnitId.trim().isEmpty()) {
            LogUtil.e(TAG, metaKey + " 未配置");
            return null;
        }
        // Each tool keeps the dispatcher in force at this moment, which is the one init was given.
        return new ApplovinAdTool(new AdLoader(adType, adUnitId), dispatcher);
    }

    public void showRewardAD(boolean needInitialize, String adPlace, RewardAdCloseListener rewardAdCloseListener) {
        show(needInitialize, true, adPlace, rewardAdCloseListener);
    }

    public void showFullVideoAD(boolean needInitialize, String adPlace, AdCloseListener adCloseListener) {
        // Wraps the no-argument listener so both paths share show(); the reward flag is dropped.
        show(needInitialize, false, adPlace, adCloseListener == null ? null : isReward -> adCloseListener.onAdClose());
    }

    private void show(boolean needInitialize, boolean reward, String adPlace, RewardAdCloseListener listener) {
        TaskManager.execTaskOnUIThread(() -> {
            // needInitialize matters only before the first init, and init builds the tools later,
            // so this same show still finds null tools and answers false.
            if (needInitialize && !initialized) {
                init(BaseLibApp.getAppContext(), dispatcher);
            }
            ApplovinAdTool tool = reward ? tools.reward : tools.inter;
            if (tool != null) {
                // When there is no top activity this passes null, and BaseAdTool then answers
                // false and asks for a reload.
                tool.showAd(adPlace, listener, BaseLibApp.getTopActivity(), null);
            } else if (listener != null) {
                listener.onAdClose(false);
            }
        });
    }

    /**
     * 打开 MAX 广告调试器
     */
    public void showMediationDebugger(Activity activity) {
        // Falls back to the application context when no activity is given.
        AppLovinSdk.getInstance(activity != null ? activity : BaseLibApp.getAppContext()).showMediationDebugger();
    }

    public void showBannerAds(String adPlace) {
        TaskManager.execTaskOnUIThread(() -> {
            Activity activity = BaseLibApp.getTopActivity();
            // Without a top activity the call ends quietly, with no listener to tell.
            if (activity == null) {
                return;
            }
            String adUnitId = AppUtils.getAppMetaDataString(activity, "MaxBannerAdId");
            if (adUnitId.trim().isEmpty()) {
                LogUtil.e(TAG, "MaxBannerAdId 未配置");
                return;
            }
            hideBannerAds();
            bannerView = new MaxAdView(adUnitId, activity);
            bannerView.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // onAdDisplayed and onAdHidden are left empty, so each successful banner load
                    // is reported as both one load and one show, with the same revenue.
                    AdStatistics.INSTANCE.reportAdLoaded(adPlace, "banner", ad.getNetworkName(), adUnitId, ad.getRevenue());
                    AdStatistics.INSTANCE.reportAdShow(adPlace, "banner", ad.getNetworkName(), adUnitId, ad.getRevenue());
                    dispatcher.onAdLoaded("max", "banner", true);
                    dispatcher.onAdShown("max", "banner", ad.getRevenue());
                }

                @Override
                public void onAdLoadFailed(String id, MaxError error) {
                    AdStatistics.INSTANCE.reportAdFailed(adPlace, "banner", error.getMessage());
                    dispatcher.onAdLoaded("max", "banner", false);
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdStatistics.INSTANCE.reportAdClick(adPlace, "banner", ad.getNetworkName(), adUnitId);
                    dispatcher.onAdClicked("max", "banner");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                }
            });
            // 50 dp in pixels, truncated by the cast: at density 2.625, 131.25 becomes 131 px.
            int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
            FrameLayout content = activity.findViewById(android.R.id.content);
            // The content view is cast to FrameLayout; the banner fills its width and sits at the
            // bottom.
            content.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
            // The request is reported before loadAd, so it always comes ahead of the loaded or
            // failed report.
            AdStatistics.INSTANCE.reportAdRequest(adPlace, "banner", null);
            bannerView.loadAd();
        });
    }

    public void hideBannerAds() {
        TaskManager.execTaskOnUIThread(() -> {
            if (bannerView == null) {
                return;
            }
            // Detaches the banner only while it is still attached, then destroys and forgets it;
            // later calls return early on null.
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView.destroy();
            bannerView = null;
        });
    }
}
