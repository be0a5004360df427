/*
 * Gives Facebook cloud-game purchase results their own SQLite database and table by passing fixed
 * names to IabPayResultDb, and reads back the rows tagged "fbcloud".
 */
package com.tj.sdk.core.thirdparty.facebook.iap;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.IabPayResultDb;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class IapResultDb extends IabPayResultDb {

    public static final int dbVersion = 1;
    public static final String dbName = "fbcloud_iap_result_db";
    public static final String tableName2 = "fbcloud_iap_results";

    public IapResultDb(Context context) {
        super(context, dbName, dbVersion, tableName2);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> getFbCloudOrders() {
        // Uses the same "fbcloud" tag that recordPendingOrder writes.
        return queryResults("fbcloud");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade migrates nothing; it only logs.
        BlackLog.showLogD("amazon pay result db onUpgrade() called");
    }

}
