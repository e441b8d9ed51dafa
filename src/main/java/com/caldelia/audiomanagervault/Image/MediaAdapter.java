/*
 * Grid adapter for ImageHiddenActivity over its own items list, which is filled through setItems.
 * A long press selects or deselects an item and turns selection mode on. In selection mode a tap
 * toggles the item as well. Outside it, a tap either plays a video through VideoPlayerChooser or
 * hands the whole list to FullScreenImageActivity. The selected state is each item's visibility
 * value, counted in the activity's selectedCount. The selectionMode flag is set here and through
 * enterSelectionMode/exitSelectionMode, and when the count drops to zero both the activity and the
 * adapter leave selection mode.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;

import java.util.ArrayList;

public class MediaAdapter extends RecyclerView.Adapter {
    ImageHiddenActivity activity;
    /**
     * Owned by the adapter: setItems copies entries into it instead of keeping the caller's list.
     */
    public ArrayList<ImageItem> items = new ArrayList<>();
    /**
     * Decides whether a tap toggles selection or opens the item.
     */
    boolean selectionMode;

    public MediaAdapter(ImageHiddenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are not shared across rows.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((HiddenImageViewHolder) holder, i);
    }

    public void bindItem(HiddenImageViewHolder holder, final int position) {
        // an item's visibility is 0 while it is selected and 8 while it is not
        if (items.get(position).getVisibility() == View.VISIBLE) {
            holder.tick.setVisibility(View.VISIBLE);
        } else {
            holder.tick.setVisibility(View.GONE);
        }
        // Captured at bind time, so the click handlers use this path even if the list changes
        // without a rebind.
        final String path = items.get(position).getPath();
        Glide.with(activity)
                .load(path)
                .centerCrop()
                .placeholder(R.drawable.loading)
                .into(holder.thumb);
        // The video badge depends only on an all-lowercase or all-uppercase suffix, so "clip.Mp4"
        // shows no badge. The tap below checks isVideo() instead, so the badge and the tap
        // behaviour can differ.
        if (path.endsWith("3gp") || path.endsWith("3GP")
                || path.endsWith("flv") || path.endsWith("FLV")
                || path.endsWith("mov") || path.endsWith("MOV")
                || path.endsWith("mpeg") || path.endsWith("MPEG")
                || path.endsWith("mp4") || path.endsWith("MP4")
                || path.endsWith("mkv") || path.endsWith("MKV")
                || path.endsWith("webm") || path.endsWith("WEBM")
                || path.endsWith("avi") || path.endsWith("AVI")
                ) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    if (items.get(position).getVisibility() == View.GONE) {
                        items.get(position).setVisibility(View.VISIBLE);
                        activity.selectedCount++;
                        activity.updateTitle();
                        // Example: with 4 items and a count of 3, selecting one makes the count 4,
                        // which equals the size, so the deselect icon shows.
                        if (activity.selectedCount == items.size())
                            activity.showDeselectIcon();
                    } else {
                        items.get(position).setVisibility(View.GONE);
                        activity.selectedCount--;
                        if (activity.selectedCount != items.size())
                            activity.showSelectIcon();
                        activity.updateTitle();
                        // Deselecting the last selected item leaves selection mode in the activity
                        // and resets this adapter's flag to match.
                        if (activity.selectedCount == 0) {
                            activity.exitSelectionMode();
                            selectionMode = false;
                        }
                    }
                    // Rebinds only this row so its tick follows the new visibility.
                    notifyItemChanged(position);
                } else {
                    if (items.get(position).isVideo()) {
                        activity.exitOnPause = false;
                        new com.caldelia.audiomanagervault.Utils.VideoPlayerChooser().play(activity, path);
                    } else {
                        activity.exitOnPause = false;
                        // The full list and the tapped index go to the full-screen activity
                        // through AppHelper.images and imagePosition. The shared list is cleared and
                        // refilled rather than replaced, so any holder of that list sees the new
                        // contents.
                        if (com.caldelia.audiomanagervault.Utils.AppHelper.images == null) {
                            com.caldelia.audiomanagervault.Utils.AppHelper.images = new ArrayList<>();
                        } else {
                            com.caldelia.audiomanagervault.Utils.AppHelper.images.clear();
                        }
                        com.caldelia.audiomanagervault.Utils.AppHelper.images.addAll(items);
                        com.caldelia.audiomanagervault.Utils.AppHelper.imagePosition = position;
                        activity.startActivity(new Intent(activity, FullScreenImageActivity.class));
                    }
                }
            }
        });
        holder.thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Works the same in both modes; it is the only path that turns selectionMode on
                // from a click.
                if (items.get(position).getVisibility() == View.GONE) {
                    items.get(position).setVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    selectionMode = true;
                    activity.updateTitle();
                    activity.enterSelectionMode();
                    if (activity.selectedCount == items.size()) {
                        // The deselect icon is shown 100 ms later rather than right away, after
                        // enterSelectionMode has run.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.showDeselectIcon();
                            }
                        }, 100);
                    }
                }  else {
                    items.get(position).setVisibility(View.GONE);
                    activity.selectedCount--;
                    activity.updateTitle();
                    if (activity.selectedCount != items.size())
                        activity.showSelectIcon();
                    if (activity.selectedCount == 0) {
                        activity.exitSelectionMode();
                        selectionMode = false;
                    }
                }
                notifyItemChanged(position);
                // Returning true stops the same press from also counting as a tap.
                return true;
            }
        });
    }

    /**
     * Clears and refills the list in place, then rebinds everything.
     */
    public void setItems(ArrayList<ImageItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public HiddenImageViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.photos_hidden_albums_grid_raw, parent, false);
        return new HiddenImageViewHolder(view);
    }

    public class HiddenImageViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb, tick, videoIcon;

        public HiddenImageViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivPhotosHiddenGridAlbumsRawThumb);
            tick = itemView.findViewById(R.id.ivPhotosHiddenGridAlbumsRawTick);
            videoIcon = itemView.findViewById(R.id.ivPhotosHiddenGridAlbumsRawVideo);
        }
    }

    /**
     * Returns the live list, so changes the caller makes go straight into the adapter's data.
     */
    public ArrayList<ImageItem> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    public void enterSelectionMode() {
        selectionMode = true;
    }

    public void exitSelectionMode() {
        selectionMode = false;
    }
}
