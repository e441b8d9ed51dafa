/*
 * Shows one hidden video folder's files in a three-column grid and lets the user select, share,
 * unhide into a chosen folder, or delete them. The folder path arrives in the "folderPath" extra
 * and is kept in AppHelper.currentFolderPath; each normal resume reloads it on a background task, creating
 * the adapter the first time and refreshing it later. An item is selected when its visibility is
 * VISIBLE, and selectedCount tracks how many. The videos list is scratch space shared by loading,
 * the delete and unhide tasks and the select helpers. While lockOnPause is true, pausing exits the
 * app, so each intended departure clears it first.
 */
package com.caldelia.audiomanagervault.Video;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.c.a.a.a.a_2;
import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PermissionHelper;
import com.caldelia.audiomanagervault.Utils.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class VideosHiddenActivity extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView emptyText;
    HiddenAlbumsAdapter adapter;
    /**
     * Rebuilt by loadVideoList, then reused as a working copy by the delete and unhide tasks,
     * which remove finished entries and hand the rest to the adapter; callers clear it afterwards.
     */
    ArrayList<SelectableAlbum> videos;
    Menu optionsMenu;
    String folderName;
    StoragePaths hiddenFolderHelper;
    /**
     * Number of adapter items whose visibility is VISIBLE; it is also the maximum and the divisor
     * for the progress dialogs.
     */
    public int selectedCount=0;
    /**
     * storagePermissionGranted is set only in the permission callback once storage access is
     * confirmed, and it stops onPause from exiting the app.
     */
    boolean selectionMode,lockOnPause,storagePermissionGranted;

    AlertDialog progressDialog;


    /**
     * Set by the folder picker so that the next onResume neither reloads the list nor leaves
     * selection mode, which would reset selectedCount before the unhide runs.
     */
    private boolean skipNextResume;
    private EditText folderPathEdit;
    /**
     * Target folder for the unhide task; it defaults to the vault path plus the folder name and is
     * replaced when the picker returns a usable path.
     */
    private String destinationFolder;


    /**
     * Opens this app's system details screen so the user can turn storage permission on by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 1112);
    }

    private void bindViews() {
        recyclerView=findViewById(R.id.rvPhotosVideosActivity);
        toolbar=findViewById(R.id.toolbar);
        emptyText=findViewById(R.id.tvPhotosVideosActivityEmptyText);
        setSupportActionBar(toolbar);
    }


    /**
     * Without extras the previous AppHelper.currentFolderPath is kept, so that static must already hold a
     * path.
     */
    private void loadFolderFromIntent() {
        if (getIntent().getExtras()!=null)
            AppHelper.currentFolderPath=getIntent().getExtras().getString("folderPath");
        // The title is the last path segment: "/storage/Vault/Trip" gives "Trip", and
        // "/storage/Vault/Trip/" also gives "Trip" because split drops trailing empty strings.
        String[] segments=AppHelper.currentFolderPath.split("/");
        folderName=segments[segments.length-1];
        toolbar.setTitle(folderName);
    }
    private void initState(){

    }
    /**
     * lockOnPause is cleared so that pausing while the picker is shown does not exit the app; the
     * callback turns it back on.
     */
    private void showFolderPicker() {
        skipNextResume =true;
        lockOnPause=false;
        a_2 picker = new a_2().a(this);

        picker.a(true, false).b("dd/mm/yyyy").a(false,R.drawable.ic_dialog_folder,R.drawable.ic_dialog_folder).a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose,R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d() {
                    @Override
                    public void a(String path, File file) {
                        lockOnPause=true;
                        // Paths of five characters or fewer, such as "/mnt", are refused and the
                        // field is reset to the current destinationFolder.
                        if (path.length()>5) {
                            folderPathEdit.setText(path);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                            destinationFolder=path;
                        }else {
                            folderPathEdit.setText(destinationFolder);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                        }
                    }
                }).a().b();
    }
    private void showUnhideDialog() {
        if (selectedCount>0){
            hiddenFolderHelper=new StoragePaths(); hiddenFolderHelper.init();
            // The default is rebuilt on every call, so a folder picked in an earlier dialog is not
            // kept.
            destinationFolder=hiddenFolderHelper.getUnhidePath()+"/"+folderName;
            AlertDialog.Builder builder=new AlertDialog.Builder(VideosHiddenActivity.this,R.style.AppDialog);
            builder.setTitle("Unhide");
            builder.setMessage("Are you sure want to unhide?");
            View view=getLayoutInflater().inflate(R.layout.dialog_unhide,null);
            folderPathEdit=view.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolderIcon=view.findViewById(R.id.ivSelectFolder);
            folderPathEdit.setText(destinationFolder);
            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
            builder.setView(view);
            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Copies the adapter items into videos so the task can remove moved entries
                    // and pass the remainder back to the adapter.
                    if (videos==null)
                        videos=new ArrayList<>();
                    else
                        videos.clear();
                    videos.addAll(adapter.getItems());
                    // The task reads destinationFolder, so the field's text (typed or picked) is
                    // copied into it first.
                    destinationFolder=folderPathEdit.getText().toString();
                    new UnhideVideosTask().execute();
                }
            });
            builder.setNegativeButton("cancel",null);
            builder.show();
            // The folder icon opens the picker, which writes its result into both folderPathEdit
            // and destinationFolder.
            selectFolderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFolderPicker();
                }
            });
        }else {
            AppHelper.showToast(VideosHiddenActivity.this,"Select video first");
        }
    }
    private void showDeleteDialog() {
        if (selectedCount>0){
            AlertDialog.Builder builder=new AlertDialog.Builder(VideosHiddenActivity.this,R.style.AppDialog);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (videos==null)
                        videos=new ArrayList<>();
                    else
                        videos.clear();
                    videos.addAll(adapter.getItems());
                    new DeleteVideosTask().execute();
                }
            });
            builder.setNegativeButton("cancel",null);
            builder.show();
        }else {
            AppHelper.showToast(VideosHiddenActivity.this,"Select video first");
        }
    }
    private void shareSelectedVideos(){
        ArrayList<Uri> uris=new ArrayList<>();
        if (selectedCount>0){
            // Selected items are those whose visibility is VISIBLE; each file becomes a content
            // URI under the AppHelper.packageName provider authority.
            for (int i=0;i<adapter.items.size();i++){
                if (adapter.items.get(i).getVisibility()==View.VISIBLE){
                    File file=new File(adapter.items.get(i).getPath());
                    Uri uri= FileProvider.getUriForFile(VideosHiddenActivity.this,AppHelper.packageName,file);
                    uris.add(uri);
                }
            }
            // Cleared so that leaving for the share chooser does not trigger the exit in onPause.
            lockOnPause=false;
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("video/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // Lets the receiving app read the content URIs without holding storage permission
            // itself.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        }else {
            AppHelper.showToast(VideosHiddenActivity.this,"Select video first");
        }
    }
    /**
     * Marks every item GONE, resets the count and title, and swaps the toggle icon back to
     * "select"; videos is emptied again so it holds no stale entries.
     */
    private void deselectAll(){
        videos.clear();
        videos.addAll(adapter.getItems());
        for (SelectableAlbum video : videos){
            video.setVisibility(View.GONE);
            selectedCount=0;
        }
        updateTitleCount();
        adapter.setItems(videos);
        setSelectIcon();
        videos.clear();
    }
    /**
     * Same steps as deselectAll but marks every item VISIBLE and sets selectedCount to the item
     * count, e.g. 7 of 7.
     */
    private void selectAll(){
        videos.clear();
        videos.addAll(adapter.getItems());
        for (SelectableAlbum video : videos){
            video.setVisibility(View.VISIBLE);
            selectedCount=videos.size();
        }
        updateTitleCount();
        adapter.setItems(videos);
        setDeselectIcon();
        videos.clear();
    }

    /**
     * Runs on a background thread; replaces videos with a fresh list in which every file starts
     * unselected (GONE).
     */
    private void loadVideoList() {
        File[] files=new File(AppHelper.currentFolderPath).listFiles();
        videos=null;
        videos=new ArrayList<>();
        // A missing or unreadable folder (null listing) gives an empty list.
        if (files!=null)
        for (File file:files){
            videos.add(new SelectableAlbum(file.getAbsolutePath(),View.GONE));
        }
        // Reverses the order returned by listFiles, which the platform does not promise to sort.
        Collections.reverse(videos);
    }
    private void showPermissionDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AppDialog);
        builder.setTitle("Permission");
        builder.setMessage("Without Storage permission we can not access media from storage. please turn on Storage permission from settings");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cleared so that leaving for the settings screen does not exit the app.
                lockOnPause=false;
                openAppSettings();
            }
        });
        builder.setNegativeButton("cancel",null);
        builder.show();
    }
    // Copies the file to the output path, then deletes the original
    public void moveFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);
        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
                byte[] buffer = new byte[1024];
                int read;
                // Copies in 1024-byte chunks until read reports end of stream; an exception while
                // copying skips the delete below, leaving the source file in place.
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
    public void enterSelectionMode(){
        adapter.enterSelectionMode();
        updateTitleCount();
        selectionMode =true;
        // invalidateOptionsMenu makes the platform call onCreateOptionsMenu again, which shows the
        // selection actions.
        invalidateOptionsMenu();
    }
    public void exitSelectionMode(){
        selectedCount=0;
        adapter.exitSelectionMode();
        toolbar.setTitle(folderName);
        selectionMode =false;
        invalidateOptionsMenu();
    }
    public void updateTitleCount(){
        // Shows progress of the selection as "selected/total", e.g. "2/7".
        toolbar.setTitle(selectedCount+"/"+adapter.items.size());
    }
    public void setSelectIcon(){
        // Position 3 must be the select-all item in the menu resource, and optionsMenu must
        // already be inflated.
        optionsMenu.getItem(3).setIcon(R.drawable.select);
    }
    public void setDeselectIcon(){
        optionsMenu.getItem(3).setIcon(R.drawable.deselect);
    }
    @Override
    public void onBackPressed() {
        if (selectionMode){
            // In selection mode Back only clears the selection; otherwise it returns to
            // VideoFoldersActivity with lockOnPause cleared so that leaving does not exit the app.
            deselectAll();
            exitSelectionMode();
        }else {
            lockOnPause=false;
            startActivity(new Intent(VideosHiddenActivity.this,VideoFoldersActivity.class));
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_videos_activity);
        bindViews();
        loadFolderFromIntent();
        initState();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images_videos_activity, menu);
        this.optionsMenu =menu;
        // Visibility depends on item order in the menu resource: positions 0–3 are the selection
        // actions, 4 shows only when there are items, and 5 shows outside selection mode.
        if (selectionMode){
            optionsMenu.getItem(0).setVisible(true);
            optionsMenu.getItem(1).setVisible(true);
            optionsMenu.getItem(2).setVisible(true);
            optionsMenu.getItem(3).setVisible(true);
            optionsMenu.getItem(4).setVisible(false);
            optionsMenu.getItem(5).setVisible(false);
        }else {
            optionsMenu.getItem(0).setVisible(false);
            optionsMenu.getItem(1).setVisible(false);
            optionsMenu.getItem(2).setVisible(false);
            optionsMenu.getItem(3).setVisible(false);
            if (adapter!=null&&adapter.items.size()>0)
                optionsMenu.getItem(4).setVisible(true);
            else
                optionsMenu.getItem(4).setVisible(false);
            optionsMenu.getItem(5).setVisible(true);

        }
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog!=null)
            progressDialog.dismiss();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.menuImagesVideosActivityAdd:
                // Cleared before asking for permission or leaving, so neither the permission
                // prompt nor the switch to VideoAlbumListActivity exits the app.
                lockOnPause=false;
                PermissionHelper permissionHelper=new PermissionHelper(VideosHiddenActivity.this);
                if(permissionHelper.requestStoragePermission()) {
                    startActivity(new Intent(this, VideoAlbumListActivity.class));
                    finish();
                }
                break;
            case R.id.menuImagesVideosActivityShare:
                shareSelectedVideos();
                break;
            case R.id.menuImagesVideosActivityUnlock:
                showUnhideDialog();
                break;
            case R.id.menuImagesVideosActivityDelete:
                showDeleteDialog();
                break;
            case R.id.menuImagesVideosActivityEdit:
                enterSelectionMode();
                break;
            case R.id.menuImagesVideosActivitySelectAll:
                // Acts as a toggle: when every item is already selected it clears them all,
                // otherwise it selects them all.
                if (selectedCount==adapter.items.size())
                    deselectAll();
                else
                    selectAll();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exits the app on any pause while locked, unless the pause comes from opening the album
        // list after permission was granted.
        if (lockOnPause){
            if (!storagePermissionGranted){
                ExitActivity.exitApplication(VideosHiddenActivity.this);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 123 is the storage request; on success the flag is set before leaving so
        // onPause does not exit the app.
        if (requestCode==123){
            if (android.support.v4.content.ContextCompat.checkSelfPermission(VideosHiddenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){
                storagePermissionGranted=true;
                startActivity(new Intent(VideosHiddenActivity.this,VideoAlbumListActivity.class));
                finish();
            }
            else{
                // A false rationale after a denial means the system will not ask again, so the
                // user is sent to the settings dialog instead.
                boolean showRationale= ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!showRationale){
                    showPermissionDialog();
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A skipped resume only clears the flag, keeping the current list and selection.
        if (skipNextResume){
            skipNextResume =false;
        }else {
            lockOnPause=true;
            // The adapter exists only after a first load found files, so an empty folder runs
            // LoadVideosTask again on each resume.
            if (adapter==null){
                new LoadVideosTask().execute();
            }else {
                new RefreshVideosTask().execute();
            }
            // Selection mode is left right away, before the background refresh finishes.
            if (selectedCount>0){
                exitSelectionMode();
            }
        }
    }
    /**
     * Deletes every selected file while a progress dialog that cannot be cancelled is shown, then
     * shows the remaining items.
     */
    private class DeleteVideosTask extends AsyncTask<Void, String, Void> {
        AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText,percentText;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder=new AlertDialog.Builder(VideosHiddenActivity.this,R.style.AppDialog);
            dialogBuilder.setTitle("Deleting Videos");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View dialogView=getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(dialogView);
            progressBar=dialogView.findViewById(R.id.pb);
            counterText=dialogView.findViewById(R.id.tvProgressViewCounter);
            percentText=dialogView.findViewById(R.id.tvProgressViewPercentageCounter);
            counterText.setText("0/"+selectedCount);
            percentText.setText("0%");
            // The bar counts files, not percent, so its maximum is the number selected.
            progressBar.setMax(selectedCount);
            progressDialog=dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
           int number=0;
            // Walks adapter.items, not videos, and removes each deleted entry from the videos copy
            // so the adapter later receives only survivors.
            for (int i=0;i<adapter.items.size();i++){
                if (adapter.items.get(i).getVisibility()==View.VISIBLE){
                    new File(adapter.items.get(i).getPath()).delete();
                    videos.remove(adapter.items.get(i));
                    number+=1;
                    publishProgress(number+"");
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0]+"/"+selectedCount);
                // The percent uses integer division: 3 of 8 gives 300/8 = 37%; any exception in
                // this block skips the update.
                int total=Integer.parseInt(values[0])*100;
                total=total/VideosHiddenActivity.this.selectedCount;
                percentText.setText(total+"%");
            }catch (Exception e){
            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Empties the grid view when nothing is left, resets selection, clears the scratch
            // list and closes the dialog.
            adapter.setItems(videos);
            if (videos.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide videos");
                invalidateOptionsMenu();
            }
            exitSelectionMode();
            videos.clear();
            progressDialog.dismiss();
        }
    }
    /**
     * Moves every selected file into destinationFolder, renaming on name clashes, and asks the
     * media scanner to index each new path.
     */
    public class UnhideVideosTask extends AsyncTask<Void, String, Void> {
        AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText,percentText;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder=new AlertDialog.Builder(VideosHiddenActivity.this,R.style.AppDialog);
            dialogBuilder.setTitle("Unhiding Videos");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View dialogView=getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(dialogView);
            progressBar=dialogView.findViewById(R.id.pb);
            counterText=dialogView.findViewById(R.id.tvProgressViewCounter);
            percentText=dialogView.findViewById(R.id.tvProgressViewPercentageCounter);
            counterText.setText("0/"+selectedCount);
            percentText.setText("0%");
            progressBar.setMax(selectedCount);
            progressDialog=dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            int number=0;
            for (int i=0;i<adapter.items.size();i++){
                if (adapter.items.get(i).getVisibility()==View.VISIBLE){
                    String fileName=new File(adapter.items.get(i).getPath()).getName();
                    File folder=new File(destinationFolder);
                    // mkdir creates only the last path level, so the parent of destinationFolder
                    // must already exist.
                    if (!folder.exists()){
                        folder.mkdir();
                    }
                    String destinationPath=folder+"/"+fileName;
                    // Prefix a counter to the name while the target file already exists
                    int counter=1;
                    // For "a.mp4" the candidates are "a.mp4", "1a.mp4", "2a.mp4", and so on; after
                    // "499a.mp4" the loop stops and uses that name whether it exists or not.
                    while (new File(destinationPath).exists()&&counter<500){
                        destinationPath=folder+"/"+counter+fileName;
                        counter++;
                    }
                    // If the move throws, the entry stays in videos and in the grid, and it is
                    // neither counted nor scanned.
                    try {
                        moveFile(adapter.items.get(i).getPath(),destinationPath);
                        videos.remove(adapter.items.get(i));
                    }catch (IOException e){continue;}
                    number+=1;
                    publishProgress(number+"");
                    // Scanning the destination path lets media apps see the unhidden file; the
                    // completion callback does nothing.
                    MediaScannerConnection.scanFile(VideosHiddenActivity.this, new String[]{destinationPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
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
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0]+"/"+selectedCount);
                int total=Integer.parseInt(values[0])*100;
                total=total/VideosHiddenActivity.this.selectedCount;
                percentText.setText(total+"%");
            }catch (Exception e){
            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setItems(videos);
            if (videos.size()==0){
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide videos");
                invalidateOptionsMenu();
            }
            exitSelectionMode();
            videos.clear();
            progressDialog.dismiss();
        }
    }
    private class RefreshVideosTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            // loadVideoList replaces videos anyway; the refreshed list goes into the existing
            // adapter on the UI thread.
            videos.clear();
            loadVideoList();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setItems(videos);
            invalidateOptionsMenu();
            if (videos.size()!=0){
                emptyText.setVisibility(View.GONE);
            }else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide videos");
            }
        }
    }
    private class LoadVideosTask extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            loadVideoList();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter and grid are set up only when files were found; otherwise only the empty
            // hint is shown and adapter stays null.
            if (videos.size()!=0){
                adapter=new HiddenAlbumsAdapter(VideosHiddenActivity.this);
                adapter.setItems(videos);
                recyclerView.setLayoutManager(new GridLayoutManager(VideosHiddenActivity.this,3));
                recyclerView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            }else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide videos");
            }
            invalidateOptionsMenu();
        }
    }
}
