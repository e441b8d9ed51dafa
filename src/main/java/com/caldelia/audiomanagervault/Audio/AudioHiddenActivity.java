/*
 * Lists the files of one folder, taken from the static AppHelper.currentFolderPath, and lets the user play
 * one in a dialog, hand it to another player, or enter selection mode to share, delete or move the
 * selected files into another folder. Loading is driven by onResume: the first resume runs
 * LoadAdapterTask to build the adapter, and later ones run RefreshListTask to re-read the folder.
 * An item counts as selected when its SelectableAlbum visibility is VISIBLE, and selectedCount tracks
 * how many are selected. The background tasks walk adapter.items, act on the selected items,
 * remove them from audioList, and then give audioList back to the adapter. shouldExitOnPause and
 * skipNextResume together decide whether leaving the screen calls ExitActivity.exitApplication, so every
 * deliberate launch clears shouldExitOnPause first.
 */
package com.caldelia.audiomanagervault.Audio;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.TimeUtils;
import com.caldelia.audiomanagervault.Utils.AppHelper;
import com.caldelia.audiomanagervault.Utils.PermissionHelper;
import com.caldelia.audiomanagervault.Utils.PlayerChooser;
import com.caldelia.audiomanagervault.Utils.StoragePaths;
import com.caldelia.audiomanagervault.Video.SelectableAlbum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class AudioHiddenActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    HiddenAudioAdapter adapter;
    Toolbar toolbar;
    Menu menu;
    TextView emptyText;
    ArrayList<SelectableAlbum> audioList;
    /**
     * selectionMode picks which menu items onCreateOptionsMenu shows. permissionGranted is set
     * once storage permission arrives. shouldExitOnPause makes onPause launch ExitActivity;
     * onResume sets it and each intentional navigation clears it.
     */
    boolean selectionMode, permissionGranted, shouldExitOnPause;
    /**
     * Set by openFolderPicker so that the resume after the picker closes neither reloads the list
     * nor drops the current selection while the unhide dialog is still open.
     */
    private boolean skipNextResume;
    /**
     * Number of selected items. It must be above zero before share, unhide or delete will act, and
     * the tasks use it as the progress bar maximum and the percentage divisor.
     */
    public int selectedCount = 0;

    /**
     * Shared by both file tasks; onDestroy dismisses it if the activity dies while one is showing.
     */
    AlertDialog progressDialog;
    /**
     * Last segment of the folder path, used as the toolbar title and as the subfolder name of the
     * default unhide target.
     */
    String folderName;
    private EditText folderPathEdit;
    /**
     * Target folder read by UnhideAudiosTask on its background thread. unhideSelected sets the
     * default, the picker callback replaces it, and the Unhide button takes the field's text.
     */
    private String selectedFolderPath;
    /**
     * Reached only when permission was refused and Android says no rationale should be shown, so
     * the Settings screen is the only way left to grant it.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        builder.setTitle("Permission");
        builder.setMessage("Without Storage permission we can not access media from storage. please turn on Storage permission from settings");
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openAppSettings();
            }
        });
        builder.setNegativeButton("cancel", null);
        builder.show();
    }
    /**
     * Opens this package's app-details screen. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shouldExitOnPause = false;
        startActivityForResult(intent, 1112);
    }
    /**
     * Must run before initTitle, which writes its title into the toolbar bound here.
     */
    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvAudioHiddenActivity);
        emptyText = findViewById(R.id.tvAudioHiddenActivityEmptyText);
        setSupportActionBar(toolbar);
    }
    /**
     * A "folderPath" extra overwrites the static AppHelper.currentFolderPath, which loadFiles later reads.
     * Without extras the previous value is kept. Example: "/sdcard/Vault/Rock" splits to [...,
     * "Rock"], so the title is "Rock". A trailing slash changes nothing because String.split drops
     * trailing empty strings.
     */
    private void initTitle() {
        if(getIntent().getExtras() != null){
            AppHelper.currentFolderPath = getIntent().getExtras().getString("folderPath");
        }
        String[] names = AppHelper.currentFolderPath.split("/");
        folderName = names[ names.length -1];
        toolbar.setTitle(folderName);
    }
    private void setupListeners() {
    }
    /**
     * Each selected file is turned into a content URI through FileProvider, using
     * AppHelper.packageName as the authority. FLAG_GRANT_READ_URI_PERMISSION lets the chosen app
     * open those URIs. shouldExitOnPause is cleared so that opening the chooser does not trigger
     * the exit screen.
     */
    private void shareSelected() {
        ArrayList<Uri> files = new ArrayList<>();
        if(selectedCount > 0) {
            for (int i = 0; i < adapter.items.size(); i++) {
                if (adapter.items.get(i).getVisibility() == View.VISIBLE) {
                    File fileToShare = new File(adapter.items.get(i).getPath());
                    Uri uri = FileProvider.getUriForFile(this, AppHelper.packageName, fileToShare);
                    files.add(uri);
                }
            }
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND_MULTIPLE);
            share.setType("audio/*");
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shouldExitOnPause = false;
            startActivity(Intent.createChooser(share, "Share with"));
        }else{
            AppHelper.showToast(this,"Select audio first");
        }
    }
    /**
     * Both flags are set before the dialog opens, so returning from it neither exits nor reloads
     * the list.
     */
    private void openFolderPicker() {
        skipNextResume = true;
        shouldExitOnPause = false;
        new com.c.a.a.a.a_2()
                .a(this)
                .a(true, false)
                .b("dd/MM/yyyy")
                .a(false, R.drawable.ic_dialog_folder, R.drawable.ic_dialog_folder)
                .a(R.drawable.ic_dialog_folder)
                .a(R.string.select_folder, R.string.title_choose, R.string.dialog_cancel)
                .a(Environment.getExternalStorageDirectory().toString())
                .a(new com.c.a.a.a.a_2.d() {

                    @Override
                    public void a(String path, File pathFile) {
                        // Restores the exit behaviour once a path comes back. Only paths longer
                        // than 5 characters are accepted: "/sdcard/Music" (13 characters) becomes
                        // the new target, while "/" puts the previous selectedFolderPath back into
                        // the field.
                        shouldExitOnPause = true;
                        if (path.length() > 5) {
                            folderPathEdit.setText(path);
                            // Moves the cursor to the end so the tail of a long path stays
                            // visible.
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                            selectedFolderPath = path;
                        }else {
                            folderPathEdit.setText(selectedFolderPath);
                            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
                        }
                    }
                })
                .a().b();
    }
    /**
     * The default target is the hidden path plus "/" plus folderName, and createFolders runs first
     * so that base exists. The task reads selectedFolderPath, which only this method and the
     * picker callback change.
     */
    private void unhideSelected() {
        if(selectedCount > 0) {
            storagePaths = new StoragePaths();
            storagePaths.init();
            selectedFolderPath = storagePaths.getUnhidePath() + "/" + folderName;
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
            builder.setTitle("Unhide");
            builder.setMessage("Are you sure want to unhide?");
            View view = getLayoutInflater().inflate(R.layout.dialog_unhide,null);
            folderPathEdit = view.findViewById(R.id.edtEdittextDialogFolderPath);
            ImageView selectFolder = view.findViewById(R.id.ivSelectFolder);
            folderPathEdit.setText(selectedFolderPath);
            folderPathEdit.setSelection(folderPathEdit.getText().toString().length());
            builder.setView(view);

            builder.setPositiveButton("Unhide", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The target is the field's text, whether typed or set by the folder picker.
                    selectedFolderPath = folderPathEdit.getText().toString();
                    // audioList gets its own copy of the adapter items, so the task can remove
                    // moved entries from it while it iterates adapter.items.
                    if (audioList == null) {
                        audioList = new ArrayList<>();
                    } else {
                        audioList.clear();
                    }
                    audioList.addAll(adapter.getItems());
                    new UnhideAudiosTask().execute();
                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();
            // The click listener is attached after show(); it still works because the view object
            // is the one inflated above.
            selectFolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFolderPicker();
                }
            });
        }else{
            AppHelper.showToast(this,"Select Audio first");
        }

    }
    /**
     * Same flow as unhide without a target folder: confirm, snapshot the adapter items into
     * audioList, then run DeleteAudiosTask.
     */
    private void deleteSelected() {
        if(selectedCount > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
            builder.setTitle("Delete");
            builder.setMessage("Are you sure want to delete?");
            builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(audioList == null){
                        audioList = new ArrayList<>();
                    }else{
                        audioList.clear();
                    }
                    audioList.addAll(adapter.getItems());
                    new DeleteAudiosTask().execute();
                }
            });
            builder.setNegativeButton("cancel", null);
            builder.show();
        }else{
            AppHelper.showToast(this,"Select Audio first");
        }
    }
    /**
     * Marks every item unselected through audioList and resets the count before the title and
     * adapter are refreshed. audioList is emptied at the end; the tasks refill it from
     * adapter.getItems() before they use it.
     */
    private void deselectAll() {
        audioList.clear();
        audioList.addAll(adapter.getItems());
        for (SelectableAlbum item : audioList) {
            item.setVisibility(View.GONE);
            selectedCount = 0;
        }
        updateTitleCount();
        adapter.setItems(audioList);

        showSelectIcon();
        audioList.clear();
    }
    /**
     * Marks every item VISIBLE, which means selected, so selectedCount equals the list size. The
     * select-all menu action compares against that size to decide its next toggle.
     */
    private void selectAll() {
        audioList.clear();
        audioList.addAll(adapter.getItems());
        for (SelectableAlbum item : audioList) {
            item.setVisibility(View.VISIBLE);
            selectedCount = audioList.size();
        }
        updateTitleCount();
        adapter.setItems(audioList);
        showDeselectIcon();
        audioList.clear();
    }
    /**
     * Every entry in the folder becomes an unselected (GONE) item, with no filter on file type.
     * The order listFiles returns is then reversed.
     */
    private void loadFiles() {
        audioList = null;
        audioList = new ArrayList<>();
        File dir = new File(AppHelper.currentFolderPath);
        // A missing or unreadable folder lists as null and is shown as empty.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                audioList.add(new SelectableAlbum(f.getAbsolutePath(), View.GONE));
            }
        }
        Collections.reverse(audioList);
    }

    MediaPlayer mediaPlayer;
    TextView songNameText;
    TextView currentDurationText;
    TextView totalDurationText;
    ImageButton playButton;
    ImageButton pauseButton;
    SeekBar seekBar;
    StoragePaths storagePaths;

    /**
     * A new MediaPlayer is created for every dialog. prepare() runs synchronously on the UI thread
     * before playback starts. The seek bar uses a 0–100 percentage scale that progressUpdater
     * keeps in step. If preparing fails, the stack trace is printed and the dialog still opens.
     */
    public void showPlayerDialog(String audioPath)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppDialog);
        final View view = getLayoutInflater().inflate(R.layout.audio_player_dialog, null);
        builder.setView(view);

        songNameText = view.findViewById(R.id.tvSongName);
        totalDurationText = view.findViewById(R.id.tvTotalDuration);
        currentDurationText = view.findViewById(R.id.tvCurrentDuration);
        playButton = view.findViewById(R.id.ibPlay);
        pauseButton = view.findViewById(R.id.ibPuase);
        seekBar = view.findViewById(R.id.sbSongProgress);

        File file=new File(audioPath);
        songNameText.setText(file.getName());

        // Pause and play swap which button is shown, so exactly one of them is visible at a time.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                if(mediaPlayer!=null)mediaPlayer.pause();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                if(mediaPlayer!=null)mediaPlayer.start();
            }
        });
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            seekBar.setProgress(0);
            seekBar.setMax(100);
            scheduleProgressUpdate();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the periodic updates while the thumb is dragged, so they do not pull it
                // back to the playing position.
                handler.removeCallbacks(progressUpdater);
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the percentage is converted to milliseconds with
                // TimeUtils.percentToMillis and the player seeks there before updates restart.
                handler.removeCallbacks(progressUpdater);
                int totalDuration = mediaPlayer.getDuration();
                int currentPosition = TimeUtils.percentToMillis(seekBar.getProgress(), totalDuration);
                mediaPlayer.seekTo(currentPosition);
                scheduleProgressUpdate();
            }
        });
        // When the track ends, the play button is shown again so the user can restart it.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            }
        });
        AlertDialog dialog = builder.create();
        // Touching outside does not close the dialog, so dismissal goes through the paths that
        // reach the release below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Stops the update loop before the player is released.
                handler.removeCallbacks(progressUpdater);
                mediaPlayer.release();
            }
        });

    }





    /**
     * Created during construction on the main thread, so the posted runnables run there and may
     * touch the views.
     */
    private Handler handler = new Handler();
    /**
     * Every 100 ms it reads the duration and position, updates both time labels and the percentage
     * bar, then posts itself again. Any exception skips the repost and stops the loop.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                long duration = mediaPlayer.getDuration();
                long currentPosition = mediaPlayer.getCurrentPosition();
                totalDurationText.setText(TimeUtils.formatTime(duration));
                currentDurationText.setText(TimeUtils.formatTime(currentPosition));
                int progress = TimeUtils.percentComplete(currentPosition, duration);
                seekBar.setProgress(progress);
                handler.postDelayed(this, 100);
            }catch (Exception e){

            }
        }
    };



    /**
     * Copies in 1 KB chunks and then deletes the source, so the move also works between folders on
     * different storage volumes. Both streams are closed in finally blocks whether or not the copy
     * finishes.
     */
    public void moveFile(String inputFile, String outputFile) throws IOException {
        InputStream in = new FileInputStream(inputFile);
        try {
            OutputStream out = new FileOutputStream(outputFile);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                new File(inputFile).delete();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * shouldExitOnPause is cleared first so that opening the external player does not trigger the
     * exit screen.
     */
    public void openAudio(int pos){
        shouldExitOnPause = false;
        PlayerChooser playerChooser = new PlayerChooser();
        playerChooser.choosePlayer(this, adapter.items.get(pos).getPath());
    }
    /**
     * The title switches to the "selected/total" count and the menu is rebuilt for selection mode.
     */
    public void enterSelectionMode(){
        adapter.enableSelectionMode();
        updateTitleCount();
        selectionMode = true;
        invalidateOptionsMenu();
    }
    /**
     * Resets the count and the title, and the menu returns to its normal set of items.
     */
    public void exitSelectionMode(){
        selectedCount = 0;
        adapter.disableSelectionMode();
        toolbar.setTitle("Audios");
        selectionMode = false;
        invalidateOptionsMenu();
    }
    public void updateTitleCount(){
        // For example, 3 of 10 selected shows "3/10".
        toolbar.setTitle(selectedCount +"/"+ adapter.getSize());
    }
    /**
     * The item at index 3 holds the select/deselect toggle icon. menu is only valid after
     * onCreateOptionsMenu has run.
     */
    public void showSelectIcon() {
        menu.getItem(3).setIcon(R.drawable.select);
    }
    public void showDeselectIcon() {
        menu.getItem(3).setIcon(R.drawable.deselect);
    }
    /**
     * In selection mode, back first clears the selection. Otherwise it returns to
     * AudioFoldersActivity and finishes this screen, with the exit flag cleared beforehand.
     */
    @Override
    public void onBackPressed() {
        if(selectionMode){
            deselectAll();
            exitSelectionMode();
        }else{
            shouldExitOnPause = false;
            Intent intent = new Intent(this, AudioFoldersActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * List loading is not done here; onResume starts it so it also runs again when the user
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_hidden_activity);
        bindViews();
        initTitle();
        setupListeners();
    }
    /**
     * Runs again after every invalidateOptionsMenu and stores the fresh menu for the icon setters.
     * Indices 0–3 are shown only in selection mode. Outside it, index 4 is shown only when the
     * adapter has items and index 5 is always shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images_videos_activity, menu);
        this.menu = menu;
        if (selectionMode) {
            this.menu.getItem(0).setVisible(true);
            this.menu.getItem(1).setVisible(true);
            this.menu.getItem(2).setVisible(true);
            this.menu.getItem(3).setVisible(true);
            this.menu.getItem(4).setVisible(false);
            this.menu.getItem(5).setVisible(false);
        } else {
            this.menu.getItem(0).setVisible(false);
            this.menu.getItem(1).setVisible(false);
            this.menu.getItem(2).setVisible(false);
            this.menu.getItem(3).setVisible(false);
            if(adapter !=null && adapter.items.size() > 0) {
                this.menu.getItem(4).setVisible(true);
            }else{
                this.menu.getItem(4).setVisible(false);
            }
            this.menu.getItem(5).setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }
    /**
     * Dismisses a task's progress dialog and releases the player if the activity is destroyed
     * while either is active.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (android.R.id.home):
                onBackPressed();
                break;
            case R.id.menuImagesVideosActivityAdd:
                shouldExitOnPause = false;
                PermissionHelper permissionHelper=new PermissionHelper(this);
                // The list screen opens only when requestStoragePermission returns true. A request
                // code of 123 is handled in onRequestPermissionsResult.
                if(permissionHelper.requestStoragePermission()) {
                    Intent intent = new Intent(this, AudioListActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.menuImagesVideosActivityDelete:
                deleteSelected();
                break;
            case R.id.menuImagesVideosActivityEdit:
                enterSelectionMode();
                break;
            case R.id.menuImagesVideosActivitySelectAll:
                // Acts as a toggle: when everything is already selected, a second press deselects
                // all.
                if(selectedCount == adapter.items.size()){
                    showSelectIcon();
                    deselectAll();
                }else {
                    selectAll();
                    showDeselectIcon();
                }
                break;
            case R.id.menuImagesVideosActivityShare:
                shareSelected();
                break;
            case R.id.menuImagesVideosActivityUnlock:
                unhideSelected();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The exit screen opens only when the flag is set and permission was not just granted,
        // because that case moves to AudioListActivity on purpose.
        if(shouldExitOnPause && !permissionGranted) {
            ExitActivity.exitApplication(this);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, the app moves on to AudioListActivity. A refusal with no rationale to show
        // leads to the Settings dialog.
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                Intent intent = new Intent(this, AudioListActivity.class);
                startActivity(intent);
                finish();
            } else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                showPermissionDialog();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the one-time skip set by openFolderPicker, leaving the list and the selection
        // unchanged.
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            // A normal resume re-arms the exit behaviour and loads or refreshes the list.
            shouldExitOnPause = true;
            if (adapter == null) {
                new LoadAdapterTask().execute();
            } else {
                new RefreshListTask().execute();
            }
            // Any selection left over from before the user left is dropped, because the list has
            // just been re-read.
            if (selectedCount > 0)
                exitSelectionMode();
        }
    }
    public void scheduleProgressUpdate() {
        handler.postDelayed(progressUpdater, 100);
    }
    /**
     * Moves each selected file into selectedFolderPath and shows progress in a dialog that cannot
     * be cancelled, with its size taken from selectedCount.
     */
    public class UnhideAudiosTask extends AsyncTask<Void, String, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Unhiding Audios");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View view = getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(view);
            progressBar = view.findViewById(R.id.pb);
            counterText = view.findViewById(R.id.tvProgressViewCounter);
            percentText = view.findViewById(R.id.tvProgressViewPercentageCounter);
            counterText.setText("0/" + selectedCount);
            percentText.setText("0%");
            progressBar.setMax(selectedCount);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();


        }
        @Override
        protected Void doInBackground(Void... voids) {
            int unhiddenCount=0;
            // Iterates adapter.items, not audioList, so removing moved entries from audioList does
            // not shift the indices being walked.
            for(int i = 0; i< adapter.getSize(); i++) {
                if (adapter.items.get(i).getVisibility() == View.VISIBLE) {
                    String targetFileName = new File(adapter.items.get(i).getPath()).getName();

                    File folderDir = new File(selectedFolderPath);
                    // mkdir creates only the last level; createFolders has already made the hidden
                    // base.
                    if (!folderDir.exists())
                        folderDir.mkdir();

                    // prefix a counter until the name is free in the target folder
                    int counter = 1;
                    String fileName = folderDir + "/" + targetFileName;
                    // Prefixes a counter until the name is free. If "song.mp3" exists it tries
                    // "1song.mp3", then "2song.mp3", and so on. After 499 taken names the loop
                    // stops with "499song.mp3".
                    while (counter < 500) {
                        File temp = new File(fileName);
                        if (temp.exists()) {
                            fileName = folderDir + "/" + counter + targetFileName;
                            counter++;
                        } else {
                            break;
                        }
                    }
                    try {
                        moveFile(adapter.items.get(i).getPath(), fileName);
                        // On IOException the entry stays in audioList, so it remains in the list,
                        // but the counter below still advances.
                        audioList.remove(adapter.items.get(i));
                    } catch (IOException e) {
                    }
                    unhiddenCount++;
                    publishProgress("" + unhiddenCount);
                    // Asks the media scanner to index the moved file at its new location.
                    String filePath[] = {fileName};
                    MediaScannerConnection.scanFile(AudioHiddenActivity.this, filePath, null,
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
            try{
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0] + "/" + selectedCount);
                int percent = (Integer.parseInt(values[0]) * 100) / selectedCount;
                percentText.setText(percent + "%");
            }catch (Exception e){
            }
        }
        /**
         * The adapter receives the reduced list. An empty result shows the empty text and hides
         * the menu item that depends on having items. exitSelectionMode then resets the count.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setItems(audioList);
            if (audioList.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
            exitSelectionMode();
            audioList.clear();
            progressDialog.dismiss();
        }
        ProgressBar progressBar;
        TextView counterText;
        TextView percentText;
        AlertDialog.Builder dialogBuilder;



    }
  /**
   * Deletes every selected file and uses the same progress dialog layout and count updates as
   * UnhideAudiosTask.
   */
  private class DeleteAudiosTask extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogBuilder = new AlertDialog.Builder(AudioHiddenActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Deleting Audios");
            dialogBuilder.setMessage("Don't leave or lock the application");

            View view = getLayoutInflater().inflate(R.layout.progressview,null);
            dialogBuilder.setView(view);
            progressBar = view.findViewById(R.id.pb);
            counterText = view.findViewById(R.id.tvProgressViewCounter);
            percentText = view.findViewById(R.id.tvProgressViewPercentageCounter);
            counterText.setText("0/" + selectedCount);
            percentText.setText("0%");
            progressBar.setMax(selectedCount);
            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            int deletedCount=0;
            // Walks adapter.items while removing each entry from the separate audioList, so the
            // loop indices stay stable.
            for(int i = 0; i< adapter.items.size(); i++) {
                if (adapter.items.get(i).getVisibility() == View.VISIBLE) {
                    File file = new File(adapter.items.get(i).getPath());
                    file.delete();
                    audioList.remove(adapter.items.get(i));
                    deletedCount++;
                    publishProgress("" + deletedCount);
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            try{
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterText.setText(values[0] + "/" + selectedCount);
                int percent = (Integer.parseInt(values[0]) * 100) / selectedCount;
                percentText.setText(percent + "%");
            }catch (Exception e){
            }
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            adapter.setItems(audioList);
            if (audioList.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                invalidateOptionsMenu();
            }
            exitSelectionMode();
            audioList.clear();
            progressDialog.dismiss();
        }
        ProgressBar progressBar;
        TextView counterText;
        TextView percentText;
        AlertDialog.Builder dialogBuilder;
    }
    /**
     * Re-reads the folder on a background thread when the adapter already exists. loadFiles
     * replaces audioList with a new list.
     */
    private class RefreshListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            audioList.clear();
            loadFiles();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the adapter and the empty text are updated only after the
            // new listing is complete.
            adapter.setItems(audioList);
            invalidateOptionsMenu();
            emptyText.setVisibility(audioList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Builds the adapter only when the folder has files. With an empty folder the adapter stays
     * null, so the next resume runs this task again instead of RefreshListTask.
     */
    private class LoadAdapterTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... voids) {
            loadFiles();
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if(audioList.size() != 0) {
                adapter = new HiddenAudioAdapter(AudioHiddenActivity.this);
                adapter.setItems(audioList);
                recyclerView.setLayoutManager(new LinearLayoutManager(AudioHiddenActivity.this));
                DividerItemDecoration divider = new DividerItemDecoration(AudioHiddenActivity.this,
                        new LinearLayoutManager(AudioHiddenActivity.this).getOrientation());
                // The divider uses the vertical orientation read from a fresh LinearLayoutManager,
                // which matches the manager set just above.
                recyclerView.addItemDecoration(divider);
                recyclerView.setAdapter(adapter);
                emptyText.setVisibility(View.GONE);
            }else{
                emptyText.setVisibility(View.VISIBLE);
            }
            // Rebuilds the menu so index 4 reflects whether the adapter now has items.
            invalidateOptionsMenu();
        }
    }

}
