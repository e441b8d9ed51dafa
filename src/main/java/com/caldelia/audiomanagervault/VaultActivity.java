/*
 * Serves as the vault's home screen, sending taps to the image, video, audio and note sections,
 * sharing the app or opening its store page. onCreate inflates the layout and adds the banner
 * view. It then binds the buttons and shows a first-run warning, plus a rating prompt once a
 * PrefsManager counter reaches four. exitOnPause decides whether onPause closes the app: it is set
 * on resume and cleared before every internal navigation or external intent. When
 * AppHelper.adLoaded is set and no startup dialog was shown, onResume shows a progress indicator
 * and, after 1200 ms, calls into AppHelper.interstitialAd.
 */
package com.caldelia.audiomanagervault;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.kaopiz.kprogresshud.f;
import com.caldelia.audiomanagervault.Audio.AudioFoldersActivity;
import com.caldelia.audiomanagervault.Image.ImageFoldersActivity;
import com.caldelia.audiomanagervault.Note.NoteListActivity;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.Video.VideoFoldersActivity;

public class VaultActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    ImageView imagesButton, videosButton, audiosButton, notesButton, shareButton, rateUsButton;
    PrefsManager prefs;
    /**
     * exitOnPause is true only while leaving the screen should close the app. dialogShown records
     * that a startup dialog opened in this instance, and it skips the delayed step in onResume.
     */
    boolean exitOnPause, dialogShown;
    TextView adLoadingText;
    /**
     * Created in setupBannerAd and added to banner_container.
     */
    private AdView bannerAd;

    /**
     * Runs before bindViews. The listener reads adLoadingText through the activity field when its
     * callback runs, not when the listener is registered.
     */
    private void setupBannerAd() {
        bannerAd = new AdView(this, AppHelper.adPlacementId, AdSize.BANNER_HEIGHT_50);
        LinearLayout linearLayout = findViewById(R.id.banner_container);
        linearLayout.addView(bannerAd);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AbstractAdListener(){
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                VaultActivity.this.adLoadingText.setVisibility(View.GONE);
            }
            @Override
            public void onError(Ad ad, AdError error) {
                super.onError(ad, error);
                linearLayout.setVisibility(View.GONE);
            }
        });
        // The container is hidden up front when AppHelper.isNetworkAvailable reports no
        // connection. Of the listener's overrides, one hides only the loading text and the other
        // hides the whole container.
        linearLayout.setVisibility(AppHelper.isNetworkAvailable(getApplicationContext()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Also installs the toolbar as the action bar, which onCreateOptionsMenu needs in order to
     * show menu_vault_activity.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adLoadingText = findViewById(R.id.tvVaultAdLoading);
        imagesButton = findViewById(R.id.ivVaultActivityImages);
        videosButton = findViewById(R.id.ivVaultActivityVideos);
        audiosButton = findViewById(R.id.ivVaultActivityAudios);
        notesButton = findViewById(R.id.ivVaultActivityNotes);
        shareButton = findViewById(R.id.ivVaultActivityShare);
        rateUsButton = findViewById(R.id.ivVaultActivityRateus);
    }

    /**
     * Also initialises prefs, which the dialog button callbacks later read. Both dialogs can open
     * in the same onCreate.
     */
    private void checkStartupDialogs() {
        prefs = PrefsManager.getInstance(this);
        if (!prefs.getBoolean(PrefsManager.firstTimeInfoKey, false)) {
            dialogShown = true;
            showWarningDialog();
        }
        // The rating prompt needs counterLikeUsKey at 4 or more, neverAskAgainKey unset and
        // AppHelper.fakeMode false. The counter is zeroed before the prompt appears, so it must
        // climb from 0 again before the next one.
        if (!AppHelper.fakeMode && prefs.getInt(PrefsManager.counterLikeUsKey, 0) >= 4 && !prefs.getBoolean(PrefsManager.neverAskAgainKey, false)) {
                prefs.putInt(PrefsManager.counterLikeUsKey, 0);
                dialogShown = true;
                showRateDialog();
        }
    }

    private void setClickListeners() {
        imagesButton.setOnClickListener(this);
        videosButton.setOnClickListener(this);
        audiosButton.setOnClickListener(this);
        notesButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);
    }

    /**
     * Opens a chooser for a plain-text message containing this package's store address. Any
     * exception is swallowed, so a failed start leaves the tap with no visible effect.
     */
    private void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "Audio Manager Gallery Vault\n\nDownload now!! \n\nhttps://play.google.com/store/apps/details?id=" + AppHelper.packageName);
            startActivity(Intent.createChooser(intent, "choose one"));
        } catch (Exception unused) {
        }
    }

    /**
     * Only the positive button stores firstTimeInfoKey, so a warning dismissed any other way
     * appears again on the next onCreate.
     */
    private void showWarningDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle(Html.fromHtml("<font color=#ff1744> Most Importent </font>"));
        builder.setMessage(Html.fromHtml("<b> [ Uninstall ] </b> <br><br>  Before Uninstall App, Unlock all files. Otherwise data will lost forever.<br><br><b>[ Reset or Format ] </b> <br><br>  Before Reset or Format phone, Unlock all files. Otherwise data will lost forever.<br><br><b>[ Prevent Uninstall ] </b> <br><br>  For Prevent Accidental unistall please enable Prevent Uninstall from our app settings.<br><br><b>[ Forgot Passcode ] </b> <br><br>  Please save your email id to this app. When you forgot your passcode it will help you to recover."));
        builder.setPositiveButton("got it", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                VaultActivity.this.prefs.putBoolean(PrefsManager.firstTimeInfoKey, true);
            }
        });
        builder.show();
    }

    /**
     * Tries the market: scheme first and, when no app handles it, falls back to the web address
     * for the same package.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse("market://details?id=" + AppHelper.packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AppHelper.packageName)));
        }
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons must be pressed. Both store
     * neverAskAgainKey when the box is ticked, but only the positive one clears exitOnPause,
     * because it leaves for the store page.
     */
    private void showRateDialog() {
        View view = getLayoutInflater().inflate(R.layout.check_box, null);
        final CheckBox checkBox = view.findViewById(R.id.cbNeverAskAgain);
        new AlertDialog.Builder(this, R.style.AppDialog).setTitle("Like Us ?").setMessage("If you enjoy this app then please give 5 star on play store. Thanks").setView(view).setCancelable(false).setPositiveButton("GIVE 5 STAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (checkBox.isChecked()) {
                    VaultActivity.this.prefs.putBoolean(PrefsManager.neverAskAgainKey, true);
                }
                VaultActivity.this.exitOnPause = false;
                VaultActivity.this.openPlayStore();
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                if (checkBox.isChecked()) {
                    VaultActivity.this.prefs.putBoolean(PrefsManager.neverAskAgainKey, true);
                }
            }
        }).show();
    }

    /**
     * Back always leads to AudioManagerActivity, with exitOnPause cleared so the pause that
     * follows does not close the app.
     */
    public void onBackPressed() {
        exitOnPause = false;
        startActivity(new Intent(this, AudioManagerActivity.class));
        finish();
    }

    /**
     * Each case clears exitOnPause first, so the pause caused by the new screen or external app
     * does not close the app. Section screens replace this one through finish(), while rate and
     * share keep it on the stack.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ivVaultActivityAudios:
                exitOnPause = false;
                intent = new Intent(this, AudioFoldersActivity.class);
                break;
            case R.id.ivVaultActivityImages:
                exitOnPause = false;
                intent = new Intent(this, ImageFoldersActivity.class);
                break;
            case R.id.ivVaultActivityNotes:
                exitOnPause = false;
                intent = new Intent(this, NoteListActivity.class);
                break;
            case R.id.ivVaultActivityRateus:
                exitOnPause = false;
                openPlayStore();
                return;
            case R.id.ivVaultActivityShare:
                exitOnPause = false;
                shareApp();
                return;
            case R.id.ivVaultActivityVideos:
                exitOnPause = false;
                intent = new Intent(this, VideoFoldersActivity.class);
                break;

            default:
                return;
        }

        startActivity(intent);
        finish();
    }

    /**
     * setupBannerAd must come after setContentView, since it looks up banner_container in the
     * inflated layout.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.vault_activity);
        setupBannerAd();
        bindViews();
        checkStartupDialogs();
        setClickListeners();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vault_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.menuVaultGift:
                exitOnPause = false;
                intent = new Intent(this, MoreAppsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.menuVaultSettings:
                // While AppHelper.fakeMode is set, the settings item does nothing beyond the
                // superclass handling.
                if (AppHelper.fakeMode) {
                    break;
                }
                exitOnPause = false;
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                finish();
                break;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
        // Both handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(menuItem);
    }

    protected void onPause() {
        super.onPause();
        if (exitOnPause) {
            ExitActivity.exitApplication(this);
        }
    }

    /**
     * With no pending ad, exitOnPause is simply armed. Otherwise it keeps its previous value until
     * the delayed task clears it; the listener registered there then resets AppHelper.adLoaded and
     * re-arms exitOnPause from its callback.
     */
    protected void onResume() {
        super.onResume();
        if (AppHelper.adLoaded && !dialogShown) {
            final f hud = new f(this);
            hud.a(f.b.SPIN_INDETERMINATE);
            hud.a("Showing Ads");
            hud.a(false);
            hud.a(1);
            hud.a(0.8f);
            hud.a();
            // The "Showing Ads" indicator set up above stays in place for 1200 ms before this task
            // runs.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    hud.c();
                    VaultActivity.this.exitOnPause = false;
                    AppHelper.interstitialAd.show();
                    AppHelper.interstitialAd.setAdListener(new AbstractAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            super.onInterstitialDismissed(ad);
                            AppHelper.adLoaded = false;
                            VaultActivity.this.exitOnPause = true;
                        }
                    });
                }
            }, 1200);
        } else {
            exitOnPause = true;
        }
    }
}
