/*
 * Describes one statistics event: its name, entrance, placement and ad details on top of the
 * shared DeviceInfo fields. In the ad reports checked by AdTest, location holds the platform
 * (topon or max), remark the ad type and remark2 the unit id or reason. For example,
 * reportAdClick("j19","open","net","id") uploads entrance j19, event ad_click and adNetwork net.
 */
package com.ss.baselib.base.stat.bean;

/**
 * 一条统计事件，作为 rest/v1/stat/collect 的 body 上传
 */
public class Stat extends DeviceInfo {

    private String event;
    private String entrance;
    private String location;
    private String plan;
    private String adNetwork;
    /**
     * A primitive double, so events without revenue, such as a click or close, upload 0.0.
     */
    private double revenue;
    private String remark;
    private String remark2;
    /**
     * firstInstall, logTime, installDaysNature and agentCode are setter-only, so they leave the
     * object only when it is serialized.
     */
    private boolean firstInstall;
    private long logTime;
    private int installDaysNature;
    private String agentCode;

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

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public void setInstallDaysNature(int installDaysNature) {
        this.installDaysNature = installDaysNature;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
}
