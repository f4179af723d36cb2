package com.bratetix.commonapp.widget.activity.largepic;

import android.os.Environment;

import com.bratetix.commonapp.config.ApiUrls;

import java.io.Serializable;

/**
 * One picture of the large picture viewer: thum is the thumbnail and large the full picture, each
 * either a server path, a full url or a local file path.
 */
public class PicItem implements Serializable {
    public String thum;
    public String large;

    /**
     * A local file path is returned as it is; anything else as a full url.
     */
    public String getLargeUrl() {
        if (large == null || large.length() == 0) {
            return large;
        }
        if (large.startsWith("/") || large.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return large;
        }
        return ApiUrls.imageUrl(large);
    }
}
