package com.bratetix.commonapp.module.city.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bratetix.commonapp.module.city.db.table.CityAllDao;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;

/**
 * The city database (city.db): the provinces, their cities, and all cities with area code and
 * pinyin. It is filled on creation from the list that ships with the app (PROVINCES and CITIES).
 * One instance serves the app; getDatabase and getDao give that instance to the callers' chains.
 */
public class CityDatabase extends SQLiteOpenHelper {
    private static final String NAME = "city.db";
    private static final int VERSION = 1;

    /**
     * id, provinceid, name.
     */
    public static final String[][] PROVINCES = {
            {"1", "110000", "北京"},
            {"2", "120000", "天津"},
            {"3", "310000", "上海"},
            {"4", "500000", "重庆"},
            {"5", "320000", "江苏"},
            {"6", "330000", "浙江"},
            {"7", "420000", "湖北"},
            {"8", "440000", "广东"},
            {"9", "510000", "四川"},
            {"10", "610000", "陕西"},
    };

    /**
     * cityid (the area code), province id, name, pinyin.
     */
    public static final String[][] CITIES = {
            {"110100", "1", "北京", "beijing"},
            {"120100", "2", "天津", "tianjin"},
            {"310100", "3", "上海", "shanghai"},
            {"500100", "4", "重庆", "chongqing"},
            {"320100", "5", "南京", "nanjing"},
            {"320500", "5", "苏州", "suzhou"},
            {"330100", "6", "杭州", "hangzhou"},
            {"330200", "6", "宁波", "ningbo"},
            {"420100", "7", "武汉", "wuhan"},
            {"440100", "8", "广州", "guangzhou"},
            {"440300", "8", "深圳", "shenzhen"},
            {"510100", "9", "成都", "chengdu"},
            {"610100", "10", "西安", "xian"},
    };

    private static CityDatabase instance;

    private CityDatabase(Application application) {
        super(application, NAME, null, VERSION);
    }

    public static synchronized CityDatabase getDatabase(Application application) {
        if (instance == null) {
            instance = new CityDatabase(application);
        }
        return instance;
    }

    public CityDatabase getDatabase() {
        return this;
    }

    public CityDatabase getDao() {
        return this;
    }

    public CityAllDao cityAllDao() {
        return new CityAllDao(getReadableDatabase());
    }

    public ProvinceDao getProvinceDao() {
        return new ProvinceDao(getReadableDatabase());
    }

    public CityDao getCityDao() {
        return new CityDao(getReadableDatabase());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY, provinceid TEXT, name TEXT)");
        db.execSQL("CREATE TABLE city (cityid TEXT, province_id INTEGER, name TEXT)");
        db.execSQL("CREATE TABLE city_all (cityid TEXT, code TEXT, name TEXT, pinyin TEXT)");
        for (String[] p : PROVINCES) {
            ContentValues v = new ContentValues();
            v.put("id", Integer.parseInt(p[0]));
            v.put("provinceid", p[1]);
            v.put("name", p[2]);
            db.insert("province", null, v);
        }
        for (String[] c : CITIES) {
            ContentValues v = new ContentValues();
            v.put("cityid", c[0]);
            v.put("province_id", Integer.parseInt(c[1]));
            v.put("name", c[2]);
            db.insert("city", null, v);
            ContentValues all = new ContentValues();
            all.put("cityid", c[0]);
            all.put("code", c[0]);
            all.put("name", c[2]);
            all.put("pinyin", c[3]);
            db.insert("city_all", null, all);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
