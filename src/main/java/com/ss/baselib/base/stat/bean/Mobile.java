/*
 * Extends DeviceInfo with account and device identifiers: userToken, userId, gaid, macMd5 and
 * imeiMd5. All are setter-only and are serialized together with the inherited fields.
 */
package com.ss.baselib.base.stat.bean;

/**
 * 设备信息，Gson 转成 json 后 DES 加密作为 mobile 参数上传
 */
public class Mobile extends DeviceInfo {

    private String userToken;
    private long userId;
    private String gaid;
    private String macMd5;
    private String imeiMd5;

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMacMd5(String macMd5) {
        this.macMd5 = macMd5;
    }

    public void setImeiMd5(String imeiMd5) {
        this.imeiMd5 = imeiMd5;
    }
}
