/*
 * Carries the device, app and ad-attribution fields shared by Mobile and Stat, which extend it
 * with their own fields. Only mobileId and country can be read back through getters. The rest are
 * setter-only and leave the object through reflective serialization such as the Gson call in
 * toString.
 */
package com.ss.baselib.base.stat.bean;

import com.google.gson.Gson;

/**
 * Mobile 和 Stat 共有的设备与归因信息
 */
public class DeviceInfo {

    private String mobileId;
    private String tenjinAnalyticsId;
    private String packageName;
    private int appVersion;
    private int appRawVersion;
    private String appVersionName;
    private String osVersion;
    private String phoneModel;
    private double screenInch;
    private String screenWH;
    private int dpi;
    private String netType;
    private String country;
    private String lang;
    private boolean upgradeUser;
    /**
     * firstDate is a long and installDays an int. Nothing here derives one from the other, so
     * whoever fills them must keep them consistent.
     */
    private long firstDate;
    private int installDays;
    /**
     * The attribution strings stay null until set, and Gson leaves null fields out of the JSON.
     */
    private String adCampaign;
    private String mediaSource;
    private String adCampaignId;
    private String adCreativeId;
    private String adSet;
    private String adSiteId;

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public void setTenjinAnalyticsId(String tenjinAnalyticsId) {
        this.tenjinAnalyticsId = tenjinAnalyticsId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppRawVersion(int appRawVersion) {
        this.appRawVersion = appRawVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setScreenInch(double screenInch) {
        this.screenInch = screenInch;
    }

    public void setScreenWH(String screenWH) {
        this.screenWH = screenWH;
    }

    public void setDpi(int dpi) {
        this.dpi = dpi;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setUpgradeUser(boolean upgradeUser) {
        this.upgradeUser = upgradeUser;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public void setInstallDays(int installDays) {
        this.installDays = installDays;
    }

    public void setAdCampaign(String adCampaign) {
        this.adCampaign = adCampaign;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setAdCampaignId(String adCampaignId) {
        this.adCampaignId = adCampaignId;
    }

    public void setAdCreativeId(String adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public void setAdSet(String adSet) {
        this.adSet = adSet;
    }

    public void setAdSiteId(String adSiteId) {
        this.adSiteId = adSiteId;
    }

    @Override
    public String toString() {
        // Uses a new Gson on the runtime class, so subclass fields are included and null ones are
        // dropped, while unset primitives still appear. For example, a DeviceInfo with only
        // mobileId "m1" prints DeviceInfo{"mobileId":"m1",...} and still lists appVersion 0 and
        // upgradeUser false.
        return getClass().getSimpleName() + new Gson().toJson(this);
    }
}
