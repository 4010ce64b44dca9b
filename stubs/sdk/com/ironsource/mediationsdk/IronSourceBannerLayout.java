// Stand-in for the IronSource SDK's banner view: IronSourceManager only declares a field of it.
package com.ironsource.mediationsdk;

/**
 * Empty here, whereas IronSource's banner layout is an Android FrameLayout.
 */
public class IronSourceBannerLayout {
}
