/*
 * Shows the folders under one private app directory as a two-column grid. The user can create a
 * folder, delete a folder with its files, or move its files out to the vault path. The directory
 * is getFilesDir() plus AppHelper.photoFakeTag or AppHelper.photoRealTag, chosen by
 * AppHelper.fakeMode, and folderPath keeps the chosen one for the create dialog. onResume builds
 * the list the first time and refills it in place afterwards, so the adapter keeps the same
 * folders list. deleteFolderImages and unhideFolder store their target in fields that the two
 * AsyncTasks read, each behind a non-cancelable dialog held in progressDialog.
 */
package com.caldelia.audiomanagervault.Image;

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

public class ImageFoldersActivity extends AppCompatActivity{

    RecyclerView recyclerView;

    ArrayList<Folder> folders;

    FolderAdapter folderAdapter;

    TextView emptyText;

    StoragePaths storagePaths;

    Toolbar toolbar;

    String vaultPath;

    AlertDialog progressDialog;

    /**
     * These four fields describe one delete or unhide at a time. Each call to deleteFolderImages
     * or unhideFolder replaces all of them, and the running task reads them on both threads.
     */
    File selectedFolder;
    File[] imageFiles;
    String folderPath;
    int imageCount;
    int selectedPosition;

    /**
     * True between onResume and the next onPause. onBackPressed clears it so its own navigation
     * does not make onPause call ExitActivity.exitApplication.
     */
    boolean resumed;


    private void initViews(){
        recyclerView = findViewById(R.id.rvPhotoVideoMainActivity);

        emptyText = findViewById(R.id.tvPhotoVideoFoldersEmptyText);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * vaultPath is read once here and is later used by UnhideImagesTask as the destination
     * directory.
     */
    private void initStorage(){
        storagePaths = new StoragePaths();

        storagePaths.init();

        vaultPath = storagePaths.getUnhidePath();
    }

    private void afterViews(){

    }

    /**
     * First-time load: picks the directory, fills folders, creates the adapter and attaches a
     * two-column GridLayoutManager. Every entry of the directory becomes a Folder, because
     * listFiles is not filtered. When the directory is empty, folders stays null, so the next
     * onResume or folder creation calls loadFolders again.
     */
    private void loadFolders(){
        File[] files;

        if(AppHelper.fakeMode) {
            folderPath = getFilesDir() + "/" + AppHelper.photoFakeTag;
            files = new File(getFilesDir() + "/" + AppHelper.photoFakeTag).listFiles();
        }else{
            folderPath = getFilesDir() + "/" + AppHelper.photoRealTag;
            files = new File(getFilesDir() + "/" + AppHelper.photoRealTag).listFiles();
        }

        if(files.length>0) {

            emptyText.setVisibility(View.GONE);

            folders = new ArrayList<>();
            for (File f : files) {
                folders.add(new Folder(f.getAbsolutePath()));
            }

            Collections.sort(folders, new FolderNameComparator());

            folderAdapter = new FolderAdapter(this, folders);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(folderAdapter);

        }else{
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }
    }

    /**
     * Refills the existing folders list rather than replacing it, because folderAdapter was built
     * around that list and notifyDataSetChanged redraws it. folderPath is recomputed, so a change
     * of AppHelper.fakeMode takes effect here.
     */
    private void reloadFolders(){
        folders.clear();

        recyclerView.removeAllViews();

        File[] files;

        if(AppHelper.fakeMode) {
            folderPath = getFilesDir() + "/" + AppHelper.photoFakeTag;
            files = new File(getFilesDir() + "/" + AppHelper.photoFakeTag).listFiles();
        }else{
            folderPath = getFilesDir() + "/" + AppHelper.photoRealTag;
            files = new File(getFilesDir() + "/" + AppHelper.photoRealTag).listFiles();
        }

        if(files.length>0) {

            emptyText.setVisibility(View.GONE);

            for (File f : files) {
                folders.add(new Folder(f.getAbsolutePath()));
            }

            Collections.sort(folders, new FolderNameComparator());
        }else{
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Tap on (+) icon to create folder");
        }

        folderAdapter.notifyDataSetChanged();
    }

    private void showCreateFolderDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppDialog);

        builder.setTitle("Create Folder");

        final View dialogView = getLayoutInflater().inflate(R.layout.edittext_dialog,null);

        builder.setView(dialogView);

        final EditText input = dialogView.findViewById(R.id.edtEdittextDialog);

        String defaultName = "New Folder";

