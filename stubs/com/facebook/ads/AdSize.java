// Stand-in for the ad network's banner sizes (com.facebook.ads.AdSize); ads are not rebuilt.
package com.facebook.ads;

/** A banner size. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
