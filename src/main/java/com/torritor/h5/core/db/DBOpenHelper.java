/*
 * SQLite helper that creates one table of login records and appends a row for each insert call.
 * Each row stores the user id, the user name and the insert time in epoch milliseconds.
 */
package com.torritor.h5.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torritor.h5.core.bean.WebLoginSuccessMessage;

/**
 * 本地登录记录
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "h5_login.db";
    public static final String TABLE_LOGIN = "login_record";

    public DBOpenHelper(Context context) {
        // Schema version 1. Raising it makes SQLiteOpenHelper call onUpgrade, which here does
        // nothing, so the existing table would stay unchanged.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column auto-increments, so repeated logins by the same user add new rows instead
        // of replacing the old one.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, "
                + "user_name TEXT, "
                + "login_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存一条登录记录
     */
    public void insert(WebLoginSuccessMessage message) {
        ContentValues values = new ContentValues();
        values.put("user_id", message.getUserId());
        values.put("user_name", message.getUserName());
        values.put("login_time", System.currentTimeMillis());
        // Opens the database for each insert and closes it right after, so no connection is held
        // between calls.
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_LOGIN, null, values);
        db.close();
    }
}
