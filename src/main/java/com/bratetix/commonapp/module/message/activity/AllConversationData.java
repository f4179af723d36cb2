package com.bratetix.commonapp.module.message.activity;

import com.bratetix.smack.db.table.Conversation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * All conversations, plus the split into friends and non-friends with the non-friend unread sum.
 */
public class AllConversationData implements Serializable {
    public ArrayList<Conversation> list;
    public ArrayList<Conversation> friendlist;
    public ArrayList<Conversation> nofriendlist;
    public int nofriendunread;
}
