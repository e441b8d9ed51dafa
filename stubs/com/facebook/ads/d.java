// Stand-in for the ad network's error (com.facebook.ads.d); ads are not rebuilt.
package com.facebook.ads;

/** Why an ad did not load. */
public class d {
}
