/*
 * Shows the subfolders of the current audio root as a two-column grid. From there the user can
 * create a folder, delete a folder with its files, or move a folder's files out to the unhide
 * path. loadFolders builds the list and adapter once, and later resumes call refreshFolders to
 * refill that same list in place. deleteFolder and unhideFolder store the folder, its entries,
 * their count and its list position in shared fields, and the background task then reads those
 * fields for its loop, its progress dialog and its final list update. A pause while lockOnPause is
 * set calls ExitActivity.exitApplication. Back navigation clears the flag first, so leaving for
 * VaultActivity does not trigger that call.
 */
package com.caldelia.audiomanagervault.Audio;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.StoragePaths;
import com.caldelia.audiomanagervault.VaultActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lists the subfolders of one of two roots under getFilesDir(). AppHelper.fakeMode picks
 * audioFakeTag or audioRealTag as the root.
 */
public class AudioFoldersActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Dialog of whichever delete or unhide task is running; onDestroy dismisses it if one was ever
     * created.
     */
    android.support.v7.app.AlertDialog progressDialog;
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    /**
     * Root directory whose children are listed. loadFolders or refreshFolders set it from
     * AppHelper.fakeMode, and the create dialog uses it as the parent of new folders.
     */
    String folderPath;
    ArrayList<FolderItem> audioFolders;
    AudioFoldersAdapter folderAdapter;
    /**
     * fileCount, currentFolder, folderFiles and selectedPosition are written by deleteFolder or
     * unhideFolder just before a task starts, and that task reads them.
     */
    int fileCount;
    File currentFolder;
    File[] folderFiles;
    int selectedPosition;
    /**
     * Set true on every resume. It is cleared only just before this activity starts another screen
     * itself, so the pause caused by its own navigation does not call exitApplication.
     */
    boolean lockOnPause;

    /**
     * Target directory for unhidden files, from StoragePaths.getUnhidePath().
     */
    String destinationPath;
    StoragePaths storagePaths;

    private void initViews() {
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Audios");
    }

    private void initSettings() {
        storagePaths = new StoragePaths();
        storagePaths.init();
        destinationPath = storagePaths.getUnhidePath();
    }

    private void setupListeners() {

    }

    /**
     * Runs while audioFolders is null. With an empty root it leaves both the list and the adapter
     * unset and only shows the empty text, so the next onResume or folder creation calls this
     * again.
     */
    private void loadFolders() {
        File[] existingFiles;
        if (AppHelper.fakeMode) {
            folderPath = getFilesDir() + "/" + AppHelper.audioFakeTag;
            existingFiles = (new File(getFilesDir() + "/" + AppHelper.audioFakeTag)).listFiles();
        } else {
            folderPath = getFilesDir() + "/" + AppHelper.audioRealTag;
            existingFiles = (new File(getFilesDir() + "/" + AppHelper.audioRealTag)).listFiles();
        }

        if (existingFiles.length > 0) {

            emptyText.setVisibility(View.GONE);

            audioFolders = new ArrayList<>();
            // Every entry of the root is listed, since listFiles is not filtered to directories.
            for (File file : existingFiles) {
                FolderItem folderItem = new FolderItem(file.getAbsolutePath());
                audioFolders.add(folderItem);
            }
            // Sorts by full path ignoring case. All paths share the root prefix, so the order
            // follows the names: "root/b" sorts before "root/C".
            Collections.sort(audioFolders, new NameComparator());

            folderAdapter = new AudioFoldersAdapter(this, audioFolders);
            recyclerView.setLayoutManager(new GridLayoutManager(AudioFoldersActivity.this, 2));
            recyclerView.setAdapter(folderAdapter);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }
    }


    /**
     * Raw Comparator that casts both arguments to FolderItem, so the list must hold only
     * FolderItem objects.
     */
    public class NameComparator implements Comparator {
        public int compareNames(FolderItem first, FolderItem second) {
            return first.getPath().compareToIgnoreCase(second.getPath());
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((FolderItem) o1, (FolderItem) o2);
        }
    }

    /**
     * Refills the existing audioFolders object instead of replacing it, because the adapter
     * created in loadFolders holds that same list. It relies on loadFolders having built the list
     * and adapter, which onResume checks before calling it.
     */
    private void refreshFolders() {
        audioFolders.clear();
        recyclerView.removeAllViews();
        File[] existingFiles;
        if (AppHelper.fakeMode) {
            folderPath = getFilesDir() + "/" + AppHelper.audioFakeTag;
            existingFiles = (new File(getFilesDir() + "/" + AppHelper.audioFakeTag)).listFiles();
        } else {
            folderPath = getFilesDir() + "/" + AppHelper.audioRealTag;
            existingFiles = (new File(getFilesDir() + "/" + AppHelper.audioRealTag)).listFiles();
        }

        if (existingFiles.length > 0) {
            emptyText.setVisibility(View.GONE);
            for (File file : existingFiles) {
                FolderItem folderItem = new FolderItem(file.getAbsolutePath());
                audioFolders.add(folderItem);
            }
            Collections.sort(audioFolders, new NameComparator());
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }
        // Also runs when the root is now empty, so the grid clears while the empty text shows.
        folderAdapter.notifyDataSetChanged();
    }

    private void showCreateFolderDialog() {

        final android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppDialog);
        dialogBuilder.setTitle("Create Folder");

        View v = getLayoutInflater().inflate(R.layout.edittext_dialog, null);
        dialogBuilder.setView(v);

        final EditText input = v.findViewById(R.id.edtEdittextDialog);
        // Suggest the first default folder name that is not taken yet
        String suggestedName = "New Folder";
        // Example: if "New Folder" and "New Folder(1)" exist, i=1 picks "New Folder(1)", i=2 picks
        // "New Folder(2)", and i=3 finds that name free and stops. After 50 taken names the last
        // candidate is kept even though it exists.
        for (int i = 1; i <= 50; i++) {
            if (new File(folderPath + "/" + suggestedName).exists()) {
                suggestedName = "New Folder(" + i + ")";
            } else {
                break;
            }
        }
        input.setText(suggestedName);
        // Puts the cursor at the end of the suggested name.
        input.setSelection(suggestedName.length());

        dialogBuilder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Blank or whitespace-only input does nothing and the dialog just closes. The
                // check uses the trimmed text, but the folder is created from the untrimmed text.
                if (!(input.getText().toString().trim().equals("")) && !(input.getText().toString().trim().equals(null))) {
                    // A slash would turn the name into a nested path, so such names are refused
                    // with a toast.
                    if (input.getText().toString().contains("/")) {
                        AppHelper.showToast(AudioFoldersActivity.this, "failed to create folder");
                    } else {
                        File folder = new File(folderPath + "/" + input.getText().toString());
                        if (!folder.exists()) {
                            folder.mkdir();

                            // The list is null when the root was empty at load. loadFolders then
                            // reads the disk again, which now includes the new folder, and builds
                            // the adapter.
                            if (audioFolders == null) {
                                loadFolders();
                            } else {
                                FolderItem folderItem = new FolderItem(folderPath + "/" + input.getText().toString());
                                audioFolders.add(folderItem);
                                recyclerView.removeAllViews();
                                // Re-sorting puts the new folder in name order instead of at the
                                // end.
                                Collections.sort(audioFolders, new NameComparator());
                                folderAdapter.notifyDataSetChanged();
                                emptyText.setVisibility(View.GONE);
                            }

                        } else {
                            AppHelper.showToast(AudioFoldersActivity.this, "folder already exists");
                        }
                    }
                }
            }
        });
        dialogBuilder.setNegativeButton("cancel", null);
        dialogBuilder.show();
    }


    /**
     * position must be the folder's index in audioFolders, because onDeleteFinished removes that
     * index after the files are deleted.
     */
    public void deleteFolder(String path, int position) {
        currentFolder = new File(path);
        folderFiles = currentFolder.listFiles();
        fileCount = folderFiles.length;
        selectedPosition = position;

        DeleteTask deleteTask = new DeleteTask();
        deleteTask.execute();
    }

    /**
     * Deletes each entry on the background thread and publishes a one-based count. The UI-thread
     * callbacks draw the counter and percentage, then remove the folder and its grid item.
     */
    private class DeleteTask extends AsyncTask<Void, String, Void> {

        ProgressBar progressBar;
        TextView counterView, percentView;
        android.support.v7.app.AlertDialog.Builder dialogBuilder;

        @Override
        protected Void doInBackground(Void... voids) {
            return deleteFilesInBackground();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onDeleteFinished(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateDeleteProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(AudioFoldersActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Deleting Audios");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View v = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(v);

            progressBar = v.findViewById(R.id.pb);
            counterView = v.findViewById(R.id.tvProgressViewCounter);
            percentView = v.findViewById(R.id.tvProgressViewPercentageCounter);

            counterView.setText("0/" + fileCount);
            percentView.setText("0%");

            // The max equals fileCount, so the bar is full when the last one-based count arrives.
            progressBar.setMax(fileCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Delete failures are ignored. The progress count is one-based, so the last update shows
         * n/n.
         */
        protected Void deleteFilesInBackground(Void... params) {

            for (int i = 0; i < folderFiles.length; i++) {
                folderFiles[i].delete();

                publishProgress("" + (i + 1));
            }

            return null;
        }

        /**
         * Runs on the UI thread. The folder delete succeeds only if the folder is now empty, yet
         * the item at selectedPosition is removed from the list either way.
         */
        protected void onDeleteFinished(Void result) {
            super.onPostExecute(result);
            currentFolder.delete();
            audioFolders.remove(selectedPosition);
            folderAdapter.notifyDataSetChanged();
            if (audioFolders.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }
            progressDialog.dismiss();
        }

        /**
         * Any exception from parsing or from the views is swallowed, and the display keeps its
         * previous values.
         */
        protected void updateDeleteProgress(String... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterView.setText(values[0] + "/" + fileCount);
                // Example: 3 done with fileCount 4 gives 300/4 = 75%. Integer division rounds
                // down.
                int progress = (Integer.parseInt(values[0]) * 100) / (fileCount);
                percentView.setText(progress + "%");
            } catch (Exception e) {
            }
        }
    }


    // Moves the file: copies it to the output path, then deletes the input
    public void copyFile(String inputPath, String outputPath) throws IOException {

        InputStream in = new FileInputStream(inputPath);
        // Both streams are closed in finally blocks, output before input, even when opening the
        // output or copying throws.
        try {
            OutputStream out = new FileOutputStream(outputPath);

            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                // Reached only when every read and write succeeded, so a copy that throws leaves
                // the source file in place.
                File f = new File(inputPath);
                f.delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Sets the same shared fields as deleteFolder. An empty folder gets a toast instead of a task,
     * so UnhideTask always sees a fileCount of at least one in its percentage division.
     */
    public void unhideFolder(String path, int position) {
        currentFolder = new File(path);
        folderFiles = currentFolder.listFiles();
        fileCount = folderFiles.length;
        selectedPosition = position;

        if (fileCount == 0) {
            AppHelper.showToast(AudioFoldersActivity.this, "Folder is empty");
        } else {
            UnhideTask unhideTask = new UnhideTask();
            unhideTask.execute();
        }
    }

    /**
     * Moves each entry into destinationPath under a free name, asks the media scanner to index the
     * new path, and publishes a one-based count.
     */
    private class UnhideTask extends AsyncTask<Void, String, Void> {
        ProgressBar progressBar;
        TextView counterView, percentView;
        android.support.v7.app.AlertDialog.Builder dialogBuilder;

        protected Void unhideFilesInBackground(Void... params) {

            for (int i = 0; i < folderFiles.length; i++) {

                // The destination is checked on every iteration. mkdir creates only the last path
                // level.
                File dir = new File(destinationPath);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                // Prefix a number until the target name is free
                String filePath = dir + "/" + folderFiles[i].getName();
                // Example: if song.mp3 and 1song.mp3 exist, n=1 picks 1song.mp3, n=2 picks
                // 2song.mp3, and n=3 finds it free and stops. The number goes before the whole
                // name, not before the extension.
                for (int n = 1; n < 500; n++) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        filePath = dir + "/" + n + folderFiles[i].getName();
                    } else {
                        break;
                    }
                }
                try {
                    // A failed copy is skipped: its source stays in the folder, and the progress
                    // count still advances.
                    copyFile(folderFiles[i].getAbsolutePath(), filePath);
                } catch (IOException ignored) {
                }


                publishProgress("" + (i + 1));
                // Scans the destination path even when the copy failed; the completion callback
                // does nothing.
                MediaScannerConnection.scanFile(AudioFoldersActivity.this, new String[]{filePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
            }

            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return unhideFilesInBackground();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onUnhideFinished(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateUnhideProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(AudioFoldersActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Unhiding Audios");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View v = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(v);

            progressBar = v.findViewById(R.id.pb);
            counterView = v.findViewById(R.id.tvProgressViewCounter);
            percentView = v.findViewById(R.id.tvProgressViewPercentageCounter);

            counterView.setText("0/" + fileCount);
            percentView.setText("0%");

            progressBar.setMax(fileCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected void onUnhideFinished(Void result) {
            super.onPostExecute(result);
            // Removes the now-emptied folder. If any file was left behind after a failed copy,
            // this delete does nothing and the folder stays in the list.
            if (currentFolder.delete()) {
                audioFolders.remove(selectedPosition);
            }
            // Notified whether or not the item was removed, so the grid redraws either way.
            folderAdapter.notifyDataSetChanged();
            if (audioFolders.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }
            progressDialog.dismiss();
        }

        /**
         * Example: 2 of 3 files done gives 200/3 = 66%.
         */
        protected void updateUnhideProgress(String... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterView.setText(values[0] + "/" + fileCount);
                int progressPercentage = (Integer.parseInt(values[0]) * 100) / (fileCount);
                percentView.setText(progressPercentage + "%");
            } catch (Exception e) {
            }
        }
    }


    /**
     * Clears lockOnPause before starting VaultActivity, so this activity's own pause does not call
     * exitApplication.
     */
    @Override
    public void onBackPressed() {
        lockOnPause = false;
        startActivity(new Intent(AudioFoldersActivity.this, VaultActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);

        initViews();
        initSettings();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_folders, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuFoldersAdd) {
            showCreateFolderDialog();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockOnPause) {
            ExitActivity.exitApplication(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockOnPause = true;
        if (audioFolders!=null) {
            refreshFolders();
        }else{
            loadFolders();
        }

    }
}
