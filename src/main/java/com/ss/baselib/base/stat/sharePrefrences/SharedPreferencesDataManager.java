/*
 * Keeps the app's persistent statistics, ad and install state in one private SharedPreferences
 * file behind a lazily created singleton. Null-tolerant typed get and put wrappers sit over that
 * file; most writes use apply, while the version-code setters use commit. initFirstData records
 * the first installed version code and first-open data and sends launch events through
 * StatisticsManager; isUpdateUser and getUUID read that recorded version. The open-ad counter is
 * reset by resetDataIfNextDay, and the IMEI and MAC digests are computed once and cached.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.util.Machine;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TimeUtils;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * A singleton Class to manager all Shared Preferences Data.
 */

public class SharedPreferencesDataManager {

    /**
     * Created at most once by the synchronized getInstance; every helper below reads and writes
     * through this one instance.
     */
    private static SharedPreferencesDataManager sInstance;
    private SharedPreferences mPreference;
    /**
     * Read when the singleton is built, so BaseLibApp must already hold an application context
     * before the first getInstance call; a null context fails in the constructor.
     */
    private Context mContext = BaseLibApp.getAppContext();
    /**
     * These key strings are what is stored on the device; changing one makes values already saved
     * under the old text unreadable.
     */
    public static final String KEY_USER_DATA = "key_user_data";
    public static final String KEY_USER_UUID = "key_user_uuid";

    public static final String KEY_USER_OAID = "key_user_oaid";

    public static final String KEY_NET_TIMESTAMP = "key_net_timestamp"; //起时用的网络时间戳(要加判断则是跟第一次保存的时间差)
    public static final String KEY_LOCAL_TIMESTAMP = "key_local_timestamp";// 起时用的本地时间戳, 以上两个一起判断是否锁屏时间
    public static final String KEY_TIMEZONE = "key_timezone";

    public static final String KEY_USER_COST = "key_user_cost";

    public static final String KEY_IP_COUNTRY_CODE = "key_ip_country_code";  //统计信息专用

    public static final String KEY_USER_COUNTRY = "key_user_country";  //用户现在所在国

    public static final String TRANS_COUNT = "trans_count";   //转账码要用的自增数字

    //Admob开屏广告展示次数记录
    public static final String KEY_ADMOB_OPEN_AD_TIMES = "Key_admob_open_ad_show_times";

    //带有shot_的都是预备上传的统计数据
    public static final String SHOT_CP = "shot_cp";

    public static final String SHOT_ADC = "shot_adc";

    public static final String SHOT_MS = "shot_ms";

    public static final String SHOT_LEVEL_CONFIG = "shot_level_config";

    public static final String TENJIN_ANALYTIC_ID = "tenjin_analytic_id";

    public static final String KEY_LAST_LAUNCH_TIME = "key_last_launch_time";

    /**
     * GDPR 是否同意
     */
    public static final String KEY_GDPR_AGREE = "key_gdpr_agree";


    public static final String KEY_EVER_TRY_GET_GAID = "key_ever_try_get_gaid"; //是否需要获取GAID

    //rate
    public static final String KEY_RATE_SHOW_TIMES = "key_rate_show_times"; //Rate展示的次数
    public static final String KEY_RATE_SHOULD_SHOW = "key_rate_should_show"; //Rate 是否要展示 (一天最多展示一次)
    public static final String KEY_RATE_PRE_SHOW_TIME = "key_rate_pre_show_time"; //上一次展示Rate 的时间

    public static final String KEY_IS_UPLOAD_ATTRIBUTION = "key_is_upload_attribution"; //是否上传tenjin归因

    //广告分享文本,分享链接
    public static final String SHOT_SHARE_LINK = "shot_share_link"; //分享链接

    public static final String SHOT_BONUS_SHOW = "shot_bonus_show"; //bonus计算带符号 +/-

    public static final String SHOT_CASHOUT_TIPS = "shot_cashout_tips"; //cashout文本提示

    public static final String SHOT_AGENT_CODE = "shot_agent_code";  //代理码，编号

    public static final String SHOT_AD_TIP = "shot_ad_tip";  //是否是广告，值需要存他的情况

    public static final String SHOT_AD_SITE_ID = "shot_ad_site_id";

    public static final String SHOT_AD_IS_FIRST_INSTALL = "shot_ad_is_first_install";

