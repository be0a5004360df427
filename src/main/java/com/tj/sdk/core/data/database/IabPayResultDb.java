/*
 * Caches payment results that could not be delivered to the server, in a SQLite table whose
 * database name, version and table name all come from the caller. Each row holds the purchase
 * JSON, its signature and the order id. insertResult and updateResult write the values produced by
 * the request's toContentValues, and queryResults turns rows back into requests through
 * buildPayResultFromCursor. Every method opens a database through the helper and closes it before
 * returning, so no handle is kept between calls.
 */
package com.tj.sdk.core.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * 缓存未请求到后台的支付结果
 */
public class IabPayResultDb extends SQLiteOpenHelper {
    /**
     * Supplied by the caller and used in every statement, so one class can serve several
     * separately named caches.
     */
    private final String tableName;
    private final Context context;

    public IabPayResultDb(Context context, String name, int version, String tableName) {
        super(context, name, null, version);
        this.context = context;
        this.tableName = tableName;
    }

    public static final String columnOriginalJson = "original_json";//pay json
    public static final String columnPurchaseSignature = "pruchase_signature";//pay signature
    public static final String columnOrderId = "order_id";//order id

    /**
     * * 验证订单是否已在表中
     *
     * @param orderId need to check
     * @return true yes, false no means not in the db
     */
    public boolean containsOrder(String orderId) {
        SQLiteDatabase database = getReadableDatabase();
        boolean contains = false;
        if (database != null) {
            Cursor cursor = database.query(tableName, null, columnOrderId + "=?", new String[]{orderId}, null, null, null);
            // A new cursor sits before the first row, so moveToNext moves onto the first match;
            // together with the count check it confirms at least one row.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                BlackLog.showLogD("orderId = " + orderId + ", the pay is already in the db");
                contains = true;
            } else {
                BlackLog.showLogD("orderId = " + orderId + ", the pay is not in the db");
            }
            StreamUtils.closeStream(cursor);
            StreamUtils.closeStream(database);
        }
        return contains;
    }

    /**
     * 插入一条未请求到后台的支付订单
     */
    public boolean insertResult(RechargeEntity.IabPayResultRequest record) {
        if (record == null) return false;
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) return false;
        // Nothing here prevents a second row for the same order id; callers can check with
        // containsOrder before inserting.
        long rowDb = database.insert(tableName, null, record.toContentValues());
        if (rowDb > 0) {
            BlackLog.showLogD("a new pay result is inserted to db successfully");
        }
        StreamUtils.closeStream(database);
        return rowDb > 0;
    }

    /**
     * 更新一条未请求到后台的支付订单(状态操作后，更新数据库)
     */
    public boolean updateResult(RechargeEntity.IabPayResultRequest record) {
        if (record == null) return false;
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) return false;
        // Matches on order id alone, so every row with that id is rewritten. The result is false
        // when no row has the id.
        long rowDb = database.update(tableName, record.toContentValues(), columnOrderId + "=?", new String[]{record.getOrderId()});
        if (rowDb > 0) {
            BlackLog.showLogD("a new pay result is update to db successfully");
        }
        StreamUtils.closeStream(database);
        return rowDb > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        BlackLog.showLogD("google pay result db onCreate() called");
        sqLiteDatabase.execSQL("create table if not exists " + tableName + "("
                + columnOriginalJson + " varchar(1024)," + columnPurchaseSignature + " varchar(1024),"
                + columnOrderId + " varchar(512)"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // The table is left untouched on a version change, so the schema stays as onCreate first
        // built it.
        BlackLog.showLogD(tableName + " result db onUpgrade() called");
    }

    /**
     * 查询所有未请求到后台的支付订单
     */
    protected ArrayList<RechargeEntity.IabPayResultRequest> queryResults(String appKey) {
        ArrayList<RechargeEntity.IabPayResultRequest> results = new ArrayList<>();
        // Rows for which the builder returns null are left out of the list but stay in the table.
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) return results;
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                RechargeEntity.IabPayResultRequest record = RechargeEntity.IabPayResultRequest.buildPayResultFromCursor(context, cursor, appKey);
                if (record != null) results.add(record);
                cursor.moveToNext();
            }
        }
        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(database);
        return results;
    }

    /**
     * 删除一条未请求到后台的支付订单
     */
    public boolean deleteResult(RechargeEntity.IabPayResultRequest record) {
        if (record == null) return false;
        String orderId = record.getOrderId();
        if (TextUtils.isEmpty(orderId)) return false;
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) return false;
        // Removes every row carrying this order id. An empty id returns false before the database
        // is opened.
        long rowDb = database.delete(tableName, columnOrderId + "=?", new String[]{orderId});
        if (rowDb > 0) {
            BlackLog.showLogD("a pay result is deleted from db successfully");
        }
        StreamUtils.closeStream(database);
        return rowDb > 0;
    }

    /**
     * 删除全部未请求到后台的支付订单
     */
    public boolean deleteAll() {
        SQLiteDatabase database = getWritableDatabase();
        if (database == null) return false;
        int rowDb = database.delete(tableName, null, null);
        StreamUtils.closeStream(database);
        // Returns false when the table was already empty, even though nothing failed.
        return rowDb > 0;
    }
}
