package com.caldelia.audiomanagervault.image;

import android.content.Intent;

import com.caldelia.audiomanagervault.Image.ImageHiddenActivity;
import com.caldelia.audiomanagervault.VaultTestSupport;

import org.junit.Before;

import java.io.File;
import java.io.IOException;

/** A real vault folder "Trip" with two photos and a video. */
public abstract class ImageTestBase extends VaultTestSupport {
    File vault, trip;

    @Before
    public void setUpVault() throws IOException {
        vault = new File(app.getFilesDir(), "PhotoReal");
        trip = new File(vault, "Trip");
        for (String name : new String[]{"a.jpg", "b.png", "c.mp4"}) {
            write(new File(trip, name));
        }
    }

    ImageHiddenActivity hidden() {
        return open(ImageHiddenActivity.class, new Intent().putExtra("folderPath", trip.getPath()));
    }
}
