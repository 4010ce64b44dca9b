/*
 * Holds the SDK's shared state as one lazily made instance plus static settings that the app sets
 * before init. init stores the activity and key, starts a fresh UUID session and then starts
 * IronSourceManager and VungleManager, in that order, with the app's listener. The managers answer
 * through AdListener using AdType and AdPlatform, and EventReporter reads sessionId and reportUrl
 * from here. Its single-thread scheduler carries both the reports and the managers' repeating
 * work, so shutting it down stops all of it.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The SDK's shared state: the app's settings, the activity and session it was started with, and
 * the scheduler that the managers' background work runs on. init starts both ad networks.
 */
public class FYAdSDK {
    public static String interstitialPlacement = "";
    public static String vungleAppId = "";
    public static String vungleInterstitialPlacement = "";
    public static String vungleRewardPlacement = "";
    /** Where EventReporter posts each AdEvent. */
    public static String reportUrl = "";
    static FYAdSDK instance;
    /**
     * One thread, so tasks run one at a time in the order given. Reports therefore go out in the
     * order they were made, and the tests rely on this when they wait on an empty task.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /** When each platform, by its value, last showed an ad. */
    final Map<Integer, Long> lastShown = new HashMap<>();
    String appKey;
    Activity activity;
    String sessionId;

    /**
     * Created under the class lock. The tests set instance to null to start over, which also
     * brings a new scheduler with the next call.
     */
    public static synchronized FYAdSDK getInstance() {
        if (instance == null) {
            instance = new FYAdSDK();
        }
        return instance;
    }

    /**
     * Keeps the activity and app key, begins a new session and inits both managers with the
     * listener. Loads and shows are then asked of the managers.
     */
    public void init(Activity activity, String appKey, AdListener listener) {
        // The static settings must be set before this call. The tests show Vungle being started
        // with vungleAppId during init.
        this.activity = activity;
        this.appKey = appKey;
        // Every init makes a new session, even with the same activity and key, so events reported
        // afterwards carry the new id.
        sessionId = UUID.randomUUID().toString();
        IronSourceManager.getInstance().init(activity, listener);
        VungleManager.getInstance().init(activity, listener);
    }

    public Activity getActivity() {
        return activity;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Stores the current wall-clock time under the platform's value and replaces any earlier one.
     * For example, IRONSOURCE_INTERSTITIAL is kept under key 2.
     */
    public synchronized void markShown(int platform) {
        lastShown.put(platform, System.currentTimeMillis());
    }

    /**
     * The tests show NOAD as the platform when a show finds nothing to show, and an empty
     * placement on interstitial callbacks.
     */
    public interface AdListener {
        void onAdLoaded(AdType type, AdPlatform platform, String placement);

        void onAdError(AdType type, AdPlatform platform, String message, String placement);

        void onAdShown(AdType type, AdPlatform platform, String placement);

        void onAdClosed(AdType type, AdPlatform platform);

        void onAdRewarded(AdType type, AdPlatform platform, int amount);
    }

    public enum AdType {
        INTERSTITIAL, REWARDVIDEO
    }

    public enum AdPlatform {
        NOAD, IRONSOURCE, IRONSOURCE_INTERSTITIAL, IRONSOURCE_REWARDVIDEO, VUNGLE, VUNGLE_INTERSTITIAL, VUNGLE_REWARDVIDEO;

        /**
         * Because this is the ordinal, the declaration order is part of the reported data: NOAD is
         * 0, IRONSOURCE 1, IRONSOURCE_INTERSTITIAL 2, IRONSOURCE_REWARDVIDEO 3, VUNGLE 4,
         * VUNGLE_INTERSTITIAL 5 and VUNGLE_REWARDVIDEO 6. Inserting or reordering constants
         * changes every number sent.
         */
        public int getValue() {
            return ordinal();
        }
    }
}
