/*
 * Serializable holder of two public strings, from and path.
 */
package com.bratetix.commonapp.module.personalfunc;

import java.io.Serializable;

public class UploadVideoData implements Serializable {
    public String from;
    public String path;
}
