package com.brarolia.hyxc.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brarolia.hyxc.bean.UserInfo;
import com.google.gson.Gson;

/**
 * Signed-in users kept on the device by user id, so the app can restore the current one.
 */
public class UserInfoDao {
    private static final UserInfoDao INSTANCE = new UserInfoDao();
    private final Gson gson = new Gson();

    public static UserInfoDao getInstance() {
        return INSTANCE;
    }

    /** Stores the user, replacing an earlier copy with the same id. */
    public void insert(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("json", gson.toJson(user));
        DbHelper.db().insertWithOnConflict("user_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored user with this id, or null. */
    public UserInfo query(String userId) {
        Cursor c = DbHelper.db().rawQuery("SELECT json FROM user_info WHERE user_id = ?", new String[]{userId});
        try {
            return c.moveToFirst() ? gson.fromJson(c.getString(0), UserInfo.class) : null;
        } finally {
            c.close();
        }
    }
}
