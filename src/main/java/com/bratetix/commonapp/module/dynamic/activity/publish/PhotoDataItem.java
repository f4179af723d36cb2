package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * One tile of a publish grid. isPhoto is false only for the add tile. For a picture path is the
 * image; for a video file is the video and path its thumbnail. enable false hides the delete icon.
 */
public class PhotoDataItem implements Serializable {
    public String path;
    public String file;
    public boolean isPhoto;
    public boolean enable = true;

    /**
     * The add tile.
     */
    public PhotoDataItem() {
    }

    public PhotoDataItem(String path) {
        this.path = path;
        this.isPhoto = true;
    }

    public PhotoDataItem(String path, String file) {
        this(path);
        this.file = file;
    }
}
