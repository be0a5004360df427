/*
 * Stores one analytics log map as a table row on an AsyncTask background thread: the map is
 * serialized to JSON with feedGson and written with status "0" and the current epoch millis, all
 * while holding the DAO's lock.
 */
package app.analytics.log.db

import android.content.ContentValues
import android.os.AsyncTask
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton

internal class InsertLogTask(private val dbHelper: JackpotLogDao, private val logData: Map<*, *>) : AsyncTask<Void, Void, Void?>() {

    override fun doInBackground(vararg voids: Void?): Void? {
        synchronized(dbHelper.lock) {
            val db = dbHelper.databaseHelper.writableDatabase
            val values = ContentValues()

            values.put("log", GsonSingleton.feedGson.toJson(logData))
            values.put("status", 0.toString())
            values.put("create_at", System.currentTimeMillis())

            val result = db.insert("jackpotlog_table", null, values)
            // insert returns -1 on failure; the row is then only logged, not retried.
            if (result == -1L) {
                JackpotLogDao.LOG.error(String.format("Ream DB Error from %s", "insertLog"))
            }

            JackpotLogDao.LOG.debug("jackpotdb insert data: result=" + result + ", log=" + GsonSingleton.feedGson.toJson(logData))

            db.close()
        }
        return null
    }
}
