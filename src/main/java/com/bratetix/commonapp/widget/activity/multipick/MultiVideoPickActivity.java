package com.bratetix.commonapp.widget.activity.multipick;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Picks up to "COUNT" videos from the phone, like the picture picker, with the paths carried in
 * the "VIDEOS" extra both ways.
 */
public class MultiVideoPickActivity extends MultiImagePickActivity {

    @Override
    protected String pathsKey() {
        return "VIDEOS";
    }

    @Override
    protected Uri mediaUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
