package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.facebook.ads.k;
import com.facebook.ads.n;
import com.caldelia.audiomanagervault.Image.ImageItem;
import com.caldelia.audiomanagervault.Note.NoteItem;

import java.util.ArrayList;

/**
 * Holds global state shared across screens in static fields, which only lasts as long as the
 * process.
 */
public class AppHelper {

    public static String packageName = "com.caldelia.audiomanagervault";
    public static String emptyText = "";
    public static String photoRealTag = "PhotoReal";
    public static String photoFakeTag = "PhotoFake";
    public static String videoRealTag = "VideoReal";
    public static String videoFakeTag = "VideoFake";
    public static String audioRealTag = "AudioReal";
    public static String audioFakeTag = "AudioFake";
    public static boolean adShown;
    public static ArrayList<ImageItem> images;

    public static k interstitialAd;
    public static int counter;
    public static boolean adLoaded;
    public static NoteItem currentNote;
    public static String adPlacementId = "YOUR_PLACEMENT_ID";


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still connecting counts as available, and having no active network
        // gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Replaces any earlier interstitial with a new one; only the loaded callback does anything,
     * setting adLoaded, and errors are silently ignored.
     */
    public static void loadInterstitialAd(Context context) {
        interstitialAd = new k(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.a();
        interstitialAd.a(new n() {
            @Override
            public void a(com.facebook.ads.b ad) {
                adLoaded = true;
            }

            @Override
            public void a(com.facebook.ads.b ad, com.facebook.ads.d error) {

            }

            @Override
            public void e(com.facebook.ads.b ad) {

            }

            @Override
            public void b(com.facebook.ads.b ad) {

            }

            @Override
            public void d(com.facebook.ads.b ad) {

            }

            @Override
            public void c(com.facebook.ads.b ad) {

            }
        });
    }


    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
