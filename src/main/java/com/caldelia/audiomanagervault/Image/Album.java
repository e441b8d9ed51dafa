/*
 * Holds one album entry's text values: name, display name, folder path, thumbnail path and image
 * count. Count is kept as a String, and the constructor takes path before thumbPath.
 */
package com.caldelia.audiomanagervault.Image;

public class Album {
    public String name, count, thumbPath, path, displayName;

    /**
     * Arguments follow the order name, dName, path, thumbPath, count, not the field order, so
     * callers must pass path third and thumbPath fourth.
     */
    public Album(String name, String dName, String path, String thumbPath, String count) {
        this.name = name;
        this.displayName = dName;
        this.thumbPath = thumbPath;
        this.count = count;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getCount() {
        return count;
    }
}
