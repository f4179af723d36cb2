package com.bratetix.oss;

/**
 * The object name of an uploaded file (tempname) and of its cover image (tempnamecover, set by
 * the uploader when a cover is sent); posted on the EventBus when the upload succeeds.
 */
public class UpLoadFileOssData_lib {
    public String tempname;
    public String tempnamecover;
}
