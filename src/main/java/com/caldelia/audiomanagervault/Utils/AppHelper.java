/*
 * Holds app-wide static state that screens share: the current folder path, the fake-mode flag, the
 * image list with its position and the note being opened. It also carries the media tag strings,
 * toast helpers, a connectivity check and interstitial ad loading. Values in these static fields
 * last only as long as the process.
 */
package com.caldelia.audiomanagervault.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.caldelia.audiomanagervault.Image.ImageItem;
import com.caldelia.audiomanagervault.Note.NoteItem;

import java.util.ArrayList;

public class AppHelper {

    public static String packageName = "com.caldelia.audiomanagervault";
    public static String currentFolderPath = "";
    public static String photoRealTag = "PhotoReal";
    public static String photoFakeTag = "PhotoFake";
    public static String videoRealTag = "VideoReal";
    public static String videoFakeTag = "VideoFake";
    public static String audioRealTag = "AudioReal";
    public static String audioFakeTag = "AudioFake";
    public static boolean fakeMode;
    public static ArrayList<ImageItem> images;

    public static InterstitialAd interstitialAd;
    public static int imagePosition;
    public static boolean adLoaded;
    /**
     * Set by the note list when a note is tapped, just before the note view screen is started.
     */
    public static NoteItem currentNote;
    public static String adPlacementId = "YOUR_PLACEMENT_ID";


    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts as unavailable; a network
        // that is still connecting counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }


    /**
     * Each call replaces any earlier ad object. adLoaded becomes true once the load callback fires
     * and is not reset here, and every other callback is left empty.
     */
    public static void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adLoaded = true;
            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }


    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
