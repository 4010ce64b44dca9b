/*
 * Checks that init hands the key, app id and context to both stubs, and that each init opens a new
 * session. Through a local report server it also checks the JSON events that follow Vungle
 * requests and shows. Reports arrive from the scheduler thread, so those checks wait with
 * awaitReport rather than reading reports at once.
 */
package com.synodex.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ironsource.mediationsdk.IronSource;
import com.vungle.warren.Vungle;

import org.json.JSONObject;
import org.junit.Test;

public class FYAdSDKTest extends AdTestSupport {
    @Test
    public void initStartsBothNetworksInANewSession() {
        start("iron-key");
        String session = FYAdSDK.getInstance().getSessionId();
        assertNotNull(session);
        // The IronSource stub keeps the key and tracking flag it was given, so these show that the
        // manager passed them through.
        assertEquals("iron-key", IronSource.appKey);
        assertTrue(IronSource.trackNetworkState);
        assertEquals("vungle-app", Vungle.appId);
        // Vungle is given the application context, not the activity itself.
        assertSame(activity.getApplicationContext(), Vungle.context);
        assertTrue(Vungle.isInitialized());

        // A second init on the same instance gives a new random session id.
        start("iron-key");
        assertNotEquals(session, FYAdSDK.getInstance().getSessionId());
    }

    // Event reporting

    @Test
    public void eventReachesTheReportUrlAsJsonWithItsFields() throws Exception {
        serveReports();
        start("iron-key");
        VungleManager.getInstance().requestInterstitial(7);

        JSONObject load = awaitReport("load");
        // Nine is AdEvent's field count, so a field added to AdEvent changes this number.
        assertEquals(9, load.length());
        // platform carries the network, 4 for VUNGLE, and subPlatform carries the ad kind, 5 for
        // VUNGLE_INTERSTITIAL.
        assertEquals(FYAdSDK.AdPlatform.VUNGLE.getValue(), load.getInt("platform"));
        assertEquals(FYAdSDK.AdPlatform.VUNGLE_INTERSTITIAL.getValue(), load.getInt("subPlatform"));
        assertEquals(FYAdSDK.getInstance().getSessionId(), load.getString("sessionId"));
        assertEquals(7, load.getInt("requestCode"));
    }

    @Test
    public void viewersClickReportsAClickedEventAndTheShowCarriesTheRequestCode() throws Exception {
        serveReports();
        // Set before start, so the stub's playAd passes clicked as true to onAdEnd.
        Vungle.viewerClicks = true;
        start("iron-key");
        VungleManager.getInstance().requestRewardVideo(4, "bonus");
        VungleManager.getInstance().showRewardVideo(4, "bonus");

        assertEquals(FYAdSDK.AdPlatform.VUNGLE_REWARDVIDEO.getValue(), awaitReport("clicked").getInt("subPlatform"));
        JSONObject shown = awaitReport("shown");
        // The show's event carries the request code given to showRewardVideo, here 4.
        assertEquals(4, shown.getInt("requestCode"));
        assertEquals(FYAdSDK.getInstance().getSessionId(), shown.getString("sessionId"));
    }
}
