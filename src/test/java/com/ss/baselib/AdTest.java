/*
 * Robolectric tests for the ad layer. They cover TopOn set-up from manifest meta-data, per-type
 * showing and readiness, the events AdStatistics uploads, AdEventTracker counting, and the
 * one-time Tenjin ad events driven by the tenjin_ad_event config. Checks read log lines through
 * ShadowLog and uploaded requests in StatServer.requests. Tests share process-wide singletons, so
 * each restores what it changes, and several end with ready() so the next test finds all three
 * types loaded.
 */
package com.ss.baselib;

import static com.ss.baselib.TestApp.*;
import static java.util.stream.Collectors.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.lifecycle.MutableLiveData;

import com.anythink.core.api.ATBaseAd;
import com.google.gson.JsonElement;
import com.ss.baselib.ad.statistics.AdStatistics;
import com.ss.baselib.ad.topon.TopOnAdUtil;
import com.ss.baselib.ad.tracking.AdEventListener;
import com.ss.baselib.ad.tracking.AdEventTracker;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.stubs.StatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Log tag whose lines record SDK calls such as init, created, load and show.
     */
    static final String AT = "AnyThinkStub";
    private static final String[] TYPES = {"reward", "inter", "open"};
    private final TopOnAdUtil top = TopOnAdUtil.INSTANCE;
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
    /**
     * d is the tracker's dispatcher; calling it feeds events to the tracker and its listeners.
     */
    private final AdEventListener d = AdEventTracker.INSTANCE.getDispatcher();

    /**
     * Counts lines under tag that contain part. For example, logs(AT, " load test_") counts the
     * load calls.
     */
    static long logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.contains(part)).count();
    }

    /**
     * Returns requests after position mark whose event equals event, or any request with an event
     * when event is null.
     */
    static List<StatServer.Request> got(int mark, String event) {
        return after(mark).filter(r -> event == null ? r.event() != null : event.equals(r.event())).collect(toList());
    }

    // values of the keys, "-" if absent
    static String f(JsonElement o, String... keys) {
        // For example, keys event and remark2 on a body with only event ad_click give "ad_click
        // -".
        return Stream.of(keys).map(k -> o.getAsJsonObject().has(k) ? o.getAsJsonObject().get(k).getAsString() : "-")
                .collect(joining(" "));
    }

    /**
     * Replaces a private static TopOnAdUtil field by reflection and returns the old value so a
     * finally block can restore it.
     */
    private static Object swap(String field, Object tool) throws Exception {
        var f = TopOnAdUtil.class.getDeclaredField(field);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, tool);
        return old;
    }

    // kept tools may wait on a load a past test's looper dropped
    private static void clear() throws Exception {
        // With the three fields nulled, the next initSdk builds fresh tools.
        for (String name : new String[]{"openAdTool", "rewardAdTool", "interAdTool"}) {
            swap(name, null);
        }
    }

    /**
     * Waits until all three types are ready, then builds a set-up activity that later shows run
     * on.
     */
    private Activity loaded() {
        ready();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void ready() {
        waitFor(() -> Stream.of(TYPES).allMatch(top::isAdReady));
    }

    /**
     * Zeroes the per-type show counts and highest revenues the tracker keeps, so counting starts
     * fresh.
     */
    private void reset() {
        for (String t : TYPES) {
            sp.putInt("key_ad_show_count__" + t, 0);
            sp.putFloat("key_ad_highest_revenue__" + t, 0);
        }
    }

    private void shown(String type, double... revenues) {
        for (double r : revenues) {
            d.onAdShown("max", type, r);
        }
    }

    /**
     * Checks that a missing TopOnAppId or TopOnAppKey makes initSdk log nothing. It also checks
     * that true builds only the open tool, and that later false calls add reward and inter while
     * keeping existing instances.
     */
    @Test
    public void initSdkFromMetaData() throws Exception {
        assertTrue(Stream.of(TYPES).allMatch(t -> top.getAdTool(t) != null));
        assertEquals(1, logs(AT, "init appId=test_TopOnAppId appKey=test_TopOnAppKey"));
        // The mutable application info lets the test edit meta-data in place and restore it
        // afterwards.
        var ai = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        var meta = ai.metaData;
        clear();
        for (String key : new String[]{"TopOnAppId", "TopOnAppKey"}) {
            ai.metaData = new Bundle(meta);
            ai.metaData.remove(key);
            ShadowLog.clear();
            top.initSdk(app, false);
            assertTrue(ShadowLog.getLogsForTag(AT).isEmpty());
        }
        ai.metaData = meta;
        top.initSdk(app, true);
        Object open = top.getAdTool("open");
        assertNull(top.getAdTool("reward"));
        assertNull(top.getAdTool("inter"));
        top.initSdk(app, false);
        Object reward = top.getAdTool("reward");
        assertNotNull(top.getAdTool("inter"));
        top.initSdk(app, false);
        assertSame(open, top.getAdTool("open"));
        assertSame(reward, top.getAdTool("reward"));
        // Each created line appears once across the three later initSdk calls, so existing tools
        // are reused.
        assertEquals(1, logs(AT, "Splash created test_TopOnOpenAdId"));
        assertEquals(1, logs(AT, "RewardedVideo created test_TopOnRewardAdId"));
        ready();
    }

    /**
     * Shows each type through TopOnAdUtil and checks the Firebase and Tenjin reports, whose source
     * follows the network firm id.
     */
    @Test
    public void perTypeThroughTopOnAdUtilAndReports() throws Exception {
        clear();
        top.initSdk(app, false);
        Stream.of(TYPES).forEach(t -> top.resetErrorAndLoad(t, app));
        top.resetErrorAndLoad("banner", app);
        // Three load calls in all: the banner request adds none.
        assertEquals(3, logs(AT, " load test_"));
        Activity act = loaded();
        var heard = new AtomicReference<Boolean>();
        top.showAd("banner", "e", heard::set);
        // For banner the show is not ready, not showing, and never reaches the listener.
        assertFalse(top.isAdReady("banner") || top.isShowingAd("banner") || heard.get() != null);
        // networkFirmId is a shared static, so it is restored in finally; 2 and 99 give a known
        // and an unknown network.
        int firm = ATBaseAd.networkFirmId;
        try {
            ATBaseAd.networkFirmId = 2;
            top.showAd("reward", "e", heard::set);
            // isShowingAd stays true from showAd until the result arrives.
            assertTrue(top.isShowingAd("reward"));
            assertEquals(1, logs(AT, "RewardedVideo show test_TopOnRewardAdId on " + act));
            waitFor(() -> heard.get() != null);
            assertTrue(heard.getAndSet(null));
            assertFalse(top.isShowingAd("reward"));
            ATBaseAd.networkFirmId = 99;
            top.showAd("inter", "e", heard::set, act);
            assertTrue(top.isShowingAd("inter"));
            waitFor(() -> heard.get() != null);
            assertFalse(heard.get());
        } finally {
            ATBaseAd.networkFirmId = firm;
        }
        assertEquals(1, logs("FirebaseAnalytics", "ad_platform=topon, ad_source=google admob, ad_unit_name=test_TopOnRewardAdId"));
        // An unknown firm id is reported as unknown_networkFirmId_ plus the id.
        assertEquals(1, logs("FirebaseAnalytics", "ad_source=unknown_networkFirmId_99, ad_unit_name=test_TopOnInterAdId"));
        assertEquals(1, logs("TenjinStub", "eventAdImpressionTopOn {\"network_firm_id\":2,\"adunit_format\":\"RewardedVideo\""));

        FrameLayout box = new FrameLayout(act);
        // With a container the splash goes into it; with null it goes into the activity's content
        // view.
        top.showAd("open", "e", null, act, box);
        assertEquals(1, logs(AT, "into " + box));
        ready();
        top.showAd("open", "e", null, act, null);
        assertEquals(1, logs(AT, "into " + act.findViewById(android.R.id.content)));
        ready();
        long maps = logs(AT, "initCustomMap");
        // A blank user id changes nothing; "u9" sets user_id and the package name as
        // user_custom_data.
        top.setUserId(" ");
        assertEquals(maps, logs(AT, "initCustomMap"));
        top.setUserId("u9");
        assertEquals(1, logs(AT, "initCustomMap {user_id=u9, user_custom_data=" + app.getPackageName() + "}"));
    }

    /**
     * Sends each AdStatistics report with entrance j19 and checks the uploaded fields. A trigger
     * is recorded as topon while TopOnAdUtil holds an open tool and as max once swap nulls it, and
     * banner reports are recorded as max.
     */
    @Test
    public void adStatisticsEvents() throws Exception {
        AdStatistics s = AdStatistics.INSTANCE;
        int mark = StatServer.requests.size();
        s.reportAdClick("j19", "open", "net", "id");
        s.reportAdClose("j19", "open", "net", "id");
        s.reportAdError("j19", "open", "net", "id");
        s.reportAdLoaded("j19", "open", "net", "id", null);
        s.reportAdRevenue("j19", "open", "net", "id", 0.5);
        s.reportAdShow("j19", "open", "net", "id", 0.25);
        s.reportAdRequest("j19", "banner", "net");
        s.reportAdFailed("j19", "banner", "boom");
        s.reportAdTrigger("j19", "open", "1");
        Object open = swap("openAdTool", null);
        try {
            s.reportAdTrigger("j19", "open", "2");
        } finally {
            swap("openAdTool", open);
        }
        // Expands "click 0.0" into "ad_click topon net open id 0.0", in the order f reads the
        // fields.
        List<String> want = Stream.of("click 0.0", "close 0.0", "error 0.0", "loaded 0.0", "re 0.5", "show 0.25")
                .map(e -> "ad_" + e.replace(" ", " topon net open id ")).collect(toList());
        // A request has no remark2 and a failure no network, shown as "-"; boom lands in remark2.
        want.addAll(List.of("ad_request max net banner - 0.0", "ad_failed max - banner boom 0.0",
                "ad_trigger topon - open 1 0.0", "ad_trigger max - open 2 0.0"));
        // Uploads arrive asynchronously, so the test waits for the full count and compares sorted
        // sets, ignoring order.
        waitFor(() -> got(mark, null).stream().filter(r -> f(r.body, "entrance").equals("j19")).count() == want.size());
        assertEquals(new TreeSet<>(want), got(mark, null).stream().filter(r -> f(r.body, "entrance").equals("j19"))
                .map(r -> f(r.body, "event", "location", "adNetwork", "remark", "remark2", "revenue")).collect(toCollection(TreeSet::new)));
    }

    /**
     * Checks listener order and de-duplication, counting for reward and inter only, and tracker
     * readiness across both platforms.
     */
    @Test
    public void adEventTracker() throws Exception {
        AdEventTracker tr = AdEventTracker.INSTANCE;
        List<String> got = new ArrayList<>();
        AdEventListener l = new AdEventListener() {
            public void onAdLoaded(String p, String t, boolean ok) {
                got.add("L " + p + t + ok);
            }

            public void onAdShown(String p, String t, double r) {
                got.add("S " + p + t + r);
            }

            public void onAdClicked(String p, String t) {
                got.add("C " + p + t);
            }
        };
        reset();
        tr.addListener(l);
        // The second add must not double calls: the expected list holds each event once.
        tr.addListener(l);
        try {
            d.onAdLoaded("max", "reward", true);
            d.onAdClicked("topon", "inter");
            shown("reward", 0.5, 0.25);
            shown("inter", 0.125);
            shown("open", 9);
            shown("banner", 9);
            assertEquals(List.of("L maxrewardtrue", "C toponinter", "S maxreward0.5", "S maxreward0.25",
                    "S maxinter0.125", "S maxopen9.0", "S maxbanner9.0"), got);
            // Shows at 0.5 and 0.25 give count 2 and highest 0.5; open and banner reach listeners
            // but are not counted.
            assertEquals(2, tr.getShowCount("reward"));
            assertEquals(0.5, tr.getHighestRevenue("reward"), 0);
            assertEquals(1, tr.getShowCount("inter"));
            assertEquals(0.125, tr.getHighestRevenue("inter"), 0);
            assertEquals(0, tr.getShowCount("open") + tr.getShowCount("banner") + tr.getHighestRevenue("open"), 0);
        } finally {
            tr.removeListener(l);
        }
        d.onAdClicked("max", "reward");
        // After removeListener the click reaches nobody, so seven entries remain.
        assertEquals(7, got.size());

        clear();
        top.initSdk(app, false);
        Activity act = loaded();
        waitFor(() -> ApplovinAdUtil.tools.reward() != null && ApplovinAdUtil.tools.reward().isReady());
        assertTrue(tr.isAdReady("reward"));
        // After the MAX reward is shown the tracker reports not ready although TopOn's still is;
        // after TopOn's show it is ready again.
        ApplovinAdUtil.tools.reward().showAd("e", null, act, null);
        assertTrue(top.isAdReady("reward"));
        assertFalse(tr.isAdReady("reward"));
        top.showAd("reward", "e", null, act);
        assertTrue(tr.isAdReady("reward"));
        assertFalse(tr.isAdReady("banner"));
        ready();
    }

    /**
     * EVENT_B is upper case, which isMatchAdType lowercases; t_e is a custom upload name.
     */
    private static final List<String> EVENTS = List.of("event_a", "EVENT_B", "event_c", "event_d", "t_e");

    // Tenjin uploads of each of EVENTS
    private static String tj() {
        // One digit per name: "11000" means event_a and EVENT_B were each uploaded once.
        return EVENTS.stream().map(n -> "" + logs("TenjinStub", "eventWithName " + n + " ")).collect(joining());
    }

    /**
     * Rules are reloaded whenever state_success is set, fire once per upload name, and need a
     * recent first open, the show count, and any ecpm threshold.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void tenjinAdEvents() {
        settle();
        // The cast lets the test set state_success itself, as a finished fetch would.
        MutableLiveData<String> ld = (MutableLiveData<String>) ShotConfigManager.getInstance().getStateLD();
        String cfg0 = sp.getString("tenjin_ad_event", "");
        long first0 = sp.getLong("key_first_open_time", -1);
        long now = System.currentTimeMillis();
        reset();
        for (String n : EVENTS) {
            sp.putBoolean("key_bool_tenjin_ad_event_had_uploaded_prefix_" + n, false);
        }
        int mark = StatServer.requests.size();
        try {
            // A first open 25 hours back blocks every event even with counts met.
            sp.putLong("key_first_open_time", now - 25 * 3600_000L);
            // Single-quoted JSON is accepted here; the fifth entry repeats event_c with count 0.
            sp.putString("tenjin_ad_event", "[{'key_event':'event_a','ad_count':2},{'key_event':'EVENT_B','ad_count':1,'ecpm':5},"
                    + "{'key_event':'event_c','ad_count':1},{'key_event':'event_d','ad_count':2,'ecpm':5},{'key_event':'event_c'}]");
            ld.setValue("state_success");
            shown("reward", 0.01, 0.01);
            assertEquals("00000", tj());

            sp.putLong("key_first_open_time", now);
            reset();
            // One reward at 0.001 meets EVENT_B's count of 1 but not ecpm 5, and event_a needs two
            // shows.
            shown("reward", 0.001);
            assertEquals("00000", tj());
            // Count 3 and highest 0.006 release event_a and EVENT_B.
            shown("reward", 0.006, 0.006);
            assertEquals("11000", tj());
            // event_c fires once despite its repeated entry; event_d waits, since its highest
            // revenue is only 0.002.
            shown("inter", 0.001, 0.002);
            assertEquals("11100", tj());
            shown("inter", 0.007, 0.007);
            assertEquals("11110", tj());
            // Each fired event also reaches the statistics server exactly once.
            waitFor(() -> EVENTS.stream().limit(4).allMatch(n -> got(mark, n).size() == 1));

            // The new rule is ignored until state_success is set again; then it uploads under t_e,
            // whose flag is still clear.
            sp.putString("tenjin_ad_event", "[{'key_event':'event_a','ad_count':1,'tenjin_event_name':'t_e'}]");
            shown("reward", 0.001);
            assertEquals("11110", tj());
            ld.setValue("state_success");
            shown("reward", 0.001);
            assertEquals("11111", tj());

            // With t_e's flag cleared and its rule loaded, a malformed config then leaves no rule
            // active.
            sp.putBoolean("key_bool_tenjin_ad_event_had_uploaded_prefix_t_e", false);
            ld.setValue("state_success");
            sp.putString("tenjin_ad_event", "[{bad");
            ld.setValue("state_success");
            shown("reward", 0.001);
            assertEquals("11111", tj());
        } finally {
            sp.putString("tenjin_ad_event", cfg0);
            sp.putLong("key_first_open_time", first0);
        }
    }
}
