/*
 * Keeps Google payment results in a separate SQLite database by giving IabPayResultDb a fixed
 * name, version and table, and reads them back by the "google" key.
 */
package com.tj.sdk.core.thirdparty.google.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.database.IabPayResultDb;
import com.tj.sdk.core.data.entity.RechargeEntity;

import java.util.ArrayList;

public class GooglePayResultDb extends IabPayResultDb {


    public static final String DB_NAME = "unlock_iabs_result_db";
    public static final String TABLE_NAME = "unlock_iabs_results";
    public static final int DB_VERSION = 1;

    public GooglePayResultDb(Context context) {
        super(context, DB_NAME, DB_VERSION, TABLE_NAME);
    }

    public ArrayList<RechargeEntity.IabPayResultRequest> loadGoogleResults(){
        return queryResults("google");
    }

    /**
     * The schema is at version 1, so an upgrade only logs and changes no tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        BlackLog.showLogD("google pay result db onUpgrade() called");
    }
}
