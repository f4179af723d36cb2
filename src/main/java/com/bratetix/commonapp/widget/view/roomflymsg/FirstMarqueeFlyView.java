package com.bratetix.commonapp.widget.view.roomflymsg;

// SKELETON
public class FirstMarqueeFlyView extends android.widget.FrameLayout {
    public FirstMarqueeFlyView(android.content.Context c) { super(c); }
    public FirstMarqueeFlyView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
