/*
 * The public fields are read by reflection in EventReporter, so adding, renaming or removing one
 * changes the JSON; the tests expect nine members.
 */
package com.synodex.sdk.ads.model;

/**
 * One load, show, click or reward, as EventReporter sends it: each counter is 1 for what happened.
 */
public class AdEvent {
    public int platform;
    public int subPlatform;
    public String sessionId;
    public int load;
    public int loaded;
    public int shown;
    public int clicked;
    public int rewarded;
    public int requestCode;
}
