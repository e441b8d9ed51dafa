/*
 * Loads, selects and hides the videos of one folder given by the parent_folder extra. onResume
 * reads the folder and starts LoadVideosTask, which fills videos in the background and attaches
 * the adapter on the main thread. Each VideoItem's status is its selection flag: View.VISIBLE
 * means selected, View.GONE not, and selectedCount, allSelected and the toolbar title follow it.
 * The hide menu item runs HideVideosTask, which moves each selected file behind a modal progress
 * dialog and then opens VideosHiddenActivity. inForeground decides whether onPause closes the
 * whole app.
 */
package com.caldelia.audiomanagervault.Video;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Lists the video files of one folder in a 3-column grid. Selected videos can then be moved into
 * the AppHelper.currentFolderPath directory.
 */
public class VideoAlbumGridActivity extends android.support.v7.app.AppCompatActivity {

    private String parentFolder;
    ArrayList<VideoItem> videos;
    RecyclerView recyclerView;
    VideoGridAdapter adapter;
    File[] files;
    String folderName;
    Toolbar toolbar;
    /**
     * Number of items whose status is View.VISIBLE; zero puts the folder name back in the title
     * and lets back leave the screen.
     */
    int selectedCount;
    android.support.v7.app.AlertDialog progressDialog;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * Tells the select-all menu item whether its next tap selects or clears everything.
     */
    boolean allSelected;
    /**
     * True while the user is on this screen; it is set false just before this activity starts
     * another screen itself, so onPause only closes the app when the screen is left some other
     * way.
     */
    boolean inForeground;

