/*
 * Implements the counter store on top of one MessageDatabase, which is opened in the constructor
 * and kept until close(). Each row holds totalNum, the number of times an event was recorded, and
 * uploadNum, the number already reported. Their difference is the pending count that getMessages
 * returns. The connection lives inside one transaction, so each method that writes marks it
 * successful, and the work is committed when close() ends it. Callers create a store, make a few
 * calls and close it.
 */
package app.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.melsaria.rphy.pickme.bean.DataMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageStore implements MessageDao {

    //上下文
    private Context context;
    //数据库操作类
    private MessageDatabase database;
    //当前是否打开数据库了
    private boolean open = false;


    public MessageStore(Context context) {
        this.context = context;
        openDatabase();
    }

    //打开数据库，最多尝试3次
    private void openDatabase() {

        try{
            // Tries up to three times while the database is still null; a constructor exception
            // leaves it null for the next try. If all three tries fail, open stays false, so reads
            // return empty results and writes do nothing.
            for (int i = 0; i < 3 && database == null; i++) {
                try {
                    database = new MessageDatabase(context);//数据库操作类的初始化
                    open = true;//设置打开数据库。一般初始化一次。
                    // The flag is cleared here so that the creation hook runs for this store
                    // alone.
                    if (MessageDatabase.tableCreated) {
                        MessageDatabase.tableCreated = false;
                        onTableCreated();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onTableCreated() {
    }

    @Override
    public void insertMessage(DataMessage message) {
        if (open) {
            ContentValues values = new ContentValues();
            values.put(MessageColumns.DATA_ID, message.getDataId());
            values.put(MessageColumns.DATA_NAME, message.getDataName());
            values.put(MessageColumns.UPLOAD_NUM, message.getUploadNum());
            values.put(MessageColumns.TOTAL_NUM, message.getTotalNum());

            // The new row takes the caller's counts as given; recordMessage passes uploadNum 0 and
            // totalNum 1, so a new event starts with one pending.
            database.insert(MessageDatabase.TABLE_NAME, values);
            database.markTransactionSuccessful();
        }
    }

    @Override
    public boolean lacksMessage(int dataId) {
        if (this.open) {
            // Returns true when the store is not open, when the query yields a null cursor, or
            // when no row has this dataId.
            Cursor cursor = database.query(MessageDatabase.TABLE_NAME, MessageColumns.PROJECTION, MessageColumns.DATA_ID + " = " + dataId, null, null);
            try {
                if ((cursor == null) || (cursor.getCount() <= 0)) {
                    return true;
                }
                return false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return true;
    }

    //关闭数据库
    @Override
    public void close() {
        try {
            if (database != null) {
                database.close();
            }
            this.open = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveMessage(DataMessage message) {
        if (lacksMessage(message.getDataId())) {
            insertMessage(message);
        } else {
            // Both counts are read from the stored row, including a fully uploaded one.
            int totalNum = readCount(message.getDataId(), MessageColumns.TOTAL_NUM);
            int uploadNum = readCount(message.getDataId(), MessageColumns.UPLOAD_NUM);
            // For a stored row with totalNum 5 and uploadNum 3, the message becomes totalNum 6 and
            // uploadNum 3, so pending goes from 2 to 3; the message's own counts are ignored in
            // this branch.
            message.setTotalNum(totalNum + 1);
            message.setUploadNum(uploadNum);
            updateTotal(message);
        }
    }

    /**
     * Returns the named column of the last row with this dataId by ascending _id, or 0 when there
     * is none. It skips the open check because saveMessage calls it only after lacksMessage found
     * a row, which requires an open store.
     */
    private int readCount(int dataId, String column) {
        int value = 0;
        Cursor cursor = database.query(MessageDatabase.TABLE_NAME, MessageColumns.PROJECTION, MessageColumns.DATA_ID + " = ?", new String[]{String.valueOf(dataId)}, MessageColumns._ID + " asc");
        try {
            if ((cursor != null) && cursor.moveToLast()) {
                value = cursor.getInt(cursor.getColumnIndex(column));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return value;
    }

    @Override
    public void updateTotal(DataMessage message) {
        if (open) {
            if ((database != null) && (database.getDatabase() != null)) {
                // Sets both counts on every row with this dataId; updateCounts builds the same
                // statement with the columns in the other order.
                String sql = "update " + MessageDatabase.TABLE_NAME
                        + " set " + MessageColumns.TOTAL_NUM + "=" + message.getTotalNum()
                        + " , " + MessageColumns.UPLOAD_NUM + " = " + message.getUploadNum()
                        + " where " + MessageColumns.DATA_ID + "=" + message.getDataId();
                database.getDatabase().execSQL(sql);
            }
            database.markTransactionSuccessful();
        }
    }


    @Override
    public int getTotalNum2(int dataId) {
        // Scans the pending list, where a later match overrides an earlier one. Because
        // getMessages drops rows with nothing pending, a fully uploaded row, say totalNum 4 and
        // uploadNum 4, gives 0 here; each call also re-reads the whole table.
        List<DataMessage> messages = getMessages();
        int totalNum = 0;
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getDataId() == dataId) {
                    totalNum = messages.get(i).getTotalNum();
                }
            }
        }
        return totalNum;
    }

    @Override
    public int getUploadNum2(int dataId) {
        List<DataMessage> messages = getMessages();
        int uploadNum = 0;
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getDataId() == dataId) {
                    uploadNum = messages.get(i).getUploadNum();
                }
            }
        }
        return uploadNum;
    }


    @Override
    public boolean isOpen() {
        return this.open;
    }


    @Override
    public void updateCounts(DataMessage message) {
        if (open) {
            if ((database != null) && (database.getDatabase() != null)) {
                String sql = "update " + MessageDatabase.TABLE_NAME
                        + " set " + MessageColumns.UPLOAD_NUM + "=" + message.getUploadNum()
                        + " , " + MessageColumns.TOTAL_NUM + " = " + message.getTotalNum()
                        + " where " + MessageColumns.DATA_ID + "=" + message.getDataId();
                database.getDatabase().execSQL(sql);
            }
            database.markTransactionSuccessful();
        }
    }

    @Override
    public List<DataMessage> getMessages() {
        List<DataMessage> messageList = new ArrayList<>();
        if (this.open) {
            Cursor cursor = database.query(MessageDatabase.TABLE_NAME, MessageColumns.PROJECTION, null, null, MessageColumns._ID + " asc");

            if ((cursor != null) && (cursor.getCount() > 0)) {
                boolean hasNext = cursor.moveToFirst();
                while (hasNext) {
                    DataMessage message = new DataMessage();
                    long dataId = cursor.getInt(cursor.getColumnIndex(MessageColumns.DATA_ID));
                    String dataName = cursor.getString(cursor.getColumnIndex(MessageColumns.DATA_NAME));
                    int uploadNum = cursor.getInt(cursor.getColumnIndex(MessageColumns.UPLOAD_NUM));
                    int totalNum = cursor.getInt(cursor.getColumnIndex(MessageColumns.TOTAL_NUM));
                    // Pending count: totalNum 7 and uploadNum 5 give 2, which is what the uploader
                    // sends for this event.
                    int dataNum = totalNum - uploadNum;

                    message.setDataId((int) dataId);
                    message.setDataName(dataName);
                    message.setDataNum(dataNum);
                    message.setUploadNum(uploadNum);
                    message.setTotalNum(totalNum);
                    //没有待上传次数的记录不返回
                    if (dataNum == 0) {
                        hasNext = cursor.moveToNext();
                        continue;
                    }
                    messageList.add(message);
                    hasNext = cursor.moveToNext();
                }
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        if (this.open) {
            // Marks the transaction even though this method only reads, so any earlier writes in
            // the same store are committed when it is closed.
            database.markTransactionSuccessful();
        }

        return messageList;
    }

}
