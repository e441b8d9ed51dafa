/*
 * Pairs a video path with its selection tick state for HiddenAlbumsAdapter.
 */
package com.caldelia.audiomanagervault.Video;

import android.view.View;

public class SelectableAlbum {
    String path;
    // Visibility of the selection tick; VISIBLE means selected
    int visibility = View.GONE;

    /**
     * The passed visibility replaces the GONE default, so items can start out selected.
     */
    public SelectableAlbum(String path, int visibility) {
        this.path = path;
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public String getPath() {
        return path;
    }
}
