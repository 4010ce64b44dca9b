/*
 * Builds ExampleActivity with setup, which runs onCreate and onResume, and sends its log to the
 * console through ShadowLog. It then sleeps while the poll announces ads and the activity shows
 * them, and finally pauses, stops and destroys the activity.
 */
package com.synodex.sdk.ads.example;

import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs ExampleActivity under Robolectric with the log on the console, long enough for
 * IronSourceManager's poll to announce its ads: `mvn test -Dtest=ExampleRunner` (README). Its
 * name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner {
    @Test
    public void run() throws InterruptedException {
        ShadowLog.stream = System.out;
        // The stand-in's viewer clicks IronSource's ads.
        IronSource.viewerClicks = true;
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        Thread.sleep(7000);
        // pause reaches IronSourceManager.onPause through the activity's onPause.
        controller.pause().stop().destroy();
        // Lets the last reports go out.
        Thread.sleep(1000);
    }
}
