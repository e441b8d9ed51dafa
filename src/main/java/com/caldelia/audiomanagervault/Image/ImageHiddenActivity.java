/*
 * Shows the files of one hidden folder as a three-column grid and lets the user select, delete,
 * share or move them back out into a visible folder. The folder path comes from the launching
 * intent's "folderPath" extra and is kept in AppHelper.currentFolderPath, which loadHiddenFiles later
 * lists. onResume starts InitialLoadTask or ReloadTask, and the options menu drives a selection
 * mode whose size is tracked in selectedCount. The items list is shared scratch state: a dialog
 * copies the adapter's list into it, a background task removes the processed entries, and the
 * finish handler gives the rest back to the adapter and clears it. exitOnPause, skipNextResume and
 * permissionGranted together decide whether leaving the screen closes the app.
 */
package com.caldelia.audiomanagervault.Image;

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
import android.support.v4.content.ContextCompat;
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

public class ImageHiddenActivity extends AppCompatActivity {

    RecyclerView mediaList;
    /**
     * Scratch list. loadHiddenFiles fills it, and the delete and unhide dialogs copy the adapter's
     * list into it. After it is handed to the adapter it is cleared, so its contents only mean
     * something inside one of those flows.
     */
    ArrayList<ImageItem> items;
    Toolbar toolbar;
    Menu optionsMenu;
    AlertDialog progressDialog;
    MediaAdapter mediaAdapter;
    TextView emptyText;
    /**
     * When exitOnPause is true, onPause calls ExitActivity.exitApplication unless
     * permissionGranted is set. Every screen this activity opens on purpose (share chooser, add,
     * folder picker, app settings, back navigation) clears it first. skipNextResume makes exactly
     * one onResume skip both the reload and the reset of exitOnPause.
     */
    boolean selectionMode, exitOnPause, skipNextResume, permissionGranted;
    /**
     * folderName is the last path segment of the hidden folder. It serves as the toolbar title and
     * as the default unhide subfolder. destinationPath is the directory UnhideTask moves files
     * into.
     */
    String folderName, destinationPath;
    StoragePaths storagePaths;
    private EditText folderPathInput;
    /**
     * Also serves as the progress bar maximum and as the divisor for the percentage in both file
     * tasks.
     */
    public int selectedCount = 0;

    /**
     * Opens this app's system details page so the user can grant storage permission by hand. It is
     * reached only from the dialog built in showPermissionDialog.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT );
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Cleared so that the settings page taking the foreground does not close the app through
        // onPause; onResume sets it again on the way back.
        exitOnPause = false;
        startActivityForResult(intent, 1112);
    }

    /**
     * Must run before loadFolderName, because that method sets the title on the toolbar found
     * here.
     */
    private void bindViews() {
        mediaList = findViewById( R.id.rvPhotosVideosActivity );
        toolbar = findViewById( R.id.toolbar);
        emptyText = findViewById( R.id.tvPhotosVideosActivityEmptyText);
        setSupportActionBar(toolbar);
    }

    /**
     * When the extra is present it overwrites the shared AppHelper.currentFolderPath; otherwise the value
     * left there earlier is reused. A trailing slash does not give an empty name, because split
     * drops trailing empty strings: "a/Trip/" splits to ["a","Trip"] and the title becomes "Trip".
     */
    private void loadFolderName() {
        if (getIntent().getExtras() != null) {
            AppHelper.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }

        String[] splitName = AppHelper.currentFolderPath.split("/");
        folderName = splitName[splitName.length - 1];
        toolbar.setTitle(folderName);
    }

    private void initEmptyState() {  }

