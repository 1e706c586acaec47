/*
 * A test Application that starts the local StatServer from example/config.json and fills the
 * manifest meta-data before BaseLibApp runs its start-up. It also provides static helpers that let
 * tests wait for asynchronous stat traffic and read the requests that followed a mark.
 */
package com.ss.baselib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.ss.baselib.base.stat.retrofit.BaseRetrofit;
import com.ss.baselib.base.unity.AppInfo;
import com.ss.baselib.stubs.StatServer;

import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * The game's side in tests: the stat server stand-in on loopback, and the meta-data a game's manifest carries.
 */
public class TestApp extends BaseLibApp {

    @Override
    public void onCreate() {
        try {
            // The server and domain are set before super.onCreate, so every request made during
            // start-up already goes to the local server.
            AppInfo.statDomainName = StatServer.start("example/config.json");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle meta = new Bundle();
        // Each key gets the value test_ followed by its own name, which tests later match in SDK
        // logs, such as test_TopOnOpenAdId.
        for (String key : new String[]{"TopOnAppId", "TopOnAppKey", "TopOnOpenAdId", "TopOnRewardAdId", "TopOnInterAdId",
                "MaxRewardAdId", "MaxInterAdId", "MaxOpenAdId", "MaxBannerAdId", "TenjinApiKey"}) {
            meta.putString(key, "test_" + key);
        }
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData = meta;
        super.onCreate();
    }

    /** Waits until no stat call or config fetch is in flight and the main looper is idle. */
    public static void settle() {
        Dispatcher d = ((OkHttpClient) BaseRetrofit.getStatisticsRetrofit().callFactory()).dispatcher();
        // Counts both running and queued calls on the dispatcher of the stat Retrofit's OkHttp
        // client, so a call that has not started yet still counts as pending.
        waitFor(() -> d.runningCallsCount() + d.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The requests the stat server received after the mark. */
    public static Stream<StatServer.Request> after(int mark) {
        return StatServer.requests.subList(mark, StatServer.requests.size()).stream();
    }

    /** Runs the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds. Each pass runs the posted main-looper tasks and then sleeps
        // 20 ms so the network threads can make progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
