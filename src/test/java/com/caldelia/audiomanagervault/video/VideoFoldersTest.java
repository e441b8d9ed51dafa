package com.caldelia.audiomanagervault.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.Video.VideoFoldersActivity;
import com.caldelia.audiomanagervault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoFoldersTest extends VideoTestBase {

    private VideoFoldersActivity folders() {
        return open(VideoFoldersActivity.class, null);
    }

    @Test
    public void vaultHomeOpensFolderGridAndAFolder() {
        VaultActivity home = open(VaultActivity.class, null);
        home.findViewById(R.id.ivVaultActivityVideos).performClick();
        VideoFoldersActivity a = follow(home, VideoFoldersActivity.class);
        assertEquals("Trip\u20223", tile(a, 0));
        assertEquals(View.VISIBLE, cell(a, R.id.rvPhotoVideoMainActivity, 0, R.id.ivPhotoVideoFoldersRawVideo).getVisibility());
        cell(a, R.id.rvPhotoVideoMainActivity, 0, R.id.ivPhotoVideoFoldersRawThumb).performClick();
        assertEquals(trip.getPath(), next(a, VideosHiddenActivity.class).getStringExtra("folderPath"));
    }

    @Test
    public void createsFoldersInRealAndDecoyVault() {
        VideoFoldersActivity a = folders();
        assertEquals("New Folder", create(a, null));
        assertTrue(new File(vault, "New Folder").isDirectory());
        assertEquals(2, count(a, R.id.rvPhotoVideoMainActivity));
        create(a, "Trip");
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());

        AppHelper.fakeMode = true;
        new File(app.getFilesDir(), "VideoFake").mkdirs();
        create(folders(), "Secret");
        assertTrue(new File(app.getFilesDir(), "VideoFake/Secret").isDirectory());
        assertFalse(new File(vault, "Secret").exists());
    }

    @Test
    public void renamesFolder() {
        VideoFoldersActivity a = folders();
        action(a, "Rename");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Holiday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(trip.exists());
        assertTrue(new File(vault, "Holiday/a.mp4").exists());
        assertEquals("Holiday\u20223", tile(a, 0));
    }

    @Test
    public void failedRenameKeepsFolderRow() {
        VideoFoldersActivity a = folders();
        action(a, "Rename");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Sub/Holiday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trip.isDirectory());
        assertEquals("Trip\u20223", tile(a, 0));
    }

    @Test
    public void resumeOnEmptyRootShowsHint() {
        ActivityController<VideoFoldersActivity> c = Robolectric.buildActivity(VideoFoldersActivity.class).setup();
        AppHelper.fakeMode = true;
        new File(app.getFilesDir(), "VideoFake").mkdirs();
        c.pause().resume();
        idle();
        assertEquals(0, count(c.get(), R.id.rvPhotoVideoMainActivity));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
        assertEquals("Tap on (+) icon to create folder", text(c.get(), R.id.tvPhotoVideoFoldersEmptyText));
    }

    @Test
    public void unhidesFolderIntoTypedPath() {
        action(folders(), "Unhide");
        File typed = new File(external, "Typed");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(typed.getPath());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, typed.list().length);
    }

    @Test
    public void unhidesFolderIntoUnhideFolderWithFullProgress() {
        VideoFoldersActivity a = folders();
        action(a, "Unhide");
        assertEquals(unhide + "/Trip", text(dialog(), R.id.edtEdittextDialogFolderPath));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3/3", text(dialog(), R.id.tvProgressViewCounter));
        assertEquals("100%", text(dialog(), R.id.tvProgressViewPercentageCounter));
        assertFalse(trip.exists());
        assertEquals(3, new File(unhide, "Trip").list().length);
        assertEquals(0, count(a, R.id.rvPhotoVideoMainActivity));
    }

    @Test
    public void deletesFolderWithFullProgress() {
        VideoFoldersActivity a = folders();
        action(a, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3/3", text(dialog(), R.id.tvProgressViewCounter));
        assertFalse(trip.exists());
        assertEquals("Tap on (+) icon to create folder", ((TextView) a.findViewById(R.id.tvPhotoVideoFoldersEmptyText)).getText().toString());
    }

    @Test
    public void showsFolderDetail() {
        action(folders(), "Detail");
        assertEquals("Files:  3\n\nSize:   6 KB", text(dialog(), android.R.id.message));
    }
}
