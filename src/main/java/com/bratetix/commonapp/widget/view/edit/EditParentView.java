package com.bratetix.commonapp.widget.view.edit;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A screen's root that watches for the soft keyboard (its window's visible part shrinking by at
 * least 15% of the screen) and reports its height when it shows and when it goes, so the screen
 * can lift its input bar.
 */
public class EditParentView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {
    private EditText editView;
    private EditStateListener listener;
    private int keyboardHeight;
    private boolean watching;
    private final Rect frame = new Rect();

    public EditParentView(Context context) {
        super(context);
    }

    public EditParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEditListener(EditStateListener listener) {
        this.listener = listener;
        watch();
    }

    /**
     * The input that the keyboard is for; it is hidden again when the screen is reset.
     */
    public void setEditView(EditText editView) {
        this.editView = editView;
        watch();
    }

    private void watch() {
        if (!watching) {
            watching = true;
            getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(frame);
        int total = getRootView().getHeight();
        int height = total - frame.bottom;
        if (height < total * 15 / 100) {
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

    /**
     * Hides the keyboard and stops watching.
     */
    public void reset() {
        if (editView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
            }
            editView.clearFocus();
        }
        release();
    }

    public void release() {
        if (watching) {
            watching = false;
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        keyboardHeight = 0;
        listener = null;
    }
}
