/*
 * Holds one video's file path and an int status that VideoGridAdapter reads as selected when 0 and
 * unselected when 8.
 */
package com.caldelia.audiomanagervault.Video;

public class VideoItem {
    String path;
    int status;

    public VideoItem(String path, int status) {
        this.path = path;
        this.status = status;
    }

    public String getPath() {
        return path;
    }

    public void setStatus(int status){
       this.status=status;
    }
    public int getStatus(){
        return status;
    }
}
