/*
 * Drives interstitial and rewarded video ads through the Vungle SDK, passing its results to one
 * FYAdSDK.AdListener and reporting AdEvent records through EventReporter. init stores the listener
 * and starts Vungle initialization. The init callback then replays a load for each ad type already
 * requested, because the load paths call Vungle.loadAd only once the SDK reports itself
 * initialized. Loads report straight to the listener from their LoadAdCallback. Each play goes
 * through a PlayAdCallback that ends in a close and, on most paths, a fresh load, so an ad is kept
 * ready for the next show.
 */
package com.synodex.sdk.ads;

import android.app.Activity;

import com.synodex.sdk.ads.model.AdEvent;
import com.synodex.sdk.ads.report.EventReporter;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

public class VungleManager {
    /**
     * Created lazily by the synchronized getInstance; there is no polling task here.
     */
    static VungleManager instance;
    FYAdSDK.AdListener listener;
    /**
     * These flags record a request made before initialization so that onSuccess can load it
     * afterwards. They are only ever set to true.
     */
    boolean interstitialRequested = false;
    boolean rewardRequested = false;

    public static synchronized VungleManager getInstance() {
        if (instance == null) {
            instance = new VungleManager();
        }
        return instance;
    }

    /**
     * The SDK context comes from FYAdSDK's stored activity, not from the activity passed here.
     */
    public void init(Activity activity, FYAdSDK.AdListener listener) {
        this.listener = listener;
        initVungle();
    }

