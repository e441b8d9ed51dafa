// Stand-in for the ad network's interstitial (com.facebook.ads.InterstitialAd); ads are not
// rebuilt: it never loads, and loading it makes its listener hear an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    /** The error reaches the listener on the main thread, after the caller's current task. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onError(this, new AdError());
            }
        });
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Shows the ad if loaded; it never is. */
    public boolean show() {
        return false;
    }
}
