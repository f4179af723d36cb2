package com.bratetix.commonapp.widget.view.roomuser.onlineuser;

import com.bratetix.commonapp.pojo.user.User;

/**
 * No-op base class for the room user lists, so callers override only what they handle. A user
 * tap comes as onUserClick with the user's id or with the user.
 */
public class OnlineUserListener {

    public void onUserClick(String uid) {
    }

    public void onUserClick(User user) {
    }

    /** The list was opened. */
    public void onOpened() {
    }

    /** The user closed the list. */
    public void onClose() {
    }

    /** The list is dragged sideways by offset pixels. */
    public void onTranslate(float offset) {
    }

    /** The user wants to become the anchor's guard. */
    public void onKaiShouHuClick() {
    }
}
