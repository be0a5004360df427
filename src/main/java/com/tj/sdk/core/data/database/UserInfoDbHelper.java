/*
 * Keeps a local SQLite store of per-user login events and online-time samples, and answers how
 * many logins, or how many milliseconds online, a user had within a time window. The two tables
 * are created when the database file is first made, and onUpgrade leaves them as they are; every
 * inserted row is stamped with the current game id from GameConfig. Online time builds up through
 * refreshUpdateTime. It reads the user's latest update_time, keeps the gap to the new time only if
 * it lies within 0–5 minutes, and passes it to insertUpdateTime. getOnlineTimeDuringPeriod then
 * sums those durations. Each insert and query method opens the database itself and passes it to
 * StreamUtils.closeStream before returning, so callers hold no connection between calls.
 */
package com.tj.sdk.core.data.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tj.sdk.core.control.PermissionControl;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Date;

/**
 * ****************************************
 * 描 述：用户账号数据库工具类
 * **************************************
 */
public class UserInfoDbHelper extends SQLiteOpenHelper {

    ////////////////////////////////////////////////////////////////////
    private static final String TAG = "UserInfoDbHelper";

    /**
     * The name and version go to SQLiteOpenHelper; raising DATABASE_VERSION makes existing
     * installs run onUpgrade, which changes nothing.
     */
    public static final String DATABASE_NAME = "UserInfo.db";
    public static final int DATABASE_VERSION = 2;
    ////////////////////////////////////////////////////////////////////

    // 上下文
    private final Context context;

    public UserInfoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    ////////////////////////////////////////////////////////////////////

    /**
     * <pre>
     *     打开数据库
     * </pre>
     */
    public SQLiteDatabase openDatabase() {
        // Returns SQLiteOpenHelper's writable connection, which creates the file and runs onCreate
        // on first use; the methods below close it again after each operation.
        return getWritableDatabase();
    }

    ////////////////////////////////////////////////////////////////////

    /** 用户登录数据表常量 */
    public interface UserLoginTable {
        /** 用户登录数据表名 */
        String TABLE_NAME = "user_login";

        /** 主键自增 INTEGER PRIMARY KEY AUTOINCREMENT */
        String FIELD_ID = "id";
        /** 游戏id TEXT */
        String FIELD_GAME_ID = "game_id";
        /** 用户id TEXT */
        String FIELD_USER_ID = "user_id";
        /** 登录时间 INTEGER */
        String FIELD_LOGIN_TIME = "login_time";
        /** 记录创建时间 INTEGER */
        String FIELD_CREATE_TIME = "create_time";
    }

    /** 用户在线时长数据表常量 */
    public interface UserOnlineTable {
        /** 用户上次在线时间对应的在线时长数据表名  */
        String TABLE_NAME = "user_online";

        /** 主键自增 INTEGER PRIMARY KEY AUTOINCREMENT */
        String FIELD_ID = "id";
        /** 游戏id TEXT */
        String FIELD_GAME_ID = "game_id";
        /** 用户id TEXT */
        String FIELD_USER_ID = "user_id";
        /** 更新时间 INTEGER */
        String FIELD_UPDATE_TIME = "update_time";
        /** 在线时长 INTEGER */
        String FIELD_ONLINE_DURATION = "online_duration";
    }

    ////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(SQLiteDatabase db) {
        BlackLog.showLogD(TAG, "onCreate() called");

        StringBuilder SQL;

        //============================================================

