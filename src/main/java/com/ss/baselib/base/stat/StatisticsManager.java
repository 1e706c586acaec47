/*
 * Builds and sends analytics events for the app: a lazily created singleton gathers device,
 * install and attribution data into one shared Mobile record and one reused Stat record, reading
 * from shared preferences, the app context and display helpers. Every public setStatWithInfo
 * overload funnels into the private ten-argument version, which, under the class lock, refreshes
 * the Stat, fills in the event fields, and then either queues a copy while canStat is false or
 * sends the Stat with the Gson-serialized, DES-encrypted Mobile through the Retrofit StatService.
 * That first attempt is also logged to Firebase Analytics, and failed sends are re-issued until
 * the retry count runs out. uploadDelayedEvent replays the queued events once sending is allowed
 * again.
 */
package com.ss.baselib.base.stat;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.ad.topon.TopOnAdUtil;
import com.ss.baselib.base.firebase.FirebaseHelper;
import com.ss.baselib.base.stat.bean.Mobile;
import com.ss.baselib.base.stat.bean.ResponseDTO;
import com.ss.baselib.base.stat.bean.Stat;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.DisplayUtils;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.AppInfo;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TimeUtils;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StatisticsManager {

    /**
     * Mobile and Stat are single shared objects that every event mutates in place, so they are
     * read and written under the class lock in the send path.
     */
    private static Mobile mMobile;
    private static Stat mStat;
    private static Context mContext;
    private static Retrofit mStatRetrofit;
    private static StatService mStatService;
    private static volatile StatisticsManager mInstance;
    /**
     * While false, events are stored in delayUploadStatList instead of being sent; a caller that
     * sets it back to true is expected to call uploadDelayedEvent to flush them.
     */
    public static AtomicBoolean canStat = new AtomicBoolean(true);

    private static FirebaseAnalytics mFirebaseAnalytics;

    private StatisticsManager() {
    }

    /**
     * Resets the per-event fields so values from the previous event never carry over into the next
     * one; revenue goes back to 0.
     */
    private void clearRubbishData() {
        mStat.setEvent(null);
        mStat.setEntrance(null);
        mStat.setLocation(null);
        mStat.setRemark(null);
        mStat.setRemark2(null);
        mStat.setPlan(null);
        mStat.setAdNetwork(null);
        mStat.setRevenue(0d);
    }

    /**
     * Sets the user property on every call so it follows the current UUID, then logs the event
     * with all fields as bundle entries; null strings are put as null values.
     */
    private static void firebaseStat(String event, String entrance, String locate, String plan, String adNetwork, double revenue, String remark, String remark2){
        mFirebaseAnalytics.setUserProperty("step_mobile_id", SharedPreferencesDataManager.getInstance().getUUID());
        Bundle params = new Bundle();
        params.putString("entrance", entrance);
        params.putString("location", locate);
        params.putString("plan", plan);
        params.putString("network", adNetwork);
        params.putDouble("revenue", revenue);
        params.putString("remark", remark);
        params.putString("remark2", remark2);
        mFirebaseAnalytics.logEvent(event, params);
    }

    /**
     * Double-checked locking on a volatile field: all static state is set up before mInstance is
     * assigned, so a thread that sees a non-null instance also sees initialized records. mStat and
     * mMobile must exist before the init* calls, which write into them.
     */
    public static StatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (StatisticsManager.class) {
                if (mInstance == null) {
                    mContext = BaseLibApp.getAppContext();
                    mMobile = new Mobile();
                    mStat = new Stat();
                    mStatRetrofit = BaseRetrofit.getStatisticsRetrofit();
                    mStatService = mStatRetrofit.create(StatService.class);
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(BaseLibApp.getAppContext());

                    initFirstTimeLaunch();
                    initUserInfo();
                    initStatInfo();
                    mInstance = new StatisticsManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Re-reads the attribution values each time, because they can be written to preferences after
     * startup; missing keys become empty strings and the numeric network type is turned into text.
     */
    private static void getOtherMobileInfo() {
        mMobile.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mMobile.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mMobile.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mMobile.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mMobile.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mMobile.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mMobile.setInstallDays(StatAppUtil.getInstallDays());
        mMobile.setNetType(Machine.getNetworkType(mContext) + "");
    }

    /**
     * Same refresh for Stat; agent code defaults to "1" and first install defaults to true when
     * unset, and the log time is stamped at each refresh.
     */
    private static void getOtherStatInfo() {
        mStat.setAdCampaign(SharedPreferencesDataManager.getInstance().getString("shot_adc", ""));
        mStat.setAgentCode(SharedPreferencesDataManager.getInstance().getString("shot_agent_code", "1"));
        mStat.setMediaSource(SharedPreferencesDataManager.getInstance().getString("shot_ms", ""));
        mStat.setAdCampaignId(SharedPreferencesDataManager.getInstance().getString("shot_ad_campaign_id", ""));
        mStat.setAdCreativeId(SharedPreferencesDataManager.getInstance().getString("shot_ad_creavive_id", ""));
        mStat.setAdSet(SharedPreferencesDataManager.getInstance().getString("shot_ad_set_id", ""));
        mStat.setAdSiteId(SharedPreferencesDataManager.getInstance().getString("shot_ad_site_id", ""));
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mStat.setInstallDays(StatAppUtil.getInstallDays());
        mStat.setNetType(Machine.getNetworkType(mContext) + "");
        mStat.setLogTime(System.currentTimeMillis());
        mStat.setInstallDaysNature(StatAppUtil.getInstallRawDay());
    }

    /**
     * -1 marks "never opened". On the first run the current time is stored and the Firebase
     * property is set; later launches read the stored value back, so both records keep the
     * original first-open time and the property is set only once.
     */
    private static void initFirstTimeLaunch() {
        final String KEY_FIRST_OPEN_TIME = "key_first_open_time";
        long firstOpenTimeStamp = SharedPreferencesDataManager.getInstance().getLong(KEY_FIRST_OPEN_TIME, -1);
        if (firstOpenTimeStamp < 0) {
            firstOpenTimeStamp = System.currentTimeMillis();
            SharedPreferencesDataManager.getInstance().putLong(KEY_FIRST_OPEN_TIME, firstOpenTimeStamp);
            FirebaseHelper.INSTANCE.setProperty("first_date", TimeUtils.getCurrentDay());
        }
        mStat.setFirstDate(firstOpenTimeStamp);
        mMobile.setFirstDate(firstOpenTimeStamp);
    }

    /**
     * Captures attributes that stay fixed for the process, once at singleton creation. Country
     * prefers the stored value and falls back to the SIM country.
     */
    private static void initStatInfo() {
        mStat.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mStat.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mStat.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mStat.setPackageName(getPackageName());
        mStat.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mStat.setOsVersion(Build.VERSION.RELEASE);
        mStat.setPhoneModel(android.os.Build.MODEL);

        String tenjinId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        if (!TextUtils.isEmpty(tenjinId)) {
            mStat.setTenjinAnalyticsId(tenjinId);
        }
        mStat.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mStat.setScreenWH(DisplayUtils.screenWH(mContext));
        mStat.setDpi(DisplayUtils.dpi(mContext));
        mStat.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        mStat.setCountry(SharedPreferencesDataManager.getInstance().getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mStat.setLang(Machine.getLanguage(mContext));
    }

    /**
     * Mirror of initStatInfo for the Mobile record, plus the hashed identifiers, GAID, user token
     * and user id held in preferences.
     */
    private static void initUserInfo() {
        mMobile.setAppVersion(StatAppUtil.getVersionCode(mContext));
        mMobile.setAppRawVersion(SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode());
        mMobile.setAppVersionName(StatAppUtil.getVersionName(mContext));
        mMobile.setPackageName(getPackageName());
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setMacMd5(SharedPreferencesDataManager.getInstance().getMacMd5());
        mMobile.setImeiMd5(SharedPreferencesDataManager.getInstance().getImeiMd5());
        mMobile.setGaid(SharedPreferencesDataManager.getInstance().getString("shot_gaid", ""));
        String tenjinId = SharedPreferencesDataManager.getInstance().getString("tenjin_analytic_id", "");
        if (!TextUtils.isEmpty(tenjinId)) {
            mMobile.setTenjinAnalyticsId(tenjinId);
        }
        mMobile.setOsVersion(Build.VERSION.RELEASE);
        mMobile.setPhoneModel(android.os.Build.MODEL);
        mMobile.setScreenInch(DisplayUtils.getScreenInch(mContext));
        mMobile.setScreenWH(DisplayUtils.screenWH(mContext));
        mMobile.setDpi(DisplayUtils.dpi(mContext));
        mMobile.setUpgradeUser(SharedPreferencesDataManager.getInstance().isUpdateUser());
        mMobile.setCountry(SharedPreferencesDataManager.getInstance().getString("key_user_country", StatAppUtil.getSimCountry(mContext)));
        mMobile.setLang(Machine.getLanguage(mContext));
        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());
    }

    private static String getPackageName() {
        return AppInfo.serverPackageName;
    }

    /**
     * Re-syncs identity fields after preferences change; getmStat also clears the per-event fields
     * of the shared Stat as a side effect.
     */
    public static void setMobileId() {
        StatisticsManager statManager = StatisticsManager.getInstance();
        mStat = statManager.getmStat();
        mStat.setFirstInstall(SharedPreferencesDataManager.getInstance().getBoolean("shot_ad_is_first_install", true));
        mMobile = statManager.getmMobile();
        mMobile.setMobileId(SharedPreferencesDataManager.getInstance().getUUID());
        mMobile.setUserToken(SharedPreferencesDataManager.getInstance().getUserToken());
        mMobile.setUserId(SharedPreferencesDataManager.getInstance().getUserId());
    }

    public static void setStatWithInfo(String event) {
        setStatWithInfo(event, null);
    }

    public static void setStatWithInfoForAdSource(String event, String location, String plan, String adNetwork, String remark, String remark2) {
        setStatWithInfoForAdSource(event, location, plan, adNetwork, remark, remark2, 0);
    }

    /**
     * Entries are deep copies made by a Gson round trip, so later changes to the shared mStat do
     * not alter queued events.
     */
    private static final List<Stat> delayUploadStatList = new Vector<>();
    /**
     * Each replay goes through the normal send path with isRetry false and three attempts, so
     * Firebase logs these events too.
     */
    public static void uploadDelayedEvent() {
        synchronized (StatisticsManager.class) {
            for (Stat stat : delayUploadStatList) {
                setStatWithInfo(stat.getEvent(), stat.getEntrance(), stat.getLocation(), stat.getPlan(), stat
                        .getAdNetwork(), stat.getRevenue(), stat.getRemark(), stat.getRemark2(), false, 3);
            }
            delayUploadStatList.clear();
        }
    }

    /**
     * Refreshes the attribution and network fields before returning the shared record.
     */
    public Mobile getmMobile() {
        getOtherMobileInfo();
        return mMobile;
    }

    /**
     * Refresh first, then clear, so the caller always gets a Stat with current context and empty
     * event fields.
     */
    public Stat getmStat() {
        getOtherStatInfo();
        clearRubbishData();
        return mStat;
    }

    /**
     * Calls both helpers and ignores their return values.
     */
    public void init(Context context) {
        StatAppUtil.getProcessName(context);
        StatAppUtil.getAppChannel(context);
    }

    /**
     * Only two-character codes are accepted. The code is stored in lowercase even when nothing
     * else changes; for example "US" is saved as "us", and if either record already holds "us" the
     * method stops there.
     */
    public void updateCountry(String simCountry) {
        LogUtil.d(TagConst.STATISTICS, "sim country:" + mStat.getCountry() + "  new country:" + simCountry);
        if (simCountry == null || simCountry.length() != 2) {
            return;
        }
        SharedPreferencesDataManager.getInstance().putString("key_user_country", simCountry.toLowerCase());
        if (mStat.getCountry().equalsIgnoreCase(simCountry)
                || mMobile.getCountry().equalsIgnoreCase(simCountry)) {
            return;
        }
        LogUtil.d(TagConst.STATISTICS, "update country");
        mStat.setCountry(simCountry.toLowerCase());
        mMobile.setCountry(simCountry.toLowerCase());
    }


    /**
     * Empty ids are ignored; the id is stored in preferences so the next singleton set-up reads it
     * back.
     */
    public void updateTenjinAnalyticsId(String analyticsId) {
        LogUtil.d(TagConst.STATISTICS, "updateTenjinAnalyticsId:" + analyticsId);
        if (TextUtils.isEmpty(analyticsId)) {
            return;
        }

        SharedPreferencesDataManager.getInstance().putString("tenjin_analytic_id", analyticsId);
        mMobile.setTenjinAnalyticsId(analyticsId);
        mStat.setTenjinAnalyticsId(analyticsId);
    }

    /**
     * GAID and mobile id are set without an empty check. Crashlytics only gets a non-empty id,
     * while AppLovin and TopOn receive it either way.
     */
    public void updateUserId(String gaid, String mobileId) {
        LogUtil.d(TagConst.STATISTICS, "updateGaid:" + gaid);

        mMobile.setGaid(gaid);
        mMobile.setMobileId(mobileId);
        mStat.setMobileId(mobileId);

        if (!TextUtils.isEmpty(mobileId)) {
            FirebaseCrashlytics.getInstance().setUserId(mobileId);
        }
        AppLovinSdk.getInstance(BaseLibApp.getAppContext()).setUserIdentifier(mobileId);
        TopOnAdUtil.INSTANCE.setUserId(mobileId);
    }

    public static void setStatWithInfo(String event, String remark) {
        setStatWithInfo(event, null, remark, null);
    }

    /**
     * The location argument is passed on as entrance, plan as location, and null in the plan
     * position.
     */
    public static void setStatWithInfoForAdSource(String event, String location, String plan, String adNetwork, String remark, String remark2, double revenue) {
        setStatWithInfo(event, location, plan, null, adNetwork, revenue, remark, remark2, false, 3);
    }

    public static void setStatWithInfo(String event, String entrance, String remark) {
        setStatWithInfo(event, entrance, null, null, remark, null);
    }

    public static void setStatWithInfo(String event, String entrance, String remark, String remark2) {
        setStatWithInfo(event, entrance, null, null, remark, remark2);
    }

    /**
     * Defaults to no ad network, zero revenue, a first attempt and three attempts in total.
     */
    public static void setStatWithInfo(String event, String entrance, String location, String plan, String remark, String remark2) {
        setStatWithInfo(event, entrance, location, plan, null, 0, remark, remark2, false, 3);
    }

    /**
     * Built once per process from the mobile id followed by the time of the first event, for
     * example "abc" at 1000 gives "abc1000". Every event's plan field gets this value in place of
     * the plan argument.
     */
    private static String mobileIdPlusTimeMills;

    /**
     * The whole build-and-enqueue runs under the class lock because mStat is shared and is mutated
     * field by field.
     */
    private static void setStatWithInfo(String event, String entrance, String location, String plan, String adNetwork, double revenue, String remark, String remark2, Boolean isRetry, int retryRemainTimes) {
        synchronized (StatisticsManager.class) {
            StatisticsManager statManager = StatisticsManager.getInstance();
            mStat = statManager.getmStat();
            mStat.setEvent(event);
            mStat.setEntrance(entrance);
            mStat.setLocation(location);
            mStat.setRemark(remark);
            mStat.setRemark2(remark2);
            // Only set once it is non-empty; if getmMobile returned null, the plan stays empty and
            // the next event tries again.
            if (TextUtils.isEmpty(mobileIdPlusTimeMills)) {
                Mobile mobile = statManager.getmMobile();
                if (mobile != null) {
                    mobileIdPlusTimeMills = mobile.getMobileId() + System.currentTimeMillis();
                }
            }
            String realPlan = mobileIdPlusTimeMills;
            mStat.setPlan(realPlan);
            mStat.setAdNetwork(adNetwork);
            mStat.setRevenue(revenue);
            // Returns before both the server send and the Firebase log, so a queued event is
            // logged to Firebase only when it is replayed.
            if (!canStat.get()) {
                delayUploadStatList.add(new Gson().fromJson(new Gson().toJson(mStat), mStat.getClass()));
                return;
            }
            Gson gson = new Gson();
            Mobile mobile = statManager.getmMobile();
            LogUtil.d(TagConst.STATISTICS, mobile.toString());
            String mobileJson = gson.toJson(mobile);
            // The encrypted Mobile JSON travels as a separate argument next to the plain Stat
            // object.
            String mobileDesString = DESUtils.encrypt(mobileJson);
            LogUtil.d(TagConst.STATISTICS, mStat.toString());
            // The suffix reaches only the server copy; firebaseStat gets the original event
            // parameter.
            if (AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
                mStat.setEvent(mStat.getEvent() + "_debug");
            }
            // The callback runs later, off this lock; a retry takes the lock again and rebuilds
            // mStat from the current state rather than reusing this object.
            mStatService.statistic(mobileDesString, mStat).enqueue(new Callback<ResponseDTO>() {
                @Override
                public void onResponse(Call<ResponseDTO> call, Response<ResponseDTO> response) {
                    LogUtil.d(TagConst.STATISTICS, "statistics succ");
                }

                @Override
                public void onFailure(Call<ResponseDTO> call, Throwable t) {
                    // With the default of 3 the event is sent at most three times: a failure at 3
                    // retries with 2, a failure at 2 retries with 1, and a failure at 1 gives 0
                    // and stops.
                    int remainTimes = retryRemainTimes - 1;
                    if (remainTimes > 0) {
                        setStatWithInfo(event, entrance, location, realPlan, adNetwork, revenue, remark, remark2, true, remainTimes);
                    }
                    LogUtil.e(TagConst.STATISTICS, "statistics fail");
                }
            });
            // Retries skip this step, so Firebase records each event once however many times the
            // server send is attempted.
            if (!isRetry) {
                firebaseStat(event, entrance, location, realPlan, adNetwork, revenue, remark, remark2);
            }
        }
    }
}
