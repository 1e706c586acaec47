/*
 * Robolectric tests for the stat pipeline. They cover StatisticsManager events reaching the local
 * StatServer and the Firebase log, retries, and the queue used while stats are paused. They also
 * cover singleton creation under contention, how user updates flow into later events, and
 * DESUtils, ResponseUtil and the StatService endpoints. Tests read traffic from
 * StatServer.requests and only look past a mark taken before acting, because start-up and other
 * tests leave requests in that shared list. Event values are checked both in the DES-encrypted
 * mobile query parameter and in the plain JSON body.
 */
package com.ss.baselib;

import static com.ss.baselib.AdTest.f;
import static com.ss.baselib.AdTest.got;
import static com.ss.baselib.AdTest.logs;
import static com.ss.baselib.TestApp.*;
import static java.util.stream.Collectors.*;
import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonParser;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.stat.retrofit.service.StatService;
import com.ss.baselib.base.stat.retrofit.ss.DESUtils;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.ResponseUtil;
import com.ss.baselib.stubs.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class StatTest {
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();

    /**
     * Waits until exactly one request for the event has arrived after mark and returns it. A
     * second matching request keeps the condition false until waitFor times out.
     */
    private static StatServer.Request one(int mark, String event) {
        waitFor(() -> got(mark, event).size() == 1);
        return got(mark, event).get(0);
    }

    /**
     * The mobile query parameter holds DES-encrypted JSON; it is decrypted and parsed before being
     * passed to f with the keys.
     */
    private static String mobile(StatServer.Request r, String... keys) {
        return f(JsonParser.parseString(DESUtils.decrypt(r.query.get("mobile"))), keys);
    }

    /**
     * Renders the first request to path after mark as the path plus its query map, or null when
     * none arrived, so one string comparison checks every parameter.
     */
    private static String at(int mark, String path) {
        return StatServer.requests.subList(mark, StatServer.requests.size()).stream()
                .filter(r -> r.path.equals(path)).map(r -> path + " " + r.query).findFirst().orElse(null);
    }

    @Test
    public void statReachesServerAndFirebase() {
        int mark = StatServer.requests.size();
        // The extra arguments travel in the body as entrance, remark and remark2, and Firebase
        // logs them as event parameters.
        StatisticsManager.setStatWithInfo("s22", "ent", "rm", "rm2");
        StatServer.Request r = one(mark, "s22");
        assertEquals(sp.getUUID(), mobile(r, "mobileId"));
        assertEquals("ent rm rm2", f(r.body, "entrance", "remark", "remark2"));
        assertEquals(1, logs("FirebaseAnalytics", "logEvent s22 {entrance=ent,"));

        var info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // While the app is debuggable the server receives the event name with a _debug suffix, but
        // Firebase still logs the plain name. Clearing the flag in finally keeps the rest of the
        // test on the normal path.
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        try {
            StatisticsManager.setStatWithInfo("s22d");
        } finally {
            info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        }
        one(mark, "s22d_debug");
        assertEquals(1, logs("FirebaseAnalytics", "logEvent s22d {"));
    }

    @Test
    public void retryAndDelayedEvents() {
        settle();
        int mark = StatServer.requests.size();
        // Two forced 500 answers followed by a success give three requests, which shows the call
        // is retried after each failure. Resetting the counter in finally stops leftover failures
        // from reaching later calls.
        StatServer.failNext.set(2);
        try {
            StatisticsManager.setStatWithInfo("s22r");
            waitFor(() -> got(mark, "s22r").size() == 3);
        } finally {
            StatServer.failNext.set(0);
        }
        assertEquals(List.of(500, 500, 200), got(mark, "s22r").stream().map(r -> r.status).collect(toList()));

        // With canStat off, the event is held back instead of being sent or logged.
        StatisticsManager.canStat.set(false);
        try {
            StatisticsManager.setStatWithInfo("s22q", "ent", "rm");
            assertEquals(0, logs("FirebaseAnalytics", "logEvent s22q"));
        } finally {
            StatisticsManager.canStat.set(true);
        }
        // Two uploads still yield exactly one request, since one() requires a single match. The
        // held event is therefore sent once and not again.
        StatisticsManager.uploadDelayedEvent();
        StatisticsManager.uploadDelayedEvent();
        assertEquals("ent rm", f(one(mark, "s22q").body, "entrance", "remark"));
        assertEquals(1, logs("FirebaseAnalytics", "logEvent s22q {entrance=ent,"));
    }

    @Test
    public void updatesCarryIntoStats() throws Exception {
        // a second caller waits for the instance that the first is still setting up
        settle();
        // Clearing mInstance by reflection makes the next getInstance call build a fresh instance.
        Field instance = StatisticsManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        AtomicReference<Object> seen = new AtomicReference<>();
        Thread first = new Thread(StatisticsManager::getInstance);
        Thread second = new Thread(() -> {
            try {
                seen.set(StatisticsManager.getInstance().getmStat().getCountry().length());
            } catch (Throwable t) {
                seen.set(t);
            }
        });
        // Holding the FirebaseAnalytics class lock stalls the first thread mid-build, where its
        // state reads BLOCKED. The second thread then calls getInstance while that instance is
        // incomplete. The bounded join lets this thread release the lock even if the second thread
        // is still waiting.
        synchronized (FirebaseAnalytics.class) {
            first.start();
            while (first.getState() != Thread.State.BLOCKED) Thread.sleep(5);
            second.start();
            second.join(500);
        }
        first.join();
        second.join();
        // An Integer means the second caller got an instance whose country was already set. A
        // thrown error is stored instead and shown as the failure message.
        assertTrue(String.valueOf(seen.get()), seen.get() instanceof Integer);

        StatisticsManager sm = StatisticsManager.getInstance();
        String country0 = sm.getmStat().getCountry(), gaid0 = sp.getString("shot_gaid", ""), uuid = sp.getUUID();
        int mark = StatServer.requests.size();
        try {
            // After both calls the stored country is lower-case br, so the three-letter BRA does
            // not replace it with bra.
            sm.updateCountry("BR");
            sm.updateCountry("BRA");
            assertEquals("br", sp.getString("key_user_country", "-"));
            sm.updateTenjinAnalyticsId("");
            sm.updateTenjinAnalyticsId("tj23");
            assertEquals("tj23", sp.getString("tenjin_analytic_id", ""));
            // updateUserId takes the GAID first and the mobile id second. The mobile id reaches
            // crash reporting, the AppLovin user identifier and the custom map.
            sm.updateUserId("g23", "m23");
            assertEquals(1, logs("FirebaseCrashlytics", "setUserId m23"));
            assertEquals(1, logs("AppLovinStub", "setUserIdentifier m23"));
            assertEquals(1, logs(AdTest.AT, "initCustomMap {user_id=m23,"));
            StatisticsManager.setStatWithInfo("s23");
            StatServer.Request r = one(mark, "s23");
            // The later event carries all four values in its encrypted mobile parameter and three
            // of them in the body.
            assertEquals("br tj23 m23 g23", mobile(r, "country", "tenjinAnalyticsId", "mobileId", "gaid"));
            assertEquals("br tj23 m23", f(r.body, "country", "tenjinAnalyticsId", "mobileId"));

            // setMobileId puts the saved UUID back as the mobile id, replacing m23 for the next
            // event.
            StatisticsManager.setMobileId();
            StatisticsManager.setStatWithInfo("s23m");
            assertEquals(uuid, mobile(one(mark, "s23m"), "mobileId"));
        } finally {
            // Restoring the original country and ids keeps this test's values out of later tests.
            sm.updateCountry(country0);
            sm.updateUserId(gaid0, uuid);
        }
    }

    @Test
    public void desAndResponseUtil() {
        // Non-ASCII text and digits must survive an encrypt and decrypt round trip. Text that is
        // not DES output decrypts to null.
        String text = "{\"k\":\"värde 12345678\"}";
        assertEquals(text, DESUtils.decrypt(DESUtils.encrypt(text)));
        assertNull(DESUtils.decrypt("not des!"));

        // ResponseUtil decrypts and then parses the payload, and single-quoted JSON is accepted.
        // Input that cannot be decrypted gives null for every config type.
        var ad = ResponseUtil.getAdConfig(DESUtils.encrypt("{'ad':[{'key':'k1','value':[1]}]}")).get("ad").get(0);
        var shot = ResponseUtil.getShotConfig(DESUtils.encrypt("{'shot':[{'key':'k2','value':true}]}")).get("shot").get(0);
        assertEquals("k1 [1] k2 true", ad.key + " " + ad.value + " " + shot.key + " " + shot.value);
        var t = ResponseUtil.getTenjinConfig(DESUtils.encrypt(
                "{'key_event':'event_b','ad_count':3,'ecpm':2.5,'tenjin_event_name':'n'}"));
        assertEquals("event_b 3 2.5 n", t.getKeyEvent() + " " + t.getAdCount() + " " + t.getEcpm() + " " + t.getTenjinEventName());
        assertNull(ResponseUtil.getAdConfig("bad"));
        assertNull(ResponseUtil.getShotConfig("bad"));
        assertNull(ResponseUtil.getTenjinConfig("bad"));
    }

    @Test
    public void statServiceEndpoints() throws Exception {
        StatService s = BaseRetrofit.getStatisticsRetrofit().create(StatService.class);
        int mark = StatServer.requests.size();
        // The five booleans map, in order, to dont_want_pay, price_expensive, result_not_good,
        // feature_boring and other.
        assertTrue(s.feedbackFromRate("m25", true, false, true, false, true).execute().body().isSuccess());
        assertEquals("rest/v1/unlike_feedback {mobile=m25, dont_want_pay=true, price_expensive=false, "
                + "result_not_good=true, feature_boring=false, other=true}", at(mark, "rest/v1/unlike_feedback"));

        String config = Files.readString(Path.of("example/config.json"));
        String plat = "{\"max\":[1]}";
        // replaceFirst inserts an api/intermediary/get entry at the start of the config's
        // top-level object. The server returns that entry DES-encrypted in the data field, and
        // finally puts the original config back.
        StatServer.setConfig(config.replaceFirst("\\{", "{\"api/intermediary/get\":" + plat + ","));
        try {
            var dto = s.adPlatConfig("com.x.game").execute().body();
            assertEquals(plat, DESUtils.decrypt(dto.getData()));
        } finally {
            StatServer.setConfig(config);
        }
        assertEquals("api/intermediary/get {packageName=com.x.game}", at(mark, "api/intermediary/get"));
    }
}
