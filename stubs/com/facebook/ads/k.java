// Stand-in for the ad network's interstitial (com.facebook.ads.k); ads are not rebuilt: it never
// loads, and loading it makes its listener hear an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class k implements b {

    private n listener;

    public k(Context context, String placementId) {
    }

    /** Loads: the error reaches the listener on the main thread, after the caller's current task. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this, new d());
            }
        });
    }

    public void a(n listener) {
        this.listener = listener;
    }

    /** Shows the ad if loaded; it never is. */
    public boolean b() {
        return false;
    }
}
