/*
 * Stores reporting requests that must be re-sent, each a URL plus encoded parameters, with an
 * attempt count and a last-attempt time. insertRequest adds a row with count 0 and time 0.
 * queryAllRequests returns rows last tried before local midnight today and deletes rows whose
 * count reached maxFrequency. updateFrequency records an attempt and deletes the row when the
 * count reaches maxFrequency. When callers record each send with updateFrequency, a request is
 * offered at most once per calendar day. All methods share one writable database field that
 * openDatabase reopens on demand.
 */
package com.tj.sdk.core.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 验证订单是否需要重新请求回调服务器
 */
public class ReReportDb extends SQLiteOpenHelper {

    private static final String logTag = "ReReportDB";

    private static final String databaseName = "vsdk.db";
    private static final int databaseVersion = 2;
    private static final String tableName = "re_request";
    public static final String columnId = "_id";
    public static final String columnRequestUrl = "request_url";//请求地址
    public static final String columnEncodedParams = "re_encoded_request_params";//编码后的请求参数
    public static final String columnFrequency = "frequency";//请求次数
    public static final String columnLastTime = "last_time";//最后一次请求时间
    /**
     * Shared handle; openDatabase recreates it whenever an earlier call has closed it.
     */
    private SQLiteDatabase database;

    /**
     * updateFrequency deletes a row instead of storing 7. A row is therefore offered with counts 0
     * through 6, up to seven sends.
     */
    public static final int maxFrequency = 7;

    public ReReportDb(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    private void closeDatabase() {
        if (database != null) {
            StreamUtils.closeStream(database);
        }
    }

    private boolean openDatabase() {
        if (database == null || (!database.isOpen())) {
            database = getWritableDatabase();
        }
        return database != null && database.isOpen();
    }

    /**
     * @func 插入订单链接
     */
    public boolean insertRequest(String url, String reEncodedParams) {
        BlackLog.showLogD(logTag, "insert -> requestUrl:" + url + " reEncodedRequestParams:" + reEncodedParams);
        boolean isOpen = openDatabase();
        if (isOpen) {
            ContentValues values = new ContentValues();
            values.put(columnRequestUrl, url);
            values.put(columnEncodedParams, reEncodedParams);
            // Count 0 and time 0 make the new row eligible for the next queryAllRequests, because
            // 0 is earlier than any midnight.
            values.put(columnFrequency, 0);
            values.put(columnLastTime, 0);
            long id = database.insert(tableName, null, values);
            closeDatabase();
            return id > 0;
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "("
                + columnId + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + columnRequestUrl + " VARCHAR, "
                + columnEncodedParams + " VARCHAR, "
                + columnFrequency + " INTEGER, "
                + columnLastTime + " INTEGER "
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving from version 1 to 2 drops the table, so pending re-sends are discarded.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    /**
     * @func 更新请求次数与最后请求时间, 达到上限则删除
     */
    public boolean updateFrequency(int id, int lastFrequency) {
        BlackLog.showLogD(logTag, "update -> id:" + id + " lastFrequency:" + lastFrequency);
        boolean isOpen = openDatabase();
        if (!isOpen) return false;

        ContentValues values = new ContentValues();

        long now = new Date().getTime();
        int newFrequency = lastFrequency + 1;

        values.put(columnLastTime, now);

        values.put(columnFrequency, newFrequency);

        // Example: lastFrequency 6 gives 7, which reaches the limit, so the row is deleted and the
        // deletion's result is returned instead of the update's.
        if (newFrequency >= maxFrequency) {
            BlackLog.showLogW(logTag, "update -> frequency => MAX_FREQUENCY(" + maxFrequency + ") frequency:" + newFrequency);
            return deleteRequest(id);
        }

        BlackLog.showLogD(logTag, "update -> nowTime:" + now + " frequency:" + newFrequency);
        // Stamps the current time, so queryAllRequests skips this row until the next local
        // midnight has passed.
        int result = database.update(tableName, values, columnId + " = ? ", new String[]{"" + id});
        closeDatabase();
        return result > 0;
    }

    /**
     * @func 删除订单
     */
    public boolean deleteRequest(int id) {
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
     * @func 查询所有订单, frequency 达到上限则删除
     * @func 规则： lastTime < 当日零点
     */
    public ArrayList<HashMap<String, String>> queryAllRequests() {
        BlackLog.showLogD(logTag, "queryAll");
        boolean isOpen = openDatabase();
        if (!isOpen) return null;
        ArrayList<HashMap<String, String>> result_array = new ArrayList<>();
        Cursor cursor = null;
        SimpleDateFormat formatter;
        try {
            // Formatting today's date and parsing it back gives local midnight in milliseconds,
            // the cutoff for rows already tried today.
            formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            String date = formatter.format(new Date());
            long todayMillis = formatter.parse(date).getTime();
            cursor = database.query(tableName, null, null, null, null, null, null);
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HashMap<String, String> values = new HashMap<>();
                int id = cursor.getInt(cursor.getColumnIndex(columnId));
                String requestUrl = cursor.getString(cursor.getColumnIndex(columnRequestUrl));
                String reEncodedParams = cursor.getString(cursor.getColumnIndex(columnEncodedParams));
                int frequency = cursor.getInt(cursor.getColumnIndex(columnFrequency));
                long lastTime = cursor.getLong(cursor.getColumnIndex(columnLastTime));
                String result = "queryAll -> id:" + id + " requestUrl:" + requestUrl + " reEncodedParams:" + reEncodedParams + " frequency:" + frequency + " lastTime:" + lastTime + "(" + date + ")";
                // Rows with a bad id, URL or parameters are skipped but not deleted, so they stay
                // in the table.
                if (id < 0 || TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(reEncodedParams)) {
                    BlackLog.showLogW(logTag, result);
                    cursor.moveToNext();
                    continue;
                } else if (frequency >= maxFrequency) {
                    BlackLog.showLogW(logTag, result.replace("queryAll", "queryAll frequency => MAX_FREQUENCY(" + maxFrequency + ")"));
                    deleteRequest(id);
                } else if (0 <= lastTime && lastTime < todayMillis) {
                    // Values are strings keyed by column name, so callers parse the id and
                    // frequency back before passing them to updateFrequency.
                    values.put(columnId, id + "");
                    values.put(columnRequestUrl, requestUrl);
                    values.put(columnEncodedParams, reEncodedParams);
                    values.put(columnFrequency, frequency + "");
                    values.put(columnLastTime, lastTime + "");
                    result_array.add(values);
                    BlackLog.showLogD(logTag, result);
                } else {
                    BlackLog.showLogW(logTag, result.replace("queryAll", "queryAll lastTime incompatible"));
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            BlackLog.showLogE("queryAll Cursor Error -> " + e.toString());
        }
        StreamUtils.closeStream(cursor);
        closeDatabase();
        // Returns null only when the database cannot be opened. Otherwise the list may be empty,
        // or partial if the cursor loop threw.
        return result_array;
    }
}
