// Stand-in for the Vungle SDK's play settings.
package com.vungle.warren;

public class AdConfig {
    boolean autoRotate = true;
    boolean muted;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
