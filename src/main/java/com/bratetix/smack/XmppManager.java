/*
 * Keeps one process-wide manager that holds the Application context, an XMPP connection, a group
 * chat, a websocket client, a list of LaBaItemData, and a Room database for one user at a time.
 * getDatabase opens a separate database file for each user id and closes the previous one when the
 * user changes, registering migrations so files at schema versions 3 to 11 upgrade step by step to
 * 12. Group join and exit requests are built as message objects, turned into strings,
 * gzip-compressed and sent over the websocket client. Callers must assign webSocketClient before
 * sending, and the Application must arrive through getInstance before getDatabase is used.
 */
package com.bratetix.smack;

import android.app.Application;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.smack.config.XmppConstant;
import com.bratetix.smack.db.XmppDataBase;
import com.bratetix.smack.socket.ExitGroupMessage;
import com.bratetix.smack.socket.JoinGroupMessage;
import com.bratetix.websocket.client.chat.ChatWebSocketClient;

import java.util.ArrayList;

import lib.util.gzip.GzipUtil;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class XmppManager {
    private static XmppManager instance;

    private static Application application;
    public XMPPTCPConnection connection;

    public MultiUserChat groupChat;
    private XmppDataBase database;
    private String currentUserId;
    public ChatWebSocketClient webSocketClient;
    public ArrayList<LaBaItemData> laBaItems;

    /**
     * The instance is created on the first call whatever the argument is. The first non-null
     * Application is kept and later arguments are ignored, so a first call with null leaves the
     * context unset until a later call supplies one.
     */
    public static XmppManager getInstance(Application application) {
        if (instance == null) {
            instance = new XmppManager();
        }
        if (XmppManager.application == null) {
            XmppManager.application = application;
        }
        return instance;
    }

    /**
     * Each Migration moves the schema up exactly one version, and Room chains them: a version 3
     * file runs 3→4, 4→5 and so on up to 11→12. SQLite only allows ADD COLUMN with NOT NULL when a
     * DEFAULT is given, so existing rows get conver_type 0.
     */
    public static Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  conver_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  groupname TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  grouppic TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  groupid TEXT");

            database.execSQL("ALTER TABLE table_chat ADD COLUMN  conver_type INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  groupname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  grouppic TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  groupid TEXT");
        }
    };

    public static Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  lat TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  lng TEXT");
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  address TEXT");

            // Rows that existed before this step read reviewcount as -1, not 0.
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  reviewcount INTEGER NOT NULL DEFAULT -1");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  lat TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  lng TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  address TEXT");
        }
    };

    public static Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  picid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  picscreenshotid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  isScreenshoted INTEGER NOT NULL DEFAULT 0");
        }
    };
    public static Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  ticket_id TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  roomnumber TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  valied TEXT");
        }
    };

    public static Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  fileurl TEXT");
        }
    };

    public static Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_conversation ADD COLUMN  issend INTEGER NOT NULL DEFAULT 0");
        }
    };


    public static Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A table created here has no rows yet. Its column definitions must match what Room
            // expects for the ChatRecordTable entity, or Room's schema check fails after the
            // migration.
            database.execSQL("CREATE TABLE table_chatrecord ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,lastmsg_time INTEGER NOT NULL DEFAULT 0,type INTEGER NOT NULL DEFAULT 0)");
        }
    };

    public static Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  netimg TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  price TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  intro TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  btnname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  extraname TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  validtime TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  userpageid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  dynamicid TEXT");
            database.execSQL("ALTER TABLE table_chat ADD COLUMN  productid TEXT");
        }
    };

    public static Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE table_follow ( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT 1,userid TEXT,nickname TEXT,usernumber TEXT)");
        }
    };


    /**
     * userid must be non-null because equals is called on it. For example, calls with "a" then "b"
     * close the "a" database and open a file named DBNAME followed by "b". A second call with "b"
     * returns the same object. Any DAO taken from the earlier user's database then belongs to a
     * closed database.
     */
    public XmppDataBase getDatabase(String userid) {
        if (!userid.equals(currentUserId)) {
            if (database != null) {
                database.close();
                database = null;
            }
        }
        if (database == null) {
            // The file name is the database directory, then DBNAME, then the user id with nothing
            // between them. With user id 42 the name ends in "xmppdb42".
            database = Room.databaseBuilder(application, XmppDataBase.class, StoragePaths.databaseDir + XmppConstant.DBNAME + userid)
                    .addMigrations(MIGRATION_3_4)
                    .addMigrations(MIGRATION_4_5)
                    .addMigrations(MIGRATION_5_6)
                    .addMigrations(MIGRATION_6_7)
                    .addMigrations(MIGRATION_7_8)
                    .addMigrations(MIGRATION_8_9)
                    .addMigrations(MIGRATION_9_10)
                    .addMigrations(MIGRATION_10_11)
                    .addMigrations(MIGRATION_11_12)
                    .build();
        }
        // Recorded only after a successful build, so the next call with the same id skips both the
        // close and the rebuild.
        currentUserId = userid;
        return database;
    }

    /**
     * Exceptions from compression or from send reach the caller. Calling this before
     * webSocketClient is assigned throws.
     */
    public void sendCompressedMessage(String message) throws Exception {
        webSocketClient.send(GzipUtil.compress(message));
    }

    /**
     * The payload is the message's toString form. Any exception from sending is caught here, so
     * the caller cannot tell whether the request went out.
     */
    public void exitGroup(String roomnumber){
        ExitGroupMessage message = new ExitGroupMessage();
        message.setGroups(roomnumber);
        try {
            sendCompressedMessage(message.toString());
        } catch (Exception e) {
        }
    }

    /**
     * The varargs let several rooms share one message. A send failure is logged under the
     * "mWebSocketClient" tag and not rethrown.
     */
    public void joinGroup(String... roomnumbers){
        JoinGroupMessage message = new JoinGroupMessage();
        message.setGroups(roomnumbers);
        try {
            sendCompressedMessage(message.toString());
        } catch (Exception e) {
            Log.e("mWebSocketClient", e.toString(), e);
        }
    }

    /**
     * Does nothing when no client is assigned or the socket is already open, so repeated calls do
     * not restart a live connection.
     */
    public void reconnectWebSocket() {
        if (webSocketClient != null && !webSocketClient.isOpen()) {
            try {
                webSocketClient.reconnect();
            } catch (Exception e) {
                Log.e("mWebSocketClient", e.toString(), e);//如果出现错误...说明连接失败
            }
        }
    }

    /**
     * Checks only that a client object has been assigned, not whether its socket is open.
     */
    public boolean isWebSocketConnected(){
        return webSocketClient != null;
    }
}
