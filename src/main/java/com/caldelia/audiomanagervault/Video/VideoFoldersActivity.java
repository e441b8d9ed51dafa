/*
 * Lists the video folders kept under the app's private files directory and lets the user create
 * folders, delete a folder with its videos, or move a folder's videos out to an unhide directory.
 * AppHelper.fakeMode picks which of two roots is listed; loadFolders builds the list, adapter and
 * two-column grid the first time, and refreshFolders re-reads the root into that same list later.
 * deleteFolderVideos and unhideFolderVideos store the chosen folder, its files, their count and
 * the row position in fields, then start an AsyncTask that reads those fields, shows a progress
 * dialog and updates the list when done. exitOnPause is set on every resume and cleared only by a
 * back press, so leaving the screen any other way calls ExitActivity.exitApplication from onPause.
 */
package com.caldelia.audiomanagervault.Video;

import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.VaultActivity;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoFoldersActivity extends AppCompatActivity {
    /**
     * Directory that unhidden videos are moved into, taken from StoragePaths in initVault and
     * created by UnhideVideosTask if it does not exist.
     */
    public String vaultPath;
    /**
     * Stays null until loadFolders finds at least one entry in the root; onResume and the create
     * dialog test it to choose between building the list and refreshing it.
     */
    ArrayList<FolderPath> folders;
    FolderListAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyText;
    Toolbar toolbar;
    StoragePaths vaultManager;
    /**
     * Root folder currently listed, set by loadFolders or refreshFolders; the create dialog builds
     * new folder paths under it.
     */
    String folderPath;
    /**
     * Shared with the AsyncTasks: these four fields are filled by deleteFolderVideos or
     * unhideFolderVideos just before a task starts and are read by it until onPostExecute, so a
     * second start would overwrite them.
     */
    File selectedFolder;
    File[] videoFiles;
    int fileCount;
    int selectedPosition;
    /**
     * Holds the dialog of whichever task is running, so both onPostExecute and onDestroy can
     * dismiss it.
     */
    AlertDialog progressDialog;
    boolean exitOnPause;

    private void initViews() {
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);
        toolbar = findViewById(R.id.toolbar);
        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Videos");



    }

    /**
     * StoragePaths.init runs before the unhide path is read.
     */
    private void initVault() {
        vaultManager = new StoragePaths();
        vaultManager.init();
        vaultPath = vaultManager.getUnhidePath();

    }

    private void initState() {

    }

    /**
     * Reuses the existing list and adapter, so folders and adapter must already exist; onResume
     * only calls this when folders is non-null, which loadFolders sets together with the adapter.
     */
    private void refreshFolders(){
        folders.clear();
        recyclerView.removeAllViews();
        File[] files;
        // fakeMode decides which of the two folder roots is listed. folderPath is set to that root
        // so new folders are created in the same place.
        if(AppHelper.fakeMode){
            folderPath = getFilesDir()+"/"+AppHelper.videoFakeTag;
            files = new File(getFilesDir()+"/"+AppHelper.videoFakeTag).listFiles();
        }else{
            folderPath = getFilesDir()+"/"+AppHelper.videoRealTag;
            files = new File(getFilesDir()+"/"+AppHelper.videoRealTag).listFiles();
        }

        // As in loadFolders, the empty hint shows when the root has no entries.
        if (files.length > 0) {

            for (File file : files) {

                folders.add( new FolderPath(file.getAbsolutePath()));

            }
            // Compares full paths ignoring case; since every entry shares the same root, this
            // orders by folder name, e.g. "beach" before "City".
            Collections.sort(folders,new FolderNameComparator());
            emptyText.setVisibility(View.GONE);

        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * First build of the grid: the list, adapter and layout manager are created only when the root
     * has entries, so for an empty root folders and adapter stay null.
     */
    private void loadFolders() {
        File[] files;
        if(AppHelper.fakeMode){
            folderPath = getFilesDir()+"/"+AppHelper.videoFakeTag;
            files = new File(getFilesDir()+"/"+AppHelper.videoFakeTag).listFiles();
        }else{
            folderPath = getFilesDir()+"/"+AppHelper.videoRealTag;
            files = new File(getFilesDir()+"/"+AppHelper.videoRealTag).listFiles();
        }

          if (files.length > 0) {
            folders = new ArrayList<>();
            for (File file : files) {
                folders.add(new FolderPath(file.getAbsolutePath()));
            }
              Collections.sort(folders,new FolderNameComparator());
            adapter = new FolderListAdapter(this, folders);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(adapter);
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }

    }

    @Override
    public void onBackPressed() {exitOnPause = false;
        startActivity(new Intent(this, VaultActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);

        initViews();
        initVault();
        initState();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_folders, menu);


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task's dialog still on screen is dismissed when the activity goes away.
        if(progressDialog!=null)progressDialog.dismiss();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both the add item and the toolbar home button fall through to the superclass, whose
        // result is returned.
        if (item.getItemId() == R.id.menuFoldersAdd) {
            showCreateFolderDialog();
        }else if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause other than a back press (home, another app, screen off) exits the application.
        if(exitOnPause)ExitActivity.exitApplication(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-armed on every resume, since onBackPressed clears it only for its own exit.
        exitOnPause=true;
        if(folders!=null){
            refreshFolders();
        }else{
            loadFolders();
        }

    }

    private void showCreateFolderDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);

        builder.setTitle("Create Folder");
        View mView = getLayoutInflater().inflate(R.layout.edittext_dialog, null);
        builder.setView(mView);
        final EditText editText = mView.findViewById(R.id.edtEdittextDialog);

        // suggest the first folder name that is not taken yet
        String defaultName="New Folder";
        // Suggests the first free name: if "New Folder" and "New Folder(1)" exist, i=1 sets "New
        // Folder(1)", i=2 finds it taken and sets "New Folder(2)", i=3 finds that free and stops.
        for(int i=1;i<=50;i++){

            File file=new File(folderPath+"/"+defaultName);
            if(!file.exists()){
                break;
            }else{
                defaultName=("New Folder(" + i + ")");
            }
        }
        editText.setText(defaultName);
        // Puts the cursor after the suggested name.
        editText.setSelection(defaultName.length());
        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // A blank or whitespace-only name closes the dialog and does nothing; a name that
                // passes is used untrimmed below.
                if (!editText.getText().toString().trim().equals("") && !editText.getText().toString().trim().equals(null)) {

                    // A slash would make the name a nested path, so such names are rejected and
                    // the folder stays one level under folderPath.
                    if(editText.getText().toString().contains("/")){
                        AppHelper.showToast(VideoFoldersActivity.this,"failed to create folder");
                    }else{

                        File folder = new File(folderPath + "/" + editText.getText().toString());
                        if (!folder.exists()) {
                            folder.mkdir();

                                // folders is null only when the root was empty at load time, so
                                // loadFolders builds the list and adapter now that the root has an
                                // entry.
                                if(folders==null){
                                    loadFolders();

                                }else{

                                    // The new entry is added to the list and sorted into place
                                    // instead of re-reading the whole root.
                                    folders.add( new FolderPath(folderPath+"/"+editText.getText().toString()));

                                    recyclerView.removeAllViews();
                                    Collections.sort(folders,new FolderNameComparator());
                                    emptyText.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                }


                        } else
                            AppHelper.showToast(VideoFoldersActivity.this,"folder already exists");
                }

            }
            }
        });

        builder.setNegativeButton("cancel", null);
        builder.show();


    }

    /**
     * Takes a snapshot of the folder's files; the count drives the progress bar, and the position
     * is used to remove the row once the task finishes.
     */
    public void deleteFolderVideos(String selectedFolderPath, int selectedFolderPosition) {


        selectedFolder=new File(selectedFolderPath);
        videoFiles=selectedFolder.listFiles();
        fileCount=videoFiles.length;
        selectedPosition=selectedFolderPosition;

        new DeleteVideosTask().execute();
    }

    /**
     * Moves by copying in 1 KB chunks and then deleting the source, instead of renaming. If a read
     * or write throws, the delete is never reached and the source stays; both streams are closed
     * in finally blocks, output before input.
     */
    public void moveFile(String inputPath, String outputPath) throws IOException {



        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {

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
    /**
     * An empty folder only gets a toast, so UnhideVideosTask always starts with fileCount above
     * zero.
     */
    public void unhideFolderVideos(String selectedFolderPath, int selectedFolderPosition) {


        selectedFolder=new File(selectedFolderPath);
        videoFiles=selectedFolder.listFiles();
        fileCount=videoFiles.length;
        selectedPosition=selectedFolderPosition;
         if(fileCount==0){
             AppHelper.showToast(this,"Folder is empty");
         }else{
             new UnhideVideosTask().execute();
         }
    }


    /**
     * onPreExecute shows a dialog that cannot be cancelled, doInBackground deletes the files off
     * the main thread, and onPostExecute deletes the folder and removes its row.
     */
    private class DeleteVideosTask extends AsyncTask<Void, String, Void> {
        ProgressBar progressBar;
        TextView counterText, percentText;
        AlertDialog.Builder dialogBuilder;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(VideoFoldersActivity.this,R.style.AppDialog);

            dialogBuilder.setTitle("Deleting Videos");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View mView = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(mView);
            progressBar = mView.findViewById(R.id.pb);
            counterText = mView.findViewById(R.id.tvProgressViewCounter);
            percentText = mView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterText.setText("0" + "/" + fileCount);
            percentText.setText("0%");
            progressBar.setMax(fileCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                // Each value is the number of files handled so far as a string; with 3 of 8 done
                // the percent is 300/8 = 37, since integer division drops the fraction.
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0] + "/" + fileCount);
                int per=(Integer.parseInt(values[0])*100)/fileCount;
                percentText.setText(per+"%");
            } catch (Exception e) {

            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The folder is deleted only after its files, and its row is removed at the position
            // recorded when the task started.
            selectedFolder.delete();
            folders.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            if(folders.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }

            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {


            for(int i=0;i<videoFiles.length;i++){
                // The return value of delete is ignored, so every file is counted toward progress
                // whether or not it was removed.
                videoFiles[i].delete();

                publishProgress((i + 1)+"");



            }

            return null;
        }
    }
    /**
     * Same dialog and progress flow as DeleteVideosTask, but each file is moved into vaultPath and
     * handed to the media scanner.
     */
    private class UnhideVideosTask extends AsyncTask<Void, String, Void> {
        ProgressBar progressBar;
        TextView counterText, percentText;
        AlertDialog.Builder dialogBuilder;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(VideoFoldersActivity.this,R.style.AppDialog);

            dialogBuilder.setTitle("Unhiding Videos");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View mView = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(mView);
            progressBar = mView.findViewById(R.id.pb);
            counterText = mView.findViewById(R.id.tvProgressViewCounter);
            percentText = mView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterText.setText("0" + "/" + fileCount);
            percentText.setText("0%");
            progressBar.setMax(fileCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {

                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0] + "/" + fileCount);
                int per=(Integer.parseInt(values[0])*100)/fileCount;
                percentText.setText(per+"%");
            } catch (Exception e) {

            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The now empty folder is removed, and its row goes away with it; a folder still
            // holding a file that failed to move is kept.
            if(selectedFolder.delete())folders.remove(selectedPosition);
            adapter.notifyDataSetChanged();
            if(folders.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }

            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            for(int i=0;i<videoFiles.length;i++){

                // The target directory is checked, and created if needed, on every pass.
                File file=new File(vaultPath);
                if(!file.exists()){
                    file.mkdir();
                }


                // prefix a number while the target name is already taken
                String moveTo=file+"/"+videoFiles[i].getName();
              // A taken name gets a number prefixed: if "clip.mp4" exists it tries "1clip.mp4",
              // then "2clip.mp4", and so on up to 499.
              for(int j=1;j<500;j++){
                  if(!new File(moveTo).exists()){
                      break;
                  }else{
                      moveTo=file+"/"+j+videoFiles[i].getName();
                  }
              }

                try {
                    // A failed copy is passed over uncounted and unscanned; the file stays hidden,
                    // so the folder is not deleted and keeps its row.
                    moveFile(videoFiles[i].getAbsolutePath(),moveTo);
                } catch (IOException e) {
                    continue;
                }

                // Progress reports the index of the file just moved, so after a failed file the
                // count jumps past it.
                publishProgress((i + 1)+"");
                // Tells the media scanner about the moved file so media apps can index it; the
                // completion callback does nothing.
                MediaScannerConnection.scanFile(VideoFoldersActivity.this,new String[]{moveTo},null,new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
            }

            return null;
        }
    }

    /**
     * A raw Comparator that casts both arguments to FolderPath and compares their full paths,
     * ignoring case.
     */
    public class FolderNameComparator implements Comparator {
        public int compareFolderNames(FolderPath one, FolderPath another) {
            return one.getPath().compareToIgnoreCase(another.getPath());
        }
        @Override
        public int compare(Object o1, Object o2) {
            return compareFolderNames((FolderPath) o1,(FolderPath) o2);
        }
    }
}
