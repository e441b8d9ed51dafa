/*
 * Wraps one folder path that is set in the constructor and only read afterwards.
 */
package com.caldelia.audiomanagervault.Audio;

public class FolderItem {

    private String path;

    public FolderItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

}
