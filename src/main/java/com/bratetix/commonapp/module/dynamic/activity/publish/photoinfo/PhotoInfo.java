package com.bratetix.commonapp.module.dynamic.activity.publish.photoinfo;

import java.io.Serializable;

/**
 * Pixel size of one published picture, sent as JSON with the dynamic.
 */
public class PhotoInfo implements Serializable {
    public String width;
    public String height;
}
