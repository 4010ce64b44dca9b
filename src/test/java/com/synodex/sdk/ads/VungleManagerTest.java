/*
 * Drives VungleManager against the Vungle stub, whose init, load and play call back synchronously,
 * so every check reads heard at once without waiting.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.List;

public class VungleManagerTest extends AdTestSupport {
    @Test
    public void interstitialRequestedBeforeInitIsSentOnceInitSucceeds() {
        // An empty app id makes the stub's init fail and leaves Vungle uninitialized.
        FYAdSDK.vungleAppId = "";
        start("iron-key");
        VungleManager manager = VungleManager.getInstance();
        manager.showInterstitial(3);
        // Made while uninitialized, this request gives no callback now. The list below shows it is
        // kept and sent once initVungle succeeds.
        manager.requestInterstitial(3);
        assertEquals(List.of("onAdClosed[INTERSTITIAL, NOAD]"), heard);

        FYAdSDK.vungleAppId = "vungle-app";
        manager.initVungle();
        manager.showInterstitial(3);
        // The last entry shows a new load after the close, so each show is followed by another
        // request for the same placement.
        assertEquals(List.of("onAdClosed[INTERSTITIAL, NOAD]",
                "onAdLoaded[INTERSTITIAL, VUNGLE_INTERSTITIAL, ]",
                "onAdShown[INTERSTITIAL, VUNGLE_INTERSTITIAL, ]",
                "onAdClosed[INTERSTITIAL, VUNGLE_INTERSTITIAL]",
                "onAdLoaded[INTERSTITIAL, VUNGLE_INTERSTITIAL, ]"), heard);
    }

    @Test
    public void rewardVideoLoadsWithItsPlacementRewardsAndIsRequestedAgain() {
        start("iron-key");
        VungleManager.getInstance().requestRewardVideo(4, "bonus");
        VungleManager.getInstance().showRewardVideo(4, "bonus");
        // The placement "bonus" is carried through load, show and the reload, and the reward
        // amount is 1.
        assertEquals(List.of("onAdLoaded[REWARDVIDEO, VUNGLE_REWARDVIDEO, bonus]",
                "onAdShown[REWARDVIDEO, VUNGLE_REWARDVIDEO, bonus]",
                "onAdRewarded[REWARDVIDEO, VUNGLE_REWARDVIDEO, 1]",
                "onAdClosed[REWARDVIDEO, VUNGLE_REWARDVIDEO]",
                "onAdLoaded[REWARDVIDEO, VUNGLE_REWARDVIDEO, bonus]"), heard);
    }
}
