package com.bratetix.commonapp.module.city.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city table.
 */
public class CityDao {
    private final SQLiteDatabase db;

    public CityDao(SQLiteDatabase db) {
        this.db = db;
    }

    public List<CityTable> queryAll() {
        ArrayList<CityTable> list = new ArrayList<>();
        Cursor c = db.query("city", new String[]{"cityid", "province_id", "name"}, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                CityTable t = new CityTable();
                t.cityid = c.getString(0);
                t.province_id = c.getInt(1);
                t.name = c.getString(2);
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
