/*
 * Points the shared pay-result store at its own Samsung database file and table.
 */
package com.tj.sdk.core.thirdparty.samsung.pay;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.IabPayResultDb;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class PayResultDb extends IabPayResultDb {
    public static final String DB_NAME = "samsung_iabs_result_db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "samsung_iabs_results";

    public PayResultDb(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> loadSamsungResults() {
        // "samsung" matches the pay type that every request in this package is built with.
        return queryResults("samsung");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("samsung pay result db onUpgrade() called");
    }
}
