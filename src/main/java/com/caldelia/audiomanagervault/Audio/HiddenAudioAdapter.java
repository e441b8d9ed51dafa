/*
 * Lists hidden audio files as rows with file name and size, driven by SelectableAlbum entries that
 * carry a path and a visibility used as the selection mark. In normal mode a tap opens the file
 * through activity.openAudio. A long press selects the row and switches both the adapter and the
 * activity into selection mode, after which taps toggle rows. Each toggle updates
 * activity.selectedCount, the title count and the select or deselect icon, and unselecting the
 * last row leaves selection mode. The activity can also set the mode through enableSelectionMode
 * and disableSelectionMode, and replace the rows through setItems.
 */
package com.caldelia.audiomanagervault.Audio;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.Video.SelectableAlbum;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class HiddenAudioAdapter extends RecyclerView.Adapter {

    AudioHiddenActivity activity;
    /**
     * setItems copies into this list rather than replacing it, so getItems returns the list the
     * adapter itself fills.
     */
    ArrayList<SelectableAlbum> items = new ArrayList<>();
    /**
     * True while taps toggle selection instead of opening the file.
     */
    boolean selectionMode;

    public HiddenAudioAdapter(AudioHiddenActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAudioViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAudio((HiddenAudioViewHolder) holder, position);
    }

    public void bindAudio(final HiddenAudioViewHolder holder, final int position) {
        holder.selectorLayout.setVisibility(this.items.get(position).getVisibility());
        holder.nameText.setText(getFileName(this.items.get(position).getPath()));
        holder.sizeText.setText(formatSize(this.items.get(position).getPath()));

        holder.rawLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (selectionMode) {
                    if (items.get(position).getVisibility() == View.GONE) {
                        items.get(position).setVisibility(View.VISIBLE);
                        activity.selectedCount += 1;
                        activity.updateTitleCount();
                        // Selecting the last unselected row switches to the deselect icon; for
                        // example, with 4 rows the fourth selection makes selectedCount 4, equal
                        // to items.size().
                        if (activity.selectedCount == items.size()) {
                            activity.showDeselectIcon();
                        }
                    } else {
                        items.get(position).setVisibility(View.GONE);
                        activity.selectedCount -= 1;

                        // Any count below the row total shows the select icon again.
                        if (activity.selectedCount != items.size()) {
                            activity.showSelectIcon();
                        }

                        activity.updateTitleCount();

                        // Dropping to zero ends selection mode both in the activity and here.
                        if (activity.selectedCount == 0) {
                            activity.exitSelectionMode();
                            selectionMode = false;
                        }
                    }
                    notifyItemChanged(position);
                } else {
                    // Cleared before the file is opened.
                    activity.shouldExitOnPause = false;
                    activity.openAudio(position);
                }
            }
        });


        holder.rawLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {

                // A long press on an unselected row selects it and calls enterSelectionMode each
                // time, even when selection mode is already on.
                if (items.get(position).getVisibility() == View.GONE) {
                    items.get(position).setVisibility(View.VISIBLE);
                    activity.selectedCount += 1;
                    selectionMode = true;
                    activity.updateTitleCount();
                    activity.enterSelectionMode();

                    if (activity.selectedCount == items.size()) {
                        (new Handler()).postDelayed(new Runnable() {
                            public void run() {
                                activity.showDeselectIcon();
                            }
                        }, 100L);
                    }
                }
                else {
                    // Long-pressing a selected row unselects it just as a tap in selection mode
                    // does, with the same icon and exit handling.
                    items.get(position).setVisibility(View.GONE);
                    activity.selectedCount -= 1;
                    activity.updateTitleCount();

                    if (activity.selectedCount != items.size()) {
                        activity.showSelectIcon();
                    }

                    if (activity.selectedCount == 0) {
                        activity.exitSelectionMode();
                        selectionMode = false;
                    }
                }

                notifyItemChanged(position);

                return true;
            }
        });
    }

    /**
     * Replaces the contents rather than the list object, then redraws all rows.
     */
    public void setItems(ArrayList<SelectableAlbum> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public HiddenAudioViewHolder createAudioViewHolder(ViewGroup parent, int viewType) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.raw_audio_list, parent, false);
        return new HiddenAudioViewHolder(view);
    }

    private String getFileName(String path) {
        File file = new File(path);
        return file.getName();
    }

    /**
     * Below 1 MiB the size is shown in KB, below 1 GiB in MB, and otherwise in GB, with at most
     * two decimals. For example, 3221225472 bytes is at least 1073741824, so it shows 3221225472 /
     * 1073741824 = 3 GB.
     */
    private String formatSize(String path) {
        File file = new File(path);
        float floatSize = file.length();
        String size = "";

        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);

        if (floatSize < 1024 * 1024) {
            float kb = floatSize / 1024;
            size = df.format(kb) + " KB";
        } else if (floatSize < 1024 * 1024 * 1024) {
            float mb = floatSize / 1024 / 1024;
            size = df.format(mb) + " MB";
        } else {
            float gb = floatSize / 1024 / 1024 / 1024;
            size = df.format(gb) + " GB";
        }
        return size;
    }

    public class HiddenAudioViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView sizeText;
        TextView albumText;
        RelativeLayout rawLayout;
        RelativeLayout selectorLayout;


        public HiddenAudioViewHolder(View itemView) {
            super(itemView);

            albumText = itemView.findViewById(R.id.tvAudioAlbum);
            nameText = itemView.findViewById(R.id.tvAudioName);
            sizeText = itemView.findViewById(R.id.tvAudioSize);
            selectorLayout = itemView.findViewById(R.id.rlAudioRawSELECTOR);
            rawLayout = itemView.findViewById(R.id.rlAudioRAW);

            // This list shows only name and size, so the shared layout's album line is hidden.
            albumText.setVisibility(View.GONE);

        }
    }

    public ArrayList<SelectableAlbum> getItems() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    /**
     * Lets the activity make taps toggle selection without a long press; selectedCount and the
     * rows are left unchanged.
     */
    public void enableSelectionMode() {
        this.selectionMode = true;
    }

    public void disableSelectionMode() {
        this.selectionMode = false;
    }
}
