// Stand-in for the IronSource SDK: a plain replacement with only the members that IronSourceManager
// calls. No network: ads are ready at once after a load, and a viewer set here watches and clicks.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    /** What the viewer does with an ad that is shown: watch it to the end, click it. */
    public static boolean viewerWatchesToEnd = true;
    public static boolean viewerClicks = false;

    public static String appKey;
    public static boolean trackNetworkState;
    public static boolean paused;
    static boolean interstitialReady;
    static boolean rewardedVideoAvailable;
    static InterstitialListener interstitialListener;
    static RewardedVideoListener rewardedVideoListener;

    /** An empty app key fails the init: loads then fail and no rewarded video becomes available. */
    public static void init(Activity activity, String key) {
        appKey = key;
        interstitialReady = false;
        rewardedVideoAvailable = isInitialized();
    }

    static boolean isInitialized() {
        return appKey != null && !appKey.isEmpty();
    }

    public static void shouldTrackNetworkState(Activity activity, boolean track) {
        trackNetworkState = track;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        if (isInitialized()) {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        } else {
            interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(508, "init failed: no app key"));
        }
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * The placement name is ignored here, whereas IronSource applies the named placement's
     * settings to the show.
     */
    public static void showInterstitial(String placementName) {
        if (!interstitialReady) {
            interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no ad to show"));
            return;
        }
        interstitialReady = false;
        interstitialListener.onInterstitialAdOpened();
        interstitialListener.onInterstitialAdShowSucceeded();
        if (viewerClicks) {
            interstitialListener.onInterstitialAdClicked();
        }
        interstitialListener.onInterstitialAdClosed();
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    /** The video is used up by the show, and the next one is loaded by itself after the close. */
    public static void showRewardedVideo(String placementName) {
        if (!rewardedVideoAvailable) {
            rewardedVideoListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no ad to show"));
            return;
        }
        rewardedVideoAvailable = false;
        Placement placement = new Placement(placementName);
        rewardedVideoListener.onRewardedVideoAdOpened();
        rewardedVideoListener.onRewardedVideoAdStarted();
        rewardedVideoListener.onRewardedVideoAdEnded();
        if (viewerWatchesToEnd) {
            rewardedVideoListener.onRewardedVideoAdRewarded(placement);
        }
        if (viewerClicks) {
            rewardedVideoListener.onRewardedVideoAdClicked(placement);
        }
        rewardedVideoListener.onRewardedVideoAdClosed();
        // Availability returns without any onRewardedVideoAvailabilityChanged call, which this
        // stub never makes. IronSource reports availability changes through that callback.
        rewardedVideoAvailable = true;
    }
}
