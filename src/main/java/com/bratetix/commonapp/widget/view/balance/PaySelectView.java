package com.bratetix.commonapp.widget.view.balance;

// SKELETON
public class PaySelectView extends android.widget.FrameLayout {
    public PaySelectView(android.content.Context c) { super(c); }
    public PaySelectView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
