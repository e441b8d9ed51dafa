/*
 * Shows a list of Album objects as RecyclerView rows for ImageAlbumListActivity. Each row loads
 * its thumbnail through Glide, shows the album name and count, and opens that album when tapped. A
 * tap clears the activity's resumed flag, starts ImageAlbumGridActivity with the album path under
 * "parent_folder", and finishes the list activity. The adapter holds the caller's list by
 * reference, so changes to that list appear after a notify call.
 */
package com.caldelia.audiomanagervault.Image;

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

public class AlbumAdapter extends RecyclerView.Adapter {
    ImageAlbumListActivity activity;
    ArrayList<Album> albums;

    public AlbumAdapter(ImageAlbumListActivity activity, ArrayList<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAlbumViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only ever returns an AlbumViewHolder.
        bindAlbum((AlbumViewHolder) holder, i);
    }

    public void bindAlbum(AlbumViewHolder holder, final int position) {
        Glide.with(activity)
                .load(albums.get(position).getThumbPath())
                .centerCrop()
                .placeholder(R.drawable.loading)
                .into(holder.thumb);
        holder.name.setText(albums.get(position).getName());
        // The count string is shown as is, so a count of "12" reads "12 image(s)".
        holder.count.setText(albums.get(position).getCount() + " image(s)");
        // The listener uses the position from bind time, so it reads albums at the index this row
        // had when it was last bound.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.resumed = false;
                Intent intent = new Intent(activity, ImageAlbumGridActivity.class);
                intent.putExtra("parent_folder", albums.get(position).getPath());
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching takes the parent's layout params, and
        // RecyclerView adds the view itself.
        View view = activity.getLayoutInflater().inflate(R.layout.album_list_activity_raw, parent, false);
        return new AlbumViewHolder(view);
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name, count;
        RelativeLayout layout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.rlAlbumsRaw);
            name = itemView.findViewById(R.id.tvAlbumsRawFolderName);
            count = itemView.findViewById(R.id.tvAlbumsRawCount);
            thumb = itemView.findViewById(R.id.ivAlbumsRawThumb);
        }
    }
}
