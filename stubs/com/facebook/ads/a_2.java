// Stand-in for the ad network's empty listener (com.facebook.ads.a_2); ads are not rebuilt.
package com.facebook.ads;

/** A listener that does nothing; callers override what they need. */
public class a_2 implements n {
    @Override
    public void a(b ad) {
    }

    @Override
    public void a(b ad, d error) {
    }

    @Override
    public void b(b ad) {
    }

    @Override
    public void c(b ad) {
    }

    @Override
    public void d(b ad) {
    }

    @Override
    public void e(b ad) {
    }
}
