/*
 * Pager adapter for FullScreenImageActivity that builds one page per ImageItem. GIFs are shown
 * through an animated Glide target. Videos are shown as a rotated thumbnail button that starts
 * VideoViewActivity, and other images go into a TouchableImageView with the item's rotation
 * applied. Taps on image and GIF pages call the activity's toggleBars. Each page is added to the
 * container and also returned, so isViewFromObject can match pages by identity and destroyItem can
 * remove them.
 */
package com.caldelia.audiomanagervault.Image;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caldelia.audiomanagervault.R;
import com.caldelia.audiomanagervault.VideoViewActivity;
import com.caldelia.audiomanagervault.ZoomImage.TouchableImageView;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {
    private FullScreenImageActivity activity;
    private ArrayList<ImageItem> images;

    public ImageAdapter(FullScreenImageActivity activity, ArrayList<ImageItem> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The object is a page view while the list holds ImageItem objects, so a match needs one
        // to equal the other. A miss returns POSITION_NONE, which makes the pager drop and rebuild
        // that page after notifyDataSetChanged.
        int index = images.indexOf(object);
        if (index == -1) return POSITION_NONE;
        else return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        // Only the exact suffixes "GIF" and "gif" match; "x.Gif" falls through to the still-image
        // branch.
        if (images.get(position).getPath().endsWith("GIF") || images.get(position).getPath().endsWith("gif")) {
            ImageView gif = new ImageView(activity);
            // Loading into a GlideDrawableImageViewTarget lets Glide play an animated GIF instead
            // of showing one frame.
            com.bumptech.glide.request.target.GlideDrawableImageViewTarget ivTarget = new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gif);
            Glide.with(activity)
                    .load(images.get(position).getPath())
                    .into(ivTarget);
            ((ViewPager) container).addView(gif, 0);
            gif.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toggleBars();
                }
            });
            // GIFs return early, so the video and image branches below never receive them, even if
            // the item is marked as a video.
            return gif;
        }

        // Created for every non-GIF page but returned only when the item is not a video.
        TouchableImageView img = new TouchableImageView(activity);
        if (images.get(position).isVideo()) {
            // Inflated with no parent, and the pager adds it at index 0 below.
            view = activity.getLayoutInflater().inflate(R.layout.raw_full_screen_image, null);
            TextView play = view.findViewById(R.id.tvRawFullScreenImagePlayVideo);
            ImageView button = view.findViewById(R.id.ivRawFullScreenImagePlayVideo);
            Glide.with(activity)
                    .load(images.get(position).getPath())
                    .asBitmap()
                    .transform(new com.caldelia.audiomanagervault.Utils.RotateTransformation(activity, images.get(position).getRotation()))
                    .into(button);
            ((ViewPager) container).addView(view, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // exitOnPause is cleared before the player activity starts.
                    activity.exitOnPause = false;
                    activity.startActivity(new Intent(activity, VideoViewActivity.class)
                            .putExtra("videofilename", images.get(position).getPath()));
                }
            });
        } else {
            Glide.with(activity)
                    .load(images.get(position).getPath())
                    .asBitmap()
                    .transform(new com.caldelia.audiomanagervault.Utils.RotateTransformation(activity, images.get(position).getRotation()))
                    .into(img);
            ((ViewPager) container).addView(img, 0);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.toggleBars();
                }
            });
        }
        // The returned object must be the exact view added above, because isViewFromObject
        // compares by identity.
        return images.get(position).isVideo() ? view : img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