    /**
     * Setting skipNextResume keeps the resume that follows the picker from reloading the grid and
     * from turning exitOnPause back on. Clearing exitOnPause keeps the picker from closing the
     * app; the callback below restores it once a choice arrives.
     */
    private void openFolderPicker() {
        skipNextResume = true;
        exitOnPause = false;

        new a_2().a(this)
                .a(true, false)
                .b("dd/mm/yyyy")
                .a(false, R.drawable.ic_dialog_folder, R.drawable.ic_dialog_folder)
                .a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose, R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new a_2.d(){
                    public void a(String path, File dir) {
                        exitOnPause = true;

                        // A returned path of five characters or fewer is rejected, and the field
                        // goes back to the current destinationPath. For example, "/sd" (3
                        // characters) leaves the destination unchanged, while "/storage/Pics"
                        // replaces it.
                        if (path.length() > 5) {
                            folderPathInput.setText(path);
                            folderPathInput.setSelection(folderPathInput.getText().toString().length());

                            destinationPath = path;
                        } else {
                            folderPathInput.setText(destinationPath);
                            folderPathInput.setSelection(folderPathInput.getText().toString().length());
                        }
                    }
                })
                .a().b();
    }

    /**
     * Builds the default destination as the base path plus the folder name, so base "/x" and
     * folder "Trip" give "/x/Trip". The text field shows it with the cursor placed at the end, and
     * the folder icon lets the user pick another directory through openFolderPicker. Nothing
     * happens unless at least one item is selected.
     */
    private void showUnhideDialog() {
        if (selectedCount > 0) {
            storagePaths = new StoragePaths();
            storagePaths.init();
            destinationPath = storagePaths.getUnhidePath() + "/" + folderName;

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ImageHiddenActivity.this, R.style.AppDialog);
            final View dialogView = getLayoutInflater().inflate(R.layout.dialog_unhide, null);

            folderPathInput = dialogView.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolderIcon = dialogView.findViewById(R.id.ivSelectFolder);

            folderPathInput.setText(destinationPath);
            folderPathInput.setSelection(folderPathInput.getText().toString().length());

            dialogBuilder.setView(dialogView);
            dialogBuilder.setTitle("Unhide");
            dialogBuilder.setMessage("Are you sure want to unhide?");
            dialogBuilder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    destinationPath = folderPathInput.getText().toString();

                    if (items == null) {
                        items = new ArrayList();
                    }
                    else {
                        items.clear();
                    }

                    // Gives UnhideTask a full copy of the adapter's list, so it can remove the
                    // entries it moved and leave the others for the adapter.
                    items.addAll(mediaAdapter.getItems());
                    new UnhideTask().execute();
                }
            });

            dialogBuilder.setNegativeButton("cancel", null);
            dialogBuilder.show();

            selectFolderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFolderPicker();
                }
            });

        } else {
            AppHelper.showToast(ImageHiddenActivity.this, "Select image first");
        }
    }

    /**
     * Follows the same flow as showUnhideDialog but has no path field. Confirming copies the
     * adapter's list into items and starts DeleteTask.
     */
    private void showDeleteDialog() {
        if (selectedCount > 0) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ImageHiddenActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Delete");
            dialogBuilder.setMessage("Are you sure want to delete?");
            dialogBuilder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (items == null) {
                        items = new ArrayList();
                    }
                    else {
                        items.clear();
                    }

                    items.addAll(mediaAdapter.getItems());
                    new DeleteTask().execute();
                }
            });

            dialogBuilder.setNegativeButton("cancel", null);
            dialogBuilder.show();
        } else {
            AppHelper.showToast(ImageHiddenActivity.this, "Select image first");
        }
    }

    /**
     * Turns each selected file into a content URI through FileProvider, with AppHelper.packageName
     * as the authority. The read-grant flag added below lets the receiving app open those URIs.
     */
    private void shareSelected() {
        ArrayList<Uri> pathsList = new ArrayList<>();

        if (selectedCount > 0) {
            for (int j = 0; j < mediaAdapter.items.size(); j++) {
                // a visibility of 0 marks the item as selected
                if (mediaAdapter.items.get(j).getVisibility() == View.VISIBLE) {
                    File shareImage = new File(mediaAdapter.items.get(j).getPath());
                    Uri uri = FileProvider.getUriForFile(ImageHiddenActivity.this, AppHelper.packageName, shareImage);
                    pathsList.add(uri);
                }
            }
        }
        else {
            AppHelper.showToast(ImageHiddenActivity.this, "Select image first");
            return;
        }

        // Cleared so that the chooser taking the foreground does not close the app through
        // onPause.
        exitOnPause = false;

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pathsList);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, "Share with"));
    }

    /**
     * Marks every item unselected with visibility 8 on the scratch list, refreshes the title to "0/n",
     * hands the list to the adapter and switches the menu icon. It then empties the scratch list
     * again.
     */
    private void deselectAll() {
        items.clear();
        items.addAll(mediaAdapter.getItems());

        for (ImageItem currentItem : items) {
            currentItem.setVisibility(View.GONE);
            selectedCount = 0;
        }

        updateTitle();
        mediaAdapter.setItems(items);
        showSelectIcon();

        items.clear();
    }

    /**
     * Marks every item selected with visibility 0 and sets selectedCount to the list size, so 12 files
     * give the title "12/12". The list is then handed to the adapter and the scratch list is
     * cleared.
     */
    private void selectAll() {
        items.clear();
        items.addAll(mediaAdapter.getItems());

        for (ImageItem currentItem : items) {
            currentItem.setVisibility(View.VISIBLE);
            selectedCount = items.size();
        }

        updateTitle();
        mediaAdapter.setItems(items);
        showDeselectIcon();

        items.clear();
    }

    /**
     * Lists every entry in the AppHelper.currentFolderPath folder without filtering, and wraps each one as
     * an unselected item with visibility 8. A file counts as video only if its path ends in one of the
     * listed suffixes, written all lower-case or all upper-case. For example, "clip.mp4" and
     * "CLIP.MP4" are flagged, but "clip.Mp4" is not.
     */
    private void loadHiddenFiles() {
        File root = new File(AppHelper.currentFolderPath);
        File[] catalogsList = root.listFiles();
        // A missing or unreadable folder lists as empty.
        if (catalogsList == null) {
            catalogsList = new File[0];
        }

        items = null;
        items = new ArrayList();

        for (File file : catalogsList) {
            ImageItem currentItem = new ImageItem(file.getAbsolutePath(), View.GONE);
            String filePath = file.getAbsolutePath();

            if (filePath.endsWith("3gp") || filePath.endsWith("3GP") || filePath.endsWith("flv")
                    || filePath.endsWith("FLV") || filePath.endsWith("mov") || filePath.endsWith("MOV")
                    || filePath.endsWith("mpeg") || filePath.endsWith("MPEG") || filePath.endsWith("mp4")
                    || filePath.endsWith("MP4") || filePath.endsWith("mkv") || filePath.endsWith("MKV")
                    || filePath.endsWith("webm") || filePath.endsWith("WEBM") || filePath.endsWith("avi")
                    || filePath.endsWith("AVI")) {

                currentItem.setVideo(true);
            }

            items.add(currentItem);
        }

        // Reverses whatever order listFiles returned. That method guarantees no particular order.
        Collections.reverse(items);
    }

    /**
     * Reached only after the permission was denied and the system says no rationale should be
     * shown. The Settings button then leads the user to openAppSettings.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ImageHiddenActivity.this, R.style.AppDialog);
        dialogBuilder.setTitle("Permission");
        dialogBuilder.setMessage("Without Storage permission we can not access media from storage. please turn on Storage permission from settings");
        dialogBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                openAppSettings();
            }
        });

        dialogBuilder.setNegativeButton("cancel", null);
        dialogBuilder.show();
    }


    /**
     * Copies the file in 1024-byte chunks until read returns -1, and only then deletes the source.
     * A failure during the copy therefore leaves the source in place. The nested finally blocks
     * close both streams on every path, and the input stream is closed even if opening the output
     * fails.
     */
    public void moveFile(String inputPath, String outputPath) throws IOException {
        InputStream in = new FileInputStream(inputPath);

        try {
            OutputStream out = new FileOutputStream(outputPath);
            try {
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
     * invalidateOptionsMenu makes onCreateOptionsMenu run again with selectionMode set, which
     * shows the selection actions.
     */
    public void enterSelectionMode() {
        mediaAdapter.enterSelectionMode();
        updateTitle();
        selectionMode = true;

        invalidateOptionsMenu();
    }

    /**
     * Resets the count before the adapter leaves selection mode, then puts the folder name back as
     * the title and rebuilds the menu without the selection actions.
     */
    public void exitSelectionMode() {
        selectedCount = 0;
        mediaAdapter.exitSelectionMode();

        toolbar.setTitle(folderName);
        selectionMode = false;

        invalidateOptionsMenu();
    }

    /**
     * Shows progress as selected over total, for example "3/10".
     */
    public void updateTitle() {
        toolbar.setTitle(selectedCount + "/" + mediaAdapter.getSize());
    }

    /**
     * Relies on index 3 being the select-all entry in menu_images_videos_activity. It needs
     * optionsMenu to have been created already.
     */
    public void showSelectIcon() {
        optionsMenu.getItem(3).setIcon(R.drawable.select);
    }

    public void showDeselectIcon() {
        optionsMenu.getItem(3).setIcon(R.drawable.deselect);
    }

    /**
     * In selection mode, back clears the selection and leaves the mode. Otherwise it returns to
     * ImageFoldersActivity with exitOnPause cleared, so this navigation does not close the app.
     */
    @Override
    public void onBackPressed() {
        if (this.selectionMode) {
            deselectAll();
            exitSelectionMode();
        } else {
            items.clear();
            exitOnPause = false;

            Intent intent = new Intent(ImageHiddenActivity.this, ImageFoldersActivity.class);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Sets up only the views and the title. Loading is left to onResume, which always follows
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_videos_activity);

        bindViews();
        loadFolderName();
        initEmptyState();
    }

    /**
     * Runs on every invalidateOptionsMenu call. Indexes 0 to 3 appear only in selection mode, and
     * index 5 appears only outside it. Index 4 also needs an adapter that holds at least one item,
     * so an empty folder, which never gets an adapter, keeps it hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images_videos_activity, menu);
        this.optionsMenu = menu;

        if (this.selectionMode) {
            this.optionsMenu.getItem(0).setVisible(true);
            this.optionsMenu.getItem(1).setVisible(true);
            this.optionsMenu.getItem(2).setVisible(true);
            this.optionsMenu.getItem(3).setVisible(true);
            this.optionsMenu.getItem(4).setVisible(false);
            this.optionsMenu.getItem(5).setVisible(false);
        } else {
            this.optionsMenu.getItem(0).setVisible(false);
            this.optionsMenu.getItem(1).setVisible(false);
            this.optionsMenu.getItem(2).setVisible(false);
            this.optionsMenu.getItem(3).setVisible(false);

            if (this.mediaAdapter != null && this.mediaAdapter.items.size() > 0) {
                this.optionsMenu.getItem(4).setVisible(true);
            } else {
                this.optionsMenu.getItem(4).setVisible(false);
            }

            this.optionsMenu.getItem(5).setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Dismisses any progress dialog left by a running task, so it does not outlive the activity
     * window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * For the add item, the album list opens at once only if requestStoragePermission returns
     * true; otherwise the outcome arrives in onRequestPermissionsResult. Select-all acts as a
     * toggle: when every item is already selected it deselects them all, and otherwise it selects
     * them all.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuImagesVideosActivityAdd:
                exitOnPause = false;

                if (new PermissionHelper(ImageHiddenActivity.this).requestStoragePermission()) {
                    Intent intent = new Intent(ImageHiddenActivity.this, ImageAlbumListActivity.class);
                    startActivity(intent);

                    finish();
                }

                break;
            case R.id.menuImagesVideosActivityDelete:
                showDeleteDialog();
                break;
            case R.id.menuImagesVideosActivityEdit:
                enterSelectionMode();
                break;
            case R.id.menuImagesVideosActivitySelectAll:
                if (selectedCount == mediaAdapter.items.size()) {
                    showSelectIcon();
                    deselectAll();
                }
                else {
                    selectAll();
                    showDeselectIcon();
                }

                break;
            case R.id.menuImagesVideosActivityShare:
                shareSelected();
                break;
            case R.id.menuImagesVideosActivityUnlock:
                showUnhideDialog();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen for any reason not cleared beforehand closes the app, unless the storage
     * permission was just granted here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (exitOnPause && !permissionGranted) {
            ExitActivity.exitApplication(ImageHiddenActivity.this);
        }
    }

    /**
     * Handles request code 123. A permission check result of 0 is
     * PackageManager.PERMISSION_GRANTED. permissionGranted is set before the album list starts, so
     * the onPause that follows does not close the app.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(ImageHiddenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;

                Intent intent = new Intent(ImageHiddenActivity.this, ImageAlbumListActivity.class);
                startActivity(intent);
                finish();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(ImageHiddenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            }
        }
    }

    /**
     * The first resume creates the adapter through InitialLoadTask, and later resumes refresh it
     * through ReloadTask. Because an empty folder never gets an adapter, every resume on an empty
     * folder runs InitialLoadTask again. A selection left over from before the pause is cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (skipNextResume) {
            skipNextResume = false;
        }
        else {
            exitOnPause = true;

            if (mediaAdapter == null) {
                new InitialLoadTask().execute();
            } else {
                new ReloadTask().execute();
            }

            if (selectedCount > 0) {
                exitSelectionMode();
            }
        }
    }

    /**
     * Shows a non-cancellable progress dialog on the UI thread, deletes the selected files in the
     * background, then refreshes the grid. It expects items to hold a copy of the adapter's list,
     * as showDeleteDialog prepares.
     */
    private class DeleteTask extends AsyncTask<Void, String, Void> {
        AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText, percentText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new AlertDialog.Builder(ImageHiddenActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Deleting Images");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View dialogView = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(dialogView);

            progressBar = dialogView.findViewById(R.id.pb);
            counterText = dialogView.findViewById(R.id.tvProgressViewCounter);
            percentText = dialogView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterText.setText("0/" + selectedCount);
            percentText.setText("0%");

            progressBar.setMax(selectedCount);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Walks the adapter's list and, for each item with visibility 0, deletes the file and removes that
         * same object from items. It publishes the running count as a string, so the third
         * deletion publishes "3".
         */
        protected Void deleteSelected(Void... params) {
            int counter = 0;

            for (int i = 0; i < mediaAdapter.items.size(); i++) {
                if (mediaAdapter.items.get(i).getVisibility() == View.VISIBLE) {
                    new File(mediaAdapter.items.get(i).getPath()).delete();
                    items.remove(mediaAdapter.items.get(i));

                    counter += 1;
                    publishProgress("" + counter);
                }
            }

            return null;
        }

        /**
         * Hands the remaining items to the adapter. When none remain, it shows the empty hint and
         * rebuilds the menu so the index-4 entry is hidden.
         */
        protected void onDeleteFinished(Void result) {
            super.onPostExecute(result);

            mediaAdapter.setItems(items);

            if (items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide images");

                invalidateOptionsMenu();
            }

            exitSelectionMode();
            items.clear();
            progressDialog.dismiss();
        }

        /**
         * Computes the percentage with integer division, so 3 of 8 gives 300 / 8 = 37%.
         */
        protected void updateDeleteProgress(String... progress) {
            super.onProgressUpdate(progress);

            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                counterText.setText(progress[0] + "/" + selectedCount);

                int percentage = (Integer.parseInt(progress[0]) * 100) / selectedCount;
                percentText.setText(percentage + "%");
            } catch (Exception error) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return deleteSelected(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onDeleteFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            updateDeleteProgress(progress);
        }
    }

    /**
     * Follows the same lifecycle as DeleteTask, but moves each selected file into destinationPath
     * instead of deleting it.
     */
    public class UnhideTask extends AsyncTask<Void, String, Void> {
        AlertDialog.Builder dialogBuilder;
        ProgressBar progressBar;
        TextView counterText, percentText;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new AlertDialog.Builder(ImageHiddenActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Unhiding Images");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View dialogView = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(dialogView);

            progressBar = dialogView.findViewById(R.id.pb);
            counterText = dialogView.findViewById(R.id.tvProgressViewCounter);
            percentText = dialogView.findViewById(R.id.tvProgressViewPercentageCounter);

            counterText.setText("0/" + selectedCount);
            percentText.setText("0%");

            progressBar.setMax(selectedCount);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * mkdir creates only the last directory level. Name clashes are avoided by prefixing a
         * number: if "a.jpg" exists the next candidate is "1a.jpg", then "2a.jpg", and so on up to
         * "499a.jpg". An item leaves items only when its move succeeds, yet the counter advances
         * either way. The media scan registers the new path so other apps can find the file.
         */
        protected Void unhideSelected(Void... params) {
            int counter = 0;

            for (int i = 0; i < mediaAdapter.items.size(); i++) {
                if (mediaAdapter.items.get(i).getVisibility() == View.VISIBLE) {
                    String fileName = new File(mediaAdapter.items.get(i).getPath()).getName();
                    File destinationDirectory = new File(destinationPath);

                    if (!destinationDirectory.exists()) {
                        destinationDirectory.mkdir();
                    }

                    String destinationPathFinal = destinationDirectory + "/" + fileName;

                    // prefix a number to avoid overwriting an existing file
                    for (int j = 1; j < 500; j++) {
                        if (new File(destinationPathFinal).exists()) {
                            destinationPathFinal = destinationDirectory + "/" + j + fileName;
                        } else {
                            break;
                        }
                    }

                    try {
                        moveFile(mediaAdapter.items.get(i).getPath(), destinationPathFinal);
                        items.remove(mediaAdapter.items.get(i));
                    } catch (IOException error) {
                    }

                    counter += 1;
                    publishProgress("" + counter);

                    MediaScannerConnection.scanFile(ImageHiddenActivity.this, new String[]{destinationPathFinal}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
                }
            }

            return null;
        }

        /**
         * Same finish as DeleteTask: any item whose move failed stays in the grid, and an empty
         * folder shows the hint.
         */
        protected void onUnhideFinished(Void result) {
            super.onPostExecute(result);

            mediaAdapter.setItems(items);

            if (items.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide images");

                invalidateOptionsMenu();
            }

            exitSelectionMode();
            items.clear();
            progressDialog.dismiss();
        }

        /**
         * Uses the same integer percentage as the delete task, so 5 of 20 gives 25%.
         */
        protected void updateUnhideProgress(String... progress) {
            super.onProgressUpdate(progress);

            try {
                progressBar.setProgress(Integer.parseInt(progress[0]));
                counterText.setText(progress[0] + "/" + selectedCount);

                int percentage = (Integer.parseInt(progress[0]) * 100) / selectedCount;
                percentText.setText(percentage + "%");
            } catch (Exception error) {
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return unhideSelected(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onUnhideFinished(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            updateUnhideProgress(progress);
        }
    }

    /**
     * Used once the adapter exists: rebuilds items off the UI thread, then replaces the adapter's
     * contents and toggles the empty hint.
     */
    private class ReloadTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void reloadFiles(Void... params) {
            items.clear();
            loadHiddenFiles();

            return null;
        }

        protected void onReloadFinished(Void result) {
            super.onPostExecute(result);

            mediaAdapter.setItems(items);
            invalidateOptionsMenu();

            if (items.size() != 0) {
                emptyText.setVisibility(View.GONE);
            }
            else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide images");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return reloadFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onReloadFinished(result);
        }
    }

    /**
     * Creates the adapter and the three-column grid only when the folder holds at least one file.
     * Otherwise it shows the hint, leaves mediaAdapter null and rebuilds the menu.
     */
    private class InitialLoadTask extends AsyncTask<Void, String, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void loadFiles(Void... params) {
            loadHiddenFiles();

            return null;
        }

        protected void onInitialLoadFinished(Void result) {
            super.onPostExecute(result);

            if (items.size() != 0) {
                mediaAdapter = new MediaAdapter(ImageHiddenActivity.this);
                mediaAdapter.setItems(items);

                mediaList.setLayoutManager(new GridLayoutManager(ImageHiddenActivity.this, 3));
                mediaList.setAdapter(mediaAdapter);
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
                emptyText.setText("Tap on (+) icon to hide images");
            }

            invalidateOptionsMenu();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return loadFiles(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onInitialLoadFinished(result);
        }
    }
}
