/*
 * Answer holder filled only by deserialization, since it has no setters. ServerCallback passes it
 * on only after judging it successful.
 */
package com.ss.baselib.base.stat.bean;

/**
 * 统计服的应答：是否成功、DES 加密的数据、服务器时间(毫秒)
 */
public class ResponseDTO {

    private boolean success;
    private String data;
    private long time;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }

    public long getTime() {
        return time;
    }
}
