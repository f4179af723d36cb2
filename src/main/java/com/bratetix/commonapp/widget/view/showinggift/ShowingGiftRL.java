package com.bratetix.commonapp.widget.view.showinggift;

// SKELETON
public class ShowingGiftRL extends android.widget.FrameLayout {
    public ShowingGiftRL(android.content.Context c) { super(c); }
    public ShowingGiftRL(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
