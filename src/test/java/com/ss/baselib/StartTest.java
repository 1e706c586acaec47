/*
 * Robolectric tests for the app's start-up reporting, the StatAppUtil package and device readers,
 * and the SharedPreferencesDataManager store with its day, open-count and ID rules. Every test
 * runs against preferences that TestApp's start-up has already filled. keep waits for in-flight
 * stat calls through settle and then snapshots every preference. back writes that snapshot back,
 * so values a test plants never reach the next test. Tests steer time by writing stored timestamps
 * relative to the real clock or to the fixed instant M. They steer the device through Robolectric
 * shadows and through the live meta-data Bundle.
 */
package com.ss.baselib;

import static com.ss.baselib.TestApp.*;
import static com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager.*;
import static com.ss.baselib.base.stat.util.StatAppUtil.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.stubs.StatServer;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * DAY and H are a day and an hour in milliseconds. M sits exactly on a GMT+8 midnight, so M -
     * 1 and M + DAY fall on neighbouring natural days in that zone.
     */
    static final long DAY = 86400000L, H = 3600000L, M = 1704038400000L; // 2024-01-01 00:00 GMT+8
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesDataManager sp = getInstance();
    private Map<String, ?> saved;

    /**
     * Copies every stored preference into a new HashMap, so later writes to the store leave the
     * snapshot as it was. UnityToolTest uses this helper too.
     */
    static Map<String, ?> prefs() {
        return new HashMap<>(getInstance().getSharedPreferences().getAll());
    }

    /**
     * Replaces the whole store with the snapshot. clear drops keys a test added, then each value
     * is written back under its own type. Anything that is not Integer, Long, Float or Boolean is
     * written as a String.
     */
    static void restore(Map<String, ?> all) {
        SharedPreferences.Editor e = getInstance().getSharedPreferences().edit().clear();
        all.forEach((k, v) -> {
            if (v instanceof Integer) e.putInt(k, (Integer) v);
            else if (v instanceof Long) e.putLong(k, (Long) v);
            else if (v instanceof Float) e.putFloat(k, (Float) v);
            else if (v instanceof Boolean) e.putBoolean(k, (Boolean) v);
            else e.putString(k, (String) v);
        });
        // commit writes synchronously, so the restored values are in place before the next test
        // reads them.
        e.commit();
    }

    private Bundle meta() {
        // Returns the live meta-data Bundle that TestApp installed on the package info, so a value
        // put here is what the code under test reads on its next lookup.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    /**
     * Deletes keys so the getters under test fall back to their defaults or to their first-run
     * paths.
     */
    private void remove(String... keys) {
        SharedPreferences.Editor e = sp.getSharedPreferences().edit();
        for (String k : keys) e.remove(k);
        e.commit();
    }

    @Before
    public void keep() {
        // Waiting first stops a stat response from start-up or from the previous test from writing
        // preferences after the snapshot is taken.
        settle();
        saved = prefs();
    }

    @After
    public void back() {
        restore(saved);
    }

    private static boolean received(String event) {
        return StatServer.requests.stream().anyMatch(r -> event.equals(r.event()));
    }

    @Test
    public void appStartReportsAndInitialises() {
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        // All three events come from the start-up in TestApp.onCreate, so the test only waits for
        // them and triggers nothing itself.
        waitFor(() -> received("first_open_self") && received("app_start") && received("install_days"));
        String uuid = sp.getUUID();
        assertFalse(uuid.isEmpty());
        // The UUID is sent unencrypted as the mobile query parameter of the rest/v1/shot/new
        // request.
        assertTrue(StatServer.requests.stream().anyMatch(r -> r.path.equals("rest/v1/shot/new") && uuid.equals(r.query.get("mobile"))));
        assertTrue(sp.getAppOpenTime() >= 1);
        // The SDK init log must carry the TopOnAppId meta-data value, which TestApp set to test_
        // followed by the key.
        assertTrue(ShadowLog.getLogsForTag("AnyThinkStub").stream().anyMatch(l -> l.msg.startsWith("init appId=test_TopOnAppId")));
        assertTrue(ShadowLog.getLogsForTag("AppLovinStub").stream().anyMatch(l -> l.msg.equals("initializeSdk")));
    }

    @Test
    public void statAppUtilReadsAppAndDevice() {
        // With no Channel meta-data the channel reads as 200; once the key is set, its value wins.
        assertEquals("200", getAppChannel(app));
        meta().putString("Channel", "gp");
        assertEquals("gp", getAppChannel(app));
        assertEquals(1, getVersionCode(app));
        assertEquals("1.0", getVersionName(app));
        assertEquals(app.getPackageName(), getProcessName(app));
        // The only listed process has a pid other than this one, so nothing matches and
        // getProcessName returns null.
        shadowOf(app.getSystemService(ActivityManager.class))
                .setProcesses(List.of(new ActivityManager.RunningAppProcessInfo("x", Process.myPid() + 1, null)));
        assertNull(getProcessName(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d");
        assertEquals("a1d", getAndroidId(app));
        assertNull(getAndroidId(null));
    }

    @Test
    public void installDaysCountFromFirstOpenInGmt8Days() {
        // now is read before the first-open time is rebuilt, so the stored value must be at or
        // after it.
        long now = System.currentTimeMillis();
        remove(KEY_FIRST_OPEN_TIME);
        // With the key removed, getAppFirstInstallTime records the current time as the first-open
        // time and returns it.
        long first = getAppFirstInstallTime();
        assertTrue(first >= now && sp.getLong(KEY_FIRST_OPEN_TIME, -1) == first);
        // Install days count the first day as 1, so an install earlier today gives 1.
        assertEquals(1, getInstallDays());
        // Two days and an hour back gives 3: two whole elapsed days plus the first day.
        sp.putLong(KEY_FIRST_OPEN_TIME, now - 2 * DAY - H);
        assertEquals(3, getInstallDays());
        // isSecRetention holds for install day 2. It is false at day 3 and true when the first
        // open was exactly one day ago.
        assertFalse(isSecRetention());
        sp.putLong(KEY_FIRST_OPEN_TIME, now - DAY);
        assertTrue(isSecRetention());
        // 自然日：服务器时间，按 gmt+8 零点
        sp.putLong(KEY_FIRST_OPEN_TIME, M + 23 * H);
        // With no server timestamp stored, getInstallRawDay gives 1 for a first open at 23:00 on
        // day M.
        remove(KEY_NET_TIMESTAMP);
        assertEquals(1, getInstallRawDay());
        // A server time of 01:00 on the next GMT+8 day is only two hours after the first open. It
        // still falls on a new natural day, which gives 2.
        sp.putLong(KEY_NET_TIMESTAMP, M + DAY + H);
        assertEquals(2, getInstallRawDay());
        // In debug mode the raw day follows the device clock rather than the stored server time,
        // so a first open three days before now gives 4.
        BaseLibApp.isDebug = true;
        sp.putLong(KEY_FIRST_OPEN_TIME, now - 3 * DAY);
        assertEquals(4, getInstallRawDay());
        // M - 1 is the last millisecond of the previous GMT+8 day, so the two times differ. M +
        // DAY - 1 is still on the same day as M.
        assertTrue(isDiffDayForSign(M, M - 1));
        assertFalse(isDiffDayForSign(M + DAY - 1, M));
    }

    @Test
    public void simCountryTakesFirstOfPairElseFallsBack() {
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        String loc = getCountry();
        // Each case holds the SIM ISO, the expected getSimCountry value and the expected
        // no-fallback value. The first non-empty part of a comma pair is lower-cased. A blank ISO
        // makes getSimCountry fall back to the locale country loc, while the no-fallback variant
        // returns an empty string.
        String[][] cases = {{"DE", "de", "de"}, {",FR", "fr", "fr"}, {"GB,DE", "gb", "gb"}, {" , ", loc, ""}, {"", loc, ""}};
        for (String[] c : cases) {
            tm.setSimCountryIso(c[0]);
            assertEquals(c[1], getSimCountry(app));
            assertEquals(c[2], getSimCountryNoLocalFallback(app));
        }
        tm.setSimCountryIso("DE");
        // With the debuggable flag set, getSimCountry ignores the SIM and returns the locale
        // country.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(loc, getSimCountry(app));
    }

    @Test
    public void preferencesKeepTypedValuesAndFlags() {
        sp.putString("t_s", "x");
        // A null value does not overwrite the stored x. A null key is ignored on write and yields
        // the default on read.
        sp.putString("t_s", null);
        sp.putInt(null, 1);
        sp.putLong("t_l", 5);
        sp.putFloat("t_f", .5f);
        assertEquals("x", sp.getString("t_s", null));
        assertEquals(7, sp.getInt(null, 7));
        assertEquals(5, sp.getLong("t_l", 0));
        assertEquals(.5f, sp.getFloat("t_f", 0), 0);
        // Removing these keys exposes the defaults: GDPR not agreed, GAID still needed, ad tip
        // off, an empty token and user id 0.
        remove(KEY_GDPR_AGREE, KEY_EVER_TRY_GET_GAID, SHOT_AD_TIP, KEY_USER_TOKEN, KEY_USER_ID);
        assertFalse(sp.isGDPRAgree() || !sp.needGetGaid() || isAdTipSbow());
        assertEquals("", sp.getUserToken());
        assertEquals(0, sp.getUserId());
        sp.setGDPRAgree();
        sp.setNeedGetGaid(false);
        sp.putBoolean(SHOT_AD_TIP, true);
        sp.putString(KEY_USER_TOKEN, "tk");
        sp.putLong(KEY_USER_ID, 9);
        assertTrue(sp.isGDPRAgree() && !sp.needGetGaid() && isAdTipSbow());
        assertEquals("tk", sp.getUserToken());
        assertEquals(9, sp.getUserId());
        // setShot takes six values; only the adc, ms and cp values are checked against their keys.
        sp.setShot("adc", "ms", 1, "c", "s", "cp");
        assertEquals("adc ms cp", sp.getString(SHOT_ADC, "") + " " + sp.getString(SHOT_MS, "") + " " + sp.getString(SHOT_CP, ""));
    }

    @Test
    public void openCountsAndAdmobTimesResetNextDay() {
        int n = sp.getAppOpenTime();
        // appOpenTimeByInc adds one to the stored open count.
        sp.appOpenTimeByInc();
        assertEquals(n + 1, sp.getAppOpenTime());
        // Counting starts from zero so that two calls must give exactly 2.
        sp.putInt(KEY_ADMOB_OPEN_AD_TIMES, 0);
        addAdmobOpenAdTimes();
        addAdmobOpenAdTimes();
        long now = System.currentTimeMillis();
        sp.putLong(KEY_LAST_LAUNCH_TIME, now);
        // A last launch at now is on the same day, so the ad count survives the check.
        sp.resetDataIfNextDay();
        assertEquals(2, getAdmobOpenAdTimes());
        // A last launch a day back is on a previous day. The reset zeroes the ad count and stamps
        // a new launch time, so the stored value is at least now.
        sp.putLong(KEY_LAST_LAUNCH_TIME, now - DAY);
        sp.resetDataIfNextDay();
        assertEquals(0, getAdmobOpenAdTimes());
        assertTrue(sp.getLong(KEY_LAST_LAUNCH_TIME, 0) >= now);
    }

    @Test
    public void firstOpenReportedOnceAndVersionCodesTellUpdates() {
        // Without these keys the store reports a fresh install: no earlier open, a first version
        // code of 0 and not an update user.
        remove(KEY_FIRST_OPEN, KEY_FIRST_INSTALL_CODE);
        assertFalse(sp.hadOpenBefore());
        assertEquals(0, sp.getKeyFirstVersionCode());
        assertFalse(sp.isUpdateUser());
        // mark is the request count before the calls, so only events these calls trigger are
        // counted.
        int mark = StatServer.requests.size();
        sp.initFirstData();
        assertTrue(sp.hadOpenBefore());
        sp.setKeyFirstVersionCode(0);
        assertFalse(sp.isUpdateUser());
        // The version code was zeroed just before, and this call fills it in with the app's
        // version code 1.
        sp.initFirstData();
        assertEquals(1, sp.getKeyFirstVersionCode());
        settle();
        // Each initFirstData call reports app_start. first_open_self goes out only on the first
        // call, when no earlier open was stored.
        assertEquals(2, after(mark).filter(r -> "app_start".equals(r.event())).count());
        assertEquals(1, after(mark).filter(r -> "first_open_self".equals(r.event())).count());
        // A stored first version code of 2 differs from the running code 1, so the user counts as
        // updated; a stored 0 counted as no update.
        sp.setKeyFirstVersionCode(2);
        assertTrue(sp.isUpdateUser());
    }

    @Test
    public void deviceIdsHashedOnceAndUuidFollowsMetaData() {
        ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
        // The IMEI hash is cached: after the first read from the device id, setting a new device
        // id no longer changes the result.
        remove(KEY_IMEI_MD5);
        tm.setDeviceId("864000");
        assertEquals(DigestUtils.md5Hex("864000"), sp.getImeiMd5());
        tm.setDeviceId("1");
        assertEquals(DigestUtils.md5Hex("864000"), sp.getImeiMd5());
        sp.putString(KEY_MAC_MD5, "m5");
        assertEquals("m5", sp.getMacMd5());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        // saveUUID stores the MD5 of the Android ID followed by the salt, here the MD5 of aidsalt.
        sp.saveUUID("salt");
        assertEquals(DigestUtils.md5Hex("aidsalt"), sp.getUUID());
        // With NewMobileIdAppVersion at 1 the hashed id stays. At 2, getUUID returns the raw
        // Android ID.
        meta().putInt("NewMobileIdAppVersion", 1);
        assertEquals(DigestUtils.md5Hex("aidsalt"), sp.getUUID());
        meta().putInt("NewMobileIdAppVersion", 2);
        assertEquals("aid", sp.getUUID());
    }
}
