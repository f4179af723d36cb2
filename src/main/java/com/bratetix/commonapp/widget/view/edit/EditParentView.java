package com.bratetix.commonapp.widget.view.edit;

// SKELETON
public class EditParentView extends android.widget.FrameLayout {
    public EditParentView(android.content.Context c) { super(c); }
    public EditParentView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
