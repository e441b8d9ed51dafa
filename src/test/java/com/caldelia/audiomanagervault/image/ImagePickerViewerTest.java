package com.caldelia.audiomanagervault.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldelia.audiomanagervault.Image.FullScreenImageActivity;
import com.caldelia.audiomanagervault.Image.ImageAlbumGridActivity;
import com.caldelia.audiomanagervault.Image.ImageAlbumListActivity;
import com.caldelia.audiomanagervault.Image.ImageHiddenActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.ZoomImage.TouchableImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerViewerTest extends ImageTestBase {

    @Test
    public void pickerMovesSelectedPhotosIntoOpenVaultFolder() throws Exception {
        File camera = new File(external, "DCIM/Camera");
        for (String name : new String[]{"p1.jpg", "p2.jpg", "p3.png"}) {
            write(new File(camera, name));
        }
        new File(external, "Small").mkdirs();
        new FileOutputStream(new File(external, "Small/s.jpg")).close();
        ImageHiddenActivity hidden = hidden();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(hidden).clickMenuItem(R.id.menuImagesVideosActivityAdd);

        ImageAlbumListActivity albums = open(ImageAlbumListActivity.class, next(hidden, ImageAlbumListActivity.class));
        assertEquals(1, count(albums, R.id.rvAlbumListActivity));
        assertEquals("Camera", ((TextView) cell(albums, R.id.rvAlbumListActivity, 0, R.id.tvAlbumsRawFolderName)).getText().toString());
        assertEquals("3 image(s)", ((TextView) cell(albums, R.id.rvAlbumListActivity, 0, R.id.tvAlbumsRawCount)).getText().toString());
        cell(albums, R.id.rvAlbumListActivity, 0, R.id.rlAlbumsRaw).performClick();

        ImageAlbumGridActivity grid = open(ImageAlbumGridActivity.class, next(albums, ImageAlbumGridActivity.class));
        assertEquals("Camera", title(grid));
        assertEquals(3, count(grid, R.id.rvAlbumGridActivity));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivityHide);
        assertEquals("Select image first", ShadowToast.getTextOfLatestToast());
        cell(grid, R.id.rvAlbumGridActivity, 0, R.id.ivAlbumGridPhotoRawThumb).performClick();
        cell(grid, R.id.rvAlbumGridActivity, 2, R.id.ivAlbumGridPhotoRawThumb).performClick();
        assertEquals("2/3", title(grid));
        assertEquals(View.VISIBLE, cell(grid, R.id.rvAlbumGridActivity, 2, R.id.ivAlbumGridPhotoRawTick).getVisibility());
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivityHide);
        idle();

        hidden = open(ImageHiddenActivity.class, next(grid, ImageHiddenActivity.class));
        assertEquals(1, camera.list().length);
        assertEquals(5, trip.list().length);
        assertEquals(5, count(hidden, R.id.rvPhotosVideosActivity));
    }

    @Test
    public void gridWithoutImagesTogglesSelectAll() throws Exception {
        File docs = write(new File(external, "Docs/a.txt")).getParentFile();
        ImageAlbumGridActivity grid = open(ImageAlbumGridActivity.class, new Intent().putExtra("parent_folder", docs.getPath()));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivitySelectAll);
        assertEquals("0/0", title(grid));
        shadowOf(grid).clickMenuItem(R.id.menuAlbumGridActivitySelectAll);
        assertEquals("0/0", title(grid));
    }

    @Test
    public void gridReloadTouchesNoViewOffTheMainThread() throws Exception {
        File camera = new File(external, "DCIM/Camera");
        write(new File(camera, "p1.jpg"));
        ActivityController<ImageAlbumGridActivity> c = Robolectric.buildActivity(ImageAlbumGridActivity.class,
                new Intent().putExtra("parent_folder", camera.getPath())).setup();
        List<Throwable> errors = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread worker = new Thread(task);
            worker.setUncaughtExceptionHandler((t, e) -> errors.add(e));
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        c.pause().resume();
        idle();
        assertEquals(new ArrayList<Throwable>(), errors);
        assertEquals("Camera", title(c.get()));
    }

    /** Opens the viewer from the hidden grid on its first photo (not the video). */
    private FullScreenImageActivity viewer() {
        ImageHiddenActivity h = hidden();
        int photo = ImageHiddenTest.items(h).get(0).isVideo() ? 1 : 0;
        ImageHiddenTest.thumb(h, photo).performClick();
        FullScreenImageActivity v = open(FullScreenImageActivity.class, next(h, FullScreenImageActivity.class));
        assertEquals(photo, pager(v).getCurrentItem());
        assertEquals(name(photo), title(v));
        return v;
    }

    private static ViewPager pager(FullScreenImageActivity v) {
        return v.findViewById(R.id.viewpagerImageSlide);
    }

    private static String name(int position) {
        return new File(AppHelper.images.get(position).getPath()).getName();
    }

    private static void touch(View view, int action, float x, long down, long at) {
        MotionEvent e = MotionEvent.obtain(down, at, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, t, t);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, t, t + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static void popup(FullScreenImageActivity v, String item) {
        v.findViewById(R.id.ivActivityImagePreviewMenu).performClick();
        idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        clickRow(windows.get(windows.size() - 1), item);
    }

    @Test
    public void viewerMovesBySwipeAndArrowsAndTapTogglesBars() throws InterruptedException {
        FullScreenImageActivity v = viewer();
        ViewPager pager = pager(v);
        ImageView shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = (ImageView) pager.getChildAt(i);
            }
        }
        // Glide decodes the photo off the main thread.
        for (int i = 0; i < 250 && shown.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(shown.getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        while (pager.getCurrentItem() > 0) {
            v.findViewById(R.id.ivActivityImagePreviewLeft).performClick();
        }
        assertEquals(name(0), title(v));
        v.findViewById(R.id.ivActivityImagePreviewRight).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(name(1), title(v));

        long t = SystemClock.uptimeMillis();
        float w = pager.getWidth();
        touch(pager, MotionEvent.ACTION_DOWN, w * 0.9f, t, t);
        for (int i = 1; i <= 8; i++) {
            touch(pager, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), t, t + i * 20);
        }
        touch(pager, MotionEvent.ACTION_UP, w * 0.1f, t, t + 200);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(name(2), title(v));

        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof TouchableImageView) {
                page = pager.getChildAt(i);
            }
        }
        tap(page);
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.rlActivityImagePreviewBottomBar).getVisibility());
        tap(page);
        assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void slideshowAdvancesEachSecondToTheLastImage() {
        FullScreenImageActivity v = viewer();
        ViewPager pager = pager(v);
        while (pager.getCurrentItem() > 0) {
            v.findViewById(R.id.ivActivityImagePreviewLeft).performClick();
        }
        v.findViewById(R.id.ivActivityImagePreviewPlay).performClick();
        assertEquals("start", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, v.findViewById(R.id.toolbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, v.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void viewerUnhidesIntoTypedPath() {
        FullScreenImageActivity v = viewer();
        String shown = name(pager(v).getCurrentItem());
        popup(v, "Unhide");
        ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).setText(unhide + "/Typed");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(unhide, "Typed/" + shown).exists());
        assertFalse(new File(trip, shown).exists());
    }

    @Test
    public void viewerMenuRotatesSharesUnhidesAndDeletes() {
        FullScreenImageActivity v = viewer();
        int at = pager(v).getCurrentItem();
        popup(v, "Rotate");
        assertEquals(90, AppHelper.images.get(at).getRotation());

        popup(v, "Share");
        Intent send = shadowOf(v).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.caldelia.audiomanagervault", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        String shown = name(at);
        popup(v, "Unhide");
        assertEquals(unhide + "/Trip", ((EditText) dialog().findViewById(R.id.edtEdittextDialogFolderPath)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(unhide, "Trip/" + shown).exists());
        assertFalse(new File(trip, shown).exists());
        assertEquals(name(pager(v).getCurrentItem()), title(v));

        shown = name(pager(v).getCurrentItem());
        popup(v, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(trip, shown).exists());
        assertEquals(1, trip.list().length);
        assertEquals(name(pager(v).getCurrentItem()), title(v));
        popup(v, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(v.isFinishing());
    }
}
