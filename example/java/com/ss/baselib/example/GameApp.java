/*
 * Starts StatServer with the config file named by system property example.config (default
 * example/config.json), stores its result as the stat domain, then runs baselib's startup, so that
 * startup already reports to that domain.
 */
package com.ss.baselib.example;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.unity.AppInfo;
import com.ss.baselib.stubs.StatServer;

/**
 * The game's Application: points the stat domain at the stat server stand-in, then starts baselib.
 */
public class GameApp extends BaseLibApp {

    @Override
    public void onCreate() {
        try {
            AppInfo.statDomainName = StatServer.start(System.getProperty("example.config", "example/config.json"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        super.onCreate();
    }
}
