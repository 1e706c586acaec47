/*
 * Robolectric tests for UnityTool's static entry points. They cover server config reads, user cost
 * storage, feedback and email posts, the rate dialog, reward, full-screen and banner ads, sharing,
 * the open ad after loading, vibration, server-clock timestamps and WebView link handling. Like
 * StartTest, each test settles pending stat calls and snapshots the preferences. Afterwards it
 * restores them and resets the static state it may touch: forced server failures, the loading flag
 * and UnityPlayer.currentActivity. Most tests first build an Activity, since dialogs, ads and
 * intents need a live one. Ad and network results arrive asynchronously and are awaited with
 * waitFor.
 */
package com.ss.baselib;

import static com.ss.baselib.StartTest.*;
import static com.ss.baselib.TestApp.after;
import static com.ss.baselib.TestApp.settle;
import static com.ss.baselib.TestApp.waitFor;
import static com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.applovin.mediation.ads.MaxAdView;
import com.ss.baselib.ad.tracking.AdEventTracker;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.stubs.StatServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UnityToolTest {

    private final SharedPreferencesDataManager sp = getInstance();
    private Map<String, ?> saved;

    @Before
    public void keep() {
        settle();
        saved = prefs();
    }

    @After
    public void back() {
        restore(saved);
        StatServer.failNext.set(0);
        UnityTool.isLoadingFinish = false;
        UnityPlayer.currentActivity = null;
    }

    private static Activity activity() {
        // setup takes the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    /**
     * Presses a button on the latest alert dialog, then runs the main looper so the listener call
     * posted by the click happens before the test checks it.
     */
    private static void click(int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebResourceRequest request(String url) {
        // The proxy answers every WebResourceRequest method with the parsed Uri, which is enough
        // for code that only asks the request for its URL.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse(url));
    }

    @Test
    public void configReadsReturnServerConfig() {
        // The share link comes from the config fetched at start-up, so the test waits for it to
        // arrive before reading the other keys.
        waitFor(() -> UnityTool.getShareLink().equals("https://example.com/puzzle/share"));
        assertTrue(UnityTool.cashoutTipsSwitch());
        assertEquals("{\"reward\":1.0,\"inter\":0.5}", UnityTool.AdProbConfig());
        assertEquals("{\"levels\":[{\"id\":1,\"moves\":20},{\"id\":2,\"moves\":25}]}", UnityTool.levelConfig());
        assertEquals("7", UnityTool.getKeyConfiguredValue("shot_agent_code"));
        assertEquals("true", UnityTool.getKeyConfiguredValue("shot_cashout_tips"));
        // An unknown key reads as an empty string. Removing the stored level and ad-probability
        // configs makes both getters return empty.
        assertEquals("", UnityTool.getKeyConfiguredValue("no_such_key"));
        sp.getSharedPreferences().edit().remove(SHOT_LEVEL_CONFIG).remove(SHOT_AD_PROB_CONFIG).commit();
        assertEquals("", UnityTool.levelConfig() + UnityTool.AdProbConfig());
    }

    @Test
    public void setUserCostStoresCostRateAndCounts() {
        // Cost and exchange rate are stored as the given strings, and the two counts are stored as
        // ints.
        UnityTool.setUserCost("1.25", "0.9", 3, 4);
        assertEquals("1.25", sp.getString(KEY_USER_COST, null));
        assertEquals("0.9", sp.getString(KEY_USER_EXCHANGE_RATE, null));
        assertEquals(3, sp.getInt(KEY_USER_AFC, 0));
        assertEquals(4, sp.getInt(KEY_USER_OFC, 0));
    }

    @Test
    public void feedbackReachesServerAndListenerHearsOutcome() {
        int mark = StatServer.requests.size();
        AtomicReference<Boolean> ok = new AtomicReference<>();
        UnityTool.feedback("too hard", ok::set);
        waitFor(() -> ok.get() != null);
        assertTrue(ok.get());
        // The feedback text goes in the JSON body under content, while the UUID is sent as the
        // mobile query parameter.
        StatServer.Request r = after(mark).filter(q -> q.path.equals("rest/v1/feedback")).findFirst().get();
        assertEquals(sp.getUUID(), r.query.get("mobile"));
        assertEquals("too hard", r.body.getAsJsonObject().get("content").getAsString());
        ok.set(null);
        StatServer.failNext.set(3); // 连同重试都失败
        // With every attempt failing, the listener still gets called and hears false.
        UnityTool.feedback("x", ok::set);
        waitFor(() -> ok.get() != null);
        assertFalse(ok.get());
    }

    @Test
    public void emailReachesServer() {
        int mark = StatServer.requests.size();
        AtomicReference<Boolean> ok = new AtomicReference<>();
        UnityTool.email("me@example.com", ok::set);
        waitFor(() -> ok.get() != null);
        assertTrue(ok.get());
        // Both the address and the UUID travel as query parameters of rest/v1/email.
        assertTrue(after(mark).anyMatch(r -> r.path.equals("rest/v1/email")
                && "me@example.com".equals(r.query.get("email")) && sp.getUUID().equals(r.query.get("mobile"))));
    }

    @Test
    public void rateDialogChoiceReachesListener() {
        List<Boolean> heard = new ArrayList<>();
        // This activity is destroyed at once, so the first call has no live activity: no dialog
        // appears and the listener hears false.
        Robolectric.buildActivity(Activity.class).setup().destroy();
        UnityTool.showRateDialog(heard::add);
        assertNull(ShadowDialog.getLatestDialog());
        // Passing an activity shows the dialog on it, and the positive button reports true.
        UnityTool.showRateDialog(activity(), heard::add);
        click(AlertDialog.BUTTON_POSITIVE);
        // Without an activity argument the call now finds the activity built above, and the
        // negative button reports false.
        UnityTool.showRateDialog(heard::add);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of(false, true, false), heard);
    }

    @Test
    public void rewardAdShowsRewardsAndCounts() {
        activity();
        // The show count and the request mark are taken first, so the checks see only this show.
        int shows = AdEventTracker.INSTANCE.getShowCount("reward"), mark = StatServer.requests.size();
        List<Boolean> heard = new ArrayList<>();
        // The listener receives true, the show counter rises by one, and an ad_show event carries
        // level_end as its entrance.
        UnityTool.showRewardAD(false, "level_end", heard::add);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of(true), heard);
        assertTrue(logged("AppLovinStub", "REWARDED showAd level_end"));
        assertEquals(shows + 1, AdEventTracker.INSTANCE.getShowCount("reward"));
        waitFor(() -> after(mark).anyMatch(r -> "ad_show".equals(r.event()) && r.body.toString().contains("\"entrance\":\"level_end\"")));
    }

    @Test
    public void fullVideoAdCloses() {
        activity();
        AtomicBoolean closed = new AtomicBoolean();
        // The close callback is the only signal, so the test waits for it and then checks that the
        // ad was shown for the pause entrance.
        UnityTool.showFullVideoAD(false, "pause", () -> closed.set(true));
        waitFor(closed::get);
        assertTrue(logged("AppLovinStub", "INTER showAd pause"));
    }

    @Test
    public void bannerAppearsOnceAndLeaves() {
        ViewGroup content = activity().findViewById(android.R.id.content);
        UnityTool.showBannerAds("home");
        // A second call for the same placement adds no second view: exactly one MaxAdView sits in
        // the content view, and hiding removes it.
        UnityTool.showBannerAds("home");
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof MaxAdView);
        waitFor(() -> logged("AppLovinStub", "BANNER loaded"));
        UnityTool.hideBannerAds();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void adDebuggerOpens() {
        // This test sets UnityPlayer.currentActivity itself, and back() clears it again.
        UnityPlayer.currentActivity = activity();
        UnityTool.showAdDebugger();
        assertTrue(logged("AppLovinStub", "showMediationDebugger"));
    }

    @Test
    public void shareAppStartsChooserWithText() {
        Activity a = activity();
        UnityTool.shareApp("join me");
        // The share goes out as a chooser wrapping a plain-text SEND intent that carries the given
        // text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("join me", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void loadingFinishShowsOpenAd() {
        activity();
        // isLoadingFinish() sets the static flag and shows the open ad with the test_TopOnOpenAdId
        // meta-data id; back() resets the flag.
        UnityTool.isLoadingFinish();
        assertTrue(UnityTool.isLoadingFinish);
        assertTrue(logged("AnyThinkStub", "Splash show test_TopOnOpenAdId"));
        waitFor(() -> logged("AnyThinkStub", "Splash closed"));
    }

    @Test
    public void vibrates25ms() {
        UnityTool.vibrate();
        // The shadow Vibrator records the duration of the last vibration, which must be 25 ms.
        assertEquals(25, shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void timeStampsFollowServerClockAndStoredZone() {
        long now = System.currentTimeMillis();
        // Server time M was recorded when the device clock read five seconds ago, so the net
        // timestamp is M plus the local time elapsed since then. That is at least 5000 ms on, and
        // under 6000 to allow for run time.
        sp.putLong(KEY_NET_TIMESTAMP, M);
        sp.putLong(KEY_LOCAL_TIMESTAMP, now - 5000);
        long elapsed = UnityTool.getNetTimeStamp() - M;
        assertTrue(elapsed >= 5000 && elapsed < 6000);
        // In debug mode getNetTimeStamp follows the device clock instead, within a second of now.
        BaseLibApp.isDebug = true;
        assertTrue(Math.abs(UnityTool.getNetTimeStamp() - now) < 1000);
        // getLocalTimeStamp adds the stored zone's offset, 9 hours for Asia/Tokyo. With no stored
        // zone it uses the default zone's offset at that instant.
        sp.putString(KEY_TIMEZONE, "Asia/Tokyo");
        assertEquals(M + 9 * H, UnityTool.getLocalTimeStamp(M));
        sp.getSharedPreferences().edit().remove(KEY_TIMEZONE).commit();
        assertEquals(M + TimeZone.getDefault().getOffset(M), UnityTool.getLocalTimeStamp(M));
    }

    @Test
    public void webViewHandsNonWebLinksAndDownloadsToIntents() {
        Activity a = activity();
        WebView w = new WebView(a);
        UnityTool.configWebViewSettings(w);
        WebViewClient c = shadowOf(w).getWebViewClient();
        // An https URL stays in the WebView and starts no activity.
        assertFalse(c.shouldOverrideUrlLoading(w, request("https://example.com/")));
        assertNull(shadowOf(a).getNextStartedActivity());
        // A market link is handed to a started activity with the same URI.
        assertTrue(c.shouldOverrideUrlLoading(w, request("market://details?id=x")));
        assertEquals("market://details?id=x", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(c.shouldOverrideUrlLoading(w, request("intent://details?id=y#Intent;scheme=market;end")));
        assertEquals("market://details?id=y", shadowOf(a).getNextStartedActivity().getDataString());
        // A download opens a VIEW intent for the file URL instead of downloading inside the
        // WebView.
        shadowOf(w).getDownloadListener().onDownloadStart("https://example.com/a.apk", "", "", "", 1);
        Intent d = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, d.getAction());
        assertEquals("https://example.com/a.apk", d.getDataString());
    }
}
