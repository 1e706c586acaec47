/*
 * String constants used as log tags so output can be filtered by area; StatisticsManager passes
 * STATISTICS to LogUtil for its send, failure and update messages.
 */
package com.ss.baselib.base.stat;

public class TagConst {

    public static final String Base_Lib = "base_lib";

    public static final String EMAIL = "email";

    public static final String USER = "user_kinfe";

    public static final String USER_IP = "user_ip";

    public static final String FEED_BACK = "feed_back";

    public static final String NET_TIME = "net_time";

    public static final String SHOT = "shot";    //打点

    public static final String CONFIG = "config";

    public static final String STATISTICS = "statistics";

    public static final String ADMOB = "admob";

    public static final String TOPON = "topon";

    public static final String TENJIN = "tenjin";

    public static final String FIREBASE = "firebase";

    public static final String POLLFISH = "pollfish";

    public static final String OFFERWALL = "offerwall";

    /**
     * Ad-network tags are grouped by network and by ad format.
     */
    public static final String APPLOVIN = "applovin_sdk";
    public static final String APPLOVIN_OPEN = "applovin_open";

    public static final String BIGO = "bigo_sdk";
    /**
     * The BIGO_OPEN, BIGO_INTER and BIGO_REWARD values start with the applovin prefix, so a filter
     * on that prefix also matches them.
     */
    public static final String BIGO_OPEN = "applovin_bigo_open";

    public static final String TOPON_INTER = "topon_inter";
    public static final String TOPON_OPEN = "topon_open";
    public static final String TOPON_REWARD = "topon_reward";
    public static final String TOPON_BANNER = "topon_banner";

    public static final String APPLOVIN_BANNER = "applovin_banner";
    public static final String APPLOVIN_INTER = "applovin_inter";
    public static final String APPLOVIN_REWARD = "applovin_reward";

    public static final String BIGO_INTER = "applovin_bigo_inter";
    public static final String BIGO_REWARD = "applovin_bigo_reward";

    public static final String ADMOB_OPEN = "admob_open";

    /**
     * Unlike the other values, this one is camel case rather than snake case.
     */
    public static final String PLATFORM = "adPlatform";

    public static final String FB = "fb";

}
