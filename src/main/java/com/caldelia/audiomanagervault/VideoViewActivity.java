/*
 * Plays the video whose path arrives in the "videofilename" extra, with standard media controls.
 * active is set on resume and cleared on back, so any other way of leaving the screen calls
 * ExitActivity.exitApplication.
 */
package com.caldelia.audiomanagervault;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class VideoViewActivity extends AppCompatActivity {

    VideoView videoView;
    boolean active;

    private void setupPlayback() {
    }

    @Override
    public void onBackPressed() {
        active = false;
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_view);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoView = findViewById(R.id.videoView);
        System.gc();
        // The launching intent must carry extras, because getExtras() is dereferenced directly and
        // a missing bundle would throw here.
        String videoPath = getIntent().getExtras().getString("videofilename");
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(new MediaController(this));
        videoView.requestFocus();
        videoView.start();
        setupPlayback();
    }

    protected void onPause() {
        super.onPause();
        if (active) {
            ExitActivity.exitApplication(this);
        }
    }

    protected void onResume() {
        super.onResume();
        active = true;
    }
}
