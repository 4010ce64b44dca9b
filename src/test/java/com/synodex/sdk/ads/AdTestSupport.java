/*
 * Base of the SDK tests under Robolectric. setUp clears the singletons and the stubs' static flags
 * and sets known settings. Tests then call start to init the SDK with a recording listener, and
 * either wait for callbacks that the scheduler thread delivers or serve and await reports.
 * tearDown shuts down that test's scheduler, so no repeating work or pending post reaches the next
 * test.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.sun.net.httpserver.HttpServer;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts each test as an app starts the SDK: fresh singletons, the settings, an Activity and a
 * listener that records each callback it hears as its name and arguments.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    /**
     * Thread-safe because callbacks also arrive on the scheduler thread while the test thread
     * reads the list.
     */
    final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Records each call as the method name plus Arrays.toString(args). For example,
     * onAdLoaded(INTERSTITIAL, IRONSOURCE_INTERSTITIAL, "") becomes "onAdLoaded[INTERSTITIAL,
     * IRONSOURCE_INTERSTITIAL, ]". Returning null suits every method, since all are void.
     */
    final FYAdSDK.AdListener listener = (FYAdSDK.AdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{FYAdSDK.AdListener.class}, (proxy, method, args) -> {
                heard.add(method.getName() + Arrays.toString(args));
                return null;
            });
    /** The bodies that the report server received. */
    final List<String> reports = new CopyOnWriteArrayList<>();
    HttpServer reportServer;
    Activity activity;

    @Before
    public void setUp() {
        // Every static that a test can change is reset here. One left over from the previous test
        // would change this test's callbacks.
        FYAdSDK.instance = null;
        IronSourceManager.instance = null;
        IronSourceManager.canAutoShow = true;
        VungleManager.instance = null;
        IronSource.viewerClicks = false;
        Vungle.viewerClicks = false;
        FYAdSDK.interstitialPlacement = "DefaultInterstitial";
        FYAdSDK.vungleAppId = "vungle-app";
        FYAdSDK.vungleInterstitialPlacement = "INTERSTITIAL-1";
        FYAdSDK.vungleRewardPlacement = "REWARD-1";
        // Left empty, so posts fail inside EventReporter's catch unless a test calls serveReports.
        FYAdSDK.reportUrl = "";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // If a test never started the SDK, getInstance makes an instance here only to shut its
        // scheduler down.
        FYAdSDK.getInstance().scheduler.shutdownNow();
        if (reportServer != null) {
            reportServer.stop(0);
        }
    }

    void start(String appKey) {
        FYAdSDK.getInstance().init(activity, appKey, listener);
    }

    /** Waits up to 15 s, enough for IronSourceManager's poll, until the callback is heard so often. */
    void await(String callback, int times) throws InterruptedException {
        // 150 rounds of 100 ms give the 15 s. The loop stops as soon as the count reaches times,
        // and the exact assertEquals then fails on too many calls as well as too few.
        for (int i = 0; i < 150 && Collections.frequency(heard, callback) < times; i++) {
            Thread.sleep(100);
        }
        assertEquals(heard.toString(), times, Collections.frequency(heard, callback));
    }

    void serveReports() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build reportUrl.
        reportServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        reportServer.createContext("/", exchange -> {
            reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A 204 with length -1 sends no body, so EventReporter's getResponseCode returns
            // promptly.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        reportServer.start();
        FYAdSDK.reportUrl = "http://localhost:" + reportServer.getAddress().getPort() + "/events";
    }

    /** Waits up to 5 s for a reported event with the given counter set to 1. */
    JSONObject awaitReport(String counter) throws Exception {
        // Each round rescans every body, so it returns the first match in arrival order. getInt
        // throws if a body lacks the counter.
        for (int i = 0; i < 50; i++) {
            for (String report : reports) {
                JSONObject event = new JSONObject(report);
                if (event.getInt(counter) == 1) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + counter + " event in " + reports);
    }
}
