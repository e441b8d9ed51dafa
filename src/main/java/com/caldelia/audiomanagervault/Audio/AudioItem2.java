/*
 * Holds one audio entry's path, album, name, size and visibility. AudioListAdapter shows the name
 * and album and flips visibility to mark the entry selected.
 */
package com.caldelia.audiomanagervault.Audio;

public class AudioItem2 {
    String path;
    String album;
    String name;
    Long size;
    /**
     * Holds a View visibility constant. Left unset it is 0, which equals View.VISIBLE, the value
     * AudioListAdapter treats as selected.
     */
    int visibility;

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getAlbum() {
        return album;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
