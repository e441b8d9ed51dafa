/*
 * Lists the image files of one folder in a three-column grid and moves the selected ones into the
 * folder AppHelper.currentFolderPath. onResume reads the "parent_folder" extra and starts
 * LoadImagesTask, which scans the folder off the main thread and sets the adapter when at least
 * one image matched. Selection is held in each SelectableAlbum's visibility value, with VISIBLE
 * meaning selected. selectedCount and allSelected track that selection for the title and the
 * select-all item. The hide item runs HideImagesTask, which moves files behind a progress dialog,
 * then opens ImageHiddenActivity and finishes. onResume sets exitOnPause and planned departures
 * clear it, so onPause otherwise calls ExitActivity.exitApplication.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Video.SelectableAlbum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ImageAlbumGridActivity extends AppCompatActivity {
    Toolbar toolbar;
    AlertDialog progressDialog;
    boolean exitOnPause;
    /**
     * True after selectAll and false after deselectAll; the select-all menu item uses it to choose
     * which of the two to run.
     */
    boolean allSelected;
    /**
     * Number of selected images. It sizes the progress dialog and is the divisor for the
     * percentage in HideImagesTask. onBackPressed uses it to decide whether back leaves or
     * deselects.
     */
    int selectedCount;
    String folderName;
    /**
     * Latest listing of the parent folder; it is null when the folder cannot be read.
     */
    File[] files;
    RecyclerView recyclerView;
    /**
     * Created on the first LoadImagesTask run and appended to by loadImageFiles on the background
     * thread.
     */
    ArrayList<SelectableAlbum> albumImages;
    AlbumGridAdapter imageAdapter;
    private String parentFolder;
    /**
     * Set in onCreateOptionsMenu and read by updateSelectAllIcon.
     */
    private Menu optionsMenu;

    private void initViews() {
        recyclerView = findViewById(R.id.rvAlbumGridActivity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupLayoutManager() {
        // Three columns; onPostExecute sets the same layout manager again before attaching the
        // adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void prepareLayout() {
    }

    private void loadImageFiles() {
        // Runs on LoadImagesTask's background thread and touches no views. parentFolder must be
        // set first, which onResume does; a path that is not a directory yields no entries.
        File file = new File(parentFolder);
        folderName = file.getName();
        if (file.isDirectory()) {
            // listFiles returns null if the folder cannot be read; such a folder then lists no
            // images. The files are gone through from the last to the first.
            files = file.listFiles();
            if (files != null)
            for (int i = files.length - 1; i >= 0; i--) {
                String filePath = String
                        .valueOf(files[i].getAbsoluteFile());
                // Size is counted in whole KB, so files smaller than 1024 bytes count as 0 and are
                // skipped. Extensions are matched in lower or upper case, plus "WebP". For example,
                // "Jpg" does not match.
                int fileSize = (int) (files[i].length() / 1024);
                if (fileSize != 0) {
                    if (filePath.endsWith("jpg")
                            || filePath.endsWith("JPG")
                            || filePath.endsWith("jpeg")
                            || filePath.endsWith("JPEG")
                            || filePath.endsWith("bmp")
                            || filePath.endsWith("BMP")
                            || filePath.endsWith("png")
                            || filePath.endsWith("PNG")
                            || filePath.endsWith("webp")
                            || filePath.endsWith("WEBP")
                            || filePath.endsWith("WebP")
                            || filePath.endsWith("gif")
                            || filePath.endsWith("GIF")) {
                        // Each match starts unselected, with visibility GONE.
                        albumImages
                                .add(new SelectableAlbum(files[i]
                                        .getAbsolutePath(), View.GONE));

                    }
                }

            }
        }
    }

    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is created only on the first run; later runs reuse it and add to it.
            if (albumImages == null) {
                albumImages = new ArrayList<>();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadImageFiles();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after loading; the title shows the folder name until a
            // selection change calls updateTitle.
            toolbar.setTitle(folderName);
            // When the folder holds no matching images, the adapter is never set. imageAdapter
            // then stays null, and select-all skips the refresh.
            if (albumImages.size() > 0) {
                recyclerView.setLayoutManager(new GridLayoutManager(ImageAlbumGridActivity.this, 3));
                imageAdapter = new AlbumGridAdapter(ImageAlbumGridActivity.this, albumImages);
                recyclerView.setAdapter(imageAdapter);
            }
        }
    }

    private void selectAll() {
        // Marks every image selected and then sets the count to the list size; with 12 images the
        // title becomes "12/12".
        for (SelectableAlbum image : albumImages) {
            image.setVisibility(View.VISIBLE);
        }
        updateSelectAllIcon(true);
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        selectedCount = albumImages.size();
        updateTitle();
        allSelected = true;
    }

    private void deselectAll() {
        // Reverse of selectAll; with 12 images the title becomes "0/12".
        for (SelectableAlbum image : albumImages) {
            image.setVisibility(View.GONE);
        }
        updateSelectAllIcon(false);
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
        selectedCount = 0;
        updateTitle();
        allSelected = false;
    }

    public class HideImagesTask extends AsyncTask<Void, String, Void> {
        /**
         * The progress views are created in onPreExecute. doInBackground only reports counts
         * through publishProgress, and onProgressUpdate writes them into these views on the main
         * thread.
         */
        AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText;
        TextView percentageText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(
                    ImageAlbumGridActivity.this,
                    R.style.AppDialog);
            dialogBuilder.setTitle("Hiding Images");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View v = ImageAlbumGridActivity.this.getLayoutInflater().inflate(
                    R.layout.progressview, null);
            dialogBuilder.setView(v);
            progressBar = v.findViewById(R.id.pb);
            counterText = v
                    .findViewById(R.id.tvProgressViewCounter);
            percentageText = v
                    .findViewById(R.id.tvProgressViewPercentageCounter);
            // Starts at 0 out of selectedCount, which also becomes the bar's maximum.
            counterText.setText("0/" + selectedCount);
            percentageText.setText("0%");
            progressBar.setMax(selectedCount);
            // Kept in the activity field so onDestroy can dismiss it. It cannot be cancelled, so
            // the dialog stays up until onPostExecute.
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int counter = 0;
            for (int i = 0; i < albumImages.size(); i++) {
                // Only items marked VISIBLE, that is selected, are moved.
                if (albumImages.get(i).getVisibility() == View.VISIBLE) {
                    String currentFileName = new File(albumImages.get(i).getPath()).getName();
                    // The hidden copies go into the folder AppHelper.currentFolderPath. Name clashes get a
                    // number in front, up to 499 tries.
                    String dest = AppHelper.currentFolderPath + "/" + currentFileName;
                    int prefix = 1;
                    while (prefix < 500) {
                        File file = new File(dest);
                        if (!file.exists()) {
                            break;
                        } else {
                            dest = AppHelper.currentFolderPath + "/" + prefix + currentFileName;
                        }
                        prefix++;
                    }
                    // A failed move is dropped silently but still counted below, so the progress
                    // still reaches selectedCount.
                    try {
                        moveFile(albumImages.get(i).getPath(), dest);
                    } catch (IOException e) {
                    }
                    counter++;
                    // The count is sent as a string because the task's progress type is String;
                    // onProgressUpdate parses it back.
                    publishProgress(counter + "");

                    // Scans the old path so the media index can drop the moved file.
                    MediaScannerConnection.scanFile(
                            ImageAlbumGridActivity.this,
                            new String[]{albumImages.get(i).getPath()},
                            null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            }
            return null;
        }

        /**
         * Runs on the main thread. The percentage uses integer division, so 3 of 8 gives 300 / 8 =
         * 37%. A parse or division error is caught, and only that update is skipped.
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                counterText.setText(progress[0] + "/" + selectedCount);
                int percentage = Integer.parseInt(progress[0]) * 100
                        / selectedCount;
                percentageText.setText(percentage + "%");
            } catch (Exception e) {
            }
        }

        /**
         * Back on the main thread, this resets the count and closes the dialog. It clears
         * exitOnPause so leaving does not call ExitActivity.exitApplication, then replaces this
         * screen with ImageHiddenActivity.
         */
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            selectedCount = 0;
            progressDialog.dismiss();
            exitOnPause = false;
            startActivity(new Intent(ImageAlbumGridActivity.this,
                    ImageHiddenActivity.class));
            finish();
        }
    }

    /**
     * Copies in 1024-byte blocks and deletes the source only after the copy loop ends. An
     * exception from opening, reading or writing leaves the source in place and goes to the
     * caller. Both streams are closed in finally blocks.
     */
    public void moveFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                // Transfer bytes from in to out
                byte[] buffer = new byte[1024];
                int read;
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

    /**
     * true puts the deselect icon on the select-all item and false the select icon, so the icon
     * shows what the next tap will do.
     */
    public void updateSelectAllIcon(boolean iconChecker) {
        MenuItem item = optionsMenu
                .findItem(R.id.menuAlbumGridActivitySelectAll);
        if (optionsMenu != null) {
            if (iconChecker) {
                item.setIcon(R.drawable.deselect);
            } else {
                item.setIcon(R.drawable.select);
            }
        }
    }

    /**
     * Shows selected over total, e.g. "5/12".
     */
    public void updateTitle() {
        toolbar.setTitle((selectedCount) + "/" + albumImages.size());
    }

    @Override
    public void onBackPressed() {
        // With nothing selected, back returns to ImageAlbumListActivity, clearing exitOnPause
        // first so that pause does not exit the app. Otherwise back only clears the selection.
        if (selectedCount == 0) {
            exitOnPause = false;
            startActivity(new Intent(this, ImageAlbumListActivity.class));
            finish();
        } else {
            deselectAll();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_grid_activity);
        initViews();
        setupLayoutManager();
        prepareLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_grid_activity, menu);
        // Kept so the select-all icon can be changed later.
        this.optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if one was created, so it does not outlive the activity
        // window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuAlbumGridActivitySelectAll) {
            if (!allSelected) {
                selectAll();
            } else {
                deselectAll();
            }
        } else if (item.getItemId() == R.id.menuAlbumGridActivityHide) {
            // The hide task needs at least one selected image.
            if (selectedCount == 0) {
                AppHelper.showToast(this, "Select image first");
            } else {
                new HideImagesTask().execute();
            }
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Still true only when no planned departure has cleared it since the last onResume.
        if (exitOnPause) {
            ExitActivity.exitApplication(ImageAlbumGridActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        exitOnPause = true;

        // Load Album Images Start
        parentFolder = this.getIntent().getExtras().getString("parent_folder");
        new LoadImagesTask().execute();
    }
}
