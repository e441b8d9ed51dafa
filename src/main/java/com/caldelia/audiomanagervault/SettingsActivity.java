/*
 * Runs the vault's settings screen: fingerprint lock and device-admin uninstall toggles, links to
 * the passcode, fake passcode, recovery email and security question screens, a slideshow interval
 * picker, resets for the stored default audio and video players, and share, rate and licence
 * actions. Settings live in the PrefsManager singleton, and fingerprint availability comes from
 * FingerprintHelper. onCreate calls initViews, loadSettings and setListeners in that order,
 * because the later steps use the bound views. appActive is set in onResume and cleared before
 * each planned navigation; if it is still set when onPause runs, the app exits.
 */
package com.caldelia.audiomanagervault;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.DeviceAdministrator;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.fingerprint.FingerprintCallback;
import com.caldelia.audiomanagervault.fingerprint.FingerprintHelper;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener , FingerprintCallback {

    Toolbar toolbar;
    PrefsManager prefs;
    RelativeLayout fingerLockLayout, changePasscodeLayout,
            setFakePasscodeLayout, changeRecoveryEmailLayout, changeSecurityQuestionLayout
            ;
    RelativeLayout preventUninstallLayout,slideShowDurationLayout, clearAudioPlayerLayout
            , clearVideoPlayerLayout, rateUsLayout, shareAppLayout, openSourceLayout;
    Switch fingerLockSwitch, preventUninstallSwitch;
    TextView slideShowDurationDetail;
    AlertDialog dialog;

    // Cleared before in-app navigation so that onPause does not exit the app
    boolean appActive;

    /**
     * Both are set when the prevent-uninstall switch is turned on and again on every onResume; the
     * switch-off branch uses whatever values were stored last.
     */
    private DevicePolicyManager devicePolicyManager;
    private ComponentName adminComponent;


    private void initViews() {
        toolbar=findViewById(R.id.toolbarSetting);
        setSupportActionBar(toolbar);
        fingerLockLayout=findViewById(R.id.rlFingerLock);
        changePasscodeLayout=findViewById(R.id.rlChangePasscode);
        setFakePasscodeLayout=findViewById(R.id.rlSetFakePasscode);
        changeRecoveryEmailLayout=findViewById(R.id.rlChangeRecoveryEmail);
        changeSecurityQuestionLayout=findViewById(R.id.rlChangeSecurityQuetion);
        preventUninstallLayout=findViewById(R.id.rlPreventUninstall);
        slideShowDurationLayout=findViewById(R.id.rlChangeSlideShowDuration);
        clearAudioPlayerLayout=findViewById(R.id.rlClearDefaultAudioPlayer);
        clearVideoPlayerLayout=findViewById(R.id.rlClearDefaultVideoPlayer);
        rateUsLayout=findViewById(R.id.rlRateUs);
        shareAppLayout=findViewById(R.id.rlShareApp);
        openSourceLayout=findViewById(R.id.rlOpenSourceLibrary);
        fingerLockSwitch=findViewById(R.id.swFingerLock);
        preventUninstallSwitch=findViewById(R.id.swPreventUninstall);
        slideShowDurationDetail=findViewById(R.id.tvChangeSlideShowDurationDetail);
    }

    private void loadSettings() {
        prefs=PrefsManager.getInstance(this);
        // Both branches end the same way: the fingerprint row is hidden only below API 23,
        // whatever the manufacturer, and stays visible from API 23 up.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")){
            if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                fingerLockLayout.setVisibility(View.GONE);
            }
        }
        else if (Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            fingerLockLayout.setVisibility(View.GONE);
        }

        // The interval is stored as a bare number string; with nothing saved, the label reads "2
        // Seconds".
        String duration=prefs.getString(PrefsManager.slideShowIntervalKey,"2");
        slideShowDurationDetail.setText(duration+" Seconds");
        // This runs before setListeners, so restoring the saved state does not start the
        // availability check or its dialog.
        fingerLockSwitch.setChecked(prefs.getBoolean(PrefsManager.fingerLockKey,false));
    }

    private void setListeners() {
        fingerLockLayout.setOnClickListener(this);
        changePasscodeLayout.setOnClickListener(this);
        setFakePasscodeLayout.setOnClickListener(this);
        changeRecoveryEmailLayout.setOnClickListener(this);
        changeSecurityQuestionLayout.setOnClickListener(this);
        preventUninstallLayout.setOnClickListener(this);
        slideShowDurationLayout.setOnClickListener(this);
        clearAudioPlayerLayout.setOnClickListener(this);
        clearVideoPlayerLayout.setOnClickListener(this);
        rateUsLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        openSourceLayout.setOnClickListener(this);
        fingerLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Below API 21 the toggle moves but nothing is saved.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                    // The switch state is saved only when a fingerprint is available; otherwise
                    // the switch is forced off and the stored flag is cleared as well.
                    if(FingerprintHelper.getInstance(SettingsActivity.this,SettingsActivity.this).isFingerprintAvailable(SettingsActivity.this))
                        prefs.putBoolean(PrefsManager.fingerLockKey,isChecked);
                    else {
                        fingerLockSwitch.setChecked(false);
                        // Writing false here, not just unchecking, stops an earlier true from
                        // staying in preferences.
                        prefs.putBoolean(PrefsManager.fingerLockKey,false);
                        // The setChecked(false) above calls back here with isChecked false: only
                        // the call for turning the switch on shows the dialog.
                        if (!isChecked) return;
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this, R.style.AppDialog);
                        builder.setTitle("FingerPrint not Registered");
                        builder.setMessage("Register your FingerPrint from Settings");
                        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cleared so that opening system Settings does not trigger the
                                // exit in onPause.
                                appActive=false;
                                Intent intent=new Intent(Settings.ACTION_SETTINGS);
                                startActivity(intent);
                            }
                        });
                        builder.setNegativeButton("cancel", null);
                        builder.show();
                    }
                }
            }
        });
        preventUninstallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Turning the switch on only asks for device admin when it is not already active;
                // if the grant already exists, nothing else happens and the switch stays on.
                if (isChecked){
                    devicePolicyManager=(DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
                    adminComponent=new ComponentName(SettingsActivity.this,DeviceAdministrator.class);
                    if (!devicePolicyManager.isAdminActive(adminComponent)) {
                        // The switch is reset to off at once; onResume, which runs after the
                        // system admin screen closes, turns it back on only if isAdminActive now
                        // reports the grant.
                        preventUninstallSwitch.setChecked(false);
                        AlertDialog.Builder builder=new AlertDialog.Builder(SettingsActivity.this,R.style.AppDialog);
                        builder.setTitle("Enable Permission");
                        builder.setMessage("Enable Device Admin Permission for Prevent Acciedental uninstall this app.(No other use of this permission)");
                        builder.setPositiveButton("Enable", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    appActive=false;
                                    Intent intent=new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,adminComponent);
                                    intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,"Prevent Uninstall");
                                    // No onActivityResult override exists in this class, so
                                    // request code 123 is never read; onResume rebuilds the switch
                                    // from isAdminActive instead.
                                    startActivityForResult(intent,123);
                                }catch (Exception e){
                                    // If the admin request cannot start, the stack trace is
                                    // printed and the switch stays off.
                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton("cancel", null);
                        builder.show();
                    }
                }
                else {
                    // Turning the switch off removes the admin grant for adminComponent. onResume
                    // sets that field on every resume before the user can touch the switch.
                    devicePolicyManager.removeActiveAdmin(adminComponent);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        appActive=false;
        // Back always goes to VaultActivity and finishes this screen, so settings are never left
        // on the back stack.
        startActivity(new Intent(this,VaultActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each screen link clears appActive before starting its target and finishes this activity,
        // so the target's own back handling decides where the user returns.
        switch (view.getId()){
            case R.id.rlChangePasscode:
                appActive=false;
                intent=new Intent(this,ChangePasscodeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlChangeRecoveryEmail:
                appActive=false;
                intent=new Intent(this,ChangeEmailRecoveryActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlChangeSecurityQuetion:
                appActive=false;
                intent=new Intent(this,ChangeRecoveryQuetionActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlSetFakePasscode:
                appActive=false;
                intent=new Intent(this,SetFakePasscodeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlFingerLock:
                // Tapping the row flips the switch, which runs the same checked-change listener as
                // touching the switch directly.
                if (fingerLockSwitch.isChecked())
                fingerLockSwitch.setChecked(false);
                else fingerLockSwitch.setChecked(true);
                break;
            // The row toggle goes through the same listener, so turning it on still opens the
            // admin permission dialog when needed.
            case R.id.rlPreventUninstall:
                if (preventUninstallSwitch.isChecked())
                    preventUninstallSwitch.setChecked(false);
                else preventUninstallSwitch.setChecked(true);
                break;
            case R.id.rlChangeSlideShowDuration:
                showSlideShowDialog();
                break;
            case R.id.rlClearDefaultAudioPlayer:
                showClearAudioDialog();
                break;
            case R.id.rlClearDefaultVideoPlayer:
                showClearVideoDialog();
                break;
            case R.id.rlShareApp:
                // Share and rate clear appActive but leave this activity running; on return,
                // onResume sets the flag again.
                appActive=false;
                shareApp();
                break;
            case R.id.rlRateUs:
                appActive=false;
                rateApp();
                break;
            case R.id.rlOpenSourceLibrary:
                appActive=false;
                intent=new Intent(this,LicencesActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }


    private void showSlideShowDialog(){
        final AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Select SlideShow Duration");
        // Each duration label becomes one selectable row.
        final ArrayAdapter<String> adapter=new ArrayAdapter<>(this,android.R.layout.simple_list_item_activated_1);
        adapter.add("2 Seconds");
        adapter.add("4 Seconds");
        adapter.add("6 Seconds");
        adapter.add("8 Seconds");
        adapter.add("10 Seconds");
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Each label is saved as its leading number: picking "6 Seconds" splits on the space and
        // stores "6", the same form loadSettings reads back and labels with " Seconds".
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The label updates at once, without waiting for the screen to reload.
                slideShowDurationDetail.setText(adapter.getItem(which));
                String timeDuration=adapter.getItem(which).split(" ")[0];
                prefs.putString(PrefsManager.slideShowIntervalKey,timeDuration);
            }
        });
        builder.show();
    }

    private void showClearAudioDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Clear Audio Player");
        builder.setMessage("Are you sure want to clear default Audio player?");
        builder.setPositiveButton("clear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writing an empty string clears the remembered default audio player.
                prefs.putString(PrefsManager.audioPlayerKey,"");
                AppHelper.showToast(SettingsActivity.this,"Cleared");
            }
        });
        builder.setNegativeButton("Cancel", null);
        // Unlike the other dialogs here, this one is kept in the dialog field.
        dialog=builder.create();
        dialog.show();
    }

    private void showClearVideoDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Clear Video Player");
        builder.setMessage("Are you sure want to clear default Video player?");
        builder.setPositiveButton("clear", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Writing an empty string clears the remembered default video player.
                prefs.putString(PrefsManager.videoPlayerKey,"");
                AppHelper.showToast(SettingsActivity.this,"Cleared");
            }
        });
        builder.setNegativeButton("Cancel", null);
        dialog=builder.create();
        dialog.show();
    }

    private void shareApp() {
        // Any failure while building or starting the share chooser is caught and ignored, so the
        // tap then does nothing.
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The shared text embeds AppHelper.packageName so that it points at this app's store
            // page.
            sendIntent.putExtra(Intent.EXTRA_TEXT,"Audio Manager Gallery Vault\n\nDownload now!! \n\nhttps://play.google.com/store/apps/details?id=" + AppHelper.packageName);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + AppHelper.packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT with
        // MULTIPLE_TASK opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // When no app handles the market scheme, the same page opens as a web address instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + AppHelper.packageName)));
        }
    }

    /**
     * These callbacks exist because this activity is passed to FingerprintHelper.getInstance as
     * its callback during the availability check; only a success does anything, showing a toast.
     */
    @Override
    public void onError(int errorCode, String errString) {
    }

    @Override
    public void onFingerprintDisabled() {

    }

    @Override
    public void onFingerprintStart() {

    }

    @Override
    public void onAuthenticated(FingerprintManager.CryptoObject result) {
       AppHelper.showToast(this,"Succsess");
    }

    @Override
    public void onFingerprintStop() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting,menu);
        // Inflates menu_setting, whose menuSettingInfo item opens showInfoDialog through
        // onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // The toolbar's home arrow takes the same path as the back key, so appActive is
                // cleared before leaving.
                onBackPressed();
                break;
            case R.id.menuSettingInfo:
                showInfoDialog();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInfoDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppDialog);
        // Html.fromHtml applies the font colour here, and the bold and line-break tags in the
        // message below.
        builder.setTitle(Html.fromHtml("<font color=#ff1744> Most Importent </font>"));
        String message="<b> [ Uninstall ] </b> <br><br>  Before Uninstall App, Unlock all files. Otherwise data will lost forever." +
                "<br><br><b>[ Reset or Format ] </b> <br><br>  Before Reset or Format phone, Unlock all files. Otherwise data will lost forever." +
                "<br><br><b>[ Prevent Uninstall ] </b> <br><br>  For Prevent Accidental unistall please enable Prevent Uninstall from our app settings." +
                "<br><br><b>[ Forgot Passcode ] </b> <br><br>  Please save your email id to this app. When you forgot your passcode it will help you to recover.";
        builder.setMessage(Html.fromHtml(message));
        builder.setPositiveButton("got it", null);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initViews();
        loadSettings();
        setListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // appActive is still true when the screen is left by a route that does not clear it, such
        // as the Home key or switching apps.
        if (appActive) {
            ExitActivity.exitApplication(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appActive=true;
        // Rebuilt on every resume so the switch matches the real admin state, including after the
        // system admin screen returns. setChecked fires the switch listener; with admin active,
        // setChecked(true) does nothing more in that listener.
        devicePolicyManager=(DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent=new ComponentName(this,DeviceAdministrator.class);
        if (!devicePolicyManager.isAdminActive(adminComponent)) {
            preventUninstallSwitch.setChecked(false);
        }else preventUninstallSwitch.setChecked(true);
    }
}
