/*
 * Serializable receive-record entry that holds the item detail, the consuming and receiving users,
 * and the entry's string fields as sent.
 */
package com.bratetix.commonapp.pojo.record;

import com.bratetix.commonapp.pojo.user.User;

import java.io.Serializable;

public class ReceiveRecordItem implements Serializable {

    public String id;
    public String item_num;
    public String created_at;
    public String userItem;
    public ReceiveDetail item;
    public User consumer;
    public User receiver;
    public String receiver_got_ticket;

}
