package com.caldelia.audiomanagervault;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeScreenTest {

    @Test
    public void movingASeekBarSetsThatStreamsVolumeAndLabel() {
        AudioManagerActivity activity = Robolectric.buildActivity(AudioManagerActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekBar media = activity.findViewById(R.id.sbMedia);
        assertEquals(max, media.getMax());

        long now = SystemClock.uptimeMillis();
        media.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        media.setProgress(3);

        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Media (3/" + max + ")",
                ((TextView) activity.findViewById(R.id.tvMediaVolume)).getText().toString());
        assertEquals(audio.getStreamVolume(AudioManager.STREAM_ALARM),
                ((SeekBar) activity.findViewById(R.id.sbAlarm)).getProgress());
    }
}
