package com.bratetix.smack.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.bratetix.smack.config.XmppConstant;
import com.bratetix.smack.db.table.ChatRecordTable;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.FriendTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmppDataBaseTest {

    private static XmppDataBase open(Context context) {
        return Room.databaseBuilder(context, XmppDataBase.class, XmppConstant.DBNAME + "1001")
                .allowMainThreadQueries()
                .build();
    }

    @Test
    public void rowsAreWrittenAndReadBackAcrossReopen() {
        Context context = RuntimeEnvironment.getApplication();
        XmppDataBase db = open(context);

        FriendTable friend = new FriendTable();
        friend.userid = "2002";
        friend.usernumber = "880022";
        friend.nickname = "Ann";
        long friendId = db.friendDao().insert(friend);

        ChatRecordTable record = new ChatRecordTable();
        record.lastMsgTime = 1234L;
        db.chatRecordDao().insert(record);

        Conversation conversation = new Conversation();
        conversation.remoteid = "2002";
        conversation.time = 5L;
        conversation.id = db.conversationDao().insert(conversation);
        ChatTable chat = new ChatTable();
        chat.conversation_id = conversation.id;
        chat.remoteid = "2002";
        chat.text = "hi";
        chat.time = 10L;
        db.chatDao().insert(chat);
        db.close();

        // Reopening checks the stored schema against the generated one.
        db = open(context);
        List<FriendTable> friends = db.friendDao().getAll();
        assertEquals(1, friends.size());
        assertEquals(friendId, friends.get(0).id);
        assertEquals("Ann", friends.get(0).nickname);
        assertEquals(1234L, db.chatRecordDao().getRecord().lastMsgTime);
        assertEquals("hi", db.chatDao().getHistoryPage("2002", 100L, 10).get(0).text);
        assertEquals(1, db.conversationDao().getFriendConversations().size());

        // Deleting the conversation cascades to its chat rows.
        db.conversationDao().delete(conversation);
        assertTrue(db.chatDao().getAll().isEmpty());
        db.close();
    }
}
