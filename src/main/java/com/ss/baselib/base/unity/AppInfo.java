/*
 * Static, reassignable settings: the package name used for strategy requests and the stat server
 * address.
 */
package com.ss.baselib.base.unity;

public class AppInfo {
    public static String serverPackageName = "com.example.puzzle.game"; //用于策略package name
    public static String statDomainName = "https://stat.analytics.example"; //统计服地址
}
