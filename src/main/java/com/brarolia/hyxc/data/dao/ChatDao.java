/*
 * Reads and writes DbHelper's chat table, one row per message, through the shared instance. insert
 * maps each ChatBean field to its column and returns the new row id, or -1 if SQLite rejects the
 * row; query reads one peer's rows back in the column order the ChatBean constructor takes.
 */
package com.brarolia.hyxc.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.brarolia.hyxc.bean.ChatBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat messages kept on the device, per peer user.
 */
public class ChatDao {
    private static final ChatDao INSTANCE = new ChatDao();

    public static ChatDao getInstance() {
        return INSTANCE;
    }

    public long insert(ChatBean chat) {
        ContentValues values = new ContentValues();
        values.put("user_id", chat.getUserId());
        values.put("head_img", chat.getHeadImg());
        values.put("content", chat.getContent());
        values.put("time", chat.getTime());
        values.put("type", chat.getType());
        return DbHelper.db().insert("chat", null, values);
    }

    /** The messages with one peer, oldest first. */
    public List<ChatBean> query(String userId) {
        List<ChatBean> list = new ArrayList<>();
        // ORDER BY id gives insertion order, as id is AUTOINCREMENT; the time text plays no part
        // in the sort.
        Cursor c = DbHelper.db().rawQuery("SELECT head_img, content, user_id, time, type FROM chat"
                + " WHERE user_id = ? ORDER BY id", new String[]{userId});
        try {
            while (c.moveToNext()) {
                list.add(new ChatBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getInt(4)));
            }
        } finally {
            // Closes the cursor even when reading a row throws.
            c.close();
        }
        return list;
    }
}
