/*
 * Keeps a per-order log of payment-result callback attempts in a local SQLite table and uses it to
 * decide whether another callback should be sent. filterCallback first rejects orders whose
 * leading yyyyMMdd date is more than 30 days old. It then reads the highest stored attempt count
 * and latest time through queryRecord and, once the back-off for that count has passed, appends a
 * new attempt row through insertRecord. The helpers share one database field that openDatabase
 * reopens whenever it is null or has been closed by an earlier call.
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
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 验证订单是否需要重新请求回调服务器
 */
public class IabCallbackDb extends SQLiteOpenHelper {

    private static final String logTag = "IabCallbackDB";

    private static final String databaseName = "vsdk_iab.db";
    private static final int databaseVersion = 1;
    private static final String tableName = "iab_callback";

    public static final String columnId = BaseColumns._ID;
    public static final String columnSdkOrderId = "sdk_order_id";
    public static final String columnRequestFrequency = "request_frequency";
    public static final String columnRequestTime = "request_time";

    /**
     * Shared handle for all methods; since openDatabase recreates it when null or closed, a later
     * call still works after closeDatabase has run.
     */
    private SQLiteDatabase database;

    public static final int maxFrequency = 7;

    /**
     * Return codes of filterCallback: pass means send the callback now, ignored means skip it this
     * time, and expired means the order date is more than 30 days old.
     */
    public static final int resultPass = 1;
    public static final int resultIgnored = 0;
    public static final int resultExpired = -1;

