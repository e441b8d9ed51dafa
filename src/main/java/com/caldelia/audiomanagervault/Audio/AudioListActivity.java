/*
 * Loads music entries from MediaStore in a background task and shows them in a list that can be
 * searched by file name. The user marks items, and the marked files are moved into
 * AppHelper.currentFolderPath. allAudio holds every loaded item, while audioList is what the
 * adapter shows, and filtering rebuilds audioList from allAudio. A mark is stored on each
 * AudioItem2 as View.VISIBLE, with selectedCount holding how many are marked. HideTask moves the
 * marked items in audioList and then opens AudioHiddenActivity. As in the folder screen, a pause
 * while lockOnPause is set calls ExitActivity.exitApplication.
 */
package com.caldelia.audiomanagervault.Audio;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Locale;

/**
 * Lists music known to MediaStore. The selected items are moved into the directory named by
 * AppHelper.currentFolderPath.
 */
public class AudioListActivity extends android.support.v7.app.AppCompatActivity implements SearchView.OnQueryTextListener {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AudioListAdapter audioAdapter;
    boolean lockOnPause;
    TextView emptyText;

    android.support.v7.app.AlertDialog progressDialog;
    /**
     * The list the adapter shows. filterAudio clears and refills this same object, so the adapter
     * keeps a valid reference.
     */
    ArrayList<AudioItem2> audioList;
    /**
     * Every loaded item, copied once the load finishes; it is the source for filtering and for
     * clearing marks.
     */
    private ArrayList<AudioItem2> allAudio;
    private SearchView searchView;
    private ArrayList<String> pathList;
    /**
     * Number of marked items. HideTask uses it as the progress max and as the divisor for the
     * percentage, so hideSelected starts that task only when it is above zero.
     */
    int selectedCount = 0;

    private void initViews() {
        toolbar = findViewById(R.id.toolBarAudioList);
        recyclerView = findViewById(R.id.rvAudioList);
        emptyText = findViewById(R.id.tvAudioListActivityEmptyText);
    }

