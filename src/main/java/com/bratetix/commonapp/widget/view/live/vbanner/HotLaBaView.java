package com.bratetix.commonapp.widget.view.live.vbanner;

// SKELETON
public class HotLaBaView extends android.widget.FrameLayout {
    public HotLaBaView(android.content.Context c) { super(c); }
    public HotLaBaView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
