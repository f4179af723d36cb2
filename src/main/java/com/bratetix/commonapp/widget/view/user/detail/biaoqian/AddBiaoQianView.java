package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

// SKELETON
public class AddBiaoQianView extends android.widget.FrameLayout {
    public AddBiaoQianView(android.content.Context c) { super(c); }
    public AddBiaoQianView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
