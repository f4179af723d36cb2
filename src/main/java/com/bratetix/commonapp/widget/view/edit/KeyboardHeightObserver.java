package com.bratetix.commonapp.widget.view.edit;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

/**
 * Watches a screen's window for the soft keyboard and reports its height when it shows and when
 * it goes. The keyboard is taken to be up when the visible part of the window is at least 15% of
 * the screen shorter than the window.
 */
public class KeyboardHeightObserver implements ViewTreeObserver.OnGlobalLayoutListener {
    private View root;
    private EditText editView;
    private EditStateListener listener;
    private int keyboardHeight;
    private final Rect frame = new Rect();

    public KeyboardHeightObserver(Activity activity) {
        root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setListener(EditStateListener listener) {
        this.listener = listener;
    }

    /**
     * The input that the keyboard is for; it gets the focus.
     */
    public void bindEditView(EditText editView) {
        this.editView = editView;
        if (editView != null) {
            editView.requestFocus();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (root == null) {
            return;
        }
        root.getWindowVisibleDisplayFrame(frame);
        int height = root.getHeight() - frame.bottom;
        int threshold = root.getHeight() * 15 / 100;
        if (height < threshold) {
            height = 0;
        }
        if (height == keyboardHeight) {
            return;
        }
        keyboardHeight = height;
        if (listener == null) {
            return;
        }
        if (height > 0) {
            listener.onKeyboardShow(height);
        } else {
            listener.onKeyboardHide();
        }
    }

    public void release() {
        if (root != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        root = null;
        editView = null;
        listener = null;
    }
}
