package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.io.Serializable;

/**
 * Posted when a video reached OSS under tempname.
 */
public class UpLoadVideoOssData implements Serializable {
    public String tempname;
}
