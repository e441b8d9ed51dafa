/*
 * Shows one seek bar and label for each of six audio streams (alarm, media, notification, ringer,
 * system, voice call), writes the user's changes to the platform AudioManager, and opens a hidden
 * area when a title view is long-pressed. onCreate wires the views, preferences and listeners, and
 * onResume re-reads every stream's maximum and current volume into the bars and labels.
 * onProgressChanged ignores all changes until a touch-down on any bar sets userTouched, so the
 * setProgress calls made by the first refreshVolumes do not write volumes back. The resumed flag
 * is set in onResume and cleared before each in-app navigation, so onPause calls
 * ExitActivity.exitApplication only when the screen is left some other way.
 */
package com.caldelia.audiomanagervault;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;

import java.io.File;

public class AudioManagerActivity extends AppCompatActivity implements View.OnLongClickListener,
        View.OnTouchListener, SeekBar.OnSeekBarChangeListener{

    /**
     * Title view whose long press opens signup or login; it is also the anchor for the hint shown
     * on resume until signup is done.
     */
    LinearLayout toolTipTargetView;
    PrefsManager preferences;
    SeekBar alarmSeekBar, mediaSeekBar, notificationSeekBar, ringerSeekBar, systemSeekBar, voiceCallSeekBar;
    TextView alarmVolumeText, mediaVolumeText, notificationVolumeText, ringerVolumeText, systemVolumeText, voiceCallVolumeText;
    AudioManager audioManager;
    /**
     * userTouched is set on the first touch-down and never cleared here. resumed is true between
     * onResume and any in-app navigation.
     */
    boolean userTouched, resumed;

    /**
     * Stream maxima cached by refreshVolumes so onProgressChanged can print "progress/max" without
     * querying AudioManager again.
     */
    int alarmMaxVolume, mediaMaxVolume, notificationMaxVolume, ringerMaxVolume, systemMaxVolume, voiceCallMaxVolume;

    private void initViews() {
        toolTipTargetView = findViewById(R.id.llAudioManagerHomeToolTipTargetView);

        alarmSeekBar = findViewById(R.id.sbAlarm);
        mediaSeekBar = findViewById(R.id.sbMedia);
        notificationSeekBar = findViewById(R.id.sbNotification);
        ringerSeekBar = findViewById(R.id.sbRinger);
        systemSeekBar = findViewById(R.id.sbSystem);
        voiceCallSeekBar = findViewById(R.id.sbVoiceCall);

        alarmVolumeText = findViewById(R.id.tvAlarmVolume);
        mediaVolumeText = findViewById(R.id.tvMediaVolume);
        notificationVolumeText = findViewById(R.id.tvNotificationVolume);
        ringerVolumeText = findViewById(R.id.tvRingerVolume);
        systemVolumeText = findViewById(R.id.tvSystemVolume);
        voiceCallVolumeText = findViewById(R.id.tvVoiceCallVolume);
    }

    /**
     * The folder tree is built once per install. The flag is written only after createFolders
     * returns, so if the process dies before that line the folders are attempted again on the next
     * launch.
     */
    private void initPreferences() {
        preferences = PrefsManager.getInstance(this);

        if (!preferences.getBoolean(PrefsManager.firstTimeFolderKey, false)) {
            createFolders();
            preferences.putBoolean(PrefsManager.firstTimeFolderKey, true);
        }

        // audioManager must be set before onResume runs refreshVolumes, and onCreate calls this
        // method before onResume.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Every bar gets both listeners: the touch listener arms userTouched, and the change listener
     * applies the volume.
     */
    private void bindListeners() {
        alarmSeekBar.setOnTouchListener(this);
        mediaSeekBar.setOnTouchListener(this);
        notificationSeekBar.setOnTouchListener(this);
        ringerSeekBar.setOnTouchListener(this);
        systemSeekBar.setOnTouchListener(this);
        voiceCallSeekBar.setOnTouchListener(this);

        alarmSeekBar.setOnSeekBarChangeListener(this);
        mediaSeekBar.setOnSeekBarChangeListener(this);
        notificationSeekBar.setOnSeekBarChangeListener(this);
        ringerSeekBar.setOnSeekBarChangeListener(this);
        systemSeekBar.setOnSeekBarChangeListener(this);
        voiceCallSeekBar.setOnSeekBarChangeListener(this);

        toolTipTargetView.setOnLongClickListener(this);
    }

    /**
     * Max is set before progress on each bar because a ProgressBar clamps progress to its current
     * max. For an alarm stream at 5 of 7, the bar gets max 7 and progress 5, and the label reads
     * the alarm string followed by "(5/7)".
     */
    private void refreshVolumes() {

        // get volumes
        alarmMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        notificationMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
        ringerMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        systemMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
        voiceCallMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        int alarmCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        int mediaCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int notificationCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        int ringerCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        int systemCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
        int voiceCallCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        alarmSeekBar.setMax(alarmMaxVolume);
        mediaSeekBar.setMax(mediaMaxVolume);
        notificationSeekBar.setMax(notificationMaxVolume);
        ringerSeekBar.setMax(ringerMaxVolume);
        systemSeekBar.setMax(systemMaxVolume);
        voiceCallSeekBar.setMax(voiceCallMaxVolume);

        alarmSeekBar.setProgress(alarmCurrentVolume);
        mediaSeekBar.setProgress(mediaCurrentVolume);
        notificationSeekBar.setProgress(notificationCurrentVolume);
        ringerSeekBar.setProgress(ringerCurrentVolume);
        systemSeekBar.setProgress(systemCurrentVolume);
        voiceCallSeekBar.setProgress(voiceCallCurrentVolume);

        alarmVolumeText.setText(getResources().getString(R.string.alarm_volume) + " " + "(" + alarmCurrentVolume + "/" + alarmMaxVolume + ")");
        mediaVolumeText.setText(getResources().getString(R.string.media_volume) + " " + "(" + mediaCurrentVolume + "/" + mediaMaxVolume + ")");
        notificationVolumeText.setText(getResources().getString(R.string.notification_volume) + " " + "(" + notificationCurrentVolume + "/" + notificationMaxVolume + ")");
        ringerVolumeText.setText(getResources().getString(R.string.ringer_volume) + " " + "(" + ringerCurrentVolume + "/" + ringerMaxVolume + ")");
        systemVolumeText.setText(getResources().getString(R.string.system_volume) + " " + "(" + systemCurrentVolume + "/" + systemMaxVolume + ")");
        voiceCallVolumeText.setText(getResources().getString(R.string.voice_call_volume) + " " + "(" + voiceCallCurrentVolume + "/" + voiceCallMaxVolume + ")");
    }

    /**
     * Builds, under the app's private files directory, one folder per AppHelper tag (photo, video
     * and audio, each real and fake) plus a "New Album" folder inside each one. Existing folders
     * are skipped, so a repeat run only fills in what is missing.
     */
    private void createFolders() {
        File photoReal = new File(getFilesDir().getPath() + "/" + AppHelper.photoRealTag);
        File photoFake = new File(getFilesDir().getPath() + "/" + AppHelper.photoFakeTag);
        File videoReal = new File(getFilesDir().getPath() + "/" + AppHelper.videoRealTag);
        File videoFake = new File(getFilesDir().getPath() + "/" + AppHelper.videoFakeTag);
        File audioReal = new File(getFilesDir().getPath() + "/" + AppHelper.audioRealTag);
        File audioFake = new File(getFilesDir().getPath() + "/" + AppHelper.audioFakeTag);

        File photoRealAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.photoRealTag + "/New Album");
        File photoFakeAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.photoFakeTag + "/New Album");
        File videoRealAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.videoRealTag + "/New Album");
        File videoFakeAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.videoFakeTag + "/New Album");
        File audioRealAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.audioRealTag + "/New Album");
        File audioFakeAlbum = new File(getFilesDir().getPath() + "/" + AppHelper.audioFakeTag + "/New Album");

        if (!photoReal.exists()) {
            photoReal.mkdir();
        }
        if (!photoFake.exists()) {
            photoFake.mkdir();
        }

        if (!videoReal.exists()) {
            videoReal.mkdir();
        }
        if (!videoFake.exists()) {
            videoFake.mkdir();
        }

        if (!audioReal.exists()) {
            audioReal.mkdir();
        }
        if (!audioFake.exists()) {
            audioFake.mkdir();
        }

        // Albums come after all parents because File.mkdir creates a single level and fails when
        // the parent is missing.
        if (!photoRealAlbum.exists()) {
            photoRealAlbum.mkdir();
        }

        if (!photoFakeAlbum.exists()) {
            photoFakeAlbum.mkdir();
        }

        if (!videoRealAlbum.exists()) {
            videoRealAlbum.mkdir();
        }

        if (!videoFakeAlbum.exists()) {
            videoFakeAlbum.mkdir();
        }

        if (!audioRealAlbum.exists()) {
            audioRealAlbum.mkdir();
        }

        if (!audioFakeAlbum.exists()) {
            audioFakeAlbum.mkdir();
        }
    }

    /**
     * resumed is cleared before super so the pause caused by leaving through back does not call
     * ExitActivity.exitApplication.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_manager_home);

        // The interstitial is loaded only when AppHelper reports a network.
        if (AppHelper.isNetworkAvailable(this)) {
            if (AppHelper.isNetworkAvailable(this)) {
                AppHelper.loadInterstitialAd(this);
            }
        }

        // Views must exist before bindListeners attaches to them. preferences and audioManager
        // must be set before onResume uses them.
        initViews();
        initPreferences();
        bindListeners();
    }

    /**
     * Without a completed signup this opens SignupActivity and keeps this screen on the back
     * stack. Otherwise it opens LoginActivity and finishes. Returning false reports the long click
     * as not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (view.getId() == R.id.llAudioManagerHomeToolTipTargetView) {
            // Cleared first so the pause caused by starting the next activity does not call
            // ExitActivity.exitApplication.
            resumed = false;
            if (!preferences.getBoolean(PrefsManager.signupDoneKey, false)) {
                startActivity(new Intent(this, SignupActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }

        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (resumed){
            ExitActivity.exitApplication(this);
        }
    }

    /**
     * fromUser is not consulted; gating rests only on userTouched. Flag 0 passes no AudioManager
     * flags to setStreamVolume. The bar is matched by identity to choose its stream, cached max
     * and label.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (userTouched) {
                if (seekBar == alarmSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_ALARM, progress, 0);
                    alarmVolumeText.setText(getResources().getString(R.string.alarm_volume) + " " + "(" + progress + "/" + alarmMaxVolume + ")");
                } else if (seekBar == mediaSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    mediaVolumeText.setText(getResources().getString(R.string.media_volume) + " " + "(" + progress + "/" + mediaMaxVolume + ")");
                } else if (seekBar == notificationSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
                    notificationVolumeText.setText(getResources().getString(R.string.notification_volume) + " " + "(" + progress + "/" + notificationMaxVolume + ")");
                } else if (seekBar == ringerSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
                    ringerVolumeText.setText(getResources().getString(R.string.ringer_volume) + " " + "(" + progress + "/" + ringerMaxVolume + ")");
                } else if (seekBar == systemSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, progress, 0);
                    systemVolumeText.setText(getResources().getString(R.string.system_volume) + " " + "(" + progress + "/" + systemMaxVolume + ")");
                } else if (seekBar == voiceCallSeekBar) {
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, progress, 0);
                    voiceCallVolumeText.setText(getResources().getString(R.string.voice_call_volume) + " " + "(" + progress + "/" + voiceCallMaxVolume + ")");
                }
            }
        } catch (Exception ex){}
    }

    /**
     * resumed is set and volumes are re-read before super.onResume, so changes made outside the
     * app while this screen was away show up on return.
     */
    @Override
    protected void onResume() {
        resumed = true;
        refreshVolumes();
        // The hint is shown on every resume until signupDoneKey is stored as true.
        if (!preferences.getBoolean(PrefsManager.signupDoneKey, false)) {
            com.b.a.a.a.a(this, toolTipTargetView).a(false, 0L).b(30).c(Color.BLACK).a(Color.WHITE).a(com.b.a.a.a.f.BOTTOM).a("Long press on title to open vault").a();
        }
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Returning false lets the SeekBar still handle the event and move. Only ACTION_DOWN arms
     * userTouched, and a drag always starts with one.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            userTouched = true;
        }
        return false;
    }
}
