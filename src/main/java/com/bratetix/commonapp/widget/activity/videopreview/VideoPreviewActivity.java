package com.bratetix.commonapp.widget.activity.videopreview;

// SKELETON
public class VideoPreviewActivity extends android.app.Activity {
}
