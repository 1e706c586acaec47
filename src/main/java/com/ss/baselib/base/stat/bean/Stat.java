package com.ss.baselib.base.stat.bean;

import com.google.gson.Gson;

/**
 * 一条统计事件，作为 rest/v1/stat/collect 的 body 上传
 */
public class Stat {

    private String event;
    private String entrance;
    private String location;
    private String plan;
    private String adNetwork;
    private double revenue;
    private String remark;
    private String remark2;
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
    private boolean firstInstall;
    private long firstDate;
    private long logTime;
    private int installDays;
    private int installDaysNature;
    private String agentCode;
    private String adCampaign;
    private String mediaSource;
    private String adCampaignId;
    private String adCreativeId;
    private String adSet;
    private String adSiteId;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getEntrance() {
        return entrance;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPlan() {
        return plan;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public void setAdNetwork(String adNetwork) {
        this.adNetwork = adNetwork;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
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

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public void setFirstDate(long firstDate) {
        this.firstDate = firstDate;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setInstallDays(int installDays) {
        this.installDays = installDays;
    }

    public void setInstallDaysNature(int installDaysNature) {
        this.installDaysNature = installDaysNature;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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
        return "Stat" + new Gson().toJson(this);
    }
}
