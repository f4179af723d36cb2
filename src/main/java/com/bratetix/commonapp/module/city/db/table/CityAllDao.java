package com.bratetix.commonapp.module.city.db.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the city_all table.
 */
public class CityAllDao {
    private final SQLiteDatabase db;

    public CityAllDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Every city in table order; the list is an ArrayList.
     */
    public List<CityAllTable> queryAll() {
        ArrayList<CityAllTable> list = new ArrayList<>();
        Cursor c = db.query("city_all", new String[]{"cityid", "code", "name", "pinyin"}, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                CityAllTable t = new CityAllTable();
                t.cityid = c.getString(0);
                t.code = c.getString(1);
                t.name = c.getString(2);
                t.pinyin = c.getString(3);
                list.add(t);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