        // 用户登录数据表Sql
        SQL = new StringBuilder();
        // Rows in both tables are only ever inserted by this class, never updated or deleted, so
        // the AUTOINCREMENT id simply grows with each call.
        SQL.append("CREATE TABLE IF NOT EXISTS ")
                .append(UserLoginTable.TABLE_NAME).append(" (");
        SQL.append(UserLoginTable.FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
        SQL.append(UserLoginTable.FIELD_GAME_ID).append(" TEXT , ");
        SQL.append(UserLoginTable.FIELD_USER_ID).append(" TEXT , ");
        SQL.append(UserLoginTable.FIELD_LOGIN_TIME).append(" INTEGER , ");
        // login_time is whatever the caller passes, while create_time records the device clock at
        // the moment of insertion.
        SQL.append(UserLoginTable.FIELD_CREATE_TIME).append(" INTEGER )");

        BlackLog.showLogV(TAG, "Create Table " + UserLoginTable.TABLE_NAME + " SQL -> " + SQL.toString());
        db.execSQL(SQL.toString());

        //============================================================

        // 用户在线时长数据表
        SQL = new StringBuilder();
        SQL.append("CREATE TABLE IF NOT EXISTS ")
                .append(UserOnlineTable.TABLE_NAME).append(" (");
        SQL.append(UserOnlineTable.FIELD_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT , ");
        SQL.append(UserOnlineTable.FIELD_GAME_ID).append(" TEXT , ");
        SQL.append(UserOnlineTable.FIELD_USER_ID).append(" TEXT , ");
        SQL.append(UserOnlineTable.FIELD_UPDATE_TIME).append(" INTEGER , ");
        // online_duration holds the milliseconds gained since the user's previous sample, not a
        // running total; totals come from SUM in getOnlineTimeDuringPeriod.
        SQL.append(UserOnlineTable.FIELD_ONLINE_DURATION).append(" INTEGER )");

        BlackLog.showLogV(TAG, "Create Table " + UserOnlineTable.TABLE_NAME + " SQL -> " + SQL.toString());
        db.execSQL(SQL.toString());

        //============================================================
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is altered on a version change, so a database made at an older version keeps its
        // schema and only the stored version number advances.
        BlackLog.showLogD(TAG, "onUpgrade() called");

        // 升级暂时不做修改
    }

    ////////////////////////////////////////////////////////////////////

    /**
     * <pre>
     *     插入用户登录信息
     * </pre>
     *
     * @param userId    用户id
     * @param loginTime 用户登录时间
     */
    public void insertLoginInfo(String userId, long loginTime) {
        BlackLog.showLogD(TAG, "SqlUserLoginDoInsertUserLoginInfo called");

        // A null or empty userId is ignored without opening the database.
        if (TextUtils.isEmpty(userId)) return;

        // 打开数据库
        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        StringBuilder SQL = new StringBuilder();
        SQL.append("INSERT INTO ").append(UserLoginTable.TABLE_NAME).append(" ( ");
        SQL.append(UserLoginTable.FIELD_GAME_ID).append(", ");
        SQL.append(UserLoginTable.FIELD_USER_ID).append(", ");
        SQL.append(UserLoginTable.FIELD_LOGIN_TIME).append(", ");
        SQL.append(UserLoginTable.FIELD_CREATE_TIME).append(" ) VALUES ( ?, ?, ?, ? )");

        // Values are bound in column order: the current game id, the user, the caller's login
        // time, and the present wall-clock milliseconds as create_time.
        Object[] BIND_ARGS = new Object[]{GameConfig.getGameId(), userId, loginTime, new Date().getTime()};

        BlackLog.showLogV(TAG, "Table " + UserLoginTable.TABLE_NAME + " Do Insert User Login Info SQL -> " + SQL.toString());
        db.execSQL(SQL.toString(), BIND_ARGS);

        // 关闭流
        StreamUtils.closeStream(db);
    }

    /**
     * <pre>
     *     记录用户在线时长表
     *     按指定的用户id查询该用户对应的最后一次更新时间之后的时间与上次更新时间的差值
     *     如果差值在5分钟内,则作为在线时长插入新纪录;否则以在线时长0插入新纪录
     * </pre>
     *
     * @param userId     用户id
     * @param updateTime 记录更新当前在线时间
     */
    public void refreshUpdateTime(String userId, long updateTime) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoRefreshUpdateTime called");

        if (TextUtils.isEmpty(userId)) return;

        Cursor cursor = null;
        SQLiteDatabase db = null;

        try {
            db = openDatabase();
            if (db == null) return;

            StringBuilder SQL = new StringBuilder();
            // MAX without GROUP BY always yields exactly one row. When the user has no samples
            // yet, both columns come back NULL, so the else branch below runs and a first record
            // is inserted with duration 0.
            SQL.append("SELECT ").append(UserOnlineTable.FIELD_USER_ID).append(", ")
                    .append(" MAX( ")
                    .append(UserOnlineTable.FIELD_UPDATE_TIME)
                    .append(") AS max_update_time ")
                    .append(" FROM ")
                    .append(UserOnlineTable.TABLE_NAME).append(" ")
                    .append("WHERE ")
                    .append(UserOnlineTable.FIELD_USER_ID)
                    .append(" = ? ");

            String[] SELECTION_ARGS = new String[]{userId};

            BlackLog.showLogV(TAG, "Table " + UserOnlineTable.TABLE_NAME + " Do Refresh Update Time SQL -> " + SQL.toString());
            cursor = db.rawQuery(SQL.toString(), SELECTION_ARGS);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The WHERE clause fixes user_id, so a non-null value here equals userId; a
                    // null value means no earlier sample exists.
                    final String user_id_value = cursor.getString(cursor.getColumnIndex(UserOnlineTable.FIELD_USER_ID));
                    // 差值
                    long difference = 0;
                    if (userId.equals(user_id_value)) {
                        final int index_max_update_time = cursor.getColumnIndex("max_update_time");
                        final long max_update_time_value = cursor.getLong(index_max_update_time);
                        BlackLog.showLogI(TAG, "SqlUserOnlineDoRefreshUpdateTime called"
                                + " index_max_update_time -> " + index_max_update_time
                                + " max_update_time_value -> " + max_update_time_value
                                + " updateTime -> " + updateTime
                        );
                        // Example: a last sample at 1,000,000 and updateTime 1,120,000 give
                        // 120,000 ms (two minutes), which is kept. An updateTime of 1,400,000
                        // gives 400,000, above the 300,000 ms limit, so it becomes 0, as does any
                        // negative gap caused by an earlier clock.
                        difference = updateTime - max_update_time_value;
                        // 差值不在0到5分钟之间则不计入在线时长
                        if (difference < 0 || difference > 300000L) {
                            difference = 0;
                        }
                        BlackLog.showLogI(TAG, "SqlUserOnlineDoRefreshUpdateTime called"
                                + " user_id_value -> " + user_id_value
                                + " difference -> " + difference
                        );
                    } else {
                        BlackLog.showLogE(TAG, "SqlUserOnlineDoRefreshUpdateTime called"
                                + " user_id_value -> " + user_id_value
                        );
                    }
                    // The cursor and connection are released before insertUpdateTime opens its own
                    // connection. The return then skips the closing steps after the try, so the
                    // loop body runs at most once.
                    cursor.close();

                    // 关闭流
                    StreamUtils.closeStream(db);

                    // 插入新纪录
                    insertUpdateTime(userId, updateTime, difference);
                    return;
                }
                cursor.close();
            }
        } catch (SQLiteCantOpenDatabaseException cantOpenException) {
            // The message records whether PERM_SDK_LOGIN is granted, or Null when there is no
            // context, and it is sent to Crashlytics along with the exception.
            StringBuilder SB = new StringBuilder("SqlUserOnlineDoRefreshUpdateTime ")
                    .append("PERM_SDK_LOGIN[")
                    .append((context == null) ? "Null" :
                            "" + PermissionControl.hasPermissions(context, PermissionControl.PERM_SDK_LOGIN))
                    .append("] ")
                    .append("SQLiteCantOpenDatabaseException -> ").append(cantOpenException.toString());

            BlackLog.showLogE(TAG, SB.toString());

            if (cursor != null) cursor.close();

            // 上报异常
            FirebaseCrashlytics.getInstance().log(SB.toString());
            FirebaseCrashlytics.getInstance().recordException(cantOpenException);
        } catch (Exception e) {
            // Any other failure is only logged, and the method returns normally with no record
            // written. This includes a failure thrown by insertUpdateTime, because that call runs
            // inside this try.
            BlackLog.showLogE(TAG, "SqlUserOnlineDoRefreshUpdateTime Cursor Error -> " + e.toString());
            if (cursor != null) cursor.close();
        }

        // 关闭流
        StreamUtils.closeStream(db);
    }

    /**
     * <pre>
     *     插入更新时间与在线时长
     * </pre>
     *
     * @param userId         用户id
     * @param updateTime     更新在线时间
     * @param onlineDuration 在线时长
     */
    public void insertUpdateTime(String userId, long updateTime, long onlineDuration) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoInsertUpdateTime called");

        if (TextUtils.isEmpty(userId)) return;

        // 打开数据库
        SQLiteDatabase db = openDatabase();
        if (db == null) return;

        StringBuilder SQL = new StringBuilder();
        SQL.append("INSERT INTO ").append(UserOnlineTable.TABLE_NAME).append(" ( ");
        SQL.append(UserOnlineTable.FIELD_GAME_ID).append(", ");
        SQL.append(UserOnlineTable.FIELD_USER_ID).append(", ");
        SQL.append(UserOnlineTable.FIELD_UPDATE_TIME).append(", ");
        SQL.append(UserOnlineTable.FIELD_ONLINE_DURATION).append(" ) VALUES ( ?, ?, ?, ? ) ");

        // onlineDuration is stored as given; only the refreshUpdateTime path limits it to
        // 0–300,000 ms, and values from other callers go in unchecked.
        Object[] BIND_ARGS = new Object[]{GameConfig.getGameId(), userId, updateTime, onlineDuration};

        BlackLog.showLogV(TAG, "Table " + UserOnlineTable.TABLE_NAME + " Do Insert Update Time SQL -> " + SQL.toString());
        db.execSQL(SQL.toString(), BIND_ARGS);

        // 关闭流
        StreamUtils.closeStream(db);
    }

    ////////////////////////////////////////////////////////////////////

    /**
     * <pre>
     *     查询某用户某段时间的登录次数
     * </pre>
     *
     * @param userId     用户id
     * @param startTime  起始时间
     * @param finishTime 结束时间
     * @return 该段时间内指定用户的登录次数
     */
    public int getLoginNumberDuringPeriod(String userId, long startTime, long finishTime) {
        BlackLog.showLogD(TAG, "SqlUserLoginDoGetLoginNumberDuringPeriod called");

        // Rows are filtered by user only, so logins recorded under any game id are counted.
        if (TextUtils.isEmpty(userId)) return 0;

        // 打开数据库
        SQLiteDatabase db = openDatabase();
        if (db == null) return 0;

        Cursor cursor = null;

        StringBuilder SQL = new StringBuilder();
        // COUNT with no GROUP BY always returns one row. If nothing matches, the count is 0 and
        // user_id is NULL, so the equality test fails and the method falls through to the same
        // answer, 0.
        SQL.append("SELECT ").append(UserLoginTable.FIELD_USER_ID).append(", ")
                .append(" COUNT( ")
                .append(UserLoginTable.FIELD_USER_ID)
                .append(" ) AS login_num ")
                .append(" FROM ")
                .append(UserLoginTable.TABLE_NAME).append(" ")
                .append("WHERE ")
                .append(UserLoginTable.FIELD_USER_ID)
                .append(" = ? ");
        // 添加起始时间
        SQL.append(" AND ? <= ").append(UserLoginTable.FIELD_LOGIN_TIME);
        // 添加结束时间
        SQL.append(" AND ").append(UserLoginTable.FIELD_LOGIN_TIME).append(" <= ?");

        // Both bounds are inclusive and bound as strings; the INTEGER affinity of login_time makes
        // SQLite compare them numerically, so a login at exactly startTime or finishTime is
        // counted.
        String[] SELECTION_ARGS = new String[]{userId,
                startTime + "",//起始时间
                finishTime + "",//结束时间
        };
        BlackLog.showLogV(TAG, "Table " + UserLoginTable.TABLE_NAME
                + " Do Get Login Number During Period SQL -> " + SQL.toString());
        try {
            cursor = db.rawQuery(SQL.toString(), SELECTION_ARGS);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final String user_id_value = cursor.getString(cursor.getColumnIndex(UserLoginTable.FIELD_USER_ID));
                    if (userId.equals(user_id_value)) {
                        final int login_num_value = cursor.getInt(cursor.getColumnIndex("login_num"));
                        cursor.close();

                        // 关闭流
                        StreamUtils.closeStream(db);
                        return login_num_value;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "SqlUserLoginDoGetLoginNumberDuringPeriod Cursor Error -> " + e.toString());
            if (cursor != null) cursor.close();
        }

        // 关闭流
        StreamUtils.closeStream(db);
        // Reached on an empty result or after a caught query error, so 0 also stands for a failed
        // read.
        return 0;
    }

    /**
     * <pre>
     *     查询某用户某段时间的在线时长(毫秒)
     *     范围是该段指定时间内更新时间与上一次更新时间的差值
     * </pre>
     *
     * @param userId     用户id
     * @param startTime  起始时间
     * @param finishTime 结束时间
     * @return 该段时间内指定用户的在线时长(毫秒)
     */
    public long getOnlineTimeDuringPeriod(String userId, long startTime, long finishTime) {
        BlackLog.showLogD(TAG, "SqlUserOnlineDoGetOnlineTimeDuringPeriod called");

        if (TextUtils.isEmpty(userId)) return 0;

        // 打开数据库
        SQLiteDatabase db = openDatabase();
        if (db == null) return 0;

        Cursor cursor = null;

        StringBuilder SQL = new StringBuilder();
        // SUM over no matching rows yields NULL with a NULL user_id, so an empty window ends in
        // the final return 0. Samples of 120,000 and 60,000 inside the window return 180,000.
        SQL.append("SELECT ").append(UserOnlineTable.FIELD_USER_ID).append(", ")
                .append(" SUM( ")
                .append(UserOnlineTable.FIELD_ONLINE_DURATION)
                .append(") AS online_time ")
                .append(" FROM ")
                .append(UserOnlineTable.TABLE_NAME).append(" ")
                .append("WHERE ")
                .append(UserOnlineTable.FIELD_USER_ID)
                .append(" = ? ");
        // 添加起始时间
        SQL.append(" AND ? <= ").append(UserOnlineTable.FIELD_UPDATE_TIME);
        // 添加结束时间
        SQL.append(" AND ").append(UserOnlineTable.FIELD_UPDATE_TIME).append(" <= ? ");

        // The window tests update_time, the moment each duration was recorded. A gap that began
        // before startTime still counts in full if its closing sample lies inside the window.
        String[] SELECTION_ARGS = new String[]{userId,
                startTime + "",//起始时间
                finishTime + "",//结束时间
        };
        BlackLog.showLogV(TAG, "Table " + UserOnlineTable.TABLE_NAME
                + " Do Get Online Time During Period SQL -> " + SQL.toString());
        try {
            cursor = db.rawQuery(SQL.toString(), SELECTION_ARGS);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    final String user_id_value = cursor.getString(cursor.getColumnIndex(UserOnlineTable.FIELD_USER_ID));
                    if (userId.equals(user_id_value)) {
                        final long online_time_value = cursor.getLong(cursor.getColumnIndex("online_time"));
                        cursor.close();
                        // 关闭流
                        StreamUtils.closeStream(db);
                        return online_time_value;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "SqlUserOnlineDoGetOnlineTimeDuringPeriod Cursor Error -> " + e.toString());
            if (cursor != null) cursor.close();
        }

        // 关闭流
        StreamUtils.closeStream(db);
        return 0;
    }

}
