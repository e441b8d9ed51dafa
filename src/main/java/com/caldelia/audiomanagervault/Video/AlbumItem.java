/*
 * Holds one video album's folder name, title, path, thumbnail and video count as public strings
 * with getters, for the album list.
 */
package com.caldelia.audiomanagervault.Video;

public class AlbumItem {
    public String folderName, title, thumbnail, videoCount, path;

    /**
     * Path is the third argument, ahead of thumbnail and count.
     */
    public AlbumItem(String folderName, String title, String path, String thumbnail, String videoCount) {
        this.folderName = folderName;
        this.title = title;
        this.thumbnail = thumbnail;
        this.videoCount = videoCount;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getVideoCount() {
        return videoCount;
    }
}
