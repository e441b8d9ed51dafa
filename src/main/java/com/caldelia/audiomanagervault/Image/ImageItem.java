package com.caldelia.audiomanagervault.Image;

/**
 * In MediaAdapter, visibility doubles as the selection flag: 0 selected, 8 not. rotation is handed
 * to RotateTransformation, and video defaults to false.
 */
public class ImageItem {
    String path;
    int visibility, rotation = 0;
    boolean video = false;

    public ImageItem(String path, int visibility) {
        this.path = path;
        this.visibility = visibility;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }

    public int getRotation() {
        return rotation;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public String getPath() {
        return path;
    }
}
