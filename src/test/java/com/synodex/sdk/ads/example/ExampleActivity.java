/*
 * An activity that is also the SDK's listener. onCreate sets the settings, starts the SDK with
 * itself as listener and asks both managers for both ad kinds under request codes 1 to 4. onPause
 * and onResume forward to IronSourceManager. Each loaded callback is logged and, the first time
 * only for its platform, leads straight to the matching show under the same request code. The
 * other callbacks only log.
 */
package com.synodex.sdk.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.synodex.sdk.ads.FYAdSDK;
import com.synodex.sdk.ads.IronSourceManager;
import com.synodex.sdk.ads.VungleManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * The library's example, written as an app would use it: it sets the settings, starts the SDK,
 * asks both networks for an interstitial and a rewarded video, logs every callback and shows each
 * ad once, when it is first announced as loaded. The events go to the report server's replacement
 * on this machine (stubs/ReportServer.java on port 8765).
 */
public class ExampleActivity extends Activity implements FYAdSDK.AdListener {
    static final String TAG = "ExampleActivity";
    /**
     * Platforms already shown once. Because each show is followed by a reload and a second loaded
     * callback, this set is what stops a show-reload-show loop.
     */
    final Set<FYAdSDK.AdPlatform> shown = EnumSet.noneOf(FYAdSDK.AdPlatform.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FYAdSDK.interstitialPlacement = "DefaultInterstitial";
        FYAdSDK.vungleAppId = "example-vungle-app";
        FYAdSDK.vungleInterstitialPlacement = "INTERSTITIAL-EXAMPLE";
        FYAdSDK.vungleRewardPlacement = "REWARDED-EXAMPLE";
        // These settings must precede init. With no server listening on that port, each post fails
        // and is only logged.
        FYAdSDK.reportUrl = "http://localhost:8765/events";
        FYAdSDK.getInstance().init(this, "example-ironsource-key", this);
        // These requests come after init. The codes 1 to 4 are reused in the show calls below, so
        // each request and its show share a code.
        IronSourceManager.getInstance().initInterstitial(1);
        IronSourceManager.getInstance().initRewardVideo(2, "DefaultRewardedVideo");
        VungleManager.getInstance().requestInterstitial(3);
        VungleManager.getInstance().requestRewardVideo(4, "DefaultRewardedVideo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        IronSourceManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSourceManager.getInstance().onResume(this);
    }

    @Override
    public void onAdLoaded(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String placement) {
        Log.i(TAG, "loaded " + type + " " + platform + " " + placement);
        // EnumSet.add returns false for a platform seen before, which ends the method before any
        // second show.
        if (!shown.add(platform)) {
            return;
        }
        switch (platform) {
            case IRONSOURCE_INTERSTITIAL:
                IronSourceManager.getInstance().showInterstitial(1);
                break;
            case IRONSOURCE_REWARDVIDEO:
                // The placement from the callback is passed back, so the show uses the placement
                // that loaded.
                IronSourceManager.getInstance().showRewardVideo(2, placement);
                break;
            case VUNGLE_INTERSTITIAL:
                VungleManager.getInstance().showInterstitial(3);
                break;
            // Reached for VUNGLE_REWARDVIDEO, the fourth kind requested in onCreate.
            default:
                VungleManager.getInstance().showRewardVideo(4, placement);
        }
    }

    @Override
    public void onAdError(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String message, String placement) {
        Log.i(TAG, "error " + type + " " + platform + " " + message + " " + placement);
    }

    @Override
    public void onAdShown(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, String placement) {
        Log.i(TAG, "shown " + type + " " + platform + " " + placement);
    }

    @Override
    public void onAdClosed(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform) {
        Log.i(TAG, "closed " + type + " " + platform);
    }

    @Override
    public void onAdRewarded(FYAdSDK.AdType type, FYAdSDK.AdPlatform platform, int amount) {
        Log.i(TAG, "rewarded " + type + " " + platform + " " + amount);
    }
}
