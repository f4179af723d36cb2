package com.bratetix.commonapp.module.user.gift;

// SKELETON
public class InfoGiftListView extends com.bratetix.commonbase.ui.base.BaseView {
    public InfoGiftListView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
