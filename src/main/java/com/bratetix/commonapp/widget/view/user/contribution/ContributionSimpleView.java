package com.bratetix.commonapp.widget.view.user.contribution;

// SKELETON
public class ContributionSimpleView extends android.widget.FrameLayout {
    public ContributionSimpleView(android.content.Context c) { super(c); }
    public ContributionSimpleView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
