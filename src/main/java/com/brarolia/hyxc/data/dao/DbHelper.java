/*
 * Opens hyxc.db at version 1 and creates its three tables the first time it is opened. The DAOs
 * reach it only through db(), which returns the writable database.
 */
package com.brarolia.hyxc.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brarolia.hyxc.app.AMTApplication;

/**
 * The app's one SQLite database: chat messages, signed-in users and qualification types.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "hyxc.db", null, 1);
        this.context = context;
    }

    /** The database of the current application context. */
    static synchronized SQLiteDatabase db() {
        Context context = AMTApplication.getContext();
        // A new helper is built when none exists or the application context differs from the one
        // it was made with; synchronized keeps two threads from building two helpers at once.
        if (instance == null || instance.context != context) {
            instance = new DbHelper(context);
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE chat (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, head_img TEXT,"
                + " content TEXT, time TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE user_info (user_id TEXT PRIMARY KEY, json TEXT)");
        // zizhi has no key, so rows differ only by their hidden rowid, which ZiZhiDao sorts by.
        db.execSQL("CREATE TABLE zizhi (id TEXT, title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
