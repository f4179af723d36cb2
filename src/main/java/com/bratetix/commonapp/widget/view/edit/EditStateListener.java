package com.bratetix.commonapp.widget.view.edit;

/**
 * No-op base class for the soft keyboard showing and hiding. Each event is also offered under the
 * other names the screens use: the default of one name calls the next, so a screen overrides
 * whichever name it knows.
 */
public class EditStateListener {

    /** The keyboard is up, height pixels tall. */
    public void onEditShow(int height) {
        onKeyboardShown(height);
    }

    public void onKeyboardShown(int height) {
        onKeyboardShow(height);
    }

    public void onKeyboardShow(int height) {
        onSoftInputShow(height);
    }

    public void onSoftInputShow(int height) {
    }

    /** The keyboard went away. */
    public void onEditHide() {
        onKeyboardHidden();
    }

    public void onKeyboardHidden() {
        onKeyboardHide();
    }

    public void onKeyboardHide() {
        onSoftInputHide();
    }

    public void onSoftInputHide() {
    }
}
