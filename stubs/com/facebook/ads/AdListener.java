// Stand-in for the ad network's listener (com.facebook.ads.AdListener); ads are not rebuilt.
package com.facebook.ads;

/** Hears an ad's events. The stand-ins only ever call onError. */
public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