    /**
     * The lists are created before LoadTask starts, because queryAudioFiles fills audioList from
     * the background thread.
     */
    private void initData() {
        setupToolbar();
        audioList = new ArrayList<>();
        pathList = new ArrayList();
        allAudio = new ArrayList<>();
        pathList.clear();
        new LoadTask().execute();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        DividerItemDecoration divider = new DividerItemDecoration(AudioListActivity.this, layoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Copies the loaded items into allAudio before the adapter takes audioList, so later filtering
     * still has the full set.
     */
    private void setupAdapter() {
        allAudio.addAll(audioList);
        audioAdapter = new AudioListAdapter(AudioListActivity.this, audioList);
        recyclerView.setAdapter(audioAdapter);
    }

    private void setupListeners() {

    }

    /**
     * Queries MediaStore off the UI thread, then builds the list view and adapter on the UI
     * thread. Until it finishes, audioAdapter is null.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... unused) {
            return loadAudioInBackground();
        }

        @Override
        protected void onPostExecute(Void result) {
            onAudioLoaded(result);
        }

        protected Void loadAudioInBackground(Void... unused) {
            queryAudioFiles();
            return null;
        }

        protected void onAudioLoaded(Void result) {
            setupRecyclerView();
            setupAdapter();
            if (audioList.size() < 1) {
                emptyText.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Columns are read by their position in the projection: 1 is DATA, 2 is SIZE and 3 is ALBUM.
     * Rows with a recorded size of zero are skipped, and so are files whose length on disk is
     * zero, which includes missing files because File.length returns 0 for them.
     */
    private void queryAudioFiles() {
        String[] projection = new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.ALBUM};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
        while (cursor.moveToNext()) {
            if (cursor.getLong(2) != 0) {
                File file = new File(cursor.getString(1));
                if (file.length() > 0) {
                    AudioItem2 audio = new AudioItem2();
                    audio.setPath(file.getAbsolutePath());
                    audio.setName(file.getName());
                    audio.setSize(cursor.getLong(2));
                    audio.setAlbum(cursor.getString(3));
                    // GONE means unmarked, so every item starts unselected.
                    audio.setVisibility(View.GONE);
                    audioList.add(audio);
                }
            }
        }
        cursor.close();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        filterAudio(newText);
        return true;
    }

    /**
     * Case-insensitive substring match on the file name, using the default locale. An empty query
     * restores the full list. Typing before the load has built the adapter filters nothing.
     */
    public void filterAudio(String charText) {
        if (audioAdapter == null) {
            return;
        }
        charText = charText.toLowerCase(Locale.getDefault());
        audioList.clear();
        if (charText.length() == 0) {
            audioList.addAll(allAudio);
        } else {
            for (AudioItem2 audio : allAudio) {
                if (audio.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    audioList.add(audio);
                }
            }
        }
        audioAdapter.notifyDataSetChanged();
    }

    /**
     * Back calls this while items are marked. It also zeroes selectedCount and restores the plain
     * title.
     */
    private void clearSelection() {
        // Every item is reset, including those the current filter hides.
        for (AudioItem2 audio : allAudio) {
            audio.setVisibility(View.GONE);
        }
        audioAdapter.notifyDataSetChanged();
        selectedCount = 0;
        resetTitle();
    }

    /**
     * Refuses to start with nothing marked, which keeps HideTask from dividing by a zero
     * selectedCount.
     */
    private void hideSelected() {
        if (selectedCount > 0) {
            new HideTask().execute();
        } else {
            AppHelper.showToast(AudioListActivity.this, "Select Audio first");
        }
    }

    /**
     * Moves each marked item into AppHelper.currentFolderPath and counts only marked items for
     * progress, then replaces this screen with AudioHiddenActivity.
     */
    public class HideTask extends AsyncTask<Void, String, Void> {

        ProgressBar progressBar;
        TextView counterView, percentView;
        android.support.v7.app.AlertDialog.Builder dialogBuilder;

        @Override
        protected Void doInBackground(Void... voids) {
            return hideFilesInBackground();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onHideFinished(aVoid);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            updateHideProgress(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialogBuilder = new android.support.v7.app.AlertDialog.Builder(AudioListActivity.this, R.style.AppDialog);
            dialogBuilder.setTitle("Hiding Audios");
            dialogBuilder.setMessage("Don't leave or lock the application");
            View v = getLayoutInflater().inflate(R.layout.progressview, null);
            dialogBuilder.setView(v);

            progressBar = v.findViewById(R.id.pb);
            counterView = v.findViewById(R.id.tvProgressViewCounter);
            percentView = v.findViewById(R.id.tvProgressViewPercentageCounter);

            counterView.setText("0/" + selectedCount);
            percentView.setText("0%");

            progressBar.setMax(selectedCount);

            progressDialog = dialogBuilder.create();
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void hideFilesInBackground(Void... params) {
            int itemCount = 0;

            // Walks audioList, the filtered view, so marked items hidden by the current search are
            // not moved.
            for (int i = 0; i < audioList.size(); i++) {
                // Visible marker means the item is selected
                if (audioList.get(i).getVisibility() == View.VISIBLE) {


                    File currentFile = new File(audioList.get(i).getPath());
                    String filename = currentFile.getName();
                    // Prefix a number until the target name is free
                    String destPath = AppHelper.currentFolderPath + "/" + filename;
                    // Example: if a.mp3 exists, count=1 gives 1a.mp3. If that also exists, count=2
                    // gives 2a.mp3, and the loop stops at the first free name.
                    int count = 1;
                    while (count < 500) {
                        File destFile = new File(destPath);
                        if (destFile.exists()) {
                            destPath = AppHelper.currentFolderPath + "/" + count + filename;
                            count++;
                        } else {
                            break;
                        }
                    }
                    try {
                        // A failed copy is skipped: its source stays where it was, and it still
                        // counts toward progress.
                        copyFile(audioList.get(i).getPath(), destPath);
                    } catch (IOException ignored) {
                    }

                    itemCount++;
                    publishProgress("" + itemCount);

                    // Rescans the source path, which the move has just removed; the callback does
                    // nothing.
                    MediaScannerConnection.scanFile(AudioListActivity.this, new String[]{audioList.get(i).getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {

                                }
                            });
                }
            }

            return null;
        }

        /**
         * Clears lockOnPause before starting AudioHiddenActivity, so this screen's pause during
         * the switch does not call exitApplication.
         */
        protected void onHideFinished(Void result) {
            super.onPostExecute(result);
            selectedCount = 0;
            progressDialog.dismiss();
            lockOnPause = false;
            startActivity(new Intent(AudioListActivity.this, AudioHiddenActivity.class));
            finish();
        }

        /**
         * Example: 1 of 3 marked items done gives 100/3 = 33%. Exceptions are swallowed and the
         * display keeps its previous values.
         */
        protected void updateHideProgress(String... values) {
            super.onProgressUpdate(values);
            try {
                progressBar.setProgress(Integer.parseInt(values[0]));
                counterView.setText(values[0] + "/" + selectedCount);
                int progressPercentage = (Integer.parseInt(values[0]) * 100) / (selectedCount);
                percentView.setText(progressPercentage + "%");
            } catch (Exception e) {
            }
        }
    }


    // Moves the file: copies it to the output path, then deletes the input
    public void copyFile(String inputPath, String outputPath) throws IOException {

        InputStream in = new FileInputStream(inputPath);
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
                // Both streams are closed in finally blocks, output before input, even when
                // copying throws.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Audio List");
    }

    public void updateTitleCount() {
        // The count is shown over the size of the current list, which is the filtered one while a
        // search is active, e.g. "2/15".
        toolbar.setTitle(selectedCount + "/" + audioList.size());
    }

    public void resetTitle() {
        toolbar.setTitle("Audio List");
    }

    /**
     * With items marked, back only clears the marks. With none marked, it returns to
     * AudioHiddenActivity.
     */
    @Override
    public void onBackPressed() {
        if (selectedCount == 0) {
            lockOnPause = false;
            startActivity(new Intent(AudioListActivity.this, AudioHiddenActivity.class));
            finish();
        } else {
            clearSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);

        initViews();
        initData();
        setupListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_audio_list, menu);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menuAudioListActivitySearch));
        searchView.setOnQueryTextListener(AudioListActivity.this);
        EditText searchtext = searchView.findViewById(R.id.search_src_text);
        searchtext.setHint("Search audio");
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        DrawableCompat.setTint(closeButton.getDrawable(), ContextCompat.getColor(getApplicationContext(), R.color.white));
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
        switch (item.getItemId()) {

            case R.id.menuAudioListActivityHide:
                hideSelected();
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
        if (lockOnPause) {
            ExitActivity.exitApplication(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockOnPause = true;
    }
}
