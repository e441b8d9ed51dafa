package com.caldelia.audiomanagervault.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.Image.ImageAlbumListActivity;
import com.caldelia.audiomanagervault.Image.ImageFoldersActivity;
import com.caldelia.audiomanagervault.Image.ImageHiddenActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageFoldersTest extends ImageTestBase {

    private ImageFoldersActivity folders() {
        return open(ImageFoldersActivity.class, null);
    }

    @Test
    public void listsFoldersWithCountAndOpensOne() {
        ImageFoldersActivity a = folders();
        assertEquals("Trip\u20223", tile(a, 0));
        cell(a, R.id.rvPhotoVideoMainActivity, 0, R.id.ivPhotoVideoFoldersRawThumb).performClick();
        assertEquals(trip.getPath(), next(a, ImageHiddenActivity.class).getStringExtra("folderPath"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void createsNumberedFoldersAndRefusesBadNames() {
        ImageFoldersActivity a = folders();
        assertEquals("New Folder", create(a, null));
        assertEquals("New Folder(1)", create(a, null));
        assertTrue(new File(vault, "New Folder").isDirectory());
        assertTrue(new File(vault, "New Folder(1)").isDirectory());
        assertEquals(3, count(a, R.id.rvPhotoVideoMainActivity));

        create(a, "x/y");
        assertEquals("failed to create folder", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(vault, "x").exists());
        create(a, "Trip");
        assertEquals("folder already exists", ShadowToast.getTextOfLatestToast());
        assertEquals(3, count(a, R.id.rvPhotoVideoMainActivity));
    }

    @Test
    public void decoyModeCreatesInPhotoFake() {
        AppHelper.fakeMode = true;
        new File(app.getFilesDir(), "PhotoFake").mkdirs();
        ImageFoldersActivity a = folders();
        assertEquals(0, count(a, R.id.rvPhotoVideoMainActivity));
        create(a, "Secret");
        assertTrue(new File(app.getFilesDir(), "PhotoFake/Secret").isDirectory());
        assertFalse(new File(vault, "Secret").exists());
    }

    @Test
    public void renamesFolder() {
        ImageFoldersActivity a = folders();
        action(a, "Rename");
        EditText input = dialog().findViewById(R.id.edtEdittextDialog);
        assertEquals("Trip", input.getText().toString());
        input.setText("Holiday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(trip.exists());
        assertTrue(new File(vault, "Holiday/a.jpg").exists());
        assertEquals("Holiday\u20223", tile(a, 0));
    }

    @Test
    public void failedRenameKeepsFolder() {
        ImageFoldersActivity a = folders();
        action(a, "Rename");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("x/y");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(trip.isDirectory());
        assertEquals("Trip\u20223", tile(a, 0));
    }

    @Test
    public void unhideReadsTypedPathAndKeepsFolderWhoseFilesStay() {
        ImageFoldersActivity a = folders();
        action(a, "Unhide");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(unhide + "/no/Trip");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, trip.list().length);
        assertEquals("Trip\u20223", tile(a, 0));

        action(a, "Unhide");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(unhide + "/Typed");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, new File(unhide, "Typed").list().length);
        assertEquals(0, count(a, R.id.rvPhotoVideoMainActivity));
    }

    @Test
    public void reloadIntoEmptyDirectoryShowsHint() {
        ActivityController<ImageFoldersActivity> c = Robolectric.buildActivity(ImageFoldersActivity.class).setup();
        AppHelper.fakeMode = true;
        new File(app.getFilesDir(), "PhotoFake").mkdirs();
        c.pause().resume();
        assertEquals(0, count(c.get(), R.id.rvPhotoVideoMainActivity));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
        assertEquals("Tap on (+) icon to create folder", text(c.get(), R.id.tvPhotoVideoFoldersEmptyText));
        AppHelper.fakeMode = false;
        c.pause().resume();
        assertEquals("Trip\u20223", tile(c.get(), 0));
        assertEquals(View.GONE, c.get().findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
    }

    @Test
    public void unhidesFolderIntoUnhideFolderWithFullProgress() {
        ImageFoldersActivity a = folders();
        action(a, "Unhide");
        assertEquals(unhide + "/Trip", ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3/3", ((TextView) dialog().findViewById(R.id.tvProgressViewCounter)).getText().toString());
        assertEquals("100%", ((TextView) dialog().findViewById(R.id.tvProgressViewPercentageCounter)).getText().toString());
        assertFalse(trip.exists());
        for (String name : new String[]{"a.jpg", "b.png", "c.mp4"}) {
            assertTrue(new File(unhide, "Trip/" + name).exists());
        }
        assertEquals(0, count(a, R.id.rvPhotoVideoMainActivity));
    }

    @Test
    public void deletesFolderWithFullProgress() {
        ImageFoldersActivity a = folders();
        action(a, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("3/3", ((TextView) dialog().findViewById(R.id.tvProgressViewCounter)).getText().toString());
        assertFalse(trip.exists());
        assertEquals(0, count(a, R.id.rvPhotoVideoMainActivity));
    }

    @Test
    public void showsFolderDetail() {
        ImageFoldersActivity a = folders();
        action(a, "Detail");
        assertEquals("Files:  3\n\nSize:   6 KB", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void leavingLocksButOwnNavigationDoesNot() {
        Intent toTrip = new Intent().putExtra("folderPath", trip.getPath());
        for (ActivityController<?> screen : new ActivityController<?>[]{
                Robolectric.buildActivity(ImageFoldersActivity.class).setup(),
                Robolectric.buildActivity(ImageHiddenActivity.class, toTrip).setup(),
                Robolectric.buildActivity(ImageAlbumListActivity.class).setup()}) {
            screen.pause();
            next(screen.get(), ExitActivity.class);
        }

        ActivityController<ImageFoldersActivity> c = Robolectric.buildActivity(ImageFoldersActivity.class).setup();
        c.get().onBackPressed();
        c.pause();
        next(c.get(), VaultActivity.class);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