    public IabCallbackDb(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    private void closeDatabase() {
        if (database != null) {
            StreamUtils.closeStream(database);
        }
    }

    /**
     * Returns true only when the shared handle is usable, so callers can skip the database work
     * and report failure instead.
     */
    private boolean openDatabase() {
        if (database == null || (!database.isOpen())) {
            database = getReadableDatabase();
        }
        return database != null && database.isOpen();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each attempt is its own row, so one order id can appear many times; queryRecord folds
        // those rows together with MAX.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "("
                + columnId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + columnSdkOrderId + " VARCHAR, "
                + columnRequestFrequency + " VARCHAR, "
                + columnRequestTime + " INTEGER "
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table, so all recorded attempts are lost and every order starts
        // again at count 1.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /**
     * @func 插入订单
     */
    public boolean insertRecord(String sdkOrderId, int requestFrequency) {
        // This timestamp becomes request_time, which filterCallback later subtracts from the
        // current time to measure the back-off.
        long now = new Date().getTime();

        BlackLog.showLogD(logTag, "insert -> sdkOrderId:" + sdkOrderId + " requestFrequency:" + requestFrequency + " nowTime:" + now);

        boolean isOpen = openDatabase();
        if (isOpen) {
            ContentValues values = new ContentValues();
            values.put(columnSdkOrderId, sdkOrderId);
            values.put(columnRequestFrequency, requestFrequency);
            values.put(columnRequestTime, now);
            long id = database.insert(tableName, null, values);
            closeDatabase();
            // SQLite insert returns -1 on failure, and AUTOINCREMENT ids start at 1, so a positive
            // id means the row was written.
            return id > 0;
        }
        return false;
    }

    /**
     * Holds the values returned by queryRecord: the order id, the highest attempt count and the
     * latest attempt time for that order.
     */
    private static class CallbackRecord {
        String sdkOrderId;
        int requestFrequency;
        long requestTime;

        CallbackRecord(String sdkOrderId, int requestFrequency, long requestTime) {
            this.sdkOrderId = sdkOrderId;
            this.requestFrequency = requestFrequency;
            this.requestTime = requestTime;
        }
    }

    /**
     * @func 查询订单原有的 请求次数 与 最后请求时间
     */
    public CallbackRecord queryRecord(String mSdkOrderId) {
        BlackLog.showLogD(logTag, "query -> sdkOrderId:" + mSdkOrderId);

        boolean isOpen = openDatabase();
        if (!isOpen) return null;
        Cursor cursor = null;
        try {
            // An aggregate query always returns exactly one row. When no row matches, sdk_order_id
            // comes back NULL, and the emptiness check below turns that into a null result.
            cursor = database.rawQuery("SELECT " + columnSdkOrderId + " AS " + columnSdkOrderId + " , "
                    + "MAX(" + columnRequestFrequency + ") AS " + columnRequestFrequency + " , "
                    + "MAX(" + columnRequestTime + ") AS " + columnRequestTime
                    + " FROM " + tableName + " WHERE " + columnSdkOrderId + "=?", new String[]{mSdkOrderId});
            cursor.moveToFirst();
            String sdkOrderId = cursor.getString(cursor.getColumnIndex(columnSdkOrderId));
            int requestFrequency = cursor.getInt(cursor.getColumnIndex(columnRequestFrequency));
            long requestTime = cursor.getLong(cursor.getColumnIndex(columnRequestTime));
            String result = "query sdkOrderId:" + mSdkOrderId + " -> querySdkOrderId:" + sdkOrderId + " queryRequestFrequency:" + requestFrequency + " queryRequestTime:" + requestTime;
            // A null or empty order id means the order has no attempts yet. Negative counts or
            // times are treated the same way, so filterCallback then records a first attempt.
            if (!TextUtils.isEmpty(sdkOrderId) && requestFrequency >= 0 && requestTime >= 0) {
                CallbackRecord callbackRecord = new CallbackRecord(sdkOrderId, requestFrequency, requestTime);
                BlackLog.showLogD(logTag, result);
                return callbackRecord;
            } else {
                BlackLog.showLogW(logTag, result);
            }
        } catch (Exception e) {
            // Any cursor error is logged and the method returns null, so filterCallback treats the
            // order as having no earlier attempts.
            BlackLog.showLogE("query Cursor Error -> " + e.toString());
        }
        StreamUtils.closeStream(cursor);
        closeDatabase();
        return null;
    }

    /**
     * @func 删除订单
     */
    public boolean deleteRecord(int id) {
        // Deletes by primary key, not by order id, so only that single attempt row is removed.
        BlackLog.showLogD(logTag, "delete -> id:" + id);
        boolean isOpen = openDatabase();
        if (isOpen) {
            int result = database.delete(tableName, columnId + " = ?", new String[]{id + ""});
            closeDatabase();
            return result > 0;
        }
        return false;
    }

    /**
     * @func 过滤重复 或者 过期 订单
     */
    public int filterCallback(RechargeEntity.IabPayResultRequest record, boolean isAppLaunchRequest) {
        // A null request is ignored rather than treated as expired.
        if (null == record) return resultIgnored;
        String sdkOrderId = record.getOrderId();
        // The first 8 characters must hold the yyyyMMdd order date, so ids of 8 characters or
        // fewer are ignored.
        if (TextUtils.isEmpty(sdkOrderId) || sdkOrderId.length() <= 8) return resultIgnored;

        int expiredDay = 30;//过期时间30天
        // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms; the long literal keeps the product from
        // overflowing int.
        long expireTime = expiredDay * 24L * 60 * 60 * 1000;

        try {
            String dateString = sdkOrderId.substring(0, 8);
            // A prefix that is not a date makes parse throw, and the catch below turns that into
            // resultIgnored.
            Date date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(dateString);
            if (null == date) return resultIgnored;
            long nowTime = new Date().getTime();
            if (nowTime - date.getTime() > expireTime) {
                BlackLog.showLogI(logTag, "callbackFiltering -> dateString = " + dateString);
                return resultExpired;
            }
            // A launch request passes after the expiry check without reading or writing the log,
            // so it does not count as an attempt.
            if (isAppLaunchRequest) {
                BlackLog.showLogI(logTag, "callbackFiltering -> appLaunchRequestFirst = true = PASS");
                return resultPass;
            }
            CallbackRecord callbackRecord = queryRecord(sdkOrderId);
            // With no earlier record, the attempt is stored with count 1.
            int newRequestFrequency = 1;
            if (null != callbackRecord) {
                int lastRequestFrequency = callbackRecord.requestFrequency;
                long lastRequestTime = callbackRecord.requestTime;
                // 间隔随请求次数增长，每次 90 秒
                if (nowTime - lastRequestTime <= lastRequestFrequency * 90000L) {
                    return resultIgnored;
                }
                newRequestFrequency = lastRequestFrequency + 1;
            }
            // The new row makes the next call measure its back-off from now. Its boolean result is
            // not checked, so pass is returned either way.
            insertRecord(sdkOrderId, newRequestFrequency);
            BlackLog.showLogI(logTag, "callbackFiltering insert = PASS -> sdkOrderId:" + sdkOrderId + " newRequestFrequency:" + newRequestFrequency);
            return resultPass;
        } catch (Exception e) {
            BlackLog.showLogE(logTag, "callbackFiltering Exception -> " + e.toString());
        }
        return resultIgnored;
    }
}
