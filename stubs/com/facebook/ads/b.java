// Stand-in for the ad network's ad type (com.facebook.ads.b); ads are not rebuilt.
package com.facebook.ads;

/** An ad, as handed to the listener's callbacks. */
public interface b {
}
