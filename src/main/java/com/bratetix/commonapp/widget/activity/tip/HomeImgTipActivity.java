package com.bratetix.commonapp.widget.activity.tip;

// SKELETON
public class HomeImgTipActivity extends android.app.Activity {
}
