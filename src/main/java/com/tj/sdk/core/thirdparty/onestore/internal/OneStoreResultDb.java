/*
 * Keeps OneStore payment results in their own SQLite database and table through IabPayResultDb,
 * and reads them back under the "onestore" key.
 */
package com.tj.sdk.core.thirdparty.onestore.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.IabPayResultDb;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class OneStoreResultDb extends IabPayResultDb {
    public static final String DB_NAME = "onestore_iabs_result_db";
    /**
     * Raising this version only reaches onUpgrade, which logs and changes no table.
     */
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "onestore_iabs_results";

    public OneStoreResultDb(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    /**
     * 查询本地保存的OneStore支付记录
     * @return ArrayList<RechargeEntity.IabPayResultRequest>
     */
    public ArrayList<RechargeEntity.IabPayResultRequest> queryPayResults() {
        // Delegates to the base query with the fixed key "onestore".
        return super.queryResults("onestore");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("onestore pay result db onUpgrade() called");
    }
}
