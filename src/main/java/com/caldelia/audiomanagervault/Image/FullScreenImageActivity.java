/*
 * Shows a set of images full screen in a swipeable pager and acts on the image on screen: it can
 * rotate it, delete it, share it, move it out to a chosen folder, or run a timed slideshow.
 * onCreate builds the views. setupData then copies the shared list AppHelper.images into the pager
 * at AppHelper.imagePosition, and the arrow, play and menu buttons route through onClick.
 * currentPosition is kept in step by pageChangeListener and picks the image each action works on.
 * Delete and unhide remove that same index from both the local copy and AppHelper.images. onResume
 * sets exitOnPause and planned departures clear it, so onPause calls ExitActivity.exitApplication
 * only when the screen is paused while the flag is still set.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.c.a.a.a.a_2;
import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PrefsManager;
import com.caldelia.audiomanagervault.Utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class FullScreenImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Name of the last folder in AppHelper.currentFolderPath, set in setupData; showUnhideDialog
     * appends it to the unhide path to build the default destination.
     */
    String fileName;
    /**
     * Set true by onResume and checked by onPause. Back, share and the folder picker clear it
     * before leaving, so that pause does not call ExitActivity.exitApplication.
     */
    boolean exitOnPause;
    /**
     * Created anew by each showUnhideDialog call and also written by the showFolderPicker
     * callback, so both share the dialog's current text.
     */
    private EditText folderPathEdit; // dialog edittext
    PrefsManager settings;
    /**
     * Milliseconds between slideshow steps, derived from the stored setting in setupData.
     */
    int slideshowDelay;
    private ViewPager viewPager;
    private ArrayList<ImageItem> images;
    private ImageAdapter imageAdapter;
    private Toolbar toolbar;
    private int currentPosition;
    /**
     * Destination folder for unhiding. showUnhideDialog sets the default, the picker callback may
     * replace it, and pressing Unhide finally reads it back from the text field.
     */
    private String unhideFolder; // dialog edittext string
    /**
     * Set by toggleBars when the bars come back; a pending slideshow tick sees it and stops
     * reposting itself.
     */
    boolean slideshowStopped = false;
    /**
     * True from a slideshow start until the last image is reached or toggleBars shows the bars;
     * onBackPressed uses it to stop the show instead of closing.
     */
    boolean slideshowRunning = false;
    /**
     * Created while the activity is constructed on the main thread, so its ticks run where views
     * may be changed.
     */
    final Handler slideshowHandler = new Handler();
    int counter = 0;

    // Icons
    RelativeLayout previewLayout;
    RelativeLayout bottomBar;
    ImageView rightArrow;
    ImageView leftArrow;
    ImageView playButton;
    ImageView menuButton;

    /**
     * Uses reflection to reach the popup's private field named mPopup and call
     * setForceShowIcon(true) on the object it holds, so menu items draw their icons. The first
     * field with that name ends the search. Any Throwable, such as a missing field or method, is
     * only printed, and the menu is then shown without the forced icons.
     */
    public static void forceShowMenuIcons(PopupMenu popupMenu) {
        try {
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the layout's views and installs the toolbar as the support action bar with an up
     * arrow, which onOptionsItemSelected treats as back.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.white));
        viewPager = findViewById(R.id.viewpagerImageSlide);
        previewLayout = findViewById(R.id.rlActivityImagePreview);
        bottomBar = findViewById(R.id.rlActivityImagePreviewBottomBar);
        rightArrow = findViewById(R.id.ivActivityImagePreviewRight);
        leftArrow = findViewById(R.id.ivActivityImagePreviewLeft);
        playButton = findViewById(R.id.ivActivityImagePreviewPlay);
        menuButton = findViewById(R.id.ivActivityImagePreviewMenu);
        // These two calls go through the support action bar. They are made after
        // setSupportActionBar, because before that getSupportActionBar() would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setupData() {
        settings = PrefsManager.getInstance(this);
        // The setting is stored as a string and parsed as an int; "1000" is used when it is unset.
        slideshowDelay = Integer.parseInt(settings.getString(
                PrefsManager.slideShowIntervalKey, "1000"));

        // Slideshow Delay
        if (slideshowDelay == 2) {
            slideshowDelay = 2000;
        } else if (slideshowDelay == 4) {
            slideshowDelay = 4000;
        } else if (slideshowDelay == 6) {
            slideshowDelay = 6000;
        } else if (slideshowDelay == 8) {
            slideshowDelay = 8000;
        } else if (slideshowDelay == 10) {
            slideshowDelay = 10000;
        }

        // Data
        fileName = new File(AppHelper.currentFolderPath).getName();
        // A separate copy of AppHelper.images filled in the same order, so an index into images
        // points at the same item in AppHelper.images; deletes and unhides rely on this when they
        // remove from both.
        images = new ArrayList<>();
        images.addAll(AppHelper.images);
        imageAdapter = new ImageAdapter(this, images);
        // Must be a valid index into the copied list, since setupViewPager immediately reads
        // images.get(currentPosition).
        currentPosition = AppHelper.imagePosition;
        setupViewPager();

        // Click
        bottomBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the bar, so touches on its empty areas
                // are not passed on to the views beneath it, such as the pager.
                return true;
            }

        });

    }

    private void setClickListeners() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        playButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
    }

    /**
     * Keeps up to three pages on each side of the shown one alive. The listener is added before
     * the jump to currentPosition, which runs without animation. The title is set directly so the
     * first image is named even when no page-selected event arrives.
     */
    private void setupViewPager() {
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(imageAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition, false);
        File imgFile = new File(images.get(currentPosition).getPath());
        toolbar.setTitle(imgFile.getName());
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentPosition, the index every menu action uses, equal to the page on
            // screen, and names the toolbar after that file.
            currentPosition = position;
            File imgFile = new File(images.get(position).getPath());
            toolbar.setTitle(imgFile.getName());
        }

    };

    /**
     * Turns the item on screen a quarter turn: 0 to 90, 90 to 180, 180 to 270 and 270 back to 0.
     * Any other value is left unchanged. The adapter is then told the data changed so the pages
     * can redraw.
     */
    private void rotateImage() {
        switch (images.get(viewPager.getCurrentItem()).getRotation()) {
            case 0:
                images.get(viewPager.getCurrentItem()).setRotation(90);
                break;

            case 90:
                images.get(viewPager.getCurrentItem()).setRotation(180);
                break;

            case 180:
                images.get(viewPager.getCurrentItem()).setRotation(270);
                break;

            case 270:
                images.get(viewPager.getCurrentItem()).setRotation(0);
                break;
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Only the Delete button leads to deleteCurrentImage; Cancel just closes the dialog.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,
                R.style.AppDialog);
        dialogBuilder.setTitle("Delete");
        dialogBuilder.setMessage("Are you sure want to delete?");
        dialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCurrentImage();
            }

        });
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.show();
    }

    private void showFolderPicker() {
        // Cleared so that a pause while this is shown does not exit the app; the callback below
        // sets it true again.
        exitOnPause = false;
        new a_2()
                .a(this)
                .a(true, false)
                .b("dd/mm/yyyy")
                .a(false, R.drawable.ic_dialog_folder,
                        R.drawable.ic_dialog_folder).a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose,
                        R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d() {

                    @Override
                    public void a(String path, File pathFile) {

                        exitOnPause = true;

                        // A path longer than five characters becomes the new unhideFolder and is
                        // shown with the cursor at its end. A shorter one, e.g. "/", leaves
                        // unhideFolder as it was and puts that value back in the field.
                        if (path.length() > 5) {
                            folderPathEdit.setText(path);
                            folderPathEdit.setSelection(folderPathEdit.getText()
                                    .toString().length());
                            unhideFolder = path;
                        } else {
                            folderPathEdit.setText(unhideFolder);
                            folderPathEdit.setSelection(folderPathEdit.getText()
                                    .toString().length());
                        }
                    }
                }).a().b();
    }

    private void showUnhideDialog() {
        StoragePaths storagePaths = new StoragePaths();
        storagePaths.init();
        // Default destination is the unhide path plus the current folder's name, e.g. <unhide
        // path>/Trip; the dialog's text field starts with it.
        unhideFolder = storagePaths.getUnhidePath() + "/" + fileName;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,
                R.style.AppDialog);
        dialogBuilder.setTitle("Unhide");
        dialogBuilder.setMessage("Are you sure want to unhide?");
        View view = getLayoutInflater().inflate(R.layout.dialog_unhide, null);
        folderPathEdit = view
                .findViewById(R.id.edtEdittextDialogFolderPath);
        ImageView folderIcon = view.findViewById(R.id.ivSelectFolder);
        folderPathEdit.setText(unhideFolder);
        folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
        dialogBuilder.setView(view);
        dialogBuilder.setPositiveButton("Unhide",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field holds the default, the picked or a typed folder.
                        unhideFolder = folderPathEdit.getText().toString();
                        unhideCurrentImage();
                    }

                });
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.show();

        // Select Folder
        folderIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The folder icon lets the user replace the field's text through showFolderPicker
                // before confirming.
                showFolderPicker();
            }

        });
    }

    // Delete Current Image
    private void deleteCurrentImage() {
        // Works on currentPosition, which pageChangeListener keeps equal to the shown page. The
        // entry is removed from both lists whatever delete returns.
        File file = new File(images.get(currentPosition).getPath());
        file.delete();

        images.remove(currentPosition);
        // The same index is removed from AppHelper.images, which lines up with the local copy as
        // set up in setupData.
        AppHelper.images.remove(currentPosition);

        // Reports the old path to the media scanner so the system media index can drop the deleted
        // file.
        MediaScannerConnection.scanFile(
                FullScreenImageActivity.this,
                new String[] { file.getAbsolutePath() },
                new String[] { "image/jpeg" }, null);
        // With no images left, onBackPressed empties AppHelper.images and closes the screen.
        // Otherwise the pager is refreshed and onPageSelected is called by hand, so
        // currentPosition and the title follow the page that took the removed one's place.
        if (images.size() == 0) {
            onBackPressed();
        } else {
            imageAdapter.notifyDataSetChanged();
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }
    }

    // Unhide Current Image
    private void unhideCurrentImage() {
        // This local fileName is the image's own name and hides the field of the same name, which
        // holds the folder name.
        String fileName = new File(images.get(currentPosition).getPath()).getName();
        File destination = new File(unhideFolder);
        if (!destination.exists()) {
            // mkdir creates only the last level of the path. If a parent folder is missing, the
            // folder is not created and the move below throws.
            destination.mkdir();
        }
        String destinationFile = destination + "/" + fileName;

        // file checker
        int counter = 1;
        // Finds a free name by putting a number in front: photo.jpg, then 1photo.jpg, 2photo.jpg
        // and so on. If photo.jpg and 1photo.jpg both exist, the loop settles on 2photo.jpg. It
        // stops after at most 499 renames.
        while (counter < 500) {
            File file = new File(destinationFile);
            if (!file.exists()) {
                break;
            } else {
                destinationFile = destination + "/" + counter + fileName;
            }
            counter++;
        }

        // If moveFile throws, the exception is dropped and the removals and scan below are
        // skipped, so the image stays in both lists and on screen.
        try {
            moveFile(images.get(currentPosition).getPath(), destinationFile);
            images.remove(currentPosition);
            AppHelper.images.remove(currentPosition);

            // Scans the new path so the moved file shows up in the media index; the completion
            // listener does nothing.
            MediaScannerConnection.scanFile(FullScreenImageActivity.this,
                    new String[] { destinationFile }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            // Same refresh rule as in deleteCurrentImage.
            if (images.size() == 0) {
                onBackPressed();
            } else {
                imageAdapter.notifyDataSetChanged();
                pageChangeListener.onPageSelected(viewPager.getCurrentItem());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shares a FileProvider content URI with AppHelper.packageName as the authority and grants
     * read access to the receiving app. exitOnPause is cleared because the chooser pauses this
     * activity, and onResume sets it again on return.
     */
    private void shareImage() {
        String imagePath = images.get(currentPosition).getPath();
        File file = new File(imagePath);
        Uri uri = FileProvider.getUriForFile(this, AppHelper.packageName, file);
        exitOnPause = false;
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share with"));
    }

    private void showPopupMenu() {
        // The popup is anchored to the menu button, and each item maps to one action on the
        // current image; every click is reported as handled.
        PopupMenu popup = new PopupMenu(this, menuButton);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.popup_delete:
                        showDeleteDialog();
                        break;
                    case R.id.popup_rotate:
                        rotateImage();
                        break;
                    case R.id.popup_share:
                        shareImage();
                        break;
                    case R.id.popup_unhide:
                        showUnhideDialog();
                        break;
                }
                return true;
            }
        });
        // Called before show so the icons are forced on before the menu appears.
        forceShowMenuIcons(popup);
        popup.show();
    }

    private void showNextImage() {
        // Moves one page forward with the pager's animation; at the last page ViewPager clamps the
        // index, so nothing changes.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    private void showPreviousImage() {
        // Same as showNextImage, one page back; at the first page nothing changes.
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    private void startSlideshow() {
        // One Handler serves every start. Stopping is done with the slideshowStopped flag, and a
        // new start first removes a tick still pending from the previous one.
        final Handler handler = slideshowHandler;
        slideshowStopped = false;

        // Start only while the bars are shown
        if (bottomBar.getVisibility() == View.VISIBLE) {
            // At the last image there is nothing to advance to, so only a toast is shown.
            if (viewPager.getCurrentItem() == images.size() - 1) {
                AppHelper.showToast(this, "last image");
            } else {
                slideshowRunning = true;
                AppHelper.showToast(this, "start");
                toolbar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                // Actual Slideshow
                handler.removeCallbacksAndMessages(null);
                // The first step comes after one full delay. Each run advances one page and
                // reposts itself until the last page is reached or slideshowStopped is set. For
                // example, with 5 images starting at index 2 and a 2000 ms delay, it reaches index
                // 3 at 2 s and index 4 at 4 s. At 6 s the run sees the last index, ends the show
                // and brings the bars back.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (viewPager.getCurrentItem() == images.size() - 1) {
                            slideshowRunning = false;
                            handler.removeCallbacks(this);
                            toolbar.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.VISIBLE);
                        } else {
                            // Once toggleBars has brought the bars back, this run neither advances
                            // nor reposts, which ends the chain of ticks.
                            if (!slideshowStopped) {
                                viewPager.setCurrentItem(viewPager
                                        .getCurrentItem() + 1);
                                handler.postDelayed(this, slideshowDelay);
                            }
                        }
                    }
                }, slideshowDelay);
            }
        }
    }

    // Move File (copy paste)
    public void moveFile(String inputPath, String outputPath) throws IOException {
        // Copies inputPath to outputPath in 1024-byte blocks and deletes the source only after the
        // copy loop ends. If opening, reading or writing throws, the source stays in place and the
        // exception goes to the caller. Both streams are closed in finally blocks, the output
        // first.
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                // Transfer bytes from in to out
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of file, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    // Toggle Bars
    public void toggleBars() {
        // Hiding the bars switches the background to black and does nothing else. Showing them is
        // also how a running slideshow ends: both flags are reset so the pending tick stops, and
        // the normal background color returns.
        if (toolbar.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.GONE);
            previewLayout.setBackgroundColor(Color.BLACK);
            bottomBar.setVisibility(View.GONE);
        } else {
            slideshowRunning = false;
            slideshowStopped = true;
            previewLayout.setBackgroundColor(ContextCompat
                    .getColor(FullScreenImageActivity.this, R.color.background));
            toolbar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onBackPressed() {
        // During a slideshow, the first back press stops it and shows the bars instead of leaving.
        // The toolbar is hidden at that time, so toggleBars takes its showing branch.
        if (slideshowRunning) {
            toggleBars();
        } else {
            // Empties the shared AppHelper.images before finishing. exitOnPause is cleared so the
            // pause that finish causes does not call ExitActivity.exitApplication.
            AppHelper.images.clear();
            exitOnPause = false;
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActivityImagePreviewRight:
                showNextImage();
                break;
            case R.id.ivActivityImagePreviewLeft:
                showPreviousImage();
                break;
            case R.id.ivActivityImagePreviewPlay:
                startSlideshow();
                break;
            case R.id.ivActivityImagePreviewMenu:
                showPopupMenu();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the screen awake while this activity is shown.
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_image_preview);

        // Order matters: setupData uses toolbar, viewPager and bottomBar, which initViews must
        // find first.
        initViews();
        setupData();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back; every item, handled or not, is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Still true only when no planned departure has cleared it since the last onResume.
        if (exitOnPause) {
            ExitActivity.exitApplication(FullScreenImageActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every return, including from the share chooser or the folder picker.
        exitOnPause = true;
    }
}
