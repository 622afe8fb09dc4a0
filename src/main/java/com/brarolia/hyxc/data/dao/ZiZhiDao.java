/*
 * Keeps the qualification types as plain id/title rows in DbHelper's zizhi table. insert wipes and
 * refills the table in one transaction; query reads rows back in rowid order and turns each into a
 * ZiZhiBean through Gson, as the bean has no constructor or setters.
 */
package com.brarolia.hyxc.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarolia.hyxc.bean.ZiZhiBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The qualification types last received from the server, kept on the device.
 */
public class ZiZhiDao {
    private static final ZiZhiDao INSTANCE = new ZiZhiDao();

    public static ZiZhiDao getInstance() {
        return INSTANCE;
    }

    /** Replaces the stored list with this one. */
    public void insert(List<ZiZhiBean> list) {
        SQLiteDatabase db = DbHelper.db();
        // The delete and all inserts commit together: if anything throws before
        // setTransactionSuccessful, endTransaction rolls back and the old list stays.
        db.beginTransaction();
        try {
            // Deleting first means an empty list leaves the table empty.
            db.delete("zizhi", null, null);
            for (ZiZhiBean bean : list) {
                ContentValues values = new ContentValues();
                values.put("id", bean.getId());
                values.put("title", bean.getTitle());
                db.insert("zizhi", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The stored list, in the order it was given. */
    public List<ZiZhiBean> query() {
        List<ZiZhiBean> list = new ArrayList<>();
        Gson gson = new Gson();
        // Within one fill, rowid rises with each insert, so this order matches the list as given.
        Cursor c = DbHelper.db().rawQuery("SELECT id, title FROM zizhi ORDER BY rowid", null);
        try {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                row.addProperty("id", c.getString(0));
                row.addProperty("title", c.getString(1));
                list.add(gson.fromJson(row, ZiZhiBean.class));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