        // Tries New Folder, then New Folder(1), New Folder(2) and so on. For example, if New
        // Folder and New Folder(1) exist, i = 1 and i = 2 step the name forward and i = 3 breaks
        // on New Folder(2). After i = 50 the loop ends on New Folder(50) without checking it.
        for(int i = 1 ; i<=50 ; i++){
            File file = new File(folderPath + "/" + defaultName);
            if(file.exists()){
                defaultName = "New Folder(" + i + ")";
            }else{
                break;
            }
        }

        input.setText(defaultName);
        input.setSelection(defaultName.length());

        builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Names that trim to empty close the dialog without doing anything.
                if(!input.getText().toString().trim().equals("") && !input.getText().toString().trim().equals(null)){
                    // A name with a slash would point below folderPath rather than at a direct
                    // child, so it is refused.
                    if(input.getText().toString().contains("/")){
                        AppHelper.showToast(ImageFoldersActivity.this,"failed to create folder");
                    }else {
                        // The untrimmed text is used for the path, so leading or trailing spaces
                        // become part of the folder name.
                        File file = new File(folderPath+"/"+input.getText().toString());

                        boolean folderExists = file.exists();
                        if(!folderExists){
                            file.mkdir();

                            // folders is null only when loadFolders found the directory empty, so
                            // a full load is needed. Otherwise the new entry is appended and the
                            // list is re-sorted in place for the existing adapter.
                            if(folders==null){
                                loadFolders();
                            }else{
                                folders.add(new Folder(folderPath +"/"+input.getText().toString()));

                                recyclerView.removeAllViews();

                                Collections.sort(folders, new FolderNameComparator());

                                folderAdapter.notifyDataSetChanged();

                                emptyText.setVisibility(View.GONE);
                            }

                        }else{
                            AppHelper.showToast(ImageFoldersActivity.this,"folder already exists");
                        }
                    }
                }
            }
        });

        builder.setNegativeButton("cancel", null);

        builder.show();

    }


    /**
     * Takes a folder path and its adapter position, stores the folder's current file list and
     * count, then starts DeleteImagesTask. That task removes the files first and the folder
     * afterwards.
     */
    public void deleteFolderImages(String folder, int position){
        selectedFolder = new File(folder);
        imageFiles = selectedFolder.listFiles();
        imageCount = imageFiles.length;
        selectedPosition = position;
        new DeleteImagesTask().execute();
    }

    /**
     * Moves a file by copying it in 1 KB chunks, then deleting the source once the copy loop ends,
     * before either stream is closed. If opening the output or copying throws, the source is not
     * deleted. The nested finally blocks close whichever streams were opened.
     */
    public void moveFile(String oldLocation, String newLocation) throws IOException {

        InputStream input = new FileInputStream(oldLocation);
        try {
            OutputStream output = new FileOutputStream(newLocation);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, and the > 0 test stops on that.
                while ((len = input.read(buf)) > 0) {
                    output.write(buf, 0, len);
                }
                new File(oldLocation).delete();
            } finally {
                output.close();
            }
        } finally {
            input.close();
        }
    }


    /**
     * Same setup as deleteFolderImages, but an empty folder is reported with a toast and left in
     * place instead of starting UnhideImagesTask.
     */
    public void unhideFolder(String folder, int position){
        selectedFolder = new File(folder);
        imageFiles = selectedFolder.listFiles();
        imageCount = imageFiles.length;
        selectedPosition = position;
        if(imageCount == 0){
            AppHelper.showToast(this, "Folder is empty");
        }else {
            new UnhideImagesTask().execute();
        }
    }


    /**
     * Clears resumed before starting VaultActivity and finishing, so the following onPause does
     * not call ExitActivity.exitApplication.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        Intent intent = new Intent(this, VaultActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_video_folders_activity);

        initViews();
        initStorage();
        afterViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_folders,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog!=null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.menuFoldersAdd){
            showCreateFolderDialog();
        }else if(item.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(resumed)
            ExitActivity.exitApplication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if(folders!=null)
            reloadFolders();
        else
            loadFolders();
    }

    /**
     * Deletes each file in imageFiles in the background and publishes the count after each one.
     * Back on the main thread it deletes the folder itself, drops position selectedPosition from
     * folders and closes the dialog.
     */
    private class DeleteImagesTask extends AsyncTask<Void,String,Void>{
        TextView counterView;
        TextView percentView;
        ProgressBar progressBar;
        AlertDialog.Builder dialogBuilder;

        @Override
        protected Void doInBackground(Void... params) {
            for(int i = 0; i<imageFiles.length; i++) {
                imageFiles[i].delete();
                publishProgress(""+(i+1));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The folder is deleted only after its files, because File.delete does not remove a
            // non-empty directory.
            selectedFolder.delete();
            folders.remove(selectedPosition);
            folderAdapter.notifyDataSetChanged();

            if(folders.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }

            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... value) {
            super.onProgressUpdate(value);
            // The catch also absorbs the division by zero that imageCount 0 would cause in the
            // percentage.
            try{
                progressBar.setProgress(Integer.parseInt(value[0]));
                counterView.setText(value[0]+"/"+imageCount);
                int progress = Integer.parseInt(value[0]) * 100 / imageCount;
                percentView.setText(progress + "%");
            }catch(Exception ignored){}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new AlertDialog.Builder(ImageFoldersActivity.this,R.style.AppDialog);

            dialogBuilder.setTitle("Deleting Images");

            dialogBuilder.setMessage("Don't leave or lock the application");

            View progressBarView = getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(progressBarView);

            progressBar = progressBarView.findViewById(R.id.pb);
            counterView = progressBarView.findViewById(R.id.tvProgressViewCounter);
            percentView = progressBarView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterView.setText("0/"+imageCount);
            percentView.setText("0%");

            progressBar.setMax(imageCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);

            progressDialog.show();
        }
    }

    /**
     * For each file: moves it into vaultPath under a free name, reports progress, and asks the
     * media scanner to index the new path. The main-thread finish is the same as in
     * DeleteImagesTask: delete the folder, drop it from the list once it is gone, and update the
     * views.
     */
    private class UnhideImagesTask extends AsyncTask<Void,String,Void>{
        TextView counterView;
        TextView percentView;
        ProgressBar progressBar;
        AlertDialog.Builder dialogBuilder;

        @Override
        protected Void doInBackground(Void... params) {
            for(int i = 0; i<imageFiles.length; i++) {


                // The vault directory is checked inside the loop. mkdir creates only the last
                // segment of the path.
                File sdImageMainDirectory = new File(vaultPath);

                if(!sdImageMainDirectory.exists())
                    sdImageMainDirectory.mkdir();

                String newFilePath = sdImageMainDirectory+"/"+imageFiles[i].getName();

                File file = new File(newFilePath);

                // Prefix a number until the target name is free
                for(int prefix = 1 ; prefix<500 ; prefix++) {

                    // Example for photo.jpg when photo.jpg and 1photo.jpg already exist: prefix 1
                    // yields 1photo.jpg, which exists; prefix 2 yields 2photo.jpg; prefix 3 finds
                    // that free and breaks. The candidate set at prefix 499 gets no further
                    // existence check.
                    if(file.exists()){
                        newFilePath = sdImageMainDirectory + "/" +  prefix + imageFiles[i].getName();
                        file = new File(newFilePath);
                    }else{
                        break;
                    }
                }

                // An IOException is swallowed and the loop goes on to the next file with progress
                // still advancing.
                try {
                    moveFile(imageFiles[i].getAbsolutePath(), newFilePath);
                } catch (IOException e) {}

                publishProgress(""+(i+1));

                // Scanning the new path lets the media store index the file at its new location;
                // the completion callback does nothing.
                MediaScannerConnection.scanFile(ImageFoldersActivity.this, new String[]{newFilePath}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A folder that still holds files whose move failed cannot be deleted, so it stays in
            // the list and its tile shows what is left.
            if(selectedFolder.delete())
                folders.remove(selectedPosition);
            folderAdapter.notifyDataSetChanged();

            if(folders.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to create folder");
            }
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(String... value) {
            super.onProgressUpdate(value);
            try{
                progressBar.setProgress(Integer.parseInt(value[0]));
                counterView.setText(value[0]+"/"+imageCount);
                int progress = Integer.parseInt(value[0]) * 100 / imageCount;
                percentView.setText(progress+ "%");
            }catch(Exception ignored){}
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new AlertDialog.Builder(ImageFoldersActivity.this,R.style.AppDialog);

            dialogBuilder.setTitle("Unhiding Images");

            dialogBuilder.setMessage("Don't leave or lock the application");

            View progressBarView = getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(progressBarView);

            progressBar = progressBarView.findViewById(R.id.pb);
            counterView = progressBarView.findViewById(R.id.tvProgressViewCounter);
            percentView = progressBarView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterView.setText("0/"+imageCount);
            percentView.setText("0%");

            progressBar.setMax(imageCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);

            progressDialog.show();
        }

    }


    /**
     * Sorts folders by full path, ignoring case. All folders share folderPath as a prefix, so this
     * orders them by folder name, for example apple before Zoo.
     */
    public class FolderNameComparator implements Comparator {
        public int compareByName(Folder one, Folder another) {
            return one.getPath().compareToIgnoreCase(another.getPath());
        }

        @Override
        public int compare(Object one, Object another) {
            return compareByName((Folder) one, (Folder) another);
        }
    }
}
