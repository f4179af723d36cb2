package com.bratetix.oss;

/**
 * The object name of an uploaded video (tempname) and of its cover image (tempnamecover, set by
 * the uploader when a cover is sent).
 */
public class UpLoadVideoOssData_lib {
    public String tempname;
    public String tempnamecover;
}
