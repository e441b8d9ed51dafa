// Stand-in for the ad network's listener (com.facebook.ads.n); ads are not rebuilt.
package com.facebook.ads;

/** Hears an ad's events. The stand-ins only ever call a(b, d), the error. */
public interface n {
    /** Loaded. */
    void a(b ad);

    /** Failed to load. */
    void a(b ad, d error);

    void b(b ad);

    void c(b ad);

    /** Dismissed. */
    void d(b ad);

    void e(b ad);
}
