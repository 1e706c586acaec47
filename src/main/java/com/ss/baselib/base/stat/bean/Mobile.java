package com.ss.baselib.base.stat.bean;

import com.google.gson.Gson;

/**
 * 设备信息，Gson 转成 json 后 DES 加密作为 mobile 参数上传
 */
public class Mobile {

    private String mobileId;
    private String userToken;
    private long userId;
    private String gaid;
    private String tenjinAnalyticsId;
    private String macMd5;
    private String imeiMd5;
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
    private long firstDate;
    private int installDays;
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

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setTenjinAnalyticsId(String tenjinAnalyticsId) {
        this.tenjinAnalyticsId = tenjinAnalyticsId;
    }

    public void setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
    }

    public void setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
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
        return "Mobile" + new Gson().toJson(this);
    }
}
