/*
 * Stores saved login accounts, each with a password and a time string, in a local SQLite table
 * queried by account. Methods that take an account return a default value for an empty one. Each
 * method gets a writable database through getDatabase, runs one insert, update, delete or query,
 * and closes the database before returning. The read methods fetch all columns and read them by
 * position, so they depend on the column order set in onCreate: id, account, pwd, time.
 */
package com.tj.sdk.core.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataDb extends SQLiteOpenHelper {

    private static final String databaseName = "user.db";
    private static final int databaseVersion = 1;
    private static final String tableName = "users";
    private static final String logTag = "UserDataHelper";
    /**
     * Declaration order matches the table, so the cursor positions used below are 1 for account, 2
     * for pwd and 3 for time.
     */
    private static final String
            columnId = BaseColumns._ID,
            columnAccount = "account",
            columnPwd = "pwd",
            columnTime = "time";

    public UserDataDb(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    /**
     * Returns the new row id, or -1 for an empty account or password or a failed insert. An
     * existing account is not checked, so duplicates are possible.
     */
    public long insertUser(String account, String pwd, String time) {
        BlackLog.showLogD(logTag, "insert called");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))
            return -1;
        SQLiteDatabase db = getDatabase();
        if (null == db) return -1;
        ContentValues values = new ContentValues();
        values.put(columnAccount, account);
        values.put(columnPwd, pwd);
        values.put(columnTime, time);
        long i = db.insert(tableName, null, values);
        StreamUtils.closeStream(db);
        return i;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /**
     * Returns "0" when the account is empty, the database is unavailable or no row matches;
     * otherwise it returns the time of the first matching row.
     */
    public String queryTime(String account) {
        BlackLog.showLogD(logTag, "getTime called");
        if (TextUtils.isEmpty(account))
            return "0";
        SQLiteDatabase db = getDatabase();
        if (null == db) return "0";
        Cursor cursor = db.query(tableName, null, " " + columnAccount + " = ? ", new String[]{account}, null, null, null);
        String time = "0";
        if (cursor.moveToFirst()) time = cursor.getString(3);
        cursor.close();
        StreamUtils.closeStream(db);
        return time;
    }

    public boolean accountExists(String account) {
        BlackLog.showLogD(logTag, "isExist called");
        if (TextUtils.isEmpty(account)) return false;
        SQLiteDatabase db = getDatabase();
        if (null == db) return false;
        Cursor cursor = db.query(tableName, null, " " + columnAccount + " = ? ", new String[]{account}, null, null, null);
        // A fresh cursor sits before the first row, and isAfterLast is false there only when at
        // least one row matched.
        boolean exists = !cursor.isAfterLast();
        cursor.close();
        StreamUtils.closeStream(db);
        return exists;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
                + "(" + columnId + " INTEGER PRIMARY KEY, "
                + columnAccount + " varchar, "
                + columnPwd + " varchar, "
                + columnTime + " varchar "
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    public boolean updateUser(String account, String pwd, String time) {
        BlackLog.showLogD(logTag, "update called");
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd))
            return false;
        boolean result = false;
        SQLiteDatabase db = getDatabase();
        if (null == db) return result;
        ContentValues values = new ContentValues();
        values.put(columnAccount, account);
        values.put(columnPwd, pwd);
        values.put(columnTime, time);
        // Rewrites every row for the account, including the unchanged account value. Returns false
        // when no row matches, in which case insertUser is needed instead.
        int rownum = db.update(tableName, values, "" + columnAccount + " = ? ", new String[]{account});
        if (rownum > 0) result = true;
        StreamUtils.closeStream(db);
        return result;
    }

    public int deleteUser(String account) {
        BlackLog.showLogD(logTag, "delete called");
        if (TextUtils.isEmpty(account))
            return 0;
        SQLiteDatabase db = getDatabase();
        if (null == db) return 0;
        // Returns the number of deleted rows, so 0 covers both an empty account and a missing one.
        int result = db.delete(tableName, " " + columnAccount + " = ?", new String[]{account});
        StreamUtils.closeStream(db);
        return result;
    }

    public String queryPwd(String account) {
        BlackLog.showLogD(logTag, "getPwd called");
        if (TextUtils.isEmpty(account))
            return "";
        SQLiteDatabase db = getDatabase();
        if (null == db) return "";
        Cursor cursor = db.query(tableName, null, " " + columnAccount + " = ? ", new String[]{account}, null, null, null);
        String pwd = "";
        // Returns "" when nothing matches, so callers cannot tell a missing account from one with
        // an empty stored password.
        if (cursor.moveToFirst()) pwd = cursor.getString(2);
        cursor.close();
        StreamUtils.closeStream(db);
        return pwd;
    }

    public List<Map<String, String>> queryAllAccounts() {
        BlackLog.showLogD(logTag, "getAllAccount called");
        SQLiteDatabase db = getDatabase();
        // Returns null only when no database is available; an empty table gives an empty list.
        if (null == db) return null;
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // time is a varchar column, so DESC sorts the stored strings in text order.
            cursor = db.query(tableName, null, null, null, null, null, "time DESC");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Listing stops at the first row with a null account, so later rows are never
                // returned.
                if (cursor.getString(1) == null) {
                    break;
                }
                Map<String, String> map = new HashMap<>();
                map.put(columnAccount, cursor.getString(1));
                list.add(map);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            BlackLog.showLogE("getAllAccount Cursor Error -> " + e.toString());
            if (null != cursor) {
                cursor.close();
            }
        }
        StreamUtils.closeStream(db);
        return list;
    }
}
