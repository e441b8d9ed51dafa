// Stand-in for the ad network's ad type (com.facebook.ads.Ad); ads are not rebuilt.
package com.facebook.ads;

/** An ad, as handed to the listener's callbacks. */
public interface Ad {
}
