package com.bratetix.commonapp.widget.view.edit;

/**
 * No-op base class for the soft keyboard showing and hiding.
 */
public class EditStateListener {

    /** The keyboard is up, height pixels tall. */
    public void onKeyboardShow(int height) {
    }

    /** The keyboard went away. */
    public void onKeyboardHide() {
    }
}
