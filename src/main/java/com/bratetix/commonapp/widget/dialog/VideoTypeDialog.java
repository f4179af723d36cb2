package com.bratetix.commonapp.widget.dialog;

// SKELETON
public class VideoTypeDialog extends android.app.Dialog {
    public VideoTypeDialog(android.content.Context c) { super(c); }
}
