// Stand-in for the ad network's banner sizes (com.facebook.ads.g); ads are not rebuilt.
package com.facebook.ads;

/** A banner size. */
public class g {
    public static final g c = new g();
}
