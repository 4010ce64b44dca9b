// Stand-in for the IronSource SDK's placement: the name an ad was shown under.
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * No reward name or amount, unlike IronSource's Placement.
     */
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }
}
