/*
 * Names the data_message table's columns, with _ID from BaseColumns, and the five-column
 * PROJECTION that every MessageStore query passes, in table order.
 */
package app.stats;

import android.provider.BaseColumns;

public final class MessageColumns implements BaseColumns {
    public static final String DATA_ID = "dataId";
    public static final String DATA_NAME = "dataName";
    public static final String UPLOAD_NUM = "uploadNum";
    public static final String TOTAL_NUM = "totalNum";
    public static final String[] PROJECTION = new String[]{_ID, MessageColumns.DATA_ID, MessageColumns.DATA_NAME, MessageColumns.UPLOAD_NUM, MessageColumns.TOTAL_NUM};
}
