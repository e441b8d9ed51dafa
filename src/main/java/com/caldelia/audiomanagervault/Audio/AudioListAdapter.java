/*
 * Binds a list of AudioItem2 entries to rows showing name, album and on-disk file size, and lets a
 * tap mark or unmark each entry. Selection is stored in each item's visibility, which the row
 * applies to its selector overlay. The activity's selectedCount and title are updated on every
 * toggle.
 */
package com.caldelia.audiomanagervault.Audio;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldelia.audiomanagervault.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter {

    private ArrayList<AudioItem2> items;
    private AudioListActivity activity;

    public AudioListAdapter(AudioListActivity activity, ArrayList<AudioItem2> items) {
        this.activity = activity;
        this.items = items;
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
        bindAudio((AudioListViewHolder) holder, position);
    }

    public void bindAudio(AudioListViewHolder holder, final int position) {

        final AudioItem2 item = items.get(position);
        holder.nameText.setText(item.getName());
        // The size is read from the file at the item's path, not from the item's size field.
        holder.sizeText.setText(formatSize(new File(item.getPath())));
        holder.albumText.setText(item.getAlbum());
        // The overlay shows the item's stored visibility, so selection survives rebinding.
        holder.selectorLayout.setVisibility(items.get(position).getVisibility());

        holder.rawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GONE means unselected: a tap selects the item and raises the count. Otherwise
                // the tap unselects it and lowers the count, and the title is reset instead of
                // showing a count once no item is left selected.
                if (items.get(position).getVisibility() == View.GONE) {
                    item.setVisibility(View.VISIBLE);
                    activity.selectedCount++;
                    activity.updateTitleCount();
                } else {
                    item.setVisibility(View.GONE);
                    activity.selectedCount--;

                    if(activity.selectedCount == 0)
                        activity.resetTitle();
                    else
                        activity.updateTitleCount();
                }
                // Rebinding the row applies the new visibility to its overlay.
                notifyItemChanged(position);
            }
        });


    }

    public AudioListViewHolder createAudioViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_audio_list, parent, false);
        return new AudioListViewHolder(view);
    }

    class AudioListViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView albumText;
        TextView sizeText;
        RelativeLayout rawLayout;
        RelativeLayout selectorLayout;

        public AudioListViewHolder(View itemView) {
            super(itemView);

            albumText = itemView.findViewById(R.id.tvAudioAlbum);
            nameText = itemView.findViewById(R.id.tvAudioName);
            sizeText = itemView.findViewById(R.id.tvAudioSize);
            selectorLayout = itemView.findViewById(R.id.rlAudioRawSELECTOR);
            rawLayout = itemView.findViewById(R.id.rlAudioRAW);
        }
    }

    /**
     * Below 1 MiB the length is shown in KB, below 1 GiB in MB, and otherwise in GB, with at most
     * two decimals. For example, 512000 bytes gives 512000 / 1024 = 500 KB; a missing file has
     * length 0, so it shows 0 KB.
     */
    private String formatSize(File file) {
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
}
