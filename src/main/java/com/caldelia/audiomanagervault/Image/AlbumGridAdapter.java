/*
 * Shows SelectableAlbum items as a photo grid in ImageAlbumGridActivity, where tapping a thumbnail
 * toggles whether it is selected. The selected state is each item's visibility value, View.VISIBLE
 * for selected and View.GONE for not, and the same value drives the tick overlay. Each toggle
 * updates the activity's selectedCount, title, allSelected flag and select-all icon, then rebinds
 * only that row. The counter lives in the activity, so it stays correct only while every change to
 * an item's visibility also adjusts selectedCount.
 */
package com.caldelia.audiomanagervault.Image;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Video.SelectableAlbum;

import java.util.ArrayList;

public class AlbumGridAdapter extends RecyclerView.Adapter {
    ImageAlbumGridActivity activity;
    ArrayList<SelectableAlbum> items;

    public AlbumGridAdapter(ImageAlbumGridActivity activity, ArrayList<SelectableAlbum> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createPhotoViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindPhoto((GridPhotoViewHolder) holder, i);
    }

    public void bindPhoto(GridPhotoViewHolder holder, final int position) {
        // The tick follows the stored value; any value other than View.VISIBLE hides it.
        if (items.get(position).getVisibility() == View.VISIBLE) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }
        Glide.with(activity)
                .load(items.get(position).getPath())
                .placeholder(R.drawable.loading)
                .centerCrop()
                .into(holder.thumb);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only View.GONE counts as unselected here, so any other stored value takes the
                // deselect branch and lowers the count.
                if (items.get(position).getVisibility() == View.GONE) {
                    items.get(position).setVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    activity.updateTitle();
                    // Rebinding this position runs bindPhoto again, which shows or hides the tick
                    // from the new visibility value.
                    notifyItemChanged(position);
                    // Example: with 5 items and selectedCount at 4, selecting the last one makes
                    // the count 5, which equals items.size(), so allSelected turns on.
                    if (items.size() == activity.selectedCount) {
                        activity.allSelected = true;
                        activity.updateSelectAllIcon(true);
                    }
                } else {
                    // Deselecting any item means the whole list cannot be selected, so allSelected
                    // and the icon are cleared without a count check.
                    items.get(position).setVisibility(View.GONE);
                    notifyItemChanged(position);
                    activity.selectedCount--;
                    activity.updateTitle();
                    activity.allSelected = false;
                    activity.updateSelectAllIcon(false);
                }
            }
        });
    }

    public GridPhotoViewHolder createPhotoViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.album_grid_photo_raw, parent, false);
        return new GridPhotoViewHolder(view);
    }

    public class GridPhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, tick;

        public GridPhotoViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivAlbumGridPhotoRawThumb);
            tick = itemView.findViewById(R.id.ivAlbumGridPhotoRawTick);
        }
    }
}