    public void initVungle() {
        try {
            // Any exception from Vungle.init is caught and printed below; the listener is not
            // told.
            Vungle.init(FYAdSDK.vungleAppId, FYAdSDK.getInstance().getActivity().getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    DebugLog.info(this, "initializeVungleSDK success");
                    // Replayed loads use requestCode -1. The rewarded one reports
                    // FYAdSDK.vungleRewardPlacement back as its placement.
                    if (rewardRequested) {
                        requestRewardVideo(-1, FYAdSDK.vungleRewardPlacement);
                    }
                    if (interstitialRequested) {
                        requestInterstitial(-1);
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    try {
                        // The stack trace is printed first, so every error is logged even when the
                        // cast below fails.
                        throwable.printStackTrace();
                        // A throwable that is not a VungleException throws ClassCastException
                        // here. It is caught below, so no retry happens for it.
                        VungleException vungleException = (VungleException) throwable;
                        DebugLog.info(this, "initializeVungleSDK error " + throwable.getMessage());
                        // Retry initialization for this error code
                        if (vungleException.getExceptionCode() == 9) {
                            initVungle();
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAutoCacheAdAvailable(String placementReferenceId) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag is set first, so a load skipped for lack of initialization still happens in
     * onSuccess.
     */
    public void requestInterstitial(int requestCode) {
        interstitialRequested = true;
        loadInterstitial(requestCode);
    }

    public void loadInterstitial(int requestCode) {
        // When the SDK is not initialized, nothing happens, and no load event is reported either.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(FYAdSDK.vungleInterstitialPlacement, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    AdEvent event = new AdEvent();
                    event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
                    event.sessionId = FYAdSDK.getInstance().getSessionId();
                    event.loaded = 1;
                    EventReporter.report(event);
                    // The loaded event is reported before the listener is called, so a show
                    // started from onAdLoaded comes after it in the report order.
                    listener.onAdLoaded(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "");
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    // Load failures go to onAdError. No retry is made here.
                    listener.onAdError(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, throwable.getMessage(), "");
                }
            });

            // Reported once per loadAd call, right after the call returns and before its result
            // arrives.
            AdEvent eventLoad = new AdEvent();
            eventLoad.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
            eventLoad.subPlatform = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
            eventLoad.sessionId = FYAdSDK.getInstance().getSessionId();
            eventLoad.load = 1;
            eventLoad.requestCode = requestCode;
            EventReporter.report(eventLoad);
        }
    }

    public void showInterstitial(int requestCode) {
        if (Vungle.canPlayAd(FYAdSDK.vungleInterstitialPlacement)) {
            AdConfig adConfig = new AdConfig();
            // Every interstitial plays muted, with auto-rotate turned off.
            adConfig.setAutoRotate(false);
            adConfig.setMuted(true);
            Vungle.playAd(FYAdSDK.vungleInterstitialPlacement, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    AdEvent event = new AdEvent();
                    event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue();
                    event.sessionId = FYAdSDK.getInstance().getSessionId();
                    event.shown = 1;
                    event.requestCode = requestCode;
                    EventReporter.report(event);
                    listener.onAdShown(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL, "");
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    DebugLog.debug(this, placementId + " " + completed + " " + clicked);
                    listener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL);
                    // After the ad ends, the next interstitial is loaded at once, tagged -1.
                    loadInterstitial(-1);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    DebugLog.debug(this, placementId + " " + throwable.getMessage());
                    // A play error is given to the listener as a close, not as onAdError, so the
                    // caller's flow continues. A reload follows.
                    listener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL);
                    loadInterstitial(-1);
                }
            });
        } else {
            // When nothing can play, the caller gets a NOAD close and a new load is tried.
            listener.onAdClosed(FYAdSDK.AdType.INTERSTITIAL, FYAdSDK.AdPlatform.NOAD);
            loadInterstitial(-1);
        }
    }

    /**
     * The load always targets FYAdSDK.vungleRewardPlacement; the placement argument is only passed
     * back to the listener.
     */
    public void requestRewardVideo(int requestCode , final String placement) {
        rewardRequested = true;
        if (Vungle.isInitialized()) {
            Vungle.loadAd(FYAdSDK.vungleRewardPlacement, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    AdEvent event = new AdEvent();
                    event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                    event.sessionId = FYAdSDK.getInstance().getSessionId();
                    event.loaded = 1;
                    EventReporter.report(event);
                    listener.onAdLoaded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, placement);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    listener.onAdError(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, throwable.getMessage(), placement);
                }
            });
        }

        // Unlike loadInterstitial, this load event is reported even when the SDK is not
        // initialized and no load was made.
        AdEvent event = new AdEvent();
        event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
        event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
        event.sessionId = FYAdSDK.getInstance().getSessionId();
        event.load = 1;
        event.requestCode = requestCode;
        EventReporter.report(event);
    }

    public void showRewardVideo(int requestCode , final String placement) {
        // Readiness is checked for the configured reward placement, whatever placement the caller
        // passed.
        if (Vungle.canPlayAd(FYAdSDK.vungleRewardPlacement)) {
            AdConfig adConfig = new AdConfig();
            adConfig.setAutoRotate(false);
            adConfig.setMuted(true);
            Vungle.playAd(FYAdSDK.vungleRewardPlacement, adConfig, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    AdEvent event = new AdEvent();
                    event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                    event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                    event.sessionId = FYAdSDK.getInstance().getSessionId();
                    event.shown = 1;
                    // requestCode comes from this show call, so the shown event links back to the
                    // caller's request.
                    event.requestCode = requestCode;
                    EventReporter.report(event);
                    listener.onAdShown(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, placement);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean clicked) {
                    DebugLog.debug(this, placementId + " " + completed + " " + clicked);
                    // A completed view is treated as a reward, and a click is counted. Each one
                    // reports its own event.
                    if (completed) {
                        AdEvent event = new AdEvent();
                        event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                        event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                        event.sessionId = FYAdSDK.getInstance().getSessionId();
                        event.rewarded = 1;
                        EventReporter.report(event);
                        listener.onAdRewarded(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO, 1);
                    }
                    if (clicked) {
                        AdEvent event = new AdEvent();
                        event.platform = FYAdSDK.AdPlatform.VUNGLE.getValue();
                        event.subPlatform = FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue();
                        event.sessionId = FYAdSDK.getInstance().getSessionId();
                        event.clicked = 1;
                        EventReporter.report(event);
                    }
                    // The close comes after any reward and click reports. The reload that follows
                    // keeps the same requestCode and placement, unlike the interstitial path's -1.
                    listener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);
                    requestRewardVideo(requestCode, placement);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    DebugLog.debug(this, placementId + " " + throwable.getMessage());
                    // A play error closes without a reward or a reload, unlike the interstitial
                    // error path.
                    listener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO);
                }
            });
        } else {
            DebugLog.debug(this, "Vungle REWARDVIDEO no ad");
            listener.onAdClosed(FYAdSDK.AdType.REWARDVIDEO, FYAdSDK.AdPlatform.NOAD);
            // Even with no ad to show, a new load is started under the caller's requestCode and
            // placement.
            requestRewardVideo(requestCode, placement);
        }
    }
}
