package com.caldelia.audiomanagervault.Image;

/**
 * Holds only a path. A rename replaces the whole Folder object rather than changing this one.
 */
public class Folder {
    private String path;

    public Folder(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
