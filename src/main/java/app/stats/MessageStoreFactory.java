/*
 * Returns a new SQLite-backed store, already opened, that the caller must close.
 */
package app.stats;

import android.content.Context;

//message的缓存方式是通过数据库，所以创建一个sqlite的工厂
public class MessageStoreFactory {
    public static MessageDao create(Context context) {
        MessageStore messageStore = new MessageStore(context);
        return messageStore;
    }
}
