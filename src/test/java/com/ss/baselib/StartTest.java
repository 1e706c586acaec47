package com.ss.baselib;

import static com.ss.baselib.TestApp.waitFor;
import static org.junit.Assert.*;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.stubs.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static boolean received(String event) {
        return StatServer.requests.stream().anyMatch(r -> event.equals(r.event()));
    }

    @Test
    public void appStartReportsAndInitialises() {
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        waitFor(() -> received("first_open_self") && received("app_start") && received("install_days"));
        String uuid = sp.getUUID();
        assertFalse(uuid.isEmpty());
        assertTrue(StatServer.requests.stream().anyMatch(r -> r.path.equals("rest/v1/shot/new") && uuid.equals(r.query.get("mobile"))));
        assertTrue(sp.getAppOpenTime() >= 1);
        assertTrue(ShadowLog.getLogsForTag("AnyThinkStub").stream().anyMatch(l -> l.msg.startsWith("init appId=test_TopOnAppId")));
        assertTrue(ShadowLog.getLogsForTag("AppLovinStub").stream().anyMatch(l -> l.msg.equals("initializeSdk")));
    }
}
