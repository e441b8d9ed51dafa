package com.caldelia.audiomanagervault.video;

import android.content.Intent;

import com.caldelia.audiomanagervault.VaultTestSupport;
import com.caldelia.audiomanagervault.Video.VideosHiddenActivity;

import org.junit.Before;

import java.io.File;
import java.io.IOException;

/** A real video vault with folder "Trip" holding three videos. */
public abstract class VideoTestBase extends VaultTestSupport {
    File vault, trip;

    @Before
    public void setUpVault() throws IOException {
        vault = new File(app.getFilesDir(), "VideoReal");
        trip = new File(vault, "Trip");
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4"}) {
            write(new File(trip, name));
        }
    }

    VideosHiddenActivity hidden() {
        return open(VideosHiddenActivity.class, new Intent().putExtra("folderPath", trip.getPath()));
    }
}
