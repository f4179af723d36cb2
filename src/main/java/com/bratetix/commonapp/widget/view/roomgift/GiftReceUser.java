package com.bratetix.commonapp.widget.view.roomgift;

import java.io.Serializable;

/**
 * A receiver chosen in the gift panel, handed on with a doodle gift.
 */
public class GiftReceUser implements Serializable {
    public String userid;
    public String nickname;

    public GiftReceUser(String userid, String nickname) {
        this.userid = userid;
        this.nickname = nickname;
    }
}
