// Stand-in for the ad network's interstitial listener (com.facebook.ads.InterstitialAdListener);
// ads are not rebuilt.
package com.facebook.ads;

/** Also hears when an interstitial is shown and dismissed. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
