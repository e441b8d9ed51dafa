package com.caldelia.audiomanagervault.video;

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
import android.view.View;
import android.widget.EditText;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Video.VideoAlbumListActivity;
import com.caldelia.audiomanagervault.Video.VideoFoldersActivity;
import com.caldelia.audiomanagervault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideosHiddenTest extends VideoTestBase {

    static View thumb(VideosHiddenActivity a, int position) {
        return cell(a, R.id.rvPhotosVideosActivity, position, R.id.ivVideosHiddenGridAlbumsRawThumb);
    }

    @Test
    public void gridSelectionAndSelectAll() {
        VideosHiddenActivity a = hidden();
        assertEquals("Trip", title(a));
        assertEquals(3, count(a, R.id.rvPhotosVideosActivity));
        thumb(a, 0).performLongClick();
        idle();
        assertEquals("1/3", title(a));
        assertEquals(View.VISIBLE, cell(a, R.id.rvPhotosVideosActivity, 0, R.id.ivVideosHiddenGridAlbumsRawTick).getVisibility());
        thumb(a, 1).performClick();
        assertEquals("2/3", title(a));
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        assertEquals("3/3", title(a));
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        assertEquals("0/3", title(a));
        a.onBackPressed();
        idle();
        assertEquals("Trip", title(a));
        a.onBackPressed();
        next(a, VideoFoldersActivity.class);
    }

    @Test
    public void sharesSelectedThroughFileProvider() {
        VideosHiddenActivity a = hidden();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivitySelectAll);
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityShare);
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("video/*", send.getType());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        assertEquals("com.caldelia.audiomanagervault", uris.get(0).getAuthority());
    }

    @Test
    public void unhidesSelectedIntoChosenFolder() throws Exception {
        File movies = new File(external, "Movies");
        write(new File(movies, "a.mp4"));
        VideosHiddenActivity a = hidden();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityEdit);
        idle();
        for (int i = 0; i < 3; i++) {
            thumb(a, i).performClick();
        }
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityUnlock);
        Dialog unhideDialog = dialog();
        EditText path = unhideDialog.findViewById(R.id.edtEdittextDialogFolderPath);
        assertEquals(unhide + "/Trip", path.getText().toString());

        unhideDialog.findViewById(R.id.ivSelectFolder).performClick();
        clickRow("Movies");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(movies.getPath(), path.getText().toString());

        ((android.support.v7.app.AlertDialog) unhideDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(movies, "1a.mp4").exists());
        assertTrue(new File(movies, "c.mp4").exists());
        assertEquals(0, trip.list().length);
        assertEquals("Tap on (+) icon to hide videos", ((android.widget.TextView) a.findViewById(R.id.tvPhotosVideosActivityEmptyText)).getText().toString());
    }

    @Test
    public void unhidesSelectedIntoTypedPath() {
        VideosHiddenActivity a = hidden();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityUnlock);
        File typed = new File(external, "Typed");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(typed.getPath());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, typed.list().length);
    }

    @Test
    public void missingFolderShowsEmptyHint() {
        VideosHiddenActivity a = open(VideosHiddenActivity.class, new Intent().putExtra("folderPath", new File(vault, "Gone").getPath()));
        assertEquals("Tap on (+) icon to hide videos", text(a, R.id.tvPhotosVideosActivityEmptyText));
    }

    @Test
    public void permissionDialogSettingsDoesNotLock() {
        ActivityController<VideosHiddenActivity> c = Robolectric.buildActivity(VideosHiddenActivity.class,
                new Intent().putExtra("folderPath", trip.getPath())).setup();
        idle();
        c.get().onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(c.get()).getNextStartedActivity().getAction());
        c.pause();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void deletesSelected() {
        VideosHiddenActivity a = hidden();
        thumb(a, 0).performLongClick();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, trip.list().length);
        assertEquals(2, count(a, R.id.rvPhotosVideosActivity));
        assertEquals("Trip", title(a));
    }

    @Test
    public void addAsksForStorageThenOpensPicker() {
        VideosHiddenActivity a = hidden();
        shadowOf(a).clickMenuItem(R.id.menuImagesVideosActivityAdd);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertTrue(asked == null || asked.getComponent() == null);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        next(a, VideoAlbumListActivity.class);
        assertTrue(a.isFinishing());
    }
}
