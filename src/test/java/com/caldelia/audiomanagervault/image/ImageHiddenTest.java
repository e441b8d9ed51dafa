package com.caldelia.audiomanagervault.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.caldelia.audiomanagervault.Image.ImageAlbumListActivity;
import com.caldelia.audiomanagervault.Image.ImageHiddenActivity;
import com.caldelia.audiomanagervault.Image.ImageItem;
import com.caldelia.audiomanagervault.Image.MediaAdapter;
import com.caldelia.audiomanagervault.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageHiddenTest extends ImageTestBase {

    static List<ImageItem> items(ImageHiddenActivity a) {
        android.support.v7.widget.RecyclerView rv = a.findViewById(R.id.rvPhotosVideosActivity);
        return ((MediaAdapter) rv.getAdapter()).getItems();
    }

    static View thumb(ImageHiddenActivity a, int position) {
        return cell(a, R.id.rvPhotosVideosActivity, position, R.id.ivPhotosHiddenGridAlbumsRawThumb);
    }

    private static Menu menu(ImageHiddenActivity a) {
        return ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void gridShowsFolderFilesAndMarksVideos() {
        ImageHiddenActivity a = hidden();
        assertEquals("Trip", title(a));
        assertEquals(3, count(a, R.id.rvPhotosVideosActivity));
        for (int i = 0; i < 3; i++) {
            boolean video = items(a).get(i).getPath().endsWith(".mp4");
            assertEquals(video, items(a).get(i).isVideo());
            assertEquals(video ? View.VISIBLE : View.GONE,
                    cell(a, R.id.rvPhotosVideosActivity, i, R.id.ivPhotosHiddenGridAlbumsRawVideo).getVisibility());
        }
        assertTrue(menu(a).findItem(R.id.menuImagesVideosActivityEdit).isVisible());
        assertTrue(menu(a).findItem(R.id.menuImagesVideosActivityAdd).isVisible());
        assertFalse(menu(a).findItem(R.id.menuImagesVideosActivityDelete).isVisible());
    }

    @Test
    public void selectionModeCountsTogglesAndLeavesOnBack() {
        ImageHiddenActivity a = hidden();
        thumb(a, 0).performLongClick();
        idle();
        assertEquals("1/3", title(a));
        assertTrue(menu(a).findItem(R.id.menuImagesVideosActivityDelete).isVisible());
        assertFalse(menu(a).findItem(R.id.menuImagesVideosActivityAdd).isVisible());
        thumb(a, 1).performClick();
        assertEquals("2/3", title(a));
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        assertEquals("3/3", title(a));
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        assertEquals("0/3", title(a));
        a.onBackPressed();
        idle();
        assertEquals("Trip", title(a));
        assertEquals(View.GONE, cell(a, R.id.rvPhotosVideosActivity, 0, R.id.ivPhotosHiddenGridAlbumsRawTick).getVisibility());

        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        idle();
        thumb(a, 2).performClick();
        assertEquals("1/3", title(a));
        thumb(a, 2).performClick();
        idle();
        assertEquals("Trip", title(a));
    }

    @Test
    public void deletesSelected() {
        ImageHiddenActivity a = hidden();
        String first = items(a).get(0).getPath();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(first).exists());
        assertEquals(2, trip.list().length);
        assertEquals(2, count(a, R.id.rvPhotosVideosActivity));
        assertEquals("Trip", title(a));
    }

    @Test
    public void sharesSelectedThroughFileProvider() {
        ImageHiddenActivity a = hidden();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityShare);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals("com.caldelia.audiomanagervault", uris.get(0).getAuthority());
    }

    @Test
    public void unhidesSelectedIntoChosenFolder() throws Exception {
        File pictures = new File(external, "Pictures");
        pictures.mkdirs();
        ImageHiddenActivity a = hidden();
        String name = new File(items(a).get(0).getPath()).getName();
        write(new File(pictures, name));
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityUnlock);
        Dialog unhideDialog = dialog();
        EditText path = unhideDialog.findViewById(R.id.edtEdittextDialogFolderPath);
        assertEquals(unhide + "/Trip", path.getText().toString());

        unhideDialog.findViewById(R.id.ivSelectFolder).performClick();
        clickRow(dialog().getWindow().getDecorView(), "Pictures");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(pictures.getPath(), path.getText().toString());

        ((android.support.v7.app.AlertDialog) unhideDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(pictures, "1" + name).exists());
        assertFalse(new File(trip, name).exists());
        assertEquals(2, count(a, R.id.rvPhotosVideosActivity));
    }

    @Test
    public void unhidesSelectedIntoTypedPath() {
        ImageHiddenActivity a = hidden();
        String name = new File(items(a).get(0).getPath()).getName();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityUnlock);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(unhide + "/Typed");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(unhide, "Typed/" + name).exists());
        assertEquals(2, count(a, R.id.rvPhotosVideosActivity));
    }

    @Test
    public void missingFolderShowsEmptyHint() {
        ImageHiddenActivity a = open(ImageHiddenActivity.class, new Intent().putExtra("folderPath", new File(vault, "Gone").getPath()));
        assertEquals("Tap on (+) icon to hide images", text(a, R.id.tvPhotosVideosActivityEmptyText));
        assertEquals(0, count(a, R.id.rvPhotosVideosActivity));
    }

    @Test
    public void settingsFromDeniedPermissionDoesNotLock() {
        ActivityController<ImageHiddenActivity> c = Robolectric.buildActivity(ImageHiddenActivity.class,
                new Intent().putExtra("folderPath", trip.getPath())).setup();
        c.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
        c.pause();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void addAsksForStorageThenOpensPicker() {
        ImageHiddenActivity a = hidden();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityAdd);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        next(a, ImageAlbumListActivity.class);
        assertTrue(a.isFinishing());
    }
}
