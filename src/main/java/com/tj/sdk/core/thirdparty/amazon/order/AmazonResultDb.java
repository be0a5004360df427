/*
 * Stores Amazon pay results in its own database and table through IabPayResultDb, and loads them
 * by passing "amazon" to the inherited queryResults.
 */
package com.tj.sdk.core.thirdparty.amazon.order;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.IabPayResultDb;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class AmazonResultDb extends IabPayResultDb {
    public static final String DB_NAME = "amazon_iabs_result_db";
    /**
     * onUpgrade only logs, so raising this version leaves the existing table unchanged.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "amazon_iabs_results";

    public AmazonResultDb(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    /**
     * Amazon orders whose result has not reached the sdk server yet
     */
    public ArrayList<RechargeEntity.IabPayResultRequest> loadAmazonResults() {
        return queryResults("amazon");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("amazon pay result db onUpgrade() called");
    }
}
