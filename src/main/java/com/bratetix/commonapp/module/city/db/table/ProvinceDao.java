package com.bratetix.commonapp.module.city.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province table.
 */
public class ProvinceDao {
    private final SQLiteDatabase db;

    public ProvinceDao(SQLiteDatabase db) {
        this.db = db;
    }

    public List<ProvinceTable> queryAll() {
        ArrayList<ProvinceTable> list = new ArrayList<>();
        Cursor c = db.query("province", new String[]{"id", "provinceid", "name"}, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                ProvinceTable t = new ProvinceTable();
                t.id = c.getInt(0);
                t.provinceid = c.getString(1);
                t.name = c.getString(2);
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
