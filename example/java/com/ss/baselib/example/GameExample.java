/*
 * Drives the library under Robolectric the way a Unity game would: it waits for the remote config,
 * then calls each UnityTool entry point in turn and prints what came back together with the
 * StatServer requests that step caused. Each network or ad step records StatServer.requests.size()
 * as a mark, makes the call, polls with waitFor until a listener value or view change shows it
 * finished, and prints only the requests after the mark. All steps share one GameApp Application,
 * so stored preferences, ad show counts and the top activity carry over from one step to the next.
 */
package com.ss.baselib.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.ss.baselib.ad.topon.TopOnAdUtil;
import com.ss.baselib.ad.tracking.AdEventTracker;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.stubs.StatServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The Unity game's part, played under Robolectric: the calls a game makes through UnityTool, in order,
 * printing what each returns and what reached the stat server and the stand-ins. Not a test: it asserts nothing.
 * Run it with: mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class GameExample {

    private static void print(String call, Object result) {
        System.out.println("[Game] " + call + " -> " + result);
    }

    // the main looper runs the ad callbacks; the server's answers arrive on OkHttp's threads
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times with 20 ms sleeps, about 10 seconds, and simply returns on
        // timeout, so the following print shows whatever state was reached, often null. Each round
        // idles the main looper because Robolectric's paused looper runs posted tasks such as ad
        // callbacks only when told to.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lists every request from index from to the end as [path event], leaving out the event when
     * event() is null; with from = 3 and five requests it prints the last two.
     */
    private static String served(int from) {
        StringBuilder sb = new StringBuilder();
        for (StatServer.Request r : StatServer.requests.subList(from, StatServer.requests.size())) {
            sb.append(" [").append(r.path).append(r.event() == null ? "" : " " + r.event()).append(']');
        }
        return sb.toString();
    }

    @Test
    public void play() throws Exception {
        // Waits until the config fetch started in BaseLibApp.onCreate has put any value into the
        // state LiveData; served(0) then shows every request since startup.
        waitFor(() -> ShotConfigManager.getInstance().getStateLD().getValue() != null);
        print("start: config state", ShotConfigManager.getInstance().getStateLD().getValue() + ", server got" + served(0));

        // setup() runs create, start and resume, so BaseLibApp's lifecycle callbacks make this
        // activity the top activity that ApplovinAdUtil shows ads and banners in.
        Activity unity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = unity;

        print("cashoutTipsSwitch()", UnityTool.cashoutTipsSwitch());
        print("AdProbConfig()", UnityTool.AdProbConfig());
        print("levelConfig()", UnityTool.levelConfig());
        print("getKeyConfiguredValue(\"shot_adc\")", UnityTool.getKeyConfiguredValue("shot_adc"));
        print("getShareLink()", UnityTool.getShareLink());

        UnityTool.setUserCost("1.99", "0.92", 3, 1);
        SharedPreferencesDataManager sp = SharedPreferencesDataManager.getInstance();
        // Reads back the stored values through their preference keys to show what setUserCost
        // wrote; absent keys print null or 0.
        print("setUserCost(\"1.99\", \"0.92\", 3, 1)", "stored cost=" + sp.getString("key_user_cost", null)
                + " rate=" + sp.getString("key_user_exchange_rate", null)
                + " afc=" + sp.getInt("key_user_afc", 0) + " ofc=" + sp.getInt("key_user_ofc", 0));

        StatisticsManager.getInstance().updateUserId("example-gaid", sp.getUUID());
        print("updateUserId(\"example-gaid\", uuid)", "see FirebaseCrashlytics, AppLovinStub and AnyThinkStub above");

        // The mark keeps this step's printout to the requests it caused.
        int mark = StatServer.requests.size();
        AtomicReference<Object> heard = new AtomicReference<>();
        // heard::set receives the listener's argument and the wait ends once it is non-null, so a
        // listener called with null looks the same as a timeout.
        UnityTool.feedback("Level 12 is too hard", heard::set);
        waitFor(() -> heard.get() != null);
        print("feedback(\"Level 12 is too hard\")", "listener heard " + heard.get() + ", server got" + served(mark));

        mark = StatServer.requests.size();
        // Cleared so the wait below can't end on the previous step's value.
        heard.set(null);
        UnityTool.email("player@example.com", heard::set);
        waitFor(() -> heard.get() != null);
        print("email(\"player@example.com\")", "listener heard " + heard.get() + ", server got" + served(mark));

        heard.set(null);
        UnityTool.showRateDialog(unity, heard::set);
        // Polls until any dialog exists, presses its positive button, then idles so a finish
        // callback posted to the main thread has run before printing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        print("showRateDialog(activity) + tap \"Rate\"", "finish(" + heard.get() + ")");

        mark = StatServer.requests.size();
        heard.set(null);
        // heard receives the reward flag given to the close listener; getShowCount("reward") reads
        // AdEventTracker's count after this attempt.
        UnityTool.showRewardAD(true, "level_end", heard::set);
        waitFor(() -> heard.get() != null);
        print("showRewardAD(true, \"level_end\")", "reward=" + heard.get() + ", reward shows="
                + AdEventTracker.INSTANCE.getShowCount("reward") + ", server got" + served(mark));

        mark = StatServer.requests.size();
        heard.set(null);
        // The full-screen close callback takes no argument, so it stores "closed" to end the wait.
        UnityTool.showFullVideoAD(true, "level_start", () -> heard.set("closed"));
        waitFor(() -> heard.get() != null);
        print("showFullVideoAD(true, \"level_start\")", heard.get() + ", inter shows="
                + AdEventTracker.INSTANCE.getShowCount("inter") + ", server got" + served(mark));

        ViewGroup content = unity.findViewById(android.R.id.content);
        UnityTool.showBannerAds("home");
        // The wait watches for a child added to the activity's content view; the last child
        // printed below is the newest one.
        waitFor(() -> content.getChildCount() > 0);
        print("showBannerAds(\"home\")", "content views: " + content.getChildAt(content.getChildCount() - 1));
        UnityTool.hideBannerAds();
        // Idles so a hide posted to the main thread has run before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        print("hideBannerAds()", "content views: " + content.getChildCount());

        UnityTool.showAdDebugger();
        print("showAdDebugger()", "see AppLovinStub: showMediationDebugger above");

        UnityTool.shareApp("Come and play Puzzle!");
        // Reads the started intent's action and the text inside the intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(unity).getNextStartedActivity();
        print("shareApp(\"Come and play Puzzle!\")", chooser.getAction() + " of "
                + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The return value is ignored; the effect is read from the static isLoadingFinish flag and
        // from TopOn's open-ad state.
        UnityTool.isLoadingFinish();
        print("isLoadingFinish()", "isLoadingFinish=" + UnityTool.isLoadingFinish
                + ", TopOn open ad showing=" + TopOnAdUtil.INSTANCE.isShowingAd("open"));
        shadowOf(Looper.getMainLooper()).idle();

        UnityTool.vibrate();
        // ShadowVibrator records the duration of the last vibration request.
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.VIBRATOR_SERVICE));
        print("vibrate()", vibrator.getMilliseconds() + " ms");

        long net = UnityTool.getNetTimeStamp();
        // Network and local clocks are printed side by side for comparison, and the network value
        // is then fed to getLocalTimeStamp.
        print("getNetTimeStamp()", net + " (local clock " + System.currentTimeMillis() + ")");
        print("getLocalTimeStamp(" + net + ")", UnityTool.getLocalTimeStamp(net));

        WebView webView = new WebView(unity);
        UnityTool.configWebViewSettings(webView);
        // Idles the main looper so any setup posted by configWebViewSettings has run before the
        // client is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A minimal main-frame GET request with a user gesture that points at a market: link.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("market://details?id=com.example.puzzle.game"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // Calls the installed WebViewClient directly, as WebView would; the returned flag and the
        // next started activity show whether the link was handed off.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
        print("configWebViewSettings(webView) + market link", "handled=" + handled + ", started "
                + shadowOf(unity).getNextStartedActivity());
    }
}
