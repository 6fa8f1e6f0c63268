/*
 * Opens the user.db database at schema version 1 and creates its single contacts table the first
 * time the file is made.
 */
package com.landevel.zhixin.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local contacts table (chat users' nicknames and avatars) that UserDataBaseService reads and writes.
 */
public class UserSQLiteOpenHelper extends SQLiteOpenHelper {

    public UserSQLiteOpenHelper(Context context) {
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is stored as text and picPath holds the avatar, while id is the table's own
        // counter.
        db.execSQL("create table contacts (id integer primary key autoincrement, userId varchar(20), "
                + "loginName varchar(50), userName varchar(50), picPath varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
