package com.bratetix.commonapp.widget.activity.tip;

// SKELETON
public class TipNoCloseActivity extends android.app.Activity {
}
