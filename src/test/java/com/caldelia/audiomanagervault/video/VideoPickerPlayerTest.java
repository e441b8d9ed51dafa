package com.caldelia.audiomanagervault.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.VideoView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.VideoViewActivity;
import com.caldelia.audiomanagervault.Video.VideoAlbumGridActivity;
import com.caldelia.audiomanagervault.Video.VideoAlbumListActivity;
import com.caldelia.audiomanagervault.Video.VideoFoldersActivity;
import com.caldelia.audiomanagervault.Video.VideosHiddenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPickerPlayerTest extends VideoTestBase {

    private static String text(android.app.Activity a, int recycler, int position, int id) {
        return ((TextView) cell(a, recycler, position, id)).getText().toString();
    }

    @Test
    public void pickerMovesSelectedDeviceVideosIntoOpenFolder() throws Exception {
        File movies = new File(external, "Movies");
        write(new File(movies, "x.mp4"));
        write(new File(movies, "y.mp4"));
        write(new File(external, "DCIM/z.mp4"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideosHiddenActivity h = hidden();
        shadowOf(h).clickMenuItem(R.id.menuImagesVideosActivityAdd);

        VideoAlbumListActivity list = follow(h, VideoAlbumListActivity.class);
        assertEquals("Video Albums", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, count(list, R.id.rvAlbumListActivity));
        assertEquals("Movies", text(list, R.id.rvAlbumListActivity, 1, R.id.tvAlbumsRawFolderName));
        assertEquals("2 videos(s)", text(list, R.id.rvAlbumListActivity, 1, R.id.tvAlbumsRawCount));
        cell(list, R.id.rvAlbumListActivity, 1, R.id.rlAlbumsRaw).performClick();

        VideoAlbumGridActivity grid = follow(list, VideoAlbumGridActivity.class);
        assertEquals("Movies", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, count(grid, R.id.rvAlbumGridActivity));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivitySelectAll);
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivityHide);
        idle();
        assertTrue(new File(trip, "x.mp4").exists() && new File(trip, "y.mp4").exists());
        assertFalse(new File(movies, "x.mp4").exists());
        assertTrue(new File(external, "DCIM/z.mp4").exists());
        assertEquals(5, count(follow(grid, VideosHiddenActivity.class), R.id.rvPhotosVideosActivity));
    }

    @Test
    public void gridOfFolderWithoutVideosIgnoresSelectAll() {
        File empty = new File(external, "Empty");
        empty.mkdirs();
        VideoAlbumGridActivity grid = open(VideoAlbumGridActivity.class, new Intent().putExtra("parent_folder", empty.getPath()));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivitySelectAll);
        assertEquals("Empty", title(grid));
    }

    @Test
    public void hideCountsOnlyCopiedVideos() throws Exception {
        File movies = new File(external, "Movies");
        write(new File(movies, "x.mp4"));
        AppHelper.currentFolderPath = new File(vault, "Gone").getPath();
        VideoAlbumGridActivity grid = open(VideoAlbumGridActivity.class, new Intent().putExtra("parent_folder", movies.getPath()));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivitySelectAll);
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivityHide);
        idle();
        assertEquals("0/1", text(dialog(), R.id.tvProgressViewCounter));
        assertTrue(new File(movies, "x.mp4").exists());
    }

    @Test
    public void playOffersOwnPlayerFirstAndRemembersIt() throws Exception {
        ComponentName other = new ComponentName("org.example.player", "org.example.player.Play");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("file");
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, filter);
        // The device has an icon for every installed app; Robolectric's package manager needs one set.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));

        VideosHiddenActivity h = hidden();
        VideosHiddenTest.thumb(h, 0).performClick();
        idle();
        RecyclerView players = dialog().findViewById(R.id.rvVideoAppListDialog);
        assertEquals(2, players.getAdapter().getItemCount());
        String[] labels = new String[2];
        for (int i = 0; i < 2; i++) {
            labels[i] = ((TextView) players.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvVideoAppRaw)).getText().toString();
        }
        assertEquals(app.getString(R.string.app_name), labels[0]);
        assertEquals("org.example.player", labels[1]);
        ((CheckBox) dialog().findViewById(R.id.cbVideoAppListCheck)).setChecked(true);
        players.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llVideoAppRaw).performClick();
        assertEquals("1", PrefsManager.getInstance(app).getString(PrefsManager.videoPlayerKey, ""));

        Intent play = next(h, VideoViewActivity.class);
        String path = play.getStringExtra("videofilename");
        assertTrue(path.startsWith(trip.getPath()));
        VideoViewActivity player = open(VideoViewActivity.class, play);
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());

        VideosHiddenTest.thumb(h, 1).performClick();
        next(h, VideoViewActivity.class);
    }

    @Test
    public void leavingAnyVideoScreenLocksButBackDoesNot() {
        Intent toTrip = new Intent().putExtra("folderPath", trip.getPath()).putExtra("parent_folder", trip.getPath())
                .putExtra("videofilename", new File(trip, "a.mp4").getPath());
        for (Class<? extends android.app.Activity> type : new Class[]{VideoFoldersActivity.class,
                VideosHiddenActivity.class, VideoAlbumListActivity.class, VideoAlbumGridActivity.class,
                VideoViewActivity.class}) {
            ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(type, toTrip).setup();
            idle();
            screen.pause();
            next(screen.get(), ExitActivity.class);
        }
        ActivityController<VideoViewActivity> player = Robolectric.buildActivity(VideoViewActivity.class, toTrip).setup();
        player.get().onBackPressed();
        player.pause();
        assertNull(shadowOf(player.get()).getNextStartedActivity());
    }
}
