package com.bratetix.commonapp.widget.activity.multipick;

// SKELETON
public class MultiImagePickActivity extends android.app.Activity {
}
