// Stand-in for the Vungle SDK: a plain replacement with only the members that VungleManager calls.
// No network: a load is ready at once after a good init, and a viewer set here watches and clicks.
package com.vungle.warren;

import android.content.Context;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    /** What the viewer does with an ad that is played: watch it to the end, click it. */
    public static boolean viewerWatchesToEnd = true;
    public static boolean viewerClicks = false;

    public static String appId;
    public static Context context;
    static boolean initialized;
    static final Set<String> loadedPlacements = new HashSet<>();

    /** An empty app id fails the init with a code that is not 9, and leaves the SDK uninitialized. */
    public static void init(String id, Context appContext, InitCallback callback) {
        appId = id;
        context = appContext;
        loadedPlacements.clear();
        initialized = id != null && !id.isEmpty();
        if (initialized) {
            callback.onSuccess();
        } else {
            callback.onError(new VungleException(VungleException.MISSING_APP_ID));
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Loads even without a good init, whereas Vungle fails a load made before init through the
     * callback's onError.
     */
    public static void loadAd(String placementId, LoadAdCallback callback) {
        loadedPlacements.add(placementId);
        callback.onAdLoad(placementId);
    }

    public static boolean canPlayAd(String placementId) {
        return loadedPlacements.contains(placementId);
    }

    /** The ad is used up by the play. */
    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        if (!loadedPlacements.remove(placementId)) {
            callback.onError(placementId, new VungleException(VungleException.NO_AD_LOADED));
            return;
        }
        callback.onAdStart(placementId);
        callback.onAdEnd(placementId, viewerWatchesToEnd, viewerClicks);
    }
}
