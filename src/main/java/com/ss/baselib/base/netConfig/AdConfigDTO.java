package com.ss.baselib.base.netConfig;

/**
 * rest/v1/shot/ad 下发的一项广告配置：与 ShotConfigDTO 同样是存储用的 key 和它的值
 */
public class AdConfigDTO extends ShotConfigDTO {
}
