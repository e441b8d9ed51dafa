/*
 * Shows a grid of hidden videos and lets the user play them or select several. Each
 * SelectableAlbum's visibility field holds its own selection tick, while the activity's
 * selectedCount holds the total, so every toggle updates both together. A long press toggles an
 * item and turns on selection mode; in that mode a tap also toggles, otherwise a tap plays the
 * video. When the count equals the number of items the activity shows its deselect icon, otherwise
 * its select icon.
 */
package com.caldelia.audiomanagervault.Video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Utils.VideoPlayerChooser;

import java.util.ArrayList;

public class HiddenAlbumsAdapter extends RecyclerView.Adapter<HiddenAlbumsAdapter.HiddenAlbumViewHolder> {
    VideosHiddenActivity activity;
    /**
     * This is the adapter's own list: setItems copies into it and getItems hands out this same
     * instance.
     */
    public ArrayList<SelectableAlbum> items = new ArrayList<>();
    /**
     * When true, a tap toggles selection instead of playing. It is set by a long press or by
     * enterSelectionMode.
     */
    boolean selectionMode;

    public HiddenAlbumsAdapter(VideosHiddenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final HiddenAlbumViewHolder holder, final int position) {
        if (items.get(position).getVisibility() == View.VISIBLE) {
            holder.tickIcon.setVisibility(View.VISIBLE);
        } else {
            holder.tickIcon.setVisibility(View.GONE);
        }
        Glide.with(activity)
                .load(items.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.loading)
                .into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectionMode) {
                    if (items.get(position).getVisibility() == View.GONE) {
                        items.get(position).setVisibility(View.VISIBLE);
                        activity.selectedCount = activity.selectedCount + 1;
                        activity.updateTitleCount();
                        // With 3 items and 2 selected, selecting the third makes the count 3,
                        // equal to the size, so the deselect icon appears.
                        if (activity.selectedCount == items.size()) {
                            activity.setDeselectIcon();
                        }
                    } else {
                        items.get(position).setVisibility(View.GONE);
                        activity.selectedCount = activity.selectedCount - 1;
                        // Any deselection leaves the count below the size, so the select icon
                        // comes back.
                        if (activity.selectedCount != items.size()) {
                            activity.setSelectIcon();
                        }
                        activity.updateTitleCount();
                    }
                    notifyItemChanged(position);
                    return;
                } else {
                    activity.lockOnPause = false;
                    new VideoPlayerChooser().play(activity, items.get(position).getPath());
                }
            }
        });
        holder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                // Unlike a tap, a long press toggles even outside selection mode. Only a select
                // turns selection mode on, both here and in the activity, and deselecting never
                // turns it off.
                if (items.get(position).getVisibility() == View.GONE) {
                    items.get(position).setVisibility(View.VISIBLE);
                    activity.selectedCount = activity.selectedCount + 1;
                    selectionMode = true;
                    activity.updateTitleCount();
                    activity.enterSelectionMode();
                    if (activity.selectedCount == items.size()) {
                        activity.setDeselectIcon();
                    }
                } else {
                    items.get(position).setVisibility(View.GONE);
                    activity.selectedCount = activity.selectedCount - 1;
                    activity.updateTitleCount();
                    if (activity.selectedCount != items.size()) {
                        activity.setSelectIcon();
                    }
                }
                notifyItemChanged(position);
                return true;
            }
        });
    }

    /**
     * Clears first, so the argument replaces the contents rather than adding to them; the argument
     * list itself is not kept.
     */
    public void setItems(ArrayList<SelectableAlbum> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public HiddenAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.videos_hidden_albums_grid_raw, parent, false);
        return new HiddenAlbumViewHolder(view);
    }

    public class HiddenAlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, tickIcon;
        public HiddenAlbumViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivVideosHiddenGridAlbumsRawThumb);
            tickIcon = view.findViewById(R.id.ivVideosHiddenGridAlbumsRawTick);
        }
    }

    public ArrayList<SelectableAlbum> getItems() {
        return items;
    }

    public void enterSelectionMode() {
        selectionMode = true;
    }

    /**
     * Only clears the flag; the ticks and selectedCount are left as they are.
     */
    public void exitSelectionMode() {
        selectionMode = false;
    }
}
