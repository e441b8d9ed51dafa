// Stand-in for the ad network's banner view (com.facebook.ads.h); ads are not rebuilt: it shows
// nothing, and loading it makes its listener hear an error.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class h extends View implements b {

    private n listener;

    public h(Context context, String placementId, g size) {
        super(context);
    }

    /** Loads: the error reaches the listener on the main thread, after the caller's current task. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.a(this, new d());
            }
        });
    }

    public void setAdListener(n listener) {
        this.listener = listener;
    }
}