    public static final String SHOT_AD_SET_ID = "shot_ad_set_id";

    public static final String SHOT_AD_CAMPAIGN_ID = "shot_ad_campaign_id";

    public static final String SHOT_AD_CREAVIVE_ID = "shot_ad_creavive_id";



    public static final String SHOT_AD_PROB_CONFIG = "shot_ad_prob_config"; //广告概率配置数据



    public static final String SHOT_GAID = "shot_gaid";

    /**
     * Name of the single preference file that holds every key of this class.
     */
    public static final String SHAREDPREFERENCES_FILE_NAME = "sharedpreferences_file_name";


    public static final String KEY_LAST_ABTEST_SERVER_ID = "key_last_abtest_server_id";

    public static final String KEY_USER_ID = "key_user_id";

    public static final String KEY_USER_TOKEN = "key_user_token";

    public static final String KEY_USER_EXCHANGE_RATE = "key_user_exchange_rate";
    public static final String KEY_USER_AFC = "key_user_afc";
    public static final String KEY_USER_OFC = "key_user_ofc";
    //app已经启动过的次数
    public static final String APP_OPEN_TIMES = "app_open_times";

    public static final String KEY_ANDROID_ID = "key_android_id";

    public static final String KEY_IMEI = "key_imei";

    public static final String KEY_IMEI_MD5 = "key_imei_md5";

    public static final String KEY_MAC = "keu_mac";

    public static final String KEY_MAC_MD5 = "key_mac_md5";

    /**
     * app上一个版本的VersionCode
     */
    private static final String KEY_VERSION_CODE = "key_version_code";

    public static final String KEY_FIRST_OPEN = "key_first_open";    //是否已打开过app
    public static final String KEY_FIRST_OPEN_FOR_OPENAD = "key_first_open_for_openad";  //开屏广告专用的标志
    public static final String KEY_FIRST_OPEN_TIME = "key_first_open_time";  //第一次进入app的时间

    public static final String KEY_FIRST_INSTALL_CODE = "key_first_install_code"; //第一个安装包 的versionCode
    /**
     * Used only as a prefix: the stored key is this text plus an underscore and a version code.
     */
    private static final String KEY_FIRST_TIME_FROM_VERSION_CODE = "key_first_time_from_version_code";  //第一次的版本安装时间

    public static final String IS_GET_TENJIN_CALLBACK = "is_get_tenjin_callback"; //是否获取到tenjin的归因
    public static final String IS_GET_SERVER_CAMPAIGN = "is_get_server_campaign"; //是否获取到服务器的campaign_id,

    /**
     * Got one instance.
     *
     * @return sInstance
     */
    public synchronized static SharedPreferencesDataManager getInstance() {
        // Lazy creation inside the synchronized method means concurrent first callers still share
        // one instance.
        if (sInstance == null) {
            sInstance = new SharedPreferencesDataManager();
        }
        return sInstance;
    }

    private SharedPreferencesDataManager() {
        mPreference = mContext.getSharedPreferences(
                SHAREDPREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 将保留数值写进缓存
     * 次数加一
     */
    public void appOpenTimeByInc() {
        // apply updates the in-memory preferences at once, so this read sees earlier increments; a
        // stored 3 becomes 4.
        int num = getInstance().getInt(APP_OPEN_TIMES, 0);
        num++;
        getInstance().putInt(APP_OPEN_TIMES, num);
        LogUtil.e("app_open_times", "app_open_times" + num);
    }

    /**
     * 获取APP 开启的次数
     */
    public int getAppOpenTime() {
        int num = getInstance().getInt(APP_OPEN_TIMES, 0);
        LogUtil.e(APP_OPEN_TIMES, "app_open_times" + num);
        return num;
    }

    /**
     * 添加 Admob 开屏广告展示次数
     */
    public static void addAdmobOpenAdTimes() {
        // Counts every open-ad showing; resetDataIfNextDay sets it back to 0 when the launch day
        // changes.
        SharedPreferencesDataManager sp = getInstance();
        int openAdNow = sp.getInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 0);
        sp.putInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, openAdNow + 1);
    }


    /**
     * 获取 Admob 开屏广告展示次数
     */
    public static int getAdmobOpenAdTimes() {
        SharedPreferencesDataManager sp = getInstance();
        int todayNum = sp.getInt(SharedPreferencesDataManager.KEY_ADMOB_OPEN_AD_TIMES, 0);
        LogUtil.i("todayNum", "getAdmobOpenAdTimes: ----------- todayNum = " + todayNum);
        return todayNum;
    }

