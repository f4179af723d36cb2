package com.bratetix.commonapp.widget.dialog.paytype;

// SKELETON
public class PayTypeChooseDialog extends android.app.Dialog {
    public PayTypeChooseDialog(android.content.Context c) { super(c); }
}
