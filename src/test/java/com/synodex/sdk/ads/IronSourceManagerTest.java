/*
 * Drives IronSourceManager against the IronSource stub. Loads are announced by a poll on the
 * scheduler, so load checks wait with await. Show checks read heard at once, because the stub
 * makes its show callbacks synchronously on the caller's thread. The tests also cover pause and
 * resume, the rule that the poll announces a ready ad only once, and the failures an empty app key
 * brings.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;

import java.util.List;

public class IronSourceManagerTest extends AdTestSupport {
    /**
     * The trailing ", ]" is the empty placement that interstitial callbacks carry.
     */
    static final String INTERSTITIAL_LOADED = "onAdLoaded[INTERSTITIAL, IRONSOURCE_INTERSTITIAL, ]";

    @Test
    public void interstitialIsAnnouncedShownClosedAndLoadedAgain() throws Exception {
        start("iron-key");
        IronSourceManager manager = IronSourceManager.getInstance();
        // Nothing has been loaded yet, so the show ends at once as a single close with NOAD.
        manager.showInterstitial(1);
        assertEquals(List.of("onAdClosed[INTERSTITIAL, NOAD]"), heard);

        manager.initInterstitial(1);
        await(INTERSTITIAL_LOADED, 1);
        manager.showInterstitial(1);
        assertTrue(FYAdSDK.getInstance().lastShown.containsKey(FYAdSDK.AdPlatform.IRONSOURCE_INTERSTITIAL.getValue()));
        // Index 0 is the earlier NOAD close and index 1 the loaded announcement, so the show's own
        // callbacks start at index 2.
        assertEquals(List.of("onAdShown[INTERSTITIAL, IRONSOURCE_INTERSTITIAL, ]",
                "onAdClosed[INTERSTITIAL, IRONSOURCE_INTERSTITIAL]"), heard.subList(2, 4));
        // The stub makes an interstitial ready only in loadInterstitial, so this shows that the
        // manager loaded again after the close.
        assertTrue(IronSource.isInterstitialReady());
    }

    @Test
    public void rewardVideoIsAnnouncedWithItsPlacementAndRewards() throws Exception {
        start("iron-key");
        IronSourceManager manager = IronSourceManager.getInstance();
        manager.initRewardVideo(2, "Home");
        await("onAdLoaded[REWARDVIDEO, IRONSOURCE_REWARDVIDEO, Home]", 1);
        manager.showRewardVideo(2, "Home");
        // Starting at index 1 skips the loaded announcement. The reward of 1 falls between shown
        // and closed because the stub rewards before onRewardedVideoAdClosed.
        assertEquals(List.of("onAdShown[REWARDVIDEO, IRONSOURCE_REWARDVIDEO, Home]",
                "onAdRewarded[REWARDVIDEO, IRONSOURCE_REWARDVIDEO, 1]",
                "onAdClosed[REWARDVIDEO, IRONSOURCE_REWARDVIDEO]"), heard.subList(1, 4));
    }

    @Test
    public void pauseAndResumeReachTheSdk() {
        start("iron-key");
        IronSourceManager.getInstance().onPause(activity);
        assertTrue(IronSource.paused);
        IronSourceManager.getInstance().onResume(activity);
        assertFalse(IronSource.paused);
    }

    // The rules the jobs rest on

    @Test
    public void pollAnnouncesAReadyAdOnceAndAgainOnlyAfterAShow() throws Exception {
        start("iron-key");
        IronSourceManager manager = IronSourceManager.getInstance();
        manager.initInterstitial(1);
        await(INTERSTITIAL_LOADED, 1);
        // The poll runs again 8 s after each run.
        Thread.sleep(9000);
        assertEquals(1, heard.stream().filter(INTERSTITIAL_LOADED::equals).count());

        manager.showInterstitial(1);
        // The show uses up the ad and the manager loads again, so a later poll announces it anew
        // and the count reaches two.
        await(INTERSTITIAL_LOADED, 2);
    }

    @Test
    public void interstitialLoadWithoutAppKeyReachesOnAdError() {
        start("");
        IronSourceManager.getInstance().initInterstitial(1);
        // With an empty key the stub fails loadInterstitial synchronously, so the error is heard
        // without waiting and carries the stub's message unchanged.
        assertEquals(List.of("onAdError[INTERSTITIAL, IRONSOURCE_INTERSTITIAL, init failed: no app key, ]"), heard);
    }

    @Test
    public void rewardVideoShowWithNoneAvailableClosesAsNoAdAndReportsNoShow() throws Exception {
        serveReports();
        start("");
        IronSourceManager manager = IronSourceManager.getInstance();
        manager.initRewardVideo(2, "Home");
        manager.showRewardVideo(2, "Home");
        // An empty key leaves the stub with no rewarded video, so the show closes as NOAD.
        assertEquals(List.of("onAdClosed[REWARDVIDEO, NOAD]"), heard);
        // Each report is posted in turn on the scheduler, so the load event is all that went out.
        FYAdSDK.getInstance().scheduler.submit(() -> { }).get();
        assertEquals(1, reports.size());
    }
}
