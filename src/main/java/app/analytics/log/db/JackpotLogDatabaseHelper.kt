/*
 * Creates and versions the jackpotlog.db SQLite database, whose single table holds a row-id key,
 * log text, a status string and a creation time. Any version change drops and recreates that
 * table, losing stored rows; downgrades reuse this path instead of the helper's default, which
 * throws.
 */
package app.analytics.log.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class JackpotLogDatabaseHelper(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        val query = "CREATE TABLE jackpotlog_table (" +
                "_id INTEGER PRIMARY KEY," +
                "log TEXT," +
                "status TEXT," +
                "create_at LONG" + ")"
        db.execSQL(query)
    }

    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS jackpotlog_table")
        onCreate(db)
    }

    companion object {
        internal val DATABASE_VERSION = 1
        internal val DATABASE_NAME = "jackpotlog.db"
    }
}
