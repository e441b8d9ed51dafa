/*
 * Grid adapter for the album picker: it shows each VideoItem's thumbnail and shows a tick when its
 * status is 0. Tapping a thumbnail flips the status between 0 and 8 and keeps the activity's
 * selectedCount, title and select-all state in step.
 */
package com.caldelia.audiomanagervault.Video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;

import java.util.ArrayList;

public class VideoGridAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed in by the activity, so status changes here are visible to the
     * activity.
     */
    ArrayList<VideoItem> videos;
    VideoAlbumGridActivity activity;
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail,tick;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail=itemView.findViewById(R.id.ivAlbumGridActivityVideoRawThumb);
            tick=itemView.findViewById(R.id.ivAlbumGridActivityVideoRawTick);
        }
    }
    public VideoGridAdapter(VideoAlbumGridActivity activity,ArrayList<VideoItem> videos) {
        this.activity=activity;
        this.videos = videos;
    }
    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder)holder,position);
    }
    /**
     * The listener captures the position at bind time.
     */
    public void bindVideo(VideoViewHolder holder,final int position){
        if(videos.get(position).getStatus()==View.VISIBLE){
            holder.tick.setVisibility(View.VISIBLE);
        }else{
            holder.tick.setVisibility(View.GONE);
        }
        Glide.with(activity).load(videos.get(position).getPath()).centerCrop().placeholder(R.drawable.loading).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Only status 8 counts as unselected; any other value goes to 8 and lowers the
               // count. For example, with 4 items, the fourth selection makes the count equal the
               // size and sets allSelected.
               if(videos.get(position).getStatus()==View.GONE) {
                   videos.get(position).setStatus(View.VISIBLE);
                   activity.selectedCount += 1;
                   activity.updateTitle();
                   notifyItemChanged(position);
                   if (videos.size()==activity.selectedCount){
                       activity.allSelected=true;
                       activity.updateSelectAllIcon(true);
                   }
               }else {
                   videos.get(position).setStatus(View.GONE);
                   notifyItemChanged(position);
                   activity.selectedCount -= 1;
                   activity.updateTitle();
                   activity.allSelected=false;
                   activity.updateSelectAllIcon(false);
               }
            }
        });
    }
    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View view=activity.getLayoutInflater().inflate(R.layout.album_grid_video_raw,parent,false);
        return new VideoViewHolder(view);
    }
}
