package com.bratetix.commonapp.widget.view.roomflymsg;

/**
 * One flying message. type: 0 fly message, 1 service message, 2 red pack words; state comes from
 * the room message. avatar is the sender's avatar url (null hides it), and skiproomnumber, when
 * set, is the room that a click on the message opens.
 */
public class FlyMsgItem {
    public String msg;
    public int type;
    public String state;
    public String avatar;
    public String skiproomnumber;
}
