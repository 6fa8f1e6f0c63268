/*
 * Stores user rows in the "contacts" SQLite table through a UserSQLiteOpenHelper. Rows can be
 * added, read, changed and removed, keyed by loginName or userId. Every method opens its own
 * database, does one operation and closes it, so no connection is kept between calls. The reads
 * rebuild each row as a UserBean and parse the text userId column into an int.
 */
package com.landevel.zhixin.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landevel.zhixin.entity.UserBean;

import java.util.ArrayList;
import java.util.List;

public class UserDataBaseService {
    /**
     * Created once in the constructor; every method asks it for a fresh readable or writable
     * database.
     */
    private UserSQLiteOpenHelper helper = null;

    public UserDataBaseService(Context context) {
        helper = new UserSQLiteOpenHelper(context);
    }

    public long add(String userId, String loginName, String userName, String picPath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", userId); // 通过ContentValues对象传递新值
        values.put("loginName", loginName);
        values.put("userName", userName);
        values.put("picPath", picPath);
        // SQLiteDatabase.insert returns the new row ID, or -1 if the insert fails. The caller gets
        // that value unchanged.
        long id = db.insert("contacts", null, values);
        db.close();
        return id;
    }

    /**
     * Returns only the first row whose loginName matches, or null if no row matches. Later rows
     * with the same loginName are ignored.
     */
    public UserBean find(String loginName) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("contacts", null, "loginName=?", new String[] { loginName }, null, null, null);
        UserBean userBeanFinded = null;
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String loginNames = cursor.getString(cursor.getColumnIndex("loginName"));
            String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
            userBeanFinded = new UserBean();
            // userId is stored as text. A null or non-numeric value makes Integer.parseInt throw
            // NumberFormatException here, before the cursor and database are closed.
            userBeanFinded.setUserId(Integer.parseInt(userId));
            userBeanFinded.setUserName(userName);
            userBeanFinded.setloginName(loginNames);
            userBeanFinded.setUserImg(picPath);
        }
        cursor.close();
        db.close();
        return userBeanFinded;
    }

    /**
     * Works like find, but matches on the userId column. It returns the first match or null.
     */
    public UserBean findById(String userId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query("contacts", null, "userId=?", new String[] { userId }, null, null, null);
        UserBean userBeanFinded = null;
        if (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            String foundUserId = cursor.getString(cursor.getColumnIndex("userId"));
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String loginNames = cursor.getString(cursor.getColumnIndex("loginName"));
            String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
            userBeanFinded = new UserBean();
            userBeanFinded.setUserId(Integer.parseInt(foundUserId));
            userBeanFinded.setUserName(userName);
            userBeanFinded.setloginName(loginNames);
            userBeanFinded.setUserImg(picPath);
        }
        cursor.close();
        db.close();
        return userBeanFinded;
    }

    /**
     * Changes only userName and picPath on every row with this loginName. It returns how many rows
     * changed, which is 0 when nothing matches.
     */
    public int update(String loginName, String newUserName, String newPicPath) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userName", newUserName);
        values.put("picPath", newPicPath);
        int count = db.update("contacts", values, "loginName=?", new String[] { loginName });
        db.close();
        return count;
    }

    /**
     * Removes every row with this loginName and returns the number removed, or 0 if there were
     * none.
     */
    public int delete(String loginName) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete("contacts", "loginName=?", new String[] { loginName });
        db.close();
        return count;
    }

    /**
     * The projection skips the id column. An empty table gives an empty list, not null. Row order
     * is whatever SQLite returns, because no orderBy is passed.
     */
    public List<UserBean> findall() {
        List<UserBean> userBeans = new ArrayList<UserBean>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Each row's userId goes through Integer.parseInt. One bad value throws and stops the
        // whole listing.
        Cursor cursor = db.query("contacts", new String[]{"userId","loginName", "userName", "picPath"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String userId = cursor.getString(cursor.getColumnIndex("userId"));
            String loginName = cursor.getString(cursor.getColumnIndex("loginName"));
            String userName = cursor.getString(cursor.getColumnIndex("userName"));
            String picPath = cursor.getString(cursor.getColumnIndex("picPath"));
            UserBean userBean = new UserBean();
            userBean.setUserId(Integer.parseInt(userId));
            userBean.setloginName(loginName);
            userBean.setUserName(userName);
            userBean.setUserImg(picPath);
            userBeans.add(userBean);
        }
        cursor.close();
        db.close();
        return userBeans;
    }
}
