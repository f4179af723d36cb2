package com.bratetix.commonapp.widget.view.balance;

// SKELETON
public class PayTypeView extends android.widget.FrameLayout {
    public PayTypeView(android.content.Context c) { super(c); }
    public PayTypeView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
