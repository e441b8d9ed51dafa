package com.caldelia.audiomanagervault.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Audio.AudioFoldersActivity;
import com.caldelia.audiomanagervault.Audio.AudioHiddenActivity;
import com.caldelia.audiomanagervault.Audio.AudioListActivity;
import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.VaultTestSupport;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.Utils.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The vault's audio jobs, from the folder grid through the device-music picker and back, on files
 * written to external storage and found through the media-store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioVaultTest extends VaultTestSupport {

    File rock;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rock = new File(app.getFilesDir(), "AudioReal/Rock");
        rock.mkdirs();
    }

    /** The audio jobs' tasks run on Robolectric's inline executor. */
    @Override
    protected Executor tasks() {
        return new InlineExecutorService();
    }

    File write(String path, int bytes) throws IOException {
        return write(new File(external, path), bytes);
    }

    static void menu(Activity a, int toolbar, int id) {
        idle();
        MenuItem item = ((Toolbar) a.findViewById(toolbar)).getMenu().findItem(id);
        assertTrue(item.isVisible());
        a.onOptionsItemSelected(item);
        idle();
    }

    static List<String> names(Activity a, int list) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(text(rv.getChildAt(i), R.id.tvAudioName));
        }
        Collections.sort(names);
        return names;
    }

    static View card(AudioFoldersActivity folders, int i) {
        return row(folders, R.id.rvPhotoVideoMainActivity, i).findViewById(R.id.ivPhotoVideoFoldersRawThumb);
    }

    /** Long-presses folder card i and picks option 0 Rename, 1 Unhide, 2 Delete or 3 Detail. */
    static void folderOption(AudioFoldersActivity folders, int i, int option) {
        card(folders, i).performLongClick();
        idle();
        alert().getListView().performItemClick(null, option, option);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The folder grid, reached through the Audios tile of the vault home. */
    static AudioFoldersActivity folders() {
        VaultActivity vault = open(VaultActivity.class, null);
        vault.findViewById(R.id.ivVaultActivityAudios).performClick();
        return follow(vault, AudioFoldersActivity.class);
    }

    /** Opens the vault folder Rock from the folder grid. */
    AudioHiddenActivity openRock() {
        AudioFoldersActivity folders = folders();
        card(folders, 0).performClick();
        return follow(folders, AudioHiddenActivity.class);
    }

    /** Add, then in the device picker select the named files and hide them into Rock. */
    AudioHiddenActivity hide(String... files) {
        AudioHiddenActivity hidden = openRock();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityAdd);
        AudioListActivity picker = follow(hidden, AudioListActivity.class);
        RecyclerView rv = picker.findViewById(R.id.rvAudioList);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Arrays.asList(files).contains(text(rv.getChildAt(i), R.id.tvAudioName))) {
                rv.getChildAt(i).performClick();
            }
        }
        menu(picker, R.id.toolBarAudioList, R.id.menuAudioListActivityHide);
        return follow(picker, AudioHiddenActivity.class);
    }

    /** The device knows this app's icon, and two outside players answer ACTION_VIEW audio/*. */
    void otherPlayers() {
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), new ColorDrawable(Color.BLUE));
        for (String label : new String[]{"Other Player", "MX Player"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com." + label.replace(" ", "").toLowerCase();
            info.activityInfo.name = info.activityInfo.packageName + ".Play";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            info.activityInfo.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://"), "audio/*"), info);
        }
    }

    /** Taps the only hidden file, ticks "remember" in "Play using" and picks row i. */
    AudioHiddenActivity playWith(int i) throws IOException {
        write("Music/song.mp3", 10);
        AudioHiddenActivity hidden = hide("song.mp3");
        otherPlayers();
        row(hidden, R.id.rvAudioHiddenActivity, 0).performClick();
        idle();
        RecyclerView apps = dialog().findViewById(R.id.rvVideoAppListDialog);
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(2, apps.getChildCount());
        assertEquals("Audio Manager", text(apps.getChildAt(0), R.id.tvVideoAppRaw));
        assertEquals("Other Player", text(apps.getChildAt(1), R.id.tvVideoAppRaw));
        ((CheckBox) dialog().findViewById(R.id.cbVideoAppListCheck)).setChecked(true);
        apps.getChildAt(i).performClick();
        idle();
        return hidden;
    }

    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsInTheAppPlayerAndRemembersIt() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(rock, "song.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioHiddenActivity hidden = playWith(0);
        assertEquals("1", PrefsManager.getInstance(app).getString(PrefsManager.audioPlayerKey, ""));
        AlertDialog player = alert();
        SeekBar bar = player.findViewById(R.id.sbSongProgress);
        assertEquals("song.mp3", text(player, R.id.tvSongName));
        wait(2050);
        assertEquals("0:10", text(player, R.id.tvTotalDuration));
        assertEquals("0:02", text(player, R.id.tvCurrentDuration));
        assertEquals(20, bar.getProgress());

        player.findViewById(R.id.ibPuase).performClick();
        wait(2000);
        assertEquals("0:02", text(player, R.id.tvCurrentDuration));
        assertEquals(View.VISIBLE, player.findViewById(R.id.ibPlay).getVisibility());
        player.findViewById(R.id.ibPlay).performClick();

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(50);
        drag.onStopTrackingTouch(bar);
        wait(100);
        assertEquals("0:05", text(player, R.id.tvCurrentDuration));
        assertEquals(50, bar.getProgress());

        player.dismiss();
        row(hidden, R.id.rvAudioHiddenActivity, 0).performClick();
        idle();
        assertEquals("song.mp3", text(dialog(), R.id.tvSongName));
    }

    @Test
    public void playsInAnotherPlayerAndRemembersIt() throws Exception {
        AudioHiddenActivity hidden = playWith(1);
        assertEquals("com.otherplayer", PrefsManager.getInstance(app).getString(PrefsManager.audioPlayerKey, ""));
        row(hidden, R.id.rvAudioHiddenActivity, 0).performClick();
        for (int i = 0; i < 2; i++) {
            Intent view = shadowOf(hidden).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("com.otherplayer", view.getPackage());
            assertEquals("content", view.getData().getScheme());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }

    @Test
    public void createsFoldersInTheRealAndTheDecoyVault() {
        rock.delete();
        AudioFoldersActivity folders = folders();
        assertEquals("Tap on (+) icon to create folder", text(folders, R.id.tvPhotoVideoFoldersEmptyText));
        for (String expected : new String[]{"New Folder", "New Folder(1)"}) {
            menu(folders, R.id.toolbar, R.id.menuFoldersAdd);
            assertEquals(expected, ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).getText().toString());
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(new File(app.getFilesDir(), "AudioReal/" + expected).isDirectory());
        }
        assertEquals("New Folder(1)• 0", text(row(folders, R.id.rvPhotoVideoMainActivity, 1), R.id.tvPhotoVideoFoldersRawFoldeName));
        assertEquals(View.GONE, folders.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());

        AppHelper.fakeMode = true;
        new File(app.getFilesDir(), "AudioFake/New Album").mkdirs();
        folders = folders();
        menu(folders, R.id.toolbar, R.id.menuFoldersAdd);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Decoy");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(app.getFilesDir(), "AudioFake/Decoy").isDirectory());
        assertFalse(new File(app.getFilesDir(), "AudioReal/Decoy").exists());
    }

    @Test
    public void renamesAFolder() throws Exception {
        write("Music/a.mp3", 10);
        hide("a.mp3");
        AudioFoldersActivity folders = folders();
        folderOption(folders, 0, 0);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("Jazz");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(app.getFilesDir(), "AudioReal/Jazz/a.mp3").exists());
        assertFalse(rock.exists());
        assertEquals("Jazz• 1", text(row(folders, R.id.rvPhotoVideoMainActivity, 0), R.id.tvPhotoVideoFoldersRawFoldeName));
    }

    @Test
    public void unhidesAFolderIntoTheUnhideFolder() throws Exception {
        write("Music/a.mp3", 10);
        write("Music/b.mp3", 20);
        hide("a.mp3", "b.mp3");
        AudioFoldersActivity folders = folders();
        folderOption(folders, 0, 1);
        File target = new File(new StoragePaths().getUnhidePath(), "Rock");
        assertEquals(target.getPath(), ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2/2", text(dialog(), R.id.tvProgressViewCounter));
        assertEquals("100%", text(dialog(), R.id.tvProgressViewPercentageCounter));
        assertEquals(20, new File(target, "b.mp3").length());
        assertTrue(new File(target, "a.mp3").exists());
        assertFalse(rock.exists());
        assertEquals(View.VISIBLE, folders.findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
    }

    @Test
    public void deletesAFolderWithItsFiles() throws Exception {
        write("Music/a.mp3", 10);
        hide("a.mp3");
        AudioFoldersActivity folders = folders();
        folderOption(folders, 0, 2);
        assertEquals("Sure want to delete?", text(dialog(), android.R.id.message));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1/1", text(dialog(), R.id.tvProgressViewCounter));
        assertFalse(rock.exists());
        assertFalse(new File(external, "Music/a.mp3").exists());
        assertEquals(0, ((RecyclerView) folders.findViewById(R.id.rvPhotoVideoMainActivity)).getAdapter().getItemCount());
    }

    @Test
    public void showsFolderDetail() throws Exception {
        write("Music/a.mp3", 512);
        write("Music/b.mp3", 1024);
        hide("a.mp3", "b.mp3");
        folderOption(folders(), 0, 3);
        assertEquals("Files:  2\n\nSize:   1.5 KB", text(dialog(), android.R.id.message));
    }

    @Test
    public void aFailedRenameKeepsTheFolder() {
        AudioFoldersActivity folders = folders();
        folderOption(folders, 0, 0);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialog)).setText("No/Jazz");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(rock.isDirectory());
        assertEquals("Rock• 0", text(row(folders, R.id.rvPhotoVideoMainActivity, 0), R.id.tvPhotoVideoFoldersRawFoldeName));
    }

    @Test
    public void resumingOnAnEmptyRootShowsTheHint() {
        ActivityController<AudioFoldersActivity> folders = Robolectric.buildActivity(AudioFoldersActivity.class).setup();
        rock.delete();
        folders.pause().resume();
        idle();
        assertEquals("Tap on (+) icon to create folder", text(folders.get(), R.id.tvPhotoVideoFoldersEmptyText));
        assertEquals(View.VISIBLE, folders.get().findViewById(R.id.tvPhotoVideoFoldersEmptyText).getVisibility());
        assertEquals(0, count(folders.get(), R.id.rvPhotoVideoMainActivity));
    }

    /** A path typed by hand into either unhide dialog is where the files go. */
    @Test
    public void unhidesIntoATypedPath() throws Exception {
        write("Music/a.mp3", 10);
        write("Music/b.mp3", 10);
        AudioHiddenActivity hidden = hide("a.mp3", "b.mp3");
        row(hidden, R.id.rvAudioHiddenActivity, 0).performLongClick();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityUnlock);
        File one = new File(external, "One"), two = new File(external, "Two");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(one.getPath());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, one.list().length);

        folderOption(folders(), 0, 1);
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(two.getPath());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, two.list().length);
        assertFalse(rock.exists());
    }

    @Test
    public void picksDeviceMusicSearchesAndHidesIntoTheOpenFolder() throws Exception {
        write("Music/song.mp3", 2048);
        write("Music/silent.mp3", 0);
        write("Download/voice.mp3", 1024);
        write("Pictures/photo.jpg", 100);
        AudioHiddenActivity hidden = openRock();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityAdd);
        AudioListActivity picker = follow(hidden, AudioListActivity.class);
        assertEquals(Arrays.asList("song.mp3", "voice.mp3"), names(picker, R.id.rvAudioList));

        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolBarAudioList)).getMenu()
                .findItem(R.id.menuAudioListActivitySearch).getActionView();
        search.setQuery("VOI", false);
        idle();
        assertEquals(Arrays.asList("voice.mp3"), names(picker, R.id.rvAudioList));
        View voice = row(picker, R.id.rvAudioList, 0);
        assertEquals("1 KB", text(voice, R.id.tvAudioSize));
        assertEquals("Download", text(voice, R.id.tvAudioAlbum));
        voice.performClick();
        idle();
        assertEquals("1/1", title(picker, R.id.toolBarAudioList));

        menu(picker, R.id.toolBarAudioList, R.id.menuAudioListActivityHide);
        assertEquals(1024, new File(rock, "voice.mp3").length());
        assertFalse(new File(external, "Download/voice.mp3").exists());
        assertTrue(new File(external, "Music/song.mp3").exists());
        assertEquals(Arrays.asList("voice.mp3"), names(follow(picker, AudioHiddenActivity.class), R.id.rvAudioHiddenActivity));
    }

    @Test
    public void backClearsSelectionsTheFilterHides() throws Exception {
        write("Music/a.mp3", 10);
        write("Music/b.mp3", 10);
        AppHelper.currentFolderPath = rock.getPath();
        AudioListActivity picker = open(AudioListActivity.class, null);
        row(picker, R.id.rvAudioList, 0).performClick();
        row(picker, R.id.rvAudioList, 1).performClick();
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolBarAudioList)).getMenu()
                .findItem(R.id.menuAudioListActivitySearch).getActionView();
        search.setQuery("a.", false);
        idle();
        picker.onBackPressed();
        search.setQuery("", false);
        idle();
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(picker, R.id.rvAudioList, i).findViewById(R.id.rlAudioRawSELECTOR).getVisibility());
        }
    }

    @Test
    public void typingBeforeTheListLoadsDoesNotCrash() throws Exception {
        write("Music/a.mp3", 10);
        List<Runnable> load = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(load::add);
        AudioListActivity picker = Robolectric.buildActivity(AudioListActivity.class).setup().get();
        picker.onQueryTextChange("a");
        load.get(0).run();
        idle();
        assertEquals(Arrays.asList("a.mp3"), names(picker, R.id.rvAudioList));
    }

    @Test
    public void listsHiddenAudioWithNameAndSize() throws Exception {
        write("Music/a.mp3", 1024);
        write("Music/b.mp3", 3 * 1024 * 1024);
        AudioHiddenActivity hidden = hide("a.mp3", "b.mp3");
        assertEquals("Rock", title(hidden, R.id.toolbar));
        assertEquals(Arrays.asList("a.mp3", "b.mp3"), names(hidden, R.id.rvAudioHiddenActivity));
        for (int i = 0; i < 2; i++) {
            View row = row(hidden, R.id.rvAudioHiddenActivity, i);
            assertEquals(text(row, R.id.tvAudioName).equals("a.mp3") ? "1 KB" : "3 MB", text(row, R.id.tvAudioSize));
            assertEquals(View.GONE, row.findViewById(R.id.tvAudioAlbum).getVisibility());
        }
        assertEquals(View.GONE, hidden.findViewById(R.id.tvAudioHiddenActivityEmptyText).getVisibility());
    }

    @Test
    public void selectsAndSelectsAll() throws Exception {
        write("Music/a.mp3", 10);
        write("Music/b.mp3", 10);
        AudioHiddenActivity hidden = hide("a.mp3", "b.mp3");
        row(hidden, R.id.rvAudioHiddenActivity, 0).performLongClick();
        idle();
        assertEquals("1/2", title(hidden, R.id.toolbar));
        assertEquals(View.VISIBLE, row(hidden, R.id.rvAudioHiddenActivity, 0).findViewById(R.id.rlAudioRawSELECTOR).getVisibility());
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivitySelectAll);
        assertEquals("2/2", title(hidden, R.id.toolbar));
        assertEquals(View.VISIBLE, row(hidden, R.id.rvAudioHiddenActivity, 1).findViewById(R.id.rlAudioRawSELECTOR).getVisibility());
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivitySelectAll);
        assertEquals("0/2", title(hidden, R.id.toolbar));
        hidden.onBackPressed();
        idle();
        MenuItem add = ((Toolbar) hidden.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menuImagesVideosActivityAdd);
        assertTrue(add.isVisible());
        assertFalse(hidden.isFinishing());
    }

    @Test
    public void sharesTheSelectedAudio() throws Exception {
        write("Music/a.mp3", 10);
        AudioHiddenActivity hidden = hide("a.mp3");
        row(hidden, R.id.rvAudioHiddenActivity, 0).performLongClick();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityShare);
        Intent chooser = shadowOf(hidden).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        Uri uri = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", uri.getScheme());
        assertEquals("a.mp3", uri.getLastPathSegment());
    }

    @Test
    public void unhidesTheSelectedAudioIntoAPickedFolder() throws Exception {
        write("Music/a.mp3", 10);
        write("Music/b.mp3", 10);
        AudioHiddenActivity hidden = hide("a.mp3", "b.mp3");
        View first = row(hidden, R.id.rvAudioHiddenActivity, 0);
        String name = text(first, R.id.tvAudioName);
        first.performLongClick();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityUnlock);
        AlertDialog unhide = alert();
        EditText path = unhide.findViewById(R.id.edtEdittextDialogFolderPath);
        assertEquals(new StoragePaths().getUnhidePath() + "/Rock", path.getText().toString());

        unhide.findViewById(R.id.ivSelectFolder).performClick();
        idle();
        android.app.AlertDialog chooser = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView folders = chooser.findViewById(android.R.id.list);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            if ("Music".equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new File(external, "Music").getAbsolutePath(), path.getText().toString());

        unhide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(name), Arrays.asList(new File(external, "Music").list()));
        assertFalse(new File(rock, name).exists());
        assertEquals(1, rock.list().length);
        assertEquals(Arrays.asList(rock.list()), names(hidden, R.id.rvAudioHiddenActivity));
    }

    @Test
    public void deletesTheSelectedAudio() throws Exception {
        write("Music/a.mp3", 10);
        AudioHiddenActivity hidden = hide("a.mp3");
        row(hidden, R.id.rvAudioHiddenActivity, 0).performLongClick();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityDelete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rock.list().length);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.tvAudioHiddenActivityEmptyText).getVisibility());
    }

    @Test
    public void aMissingFolderShowsEmpty() {
        AppHelper.currentFolderPath = new File(app.getFilesDir(), "AudioReal/Gone").getPath();
        AudioHiddenActivity hidden = open(AudioHiddenActivity.class, null);
        assertEquals(View.VISIBLE, hidden.findViewById(R.id.tvAudioHiddenActivityEmptyText).getVisibility());
    }

    @Test
    public void addAsksForStorageThenOpensThePicker() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AudioHiddenActivity hidden = openRock();
        menu(hidden, R.id.toolbar, R.id.menuImagesVideosActivityAdd);
        assertEquals(123, shadowOf(hidden).getLastRequestedPermission().requestCode);
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        hidden.onRequestPermissionsResult(123, perms, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("Permission", ((TextView) dialog().findViewById(R.id.alertTitle)).getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        hidden.onRequestPermissionsResult(123, perms, new int[]{PackageManager.PERMISSION_GRANTED});
        follow(hidden, AudioListActivity.class);
        assertTrue(hidden.isFinishing());
    }

    @Test
    public void leavingAnAudioScreenLocksTheApp() {
        for (Class<? extends Activity> screen : Arrays.asList(AudioFoldersActivity.class,
                AudioHiddenActivity.class, AudioListActivity.class)) {
            AppHelper.currentFolderPath = rock.getPath();
            Activity activity = Robolectric.buildActivity(screen).setup().pause().get();
            assertEquals(ExitActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        ActivityController<AudioFoldersActivity> folders = Robolectric.buildActivity(AudioFoldersActivity.class).setup();
        folders.get().onBackPressed();
        folders.pause();
        assertEquals(VaultActivity.class.getName(),
                shadowOf(folders.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(folders.get()).getNextStartedActivity());
    }
}
