/*
 * Shows a list of AlbumItem rows in a RecyclerView, each with a Glide-loaded thumbnail, folder
 * name and video count. Tapping a row opens VideoAlbumGridActivity for that album's path and
 * finishes the list activity. The adapter reads the list it was given directly, so changes to that
 * list need a notify call to show.
 */
package com.caldelia.audiomanagervault.Video;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> {
    ArrayList<AlbumItem> albums;
    VideoAlbumListActivity activity;
    public AlbumListAdapter(VideoAlbumListActivity activity, ArrayList<AlbumItem> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        Glide.with(activity)
                .load(albums.get(position).getThumbnail())
                .placeholder(R.drawable.loading)
                .centerCrop()
                .into(holder.thumbnail);
        holder.folderName.setText(albums.get(position).getFolderName());
        // The count is shown with a fixed suffix, so a count of "4" reads "4 videos(s)".
        holder.count.setText(albums.get(position).getVideoCount() + " videos(s)");

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // inForeground is cleared before the new activity starts. The album's path goes in
                // the "parent_folder" extra, and finish() takes the list off the back stack.
                activity.inForeground = false;
                Intent intent = new Intent(activity, VideoAlbumGridActivity.class);
                // position is the one captured at bind time, so it must still index the same album
                // when the row is tapped.
                intent.putExtra("parent_folder", albums.get(position).getPath());
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.album_list_activity_raw, parent, false);
        return new AlbumViewHolder(view);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView folderName, count;
        ImageView thumbnail;
        public AlbumViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.rlAlbumsRaw);
            folderName = view.findViewById(R.id.tvAlbumsRawFolderName);
            count = view.findViewById(R.id.tvAlbumsRawCount);
            thumbnail = view.findViewById(R.id.ivAlbumsRawThumb);
        }
    }

}
