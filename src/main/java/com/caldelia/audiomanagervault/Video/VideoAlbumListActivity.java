/*
 * Lists each folder that holds videos known to the media store, sorted by path, with a thumbnail
 * path and a video count for each. onCreate binds views and starts LoadAlbumsTask. Its background
 * step, queryAlbums, asks MediaStore for one row per bucket and has listVideoFiles scan each
 * bucket's folder on disk. Its main-thread step sorts the albums and attaches AlbumListAdapter, or
 * shows a No Videos text. inForeground makes onPause close the app unless back navigation started
 * the next screen.
 */
package com.caldelia.audiomanagervault.Video;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.caldelia.audiomanagervault.ExitActivity;
import com.caldelia.audiomanagervault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class VideoAlbumListActivity extends android.support.v7.app.AppCompatActivity {

    ArrayList<AlbumItem> albums;
    Toolbar toolbar;
    RecyclerView recyclerView;
    AlbumListAdapter albumAdapter;
    TextView emptyText;
    boolean inForeground;

    /**
     * Orders albums by full folder path with String.compareTo, which is case-sensitive: /x/Zoo
     * sorts before /x/apple because uppercase letters come first.
     */
    public class AlbumNameComparator implements Comparator<AlbumItem> {

        public int compareAlbums(AlbumItem a, AlbumItem b) {
            return a.getPath().compareTo(b.getPath());
        }

        @Override
        public int compare(AlbumItem a, AlbumItem b) {
            return compareAlbums(a, b);
        }
    }

    /**
     * Albums are loaded on a background thread.
     */
    private class LoadAlbumsTask extends AsyncTask<Void, Void, Void>{

        @Override
        protected Void doInBackground(Void... voids) {

            queryAlbums();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // With no albums the list stays without an adapter and the empty text stays visible,
            // changed to No Videos.
            if (albums.size() > 0){

                Collections.sort(albums, new AlbumNameComparator());

                recyclerView.setLayoutManager(new LinearLayoutManager(VideoAlbumListActivity.this));
                DividerItemDecoration divider = new DividerItemDecoration(VideoAlbumListActivity.this,
                        new LinearLayoutManager(VideoAlbumListActivity.this).getOrientation());
                recyclerView.addItemDecoration(divider);
                albumAdapter = new AlbumListAdapter(VideoAlbumListActivity.this, albums);
                recyclerView.setAdapter(albumAdapter);

                emptyText.setVisibility(View.GONE);
            }
            else {
                emptyText.setText("No Videos");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Starts from an empty list and shows Loading... until onPostExecute replaces it with
            // the albums or No Videos.
            albums = new ArrayList<>();
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Loading...");
        }
    }

    //this function query all videos albums
    private void queryAlbums(){

        albums = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String [] columns = new String[]{MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.DATA
        };
        // The provider places the selection inside parentheses in the WHERE clause, giving WHERE
        // (1) GROUP BY 1,(2). Rows are therefore grouped by the first two columns, bucket id and
        // bucket name, and each folder yields one row.
        String selection = "1) GROUP BY 1,(2";//query to remove duplicates after groupby
        String sort = MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";

        Cursor cursor = getContentResolver().query(uri, columns, selection, null, sort);

        if (cursor != null && cursor.moveToFirst()) {
            int bucket = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            int data = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
            do {
                String folderName=cursor.getString(bucket);
                String filePath =cursor.getString(data);

                // Rows without a bucket name are skipped. The album folder is the parent of the
                // row's file path, whatever the bucket name says.
                if (folderName!=null && folderName.length()>0){
                    File f = new File(filePath);
                    File folder = new File(f.getParent());
                    ArrayList<String> list= listVideoFiles(folder);
                    String albumName=folder.getName();
                    String albumPath=String.valueOf(folder);
                    // listVideoFiles gives an empty path and "0" when nothing matched, so such
                    // folders produce no album.
                    String videoPath =list.get(0);
                    String videoCount=list.get(1);
                    //add check if there any video exists
                    if (!videoPath.equals("") && !videoCount.equals("0")){
                        //make a new album item and add in its list
                        AlbumItem albumItem = new AlbumItem(albumName, albumPath, folder.getAbsolutePath(), videoPath, videoCount);
                        albums.add(albumItem);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
    }

    /**
     * Returns a two-item list: index 0 is the path of the first match found scanning listFiles
     * from its end, or empty, and index 1 is the number of matches as text. Subfolders are
     * skipped, and the same 1 KB and suffix rules as the grid screen decide a match. A folder with
     * a.txt, b.mp4 and c.avi of 2 KB each gives one of the two videos and "2".
     */
    private ArrayList<String> listVideoFiles(File f){

        ArrayList<String> list = new ArrayList<>();
        File[] paths;
        // Used as a flag: 1 until the first match has been stored in thumbnailPath.
        int noMatchYet=1;
        int media_count=0;
        String thumbnailPath="";

        paths = f.listFiles();

        if (paths != null){

            for (int i = paths.length -1; i>=0; i--) {
                if (paths[i].isDirectory())
                    continue;

                String path = paths[i].toString();
                long size = paths[i].length();
                long fileSize = size / 1024; // size in KB
                // Files under 1024 bytes round to 0 KB and are not counted.
                int roundedSize = (int) fileSize; //rounded to INT
                if (roundedSize != 0) {
                    if (path.endsWith("3gp") || path.endsWith("3GP")
                            || path.endsWith("flv") || path.endsWith("FLV")
                            || path.endsWith("mov") || path.endsWith("MOV")
                            || path.endsWith("mpeg") || path.endsWith("MPEG")
                            || path.endsWith("mp4") || path.endsWith("MP4")
                            || path.endsWith("mkv") || path.endsWith("MKV")
                            || path.endsWith("webm") || path.endsWith("WEBM")
                            || path.endsWith("avi") || path.endsWith("AVI")) {
                        if (noMatchYet == 1) {
                            thumbnailPath=path;
                            noMatchYet=0;
                        }
                        media_count=media_count+1;
                    }
                }
            }
        }
        list.add(thumbnailPath);
        list.add(String.valueOf(media_count));
        return list;
    }

    private void bindViews(){

        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvAlbumListActivity);
        emptyText = findViewById(R.id.tvAlbumListActivityEmptyText);
    }

    /**
     * Sets the toolbar before starting the task. The task's pre-step touches emptyText, so
     * bindViews must run first.
     */
    private void loadAlbums(){

        setSupportActionBar(toolbar);
        toolbar.setTitle("Video Albums");

        new LoadAlbumsTask().execute();
    }

    private void setupEmptyState(){

    }

    /**
     * Back always leaves for VideosHiddenActivity, clearing inForeground first so this screen's
     * onPause does not close the app.
     */
    @Override
    public void onBackPressed() {
        inForeground = false;
        startActivity(new Intent(this, VideosHiddenActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);

        bindViews();
        loadAlbums();
        setupEmptyState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A pause while inForeground is still true closes the whole app through ExitActivity; in
        // this class only onBackPressed clears the flag.
        if (inForeground)
            ExitActivity.exitApplication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        inForeground = true;
    }
}
