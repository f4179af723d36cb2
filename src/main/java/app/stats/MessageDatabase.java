/*
 * Wraps one writable SQLite connection to the data_message table, opened when an instance is
 * constructed. The constructor starts a transaction that lasts for the object's whole life, and
 * every query, insert, update and delete runs inside it. close() ends that transaction, so changes
 * are kept only if markTransactionSuccessful was called before close. The nested helper creates
 * the table on first open and raises a static flag that the store layer reads once.
 */
package app.stats;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

public class MessageDatabase {
    public static final String TABLE_NAME = "data_message";
    private static final String DATABASE_NAME = "panshipickme.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set by DatabaseHelper.onCreate when the table is made; MessageStore resets it after
     * noticing, so only the first store opened after creation sees it.
     */
    public static boolean tableCreated = false;
    private DatabaseHelper helper = null;
    private SQLiteDatabase database = null;

    public MessageDatabase(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context);
        }
        // On the first open of the file this runs DatabaseHelper.onCreate, which builds the table.
        database = helper.getWritableDatabase();

        database.beginTransaction(); // 所有操作都在这个事务内进行，close()时结束事务

    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        Cursor c = null;
        // An empty table name or column list returns null without querying, and a query that
        // throws also yields null, so callers must check for null.
        if (table.length() == 0 || columns.length == 0) {
            return c;
        }
        String orderStr = orderBy;
        // An empty order string becomes null, which leaves the result unsorted rather than
        // producing an empty ORDER BY.
        if (TextUtils.isEmpty(orderBy)) {
            orderStr = null;
        }
        try {
            c = database.query(table, columns, selection, selectionArgs, null, null, orderStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void markTransactionSuccessful() {
        try {
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long insert(String table, ContentValues values) {
        return (table.length() > 0) ? database.insert(table, "", values) : -1L;
    }


    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);

    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (table.length() > 0) {
            try {
                return database.delete(table, whereClause, whereArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public void deleteAll(String table) {
        database.delete(table, null, null);
    }

    public void close() {
        // Ending the transaction commits if it was marked successful and rolls back otherwise,
        // before the connection is closed.
        database.endTransaction();
        database.close();
        helper = null;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                StringBuilder sql = new StringBuilder();
                sql.append("CREATE TABLE ");
                sql.append(MessageDatabase.TABLE_NAME);
                sql.append(" (");
                sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
                sql.append("dataId INTEGER,");
                sql.append("dataName TEXT,");
                sql.append("uploadNum INTEGER,");
                sql.append("totalNum INTEGER");

                sql.append(");");
                db.execSQL(sql.toString());
                MessageDatabase.tableCreated = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
