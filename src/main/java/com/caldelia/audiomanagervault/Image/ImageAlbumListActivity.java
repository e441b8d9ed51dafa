/*
 * Builds a list of image folders from the device's media store and shows it as a vertical list. On
 * creation the views are bound and an AsyncTask starts. It clears the list and shows a loading
 * text, runs queryAlbums off the main thread, then back on the main thread sorts the result by
 * path and hands it to an AlbumAdapter, or reports that there are no images. queryAlbums takes the
 * parent folder of each bucket row and calls scanFolderImages to count that folder's image files
 * and pick a thumbnail. The albums list is shared between the background query and the task's
 * main-thread callbacks.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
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

public class ImageAlbumListActivity extends AppCompatActivity{


    RecyclerView albumRecyclerView;
    AlbumAdapter albumAdapter;

    TextView emptyText;

    Toolbar toolbar;

    ArrayList<Album> albums;

    /**
     * True between onResume and the next onPause. onBackPressed clears it first, so its own
     * navigation does not make onPause call ExitActivity.exitApplication.
     */
    boolean resumed;


    /**
     * Counts the image files directly inside folder and returns a two-element list: index 0 is the
     * thumbnail path and index 1 is the count as a string. Entries are walked from the end of the
     * listFiles array backwards, so the thumbnail is the last matching entry in listing order. If
     * listFiles returns null or nothing matches, the result is an empty path and "0", which
     * queryAlbums treats as no album.
     */
    private ArrayList<String> scanFolderImages(File folder) {
        int imageCount = 0;
        //Holds the first image path (thumbnail) and the image count of the folder
        ArrayList<String> imageFolders = new ArrayList<String>();
        String IMAGE_THUMB = "";

        File[] listFiles = folder.listFiles();
        if (listFiles != null) {
            for (int i = listFiles.length - 1; i >= 0; i--) {
                if (!listFiles[i].isDirectory()) {

                    String MyPath = listFiles[i].toString();

                    //Skip files smaller than 1 KB
                    if((int) (listFiles[i].length()/1024)!=0) {
                        // A case-sensitive suffix test on the whole path: only the spellings
                        // listed here count, so a Jpg ending is not matched.
                        if (MyPath.endsWith("jpg") || MyPath.endsWith("JPG")
                                || MyPath.endsWith("jpeg") || MyPath.endsWith("JPEG")
                                || MyPath.endsWith("bmp") || MyPath.endsWith("BMP")
                                || MyPath.endsWith("png") || MyPath.endsWith("PNG")
                                || MyPath.endsWith("webp") || MyPath.endsWith("WEBP")
                                || MyPath.endsWith("WebP")
                                || MyPath.endsWith("gif") || MyPath.endsWith("GIF")) {

                            // The first match of the backward walk becomes the thumbnail; later
                            // matches only raise the count.
                            if (imageCount == 0)
                                IMAGE_THUMB = MyPath;
                            imageCount++;
                        }

                    }
                }
            }
        }


        imageFolders.add(IMAGE_THUMB);
        imageFolders.add(String.valueOf(imageCount));

        return imageFolders;
    }

    private void initViews(){
        albumRecyclerView = findViewById(R.id.rvAlbumListActivity);

        emptyText = findViewById(R.id.tvAlbumListActivityEmptyText);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    private void loadAlbums(){
        new LoadAlbumsTask().execute();
    }

    private void afterViews(){}

    /**
     * Runs on the background thread. It replaces albums with a fresh list and adds one Album per
     * bucket row that has a non-empty display name and whose parent folder holds at least one
     * qualifying image. The DATE_MODIFIED ordering of the query is replaced by the path sort in
     * onPostExecute.
     */
    private void queryAlbums() {
        albums = new ArrayList<>();

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};

        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        // The selection smuggles in a GROUP BY so each bucket is returned once
        Cursor cursor = getContentResolver().query(uri, projection, "1) GROUP BY 1,(2", null, orderBy);
        if (cursor != null && cursor.moveToFirst()) {
            String albumName;
            int folderNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int filePathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                albumName = cursor.getString(folderNameColumn);
                String filePath = cursor.getString(filePathColumn);
                // Rows with a null or empty bucket name are skipped. The name stored in the Album
                // is the parent folder's file name, not the bucket display name.
                if (albumName != null && albumName.length() > 0) {
                    File file = new File(filePath);
                    File parentFolder = new File(file.getParent());

                    ArrayList<String> temp = scanFolderImages(parentFolder);

                    String name = parentFolder.getName();
                    String album_path = String.valueOf(parentFolder);
                    String album_thumb = temp.get(0);
                    String image_num = temp.get(1);

                    // Both checks match the empty result of scanFolderImages. A folder whose
                    // images are all under 1 KB, or are only of unlisted types, yields no album.
                    if (!album_thumb.equals("") && !image_num.equals("0")) {
                        albums.add(new Album(name, album_path, parentFolder.getAbsolutePath(), album_thumb, image_num));
                    }
                }

            } while (cursor.moveToNext());
        }


        // Reached whether or not any row was read, so an empty cursor is closed too.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * doInBackground only fills albums. The views are touched only in onPreExecute and
     * onPostExecute, which run on the main thread, so the adapter is built only after the query
     * has finished.
     */
    private class LoadAlbumsTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... params) {
            queryAlbums();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The layout manager, divider and adapter are attached only when results exist. With
            // none, the empty text stays visible and its message changes to No Images.
            if(albums.size()>0){
                Collections.sort(albums, new AlbumNameComparator());

                albumRecyclerView.setLayoutManager(new LinearLayoutManager(ImageAlbumListActivity.this));
                DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(ImageAlbumListActivity.this, new LinearLayoutManager(ImageAlbumListActivity.this).getOrientation());
                albumRecyclerView.addItemDecoration(mDividerItemDecoration);

                albumAdapter = new AlbumAdapter(ImageAlbumListActivity.this, albums);
                albumRecyclerView.setAdapter(albumAdapter);

                emptyText.setVisibility(View.GONE);
            }else{
                emptyText.setText("No Images");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Resets albums before the background work starts; queryAlbums then replaces it again
            // with its own list.
            albums = new ArrayList<>();
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("Loading...");
        }
    }




    /**
     * Orders albums by path with String.compareTo, which is case-sensitive: /x/Zoo sorts before
     * /x/apple because 'Z' is lower than 'a'.
     */
    public class AlbumNameComparator implements Comparator   {
        public int compareByName(Album one, Album another) {
            return one.getPath().compareTo(another.getPath());
        }

        @Override
        public int compare(Object one, Object another) {
            return compareByName((Album) one, (Album) another);
        }
    }


    /**
     * Clears resumed before starting ImageHiddenActivity and finishing, so the onPause that
     * follows does not call ExitActivity.exitApplication.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        Intent intent = new Intent(this, ImageHiddenActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);

        initViews();
        loadAlbums();
        afterViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button takes the same path as the back key.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause while resumed is still true, such as switching to another app, calls
        // ExitActivity.exitApplication.
        if(resumed)
            ExitActivity.exitApplication(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }
}
