package com.bratetix.commonapp.module.message.chat;

/**
 * Lets the host of a ChatFragment close it and take over the keyboard offset.
 */
public class BackClickListener {

    public void onBack() {
    }

    /**
     * @return true when the host moved the content itself, so the fragment leaves its margins
     */
    public boolean onHeightChanged(int height) {
        return false;
    }
}
