/*
 * Drives interstitial and rewarded video ads through the IronSource mediation SDK. It passes the
 * SDK's callbacks on to one FYAdSDK.AdListener and reports load, show, click and reward counts as
 * AdEvent records through EventReporter. The single instance comes from getInstance, which also
 * schedules a task on the FYAdSDK scheduler: the first run comes after 5 seconds, then each next
 * run 8 seconds after the last one ends. That task announces, through onAdLoaded, each requested
 * ad type the SDK reports ready. init must run before that first announcement and before any ad
 * callback, since both call the listener it stores.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.ads.model.AdEvent;
import com.synodex.sdk.ads.report.EventReporter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.concurrent.TimeUnit;

public class IronSourceManager {
    /**
     * Read by the polling task without locking; it is assigned once, inside the synchronized
     * getInstance.
     */
    static IronSourceManager instance;
    /**
     * Static and shared by the polling task: once a ready ad has been announced it stays false, so
     * the ad is not announced again until a show call sets it back to true. The poll clears it
     * before the listener hears of the ad, so a show made from onAdLoaded is not undone.
     */
    static volatile boolean canAutoShow = true;
    static long lastCooldownStart = -1;
    /**
     * Set only by init; the poll and every SDK callback below call it, so init must come before
     * them.
     */
    FYAdSDK.AdListener listener;
    IronSourceBannerLayout bannerLayout = null;
    long bannerTime = -1;
    /**
     * These flags are set to true by initInterstitial and initRewardVideo, and nothing in this
     * class sets them back to false. Once set, the poll keeps announcing that type whenever it is
     * ready and canAutoShow allows.
     */
    boolean interstitialRequested = false;
    boolean rewardRequested = false;
    /**
     * Sent by the poll as the placement argument of onAdLoaded for rewarded video; it stays empty
     * until initRewardVideo runs.
     */
    String rewardPlacement = "";

    /**
     * Synchronized so that two first callers cannot each build an instance and schedule a second
     * polling task.
     */
    public static synchronized IronSourceManager getInstance() {
        if (instance == null) {
            instance = new IronSourceManager();
            // Polls periodically and reports requested ads that have become ready
            FYAdSDK.getInstance().scheduler.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (canAutoShow) {
                        // The second check below does not re-read canAutoShow, so one run can
                        // announce both an interstitial and a rewarded video.
                        if (IronSource.isInterstitialReady() && instance.interstitialRequested) {
                            canAutoShow = false;
                            instance.listener.onAdLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
                        }
                        if (IronSource.isRewardedVideoAvailable() && instance.rewardRequested) {
                            canAutoShow = false;
                            instance.listener.onAdLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, instance.rewardPlacement);
                        }
                    }
                }
            }, 5, 8, TimeUnit.SECONDS);
        }
        return instance;
    }

    public void init(Activity activity, FYAdSDK.AdListener listener) {
        this.listener = listener;
        IronSource.init(activity, FYAdSDK.getInstance().appKey);
        // Lets the IronSource SDK follow the device's network state for this activity.
        IronSource.shouldTrackNetworkState(activity, true);
    }

    /**
     * The requestCode is used only to tag the first load event; later automatic reloads use -1.
     */
    public void initInterstitial(int requestCode) {
        interstitialRequested = true;
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                // Readiness is only logged here; the caller learns of it from the polling task's
                // onAdLoaded.
                DebugLog.info(this,"ready");
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
                // String.valueOf turns a null message into the text "null" rather than passing
                // null to the listener.
                listener.onAdError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(ironSourceError.getErrorMessage()), "");
            }

            @Override
            public void onInterstitialAdOpened() {
            }

            @Override
            public void onInterstitialAdClosed() {
                listener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL);
                // Starts the next load at once, tagged -1 because no caller asked for it.
                loadInterstitial(-1);
            }

            @Override
            public void onInterstitialAdShowSucceeded() {
                // The show is recorded with FYAdSDK before the listener hears of it.
                FYAdSDK.getInstance().markShown(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue());
                listener.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, "");
            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
                listener.onAdError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL, String.valueOf(ironSourceError.getErrorMessage()), "");
            }

            @Override
            public void onInterstitialAdClicked() {
                // A click is only reported as an event; the listener is not told.
                AdEvent event = new AdEvent();
                event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
                event.sessionId = FYAdSDK.getInstance().getSessionId();
                event.clicked = 1;
                EventReporter.report(event);
            }
        });

        loadInterstitial(requestCode);
    }

    /**
     * Reports one load event per call, whatever the outcome. A failure arrives through
     * onInterstitialAdLoadFailed, and success is found later by the poll.
     */
    public void loadInterstitial(int requestCode) {
        IronSource.loadInterstitial();

        AdEvent event = new AdEvent();
        event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
        event.sessionId = FYAdSDK.getInstance().getSessionId();
        event.load = 1;
        event.requestCode = requestCode;
        EventReporter.report(event);
    }

    public void showInterstitial(int requestCode) {
        if (IronSource.isInterstitialReady()) {
            // Always uses the shared FYAdSDK.interstitialPlacement; there is no per-call
            // placement.
            IronSource.showInterstitial(FYAdSDK.interstitialPlacement);

            AdEvent event = new AdEvent();
            event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
            event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue();
            event.sessionId = FYAdSDK.getInstance().getSessionId();
            event.shown = 1;
            event.requestCode = requestCode;
            EventReporter.report(event);
            // Reset only on this branch, so a failed readiness check leaves the poll as it was.
            canAutoShow = true;
        } else {
            // The caller gets a NOAD close instead of an error. No reload is started here.
            listener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
        }
    }

    /**
     * No load call is made here. Availability is found by the poll through
     * isRewardedVideoAvailable, and only a load event is reported below.
     */
    public void initRewardVideo(int requestCode, String placement) {
        rewardPlacement = placement;
        rewardRequested = true;
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                // This placement is the one captured from initRewardVideo, not the one later
                // passed to showRewardVideo. This shown event carries no requestCode;
                // showRewardVideo reports its own with one.
                listener.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, placement);
                AdEvent event = new AdEvent();
                event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                event.sessionId = FYAdSDK.getInstance().getSessionId();
                event.shown = 1;
                EventReporter.report(event);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Unlike the interstitial close, no reload is started here.
                listener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO);
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
            }

            @Override
            public void onRewardedVideoAdStarted() {
            }

            @Override
            public void onRewardedVideoAdEnded() {
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                // The reward amount is fixed at 1; the SDK's Placement argument is not read.
                listener.onAdRewarded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, 1);
                AdEvent event = new AdEvent();
                event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                event.sessionId = FYAdSDK.getInstance().getSessionId();
                event.rewarded = 1;
                EventReporter.report(event);
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                // Reports the placement captured from initRewardVideo.
                listener.onAdError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO, String.valueOf(ironSourceError.getErrorMessage()), placement);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                // The Placement parameter shadows the captured String placement and is not read.
                AdEvent event = new AdEvent();
                event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
                event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
                event.sessionId = FYAdSDK.getInstance().getSessionId();
                event.clicked = 1;
                EventReporter.report(event);
            }
        });

        // Tags this load event with the caller's requestCode.
        AdEvent event = new AdEvent();
        event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        event.sessionId = FYAdSDK.getInstance().getSessionId();
        event.load = 1;
        event.requestCode = requestCode;
        EventReporter.report(event);
    }

    /**
     * canAutoShow is reset whether or not a video was available; the shown event is reported only
     * for a video that is shown.
     */
    public void showRewardVideo(int requestCode, String placement) {
        canAutoShow = true;
        if (IronSource.isRewardedVideoAvailable()) {
            // Shows the placement given to this call, which may differ from the rewardPlacement
            // announced by the poll.
            IronSource.showRewardedVideo(placement);
        } else {
            // With no video the caller still gets a close, marked NOAD, so its flow goes on.
            listener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            return;
        }

        AdEvent event = new AdEvent();
        event.platform = FYAdSDK.AdPlatform.IRONSOURCE.getValue();
        event.subPlatform = FYAdSDK.AdPlatform.IRONSOURCE_REWARDVIDEO.getValue();
        event.sessionId = FYAdSDK.getInstance().getSessionId();
        event.shown = 1;
        event.requestCode = requestCode;
        EventReporter.report(event);
    }

    /**
     * The host activity must forward its pause and resume here so the IronSource SDK follows its
     * lifecycle.
     */
    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }
}
