package com.caldelia.audiomanagervault.Image;

/**
 * In MediaAdapter, id doubles as the selection flag: 0 selected, 8 not. rotation is handed
 * to RotateTransformation, and video defaults to false.
 */
public class ImageItem {
    String path;
    int id, rotation = 0;
    boolean video = false;

    public ImageItem(String path, int id) {
        this.path = path;
        this.id = id;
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

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}
