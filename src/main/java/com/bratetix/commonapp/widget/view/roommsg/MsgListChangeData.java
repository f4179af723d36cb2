package com.bratetix.commonapp.widget.view.roommsg;

/**
 * A change of the room message list, handed from the worker thread to the main thread: status 0
 * adds roomMsgItem, 1 refreshes the row at notifyIndex, 2 drops the item.
 */
public class MsgListChangeData {
    public int notifyStatus;
    public int notifyIndex;
    public RoomMsgItem roomMsgItem;
}