    /**
     * 设置 GDPR 同意
     */
    public void setGDPRAgree() {
        getInstance().putBoolean(KEY_GDPR_AGREE, true);
    }

    /**
     * 是否 GDPR 是否同意
     */
    public boolean isGDPRAgree() {
        return getInstance().getBoolean(KEY_GDPR_AGREE, false);
    }

    /**
     * 判断是否曾经打开过,初始为false
     */
    public boolean hadOpenBefore() {
        // KEY_FIRST_OPEN holds true once checkFirstOpen has run, so false means the app has not
        // been opened before.
        return getInstance().getBoolean(KEY_FIRST_OPEN, false);
    }


    public void initFirstData() {
        // Records the current version code only when none is stored, using commit so isUpdateUser
        // and getUUID see it at once; this must run before checkFirstOpen and before those
        // readers.
        if (getKeyFirstVersionCode() == 0) {
            setKeyFirstVersionCode(StatAppUtil.getVersionCode(mContext));
        }
        //首次检测
        checkFirstOpen();
    }

    /**
     * 检查是否第一次启动App,并赋予标识值
     * 初始化上传
     */
    private void checkFirstOpen() {
        // First-run branch: stores the open flag, open time and installed version code, then sends
        // first_open_self once; app_start and install_days are sent on every call, so two calls in
        // one launch send them twice.
        if (!hadOpenBefore()) {
            //第一次进入app 初始化信息
            getInstance().putBoolean(KEY_FIRST_OPEN, true);
            getInstance().putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis());
            getInstance().putInt(KEY_FIRST_INSTALL_CODE,StatAppUtil.getVersionCode(mContext) );
            StatisticsManager.setStatWithInfo("first_open_self");
        }
        StatisticsManager.setStatWithInfo("app_start");
        StatisticsManager.setStatWithInfo("install_days", StatAppUtil.getInstallDays() + "");
    }


    //设置Shot数值
    public void setShot(String shot_adc, String shot_ms, long shot_campaign_id,String shot_create_id,String shot_set_id,String shot_cp) {
        getInstance().putString(SHOT_ADC, shot_adc);
        getInstance().putString(SHOT_MS, shot_ms);
        // The campaign id is stored as decimal text, e.g. 123 becomes "123", so it must be read
        // back with getString.
        getInstance().putString(SHOT_AD_CAMPAIGN_ID, String.valueOf(shot_campaign_id));
        getInstance().putString(SHOT_AD_CREAVIVE_ID, shot_create_id);
        getInstance().putString(SHOT_AD_SET_ID, shot_set_id);
        getInstance().putString(SHOT_CP, shot_cp);
    }


    /**
     * 获取用户token
     *
     * @return token
     */
    public String getUserToken() {
        return mPreference.getString(KEY_USER_TOKEN, "");
    }

    /**
     * 获取用户Id
     *
     * @return userId
     */
    public long getUserId() {
        return mPreference.getLong(KEY_USER_ID, 0);
    }

    /**
     * get int SharedPreferences data
     *
     * @param key          key
     * @param defaultValue default value of the key, returned when the key doesn't exist.
     * @return data
     */
    public int getInt(String key, int defaultValue) {
        // A null key returns the default in every getter and is ignored by every setter instead of
        // reaching SharedPreferences.
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getInt(key, defaultValue);
    }

    /**
     * get float SharedPreferences data
     *
     * @param key          key
     * @param defaultValue default value of the key, returned when the key doesn't exist.
     * @return data
     */
    public float getFloat(String key, float defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getFloat(key, defaultValue);
    }

    /**
     * put float SharedPreferences data
     */
    public void putFloat(String key, float value) {
        if (key == null) {
            return;
        }
        // apply changes memory at once and writes to disk in the background without reporting
        // failure.
        mPreference.edit().putFloat(key, value).apply();
    }

    /**
     * put boolean SharedPreferences data
     */
    public void putBoolean(String key, boolean value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putBoolean(key, value).apply();
    }

    /**
     * get boolean SharedPreferences data
     *
     * @param key          key
     * @param defaultValue default value of the key, returned when the key doesn't exist.
     * @return data
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getBoolean(key, defaultValue);
    }

    /**
     * put int SharedPreferences data
     */
    public void putInt(String key, int value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putInt(key, value).apply();
    }

    /**
     * put String SharedPreferences data
     */
    public void putString(String key, String value) {
        // A null value is skipped as well, so passing null never removes a key and the earlier
        // value stays.
        if (key == null || value == null) {
            return;
        }
        mPreference.edit().putString(key, value).apply();
    }

    /**
     * 获取SharedPreferences文件
     */
    public SharedPreferences getSharedPreferences() {
        return mPreference;
    }

    /**
     * get String SharedPreferences data
     *
     * @param key          key
     * @param defaultValue default value of the key, returned when the key doesn't exist.
     * @return data
     */
    public String getString(String key, String defaultValue) {
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getString(key, defaultValue);
    }

    /**
     * put long SharedPreferences data
     */
    public void putLong(String key, long value) {
        if (key == null) {
            return;
        }
        mPreference.edit().putLong(key, value).apply();
    }

    /**
     * get long SharedPreferences data
     *
     * @param key          key
     * @param defaultValue default value of the key, returned when the key doesn't exist.
     * @return long data
     */
    public long getLong(String key, int defaultValue) {
        // The int default is widened to long before the lookup.
        if (key == null) {
            return defaultValue;
        }
        return mPreference.getLong(key, defaultValue);
    }

    /**
     * 获取用户已经安装的版本号, 用于判断是否升级安装
     *
     * @return versionCode
     */
    public int getVersionCode() {
        return mPreference.getInt(KEY_VERSION_CODE, 0);
    }

    public boolean isUpdateUser() {
        boolean needActiveUpdate = false;
        // 0 means no version was recorded, a new user. Example: recorded 10 and current 12 gives
        // true; recorded 12 and current 12 gives false. After an upgrade it stays true for every
        // later version, because initFirstData only writes the recorded value while it is 0.
        if (getInstance().getKeyFirstVersionCode() == 0) { // 0表示新用户，升级用户的versionCode一定大于0
            needActiveUpdate = false;
        } else if (getInstance().getKeyFirstVersionCode() != StatAppUtil.getVersionCode(mContext)) {
            needActiveUpdate = true;
        } else {
            needActiveUpdate = false;
        }
        return needActiveUpdate;
    }


    /***
     * 获取本地存储的第一个安装包的versionCode
     *
     * @return 升级首次安装的大版本的versionCode
     */
    public int getKeyFirstVersionCode() {
        return mPreference.getInt(KEY_FIRST_INSTALL_CODE, 0);
    }

    /***
     * 设置本地存储的第一个安装包的versionCode
     *
     * @param versionCode
     *            大版本号
     */
    public void setKeyFirstVersionCode(int versionCode) {
        // commit writes synchronously; its boolean result is discarded.
        mPreference.edit().putInt(KEY_FIRST_INSTALL_CODE, versionCode).commit();
    }

    public void setKeyFirstTimeFromVersionCode(int versioncode, long time) {
        // Example: version code 25 gives the key key_first_time_from_version_code_25, so each
        // version keeps its own time, and versions never set read as 0.
        String hackKey = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versioncode;
        mPreference.edit().putLong(hackKey, time).commit();
    }

    public long getKeyFirstTimeFromVersionCode(int versioncode) {
        String hackKey = KEY_FIRST_TIME_FROM_VERSION_CODE + "_" + versioncode;
        return mPreference.getLong(hackKey, 0);
    }

    /***
     * 设置版本号
     *
     * @param versionCode
     *            版本号
     */
    public void setVersionCode(int versionCode) {
        // KEY_VERSION_CODE is separate from KEY_FIRST_INSTALL_CODE and is changed only through
        // this setter.
        mPreference.edit().putInt(KEY_VERSION_CODE, versionCode).commit();
    }

    /**
     * 获取设备IMEI的md5
     *
     * @return 设备IMEI md5
     */
    public String getImeiMd5() {

        // A cached non-empty digest is returned without touching the device id; an empty result is
        // not cached, so the lookup runs again on the next call.
        String md5 = getString(KEY_IMEI_MD5, "");
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        String imei = "";
        try {
            imei = Machine.getDeviceId(BaseLibApp.getAppContext());
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imei)) {
            return md5;
        }
        try {
            // DigestUtils.md5 hashes the UTF-8 bytes of the id, and Hex.encodeHex turns the
            // 16-byte digest into 32 lowercase hex characters.
            md5 = new String(Hex.encodeHex(DigestUtils.md5(imei)));
        } catch (Exception e) {
            return md5;
        }
        try {
            putString(KEY_IMEI_MD5, md5);
        } catch (Exception e) {
        }
        return md5;
    }


    /**
     * 获取 mac 地址md5
     *
     * @return 获取mac地址md5
     */
    public String getMacMd5() {
        // Same cache-then-compute flow as getImeiMd5, with Machine.getMacAddress as the source.
        String md5 = getString(KEY_MAC_MD5, "");
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        String mac = "";
        try {
            mac = Machine.getMacAddress();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(mac)) {
            return md5;
        }
        try {
            md5 = new String(Hex.encodeHex(DigestUtils.md5(mac)));
        } catch (Exception e) {
            return md5;
        }
        try {
            putString(KEY_MAC_MD5, md5);
        } catch (Exception e) {
        }
        return md5;
    }

    /***
     * 保存用户的UUID，为androidId加盐值后的md5，计算失败则保存androidId
     *
     * @param salt
     *            盐值
     */
    public void saveUUID(String salt) {
        String uuid = "";
        try {
            // String concatenation turns a null Android ID into the text "null", so temp is empty
            // only when both parts are empty.
            String temp = StatAppUtil.getAndroidId(BaseLibApp.getAppContext()) + salt;
            LogUtil.d("statistics", "uuid:" + temp);
            if (!TextUtils.isEmpty(temp)) {
                uuid = new String(Hex.encodeHex(DigestUtils.md5(temp)));
            }
        } catch (Exception e) {
        }

        // Falls back to the raw Android ID when hashing produced nothing; if that is also null,
        // putString skips the write and any older UUID remains.
        putString(KEY_USER_UUID,
                TextUtils.isEmpty(uuid) ? StatAppUtil.getAndroidId(BaseLibApp.getAppContext()) : uuid);
    }


    /**
     * 获取用户Id，md5加密
     *
     * @return Md5 加密后的用户Id
     */
    public String getUUID() {
        //判断首次安装版本是否不低于NewMobileIdAppVersion这个值
        int newMobileIdAppVersion = AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(),"NewMobileIdAppVersion");

        // Example: with meta-data 30, a first-install version of 32 returns the stored salted
        // UUID, while 28 returns the raw Android ID; initFirstData and saveUUID must have run
        // first, or the stored UUID reads as "".
        if (SharedPreferencesDataManager.getInstance().getKeyFirstVersionCode() >= newMobileIdAppVersion) {
            return SharedPreferencesDataManager.getInstance().getString(SharedPreferencesDataManager.KEY_USER_UUID, "");
        }
        return StatAppUtil.getAndroidId(BaseLibApp.getAppContext());
    }


    /**
     * 是否需要获取GAID
     */
    public boolean needGetGaid() {
        // Defaults to true, so the GAID is requested until setNeedGetGaid(false) has been stored.
        return getBoolean(KEY_EVER_TRY_GET_GAID, true);
    }

    public void setNeedGetGaid(boolean needGet) {
        putBoolean(KEY_EVER_TRY_GET_GAID, needGet);
    }

    public static boolean isAdTipSbow() {
        SharedPreferencesDataManager sp = getInstance();
        boolean booleanValue = sp.getBoolean(SHOT_AD_TIP, false);
        LogUtil.e("shot", "isAdTipShow:" + booleanValue);
        return booleanValue;
    }

    /**
     * 如果与上次启动不在同一天，重置 Admob 开屏广告展示次数
     */
    public void resetDataIfNextDay() {
        // lastTime is 0 on the first launch, which lies on a different day from now, so the
        // counter is zeroed. The launch time is rewritten on every call, so each check compares
        // against the previous call, not the first launch of the day.
        long lastTime = getLong(KEY_LAST_LAUNCH_TIME, 0);
        long nowTime = System.currentTimeMillis();
        if (!TimeUtils.isSameDay(lastTime, nowTime)) {
            putInt(KEY_ADMOB_OPEN_AD_TIMES, 0);
        }
        putLong(KEY_LAST_LAUNCH_TIME, nowTime);
    }
}
