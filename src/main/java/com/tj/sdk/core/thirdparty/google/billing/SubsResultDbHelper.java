/*
 * Keeps a local SQLite record of subscription purchases keyed by Google order id, with the last
 * notify time, the auto-renew flag, the original JSON and the signature. savePurchase updates or
 * inserts by order id. needsSave reports whether a purchase is new or its auto-renew flag has
 * changed, hasPendingStored reports whether an unacknowledged purchase is already stored, and
 * deleteOrder removes the row. The data methods open the database and close it, and any cursor,
 * before returning, and every one of them ignores a purchase without an order id.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;

public class SubsResultDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "vsdk_subs_result_db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "vsdk_subs_results";

    public static final String COL_GOOGLE_ORDER_ID = "google_order_id";
    public static final String COL_NOTIFY_TIME = "notify_time";
    public static final String COL_AUTO_RENEWING = "auto_renewing";
    public static final String COL_ORIGINAL_JSON = "pruchase_original_json";
    public static final String COL_SIGNATURE = "pruchase_signature";

    public SubsResultDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Builds a Purchase from its JSON and signature. The constructor throws on malformed JSON,
     * which is caught and printed, so bad data is not saved.
     */
    public void saveSignedPurchase(String data, String signature) {
        try {
            savePurchase(new Purchase(data, signature));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void savePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        String googleOrderId = purchase.getOrderId();
        // Rows are keyed by the Google order id, so a purchase without one cannot be stored.
        if (TextUtils.isEmpty(googleOrderId)) {
            return;
        }

        SQLiteDatabase db = getReadableDatabase();
        if (db != null) {
            // The table has no key or unique constraint, so this lookup is what decides between
            // updating the existing row for the order id and inserting a new one.
            Cursor cursor = db.query(TABLE_NAME, null, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId}, null, null, null);
            ContentValues values = new ContentValues();
            values.put(COL_GOOGLE_ORDER_ID, googleOrderId);
            // Milliseconds since the epoch; SQLite stores the value as an integer whatever width
            // the column declares.
            values.put(COL_NOTIFY_TIME, System.currentTimeMillis());
            // Stored as 1 or 0 and read back in needsSave as greater than zero.
            values.put(COL_AUTO_RENEWING, purchase.isAutoRenewing() ? 1 : 0);
            values.put(COL_ORIGINAL_JSON, purchase.getOriginalJson());
            values.put(COL_SIGNATURE, purchase.getSignature());
            // Holds the row count from update or the row id from insert, which is -1 on failure;
            // both are above zero on success.
            long id = 0L;
            // On a fresh cursor, moveToNext moves to the first matching row.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                id = db.update(TABLE_NAME, values, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId});
            } else {
                id = db.insert(TABLE_NAME, null, values);
            }

            if (id > 0) {
                BlackLog.showLogD("A order is inserted or updated to db successfully");
            } else {
                BlackLog.showLogW("A order is inserted or updated to db unsuccessfully");
            }
            StreamUtils.closeStream(cursor);
            StreamUtils.closeStream(db);
        }
    }

    public boolean hasPendingStored(Purchase purchase) {

        if (purchase == null) {
            return false;
        }

        // An acknowledged purchase is never reported as pending, even if a row for it exists.
        if(purchase.isAcknowledged()){
            return false;
        }

        String googleOrderId = purchase.getOrderId();
        if (TextUtils.isEmpty(googleOrderId)) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return false;
        }

        boolean exists = false;
        Cursor cursor = db.query(TABLE_NAME, null, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId}, null, null, null);
        // Existence alone decides the result; the stored columns are not read.
        if (cursor != null && cursor.getCount() > 0) {
            exists = true;
        }


        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(db);

        return exists;
    }

    public boolean needsSave(Purchase purchase) {

        if (purchase == null) {
            return false;
        }

        String googleOrderId = purchase.getOrderId();
        if (TextUtils.isEmpty(googleOrderId)) {
            return false;
        }

        SQLiteDatabase db = getReadableDatabase();
        if (db == null) {
            return false;
        }

        boolean needsDb = true;
        Cursor cursor = db.query(TABLE_NAME, null, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId}, null, null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext() ) {
            int anInt = cursor.getInt(cursor.getColumnIndex(COL_AUTO_RENEWING));
            BlackLog.showLogD("googleOrderId = "+ googleOrderId + ", the pay is already in the db -> AUTO_RENEWING anInt:"+anInt);
            // A row is due for saving when its stored auto-renew flag differs from the purchase.
            // For example, stored 1 with isAutoRenewing false gives true, and stored 1 with true
            // gives false.
            needsDb = ((anInt >0 ) != purchase.isAutoRenewing());

        } else {
            BlackLog.showLogD("googleOrderId = "+ googleOrderId + ", the pay is not in the db");
            needsDb = true;
        }

        StreamUtils.closeStream(cursor);
        StreamUtils.closeStream(db);

        return needsDb;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD("google subs pay result db onCreate() called");
        // No primary key is declared, and SQLite gives the sized types text and integer affinity
        // without enforcing the declared lengths.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COL_GOOGLE_ORDER_ID + " varchar(1024),"
                + COL_NOTIFY_TIME + " int(11),"
                +  COL_AUTO_RENEWING + " int(1),"
                + COL_ORIGINAL_JSON + " varchar(512),"
                + COL_SIGNATURE + " varchar(512)"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("google subs pay result db onUpgrade() called");
    }

    public void deleteOrder(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        String googleOrderId = purchase.getOrderId();
        if (TextUtils.isEmpty(googleOrderId)) {
            return;
        }
        try {
            SQLiteDatabase db = getReadableDatabase();
            if(db !=null){
                // Returns the number of rows removed, which is 0 when nothing was stored for this
                // order id.
                int index = db.delete(TABLE_NAME, COL_GOOGLE_ORDER_ID + "=?", new String[]{googleOrderId});
                BlackLog.showLogD("sub deleteOrder index:"+index);
                StreamUtils.closeStream(db);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
