// Stand-in for the ad network's error (com.facebook.ads.AdError); ads are not rebuilt.
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
}
