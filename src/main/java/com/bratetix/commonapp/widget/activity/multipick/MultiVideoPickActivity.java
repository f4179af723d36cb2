package com.bratetix.commonapp.widget.activity.multipick;

// SKELETON
public class MultiVideoPickActivity extends android.app.Activity {
}
