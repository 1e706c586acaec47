/*
 * One key and raw JSON value pair that ShotConfigManager.store writes into SharedPreferences.
 */
package com.ss.baselib.base.netConfig;

import com.google.gson.JsonElement;

/**
 * rest/v1/shot/new 下发的一项配置：存储用的 key 和它的值
 */
public class ShotConfigDTO {

    public String key;
    public JsonElement value;
}
