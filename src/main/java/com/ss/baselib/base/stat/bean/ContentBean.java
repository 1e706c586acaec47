/*
 * Wraps feedback text in a single content field so it can be sent as a request body object.
 */
package com.ss.baselib.base.stat.bean;

/**
 * 用户反馈内容
 */
public class ContentBean {

    private String content;

    public ContentBean(String content) {
        this.content = content;
    }
}