    private void bindViews(){

        recyclerView = findViewById(R.id.rvAlbumGridActivity);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void setupRecycler(){

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void setupEmptyState(){

    }

    /**
     * Runs on the background thread of LoadVideosTask and appends matching files to videos as
     * unselected items, starting from the last entry listFiles returned.
     */
    private void loadVideos(){

        File f = new File(parentFolder);
        folderName = f.getName();
        String path;

        if (f.isDirectory()) {
            // listFiles returns null if the folder cannot be read, even when isDirectory was true;
            // such a folder then lists no videos.
            files = f.listFiles();
            if (files != null)
            for (int i = files.length - 1; i >= 0; i--) {
                path = String.valueOf(files[i].getAbsoluteFile());

                long size = files[i].length();
                // Integer division drops everything below 1024 bytes, so a 900-byte file gives 0
                // and is skipped, while a 1500-byte file gives 1 and is kept.
                long fileSize = size / 1024; // size in KB
                int roundedSize = (int) fileSize; //rounded to INT

                //keep only non-empty video files
                if (roundedSize != 0) {
                    // A plain suffix match in all-lower or all-upper case: clip.mp4 and CLIP.MP4
                    // pass, clip.Mp4 does not, and a name ending in those letters without a dot
                    // also passes.
                    if (path.endsWith("3gp") || path.endsWith("3GP")
                            || path.endsWith("flv") || path.endsWith("FLV")
                            || path.endsWith("mov") || path.endsWith("MOV")
                            || path.endsWith("mpeg") || path.endsWith("MPEG")
                            || path.endsWith("mp4") || path.endsWith("MP4")
                            || path.endsWith("mkv") || path.endsWith("MKV")
                            || path.endsWith("webm") || path.endsWith("WEBM")
                            || path.endsWith("avi") || path.endsWith("AVI"))
                        videos.add(new VideoItem(path, View.GONE));
                }
            }
        }
    }

    /**
     * Marks every item selected and refreshes the grid, icon and title; with 12 videos the title
     * becomes 12/12.
     */
    private void selectAll(){

        for (VideoItem v : videos){
            v.setStatus(View.VISIBLE);
        }

        updateSelectAllIcon(true);
        adapter.notifyDataSetChanged();
        selectedCount = videos.size();
        updateTitle();
        allSelected = true;
    }

    /**
     * Reverse of selectAll: with the count back at 0, updateTitle shows the folder name again.
     */
    private void deselectAll(){

        for (VideoItem v : videos){
            v.setStatus(View.GONE);
        }

        updateSelectAllIcon(false);
        adapter.notifyDataSetChanged();
        selectedCount = 0;
        updateTitle();
        allSelected = false;
    }

    /**
     * Moves every selected video off the main thread. selectedCount gives the dialog's total and
     * the base of the percentage, and it is reset to 0 only when the task ends.
     */
    public class HideVideosTask extends AsyncTask<Void, String, Void> {

        android.support.v7.app.AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText, percentText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(VideoAlbumGridActivity.this,
                    R.style.AppDialog);
            dialogBuilder.setTitle("Hiding Videos");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View view=getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(view);

            progressBar = view.findViewById(R.id.pb);
            counterText = view.findViewById(R.id.tvProgressViewCounter);
            percentText =view.findViewById(R.id.tvProgressViewPercentageCounter);

            counterText.setText("0/" + selectedCount);
            percentText.setText("0%");
            progressBar.setMax(selectedCount);
            progressDialog = dialogBuilder.create();
            // Not cancelable, so the dialog stays until onPostExecute or onDestroy dismisses it.
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Counts files that were actually moved; each new value is sent as text to
            // onProgressUpdate.
            int progress = 0;
            for (int i = 0; i < videos.size(); i++) {

                if (videos.get(i).getStatus() == View.VISIBLE) {

                    File file = new File(videos.get(i).getPath());
                    String name = file.getName();
                    String fileDest = AppHelper.currentFolderPath + "/" + name;

                    int prefix = 1;
                    //just in case: if file with same name already exists, give it some alias name
                    while (prefix < 500 && new File(fileDest).exists()) {
                        fileDest = AppHelper.currentFolderPath + "/" + prefix + name;
                        prefix++;
                    }

                    // File move from source to destination
                    try {
                        // When moveFile throws, the source stays in place and the video is
                        // neither counted nor scanned, so the counter counts successes.
                        moveFile(videos.get(i).getPath(), fileDest);
                    } catch (IOException e) {
                        continue;
                    }
                    progress++;
                    publishProgress(String.valueOf(progress));
                    // Let the media database know the original file changed
                    MediaScannerConnection.scanFile(VideoAlbumGridActivity.this,
                            new String[]{videos.get(i).getPath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // values[0] is the moved count, and the percentage uses integer division, so 3 of 8
            // shows 3/8 and 37%. Any exception in this block is caught and that update is skipped.
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0] + "/" + selectedCount);
                int pcounter = (Integer.parseInt(values[0]) * 100) / selectedCount;
                percentText.setText(String.valueOf(pcounter) + "%");
            }
            catch (Exception e){

            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // The count is reset and inForeground cleared before leaving, so the pause caused by
            // the next screen doesn't close the app.
            selectedCount=0;
            progressDialog.dismiss();

            inForeground = false;
            startActivity(new Intent(VideoAlbumGridActivity.this, VideosHiddenActivity.class));
            finish();
        }
    }

    // File move
    public void moveFile(final String inputPath, final String outputPath) throws IOException {
        // Moves by copying and then deleting the source path. Both streams are closed in finally
        // blocks even when a read or write throws, and an IOException from opening either file
        // reaches the caller.
        InputStream in = new FileInputStream(inputPath);

        try {
            OutputStream out = new FileOutputStream(outputPath);

            try {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of file, which ends the loop; a 2500-byte file goes
                // through in writes of 1024, 1024 and 452 bytes.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                // Delete the original file
                new File(inputPath).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }

    }

    /**
     * Shows the deselect icon when everything is selected and the select icon otherwise.
     */
    public void updateSelectAllIcon(boolean isSelected){

        MenuItem menuItem = optionsMenu.findItem(R.id.menuAlbumGridActivitySelectAll);
        if (optionsMenu != null)
            menuItem.setIcon(isSelected ? R.drawable.deselect : R.drawable.select);
    }

    public void updateTitle() {
        // Folder name when nothing is selected, otherwise count over total, such as 3/12.
        toolbar.setTitle(selectedCount == 0 ? folderName : selectedCount + "/" + videos.size());
    }

    /**
     * The adapter is only created when at least one video was found, so it stays null for a folder
     * with none, which the select-all menu checks.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            loadVideos();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            toolbar.setTitle(folderName);

            if (videos.size() > 0){
                recyclerView.setLayoutManager(new GridLayoutManager(VideoAlbumGridActivity.this, 3));
                adapter = new VideoGridAdapter(VideoAlbumGridActivity.this, videos);
                recyclerView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The list is created on the first run only; loadVideos appends to it.
            if (videos == null){
                videos = new ArrayList<>();
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Back first clears a selection. Only with nothing selected does it return to
        // VideoAlbumListActivity, clearing inForeground first so onPause doesn't close the app.
        if (selectedCount == 0) {
            inForeground = false;
            startActivity(new Intent(this, VideoAlbumListActivity.class));
            finish();
        }
        else
            deselectAll();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_grid_activity);

        bindViews();
        setupRecycler();
        setupEmptyState();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_grid_activity, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the progress dialog from outliving the activity.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menuAlbumGridActivitySelectAll) {

            // No adapter means the folder showed no videos, so there is nothing to select.
            if (adapter == null)
                return true;
            if (!allSelected)
                selectAll();
            else
                deselectAll();
        }
        else if (item.getItemId() == R.id.menuAlbumGridActivityHide) {

            // Hiding needs at least one selected video, which also keeps selectedCount above 0 for
            // the progress percentage.
            if (selectedCount == 0)
                AppHelper.showToast(this, "Select video first");
            else
                new HideVideosTask().execute();
        }
        // toolbar home/up button
        else if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Reaching onPause with inForeground still true means the screen was left without one of
        // this class's own navigations, so the whole app is closed.
        if (inForeground)
            ExitActivity.exitApplication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        inForeground = true;

        // The folder path is read again on every resume, so the launching intent must carry a
        // parent_folder extra.
        Bundle bundle = getIntent().getExtras();
        parentFolder = bundle.getString("parent_folder");

        // Loading starts here rather than in onCreate, so it runs each time the screen resumes.
        new LoadVideosTask().execute();
    }
}
