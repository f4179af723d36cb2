package com.bratetix.commonapp.widget.activity.web;

// SKELETON
public class H5SingleActivity extends android.app.Activity {
}
