/*
 * Wraps a single folder path string for FolderListAdapter rows.
 */
package com.caldelia.audiomanagervault.Video;

public class FolderPath {
    private String path;

    public FolderPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
