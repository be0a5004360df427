/*
 * Drains the log database in batches of up to 100 rows. run reads unsent rows under the DAO lock,
 * parses each stored JSON into an event map, posts them all in one collector body and then deletes
 * exactly the rows it read. The lock is held only for database work, not during the network call.
 * Whatever happens, the listener is told at the end that the task with taskKey has finished.
 */
package app.analytics.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.analytics.log.db.JackpotLogDao;
import app.analytics.log.db.JackpotLogTypeToken;
import app.config.TimeoutConfig;
import app.listener.task.ApiFactory;
import app.logging.Logger;

import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody;
import com.navercorp.nng.android.sdk.api.service.JackpotService;
import com.navercorp.nng.android.sdk.api.settings.GsonSingleton;
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectSendService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the events kept in the log database to the log collector in one batch and removes the sent ones;
 * then tells the listener that the task with the given key is done.
 */
public class SendTask implements Runnable {

    private static final Logger LOG = Logger.LoggerFactory.create("JackpotSendTask");

    private static final String TABLE = "jackpotlog_table";

    /**
     * Upper bound per run; 250 unsent rows, for example, need three runs of 100, 100 and 50.
     */
    private static final int BATCH_SIZE = 100;

    private final Context context;

    private final long taskKey;

    private final JackpotLogCollectSendService.SendListener listener;

    public SendTask(Context context, long taskKey, JackpotLogCollectSendService.SendListener listener) {
        this.context = context;
        this.taskKey = taskKey;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            JackpotLogDao dao = JackpotLogDao.provider.getInstance();
            List<Long> ids = new ArrayList<>();
            List<Map<String, Object>> events = new ArrayList<>();
            Type type = new JackpotLogTypeToken().getType();
            synchronized (dao.lock) {
                SQLiteDatabase db = dao.databaseHelper.getReadableDatabase();
                // Only rows with status 0 are read, in the DAO's sort order and limited to
                // BATCH_SIZE; column 0 is the row id and column 1 is the stored event JSON.
                try (Cursor cursor = db.query(TABLE, dao.columns, "status = ?", new String[]{"0"},
                        null, null, dao.sortOrder, String.valueOf(BATCH_SIZE))) {
                    while (cursor.moveToNext()) {
                        Map<String, Object> event = GsonSingleton.feedGson.fromJson(cursor.getString(1), type);
                        // Rows whose JSON parses to null are skipped and never deleted here, so
                        // they stay in the table.
                        if (event != null) {
                            ids.add(cursor.getLong(0));
                            events.add(new LinkedHashMap<>(event));
                        }
                    }
                }
            }
            // An empty batch returns early, and the finally block still notifies the listener.
            if (events.isEmpty()) {
                LOG.debug("jackpot log: nothing to send");
                return;
            }
            // If this call throws, no row is deleted, and a later run reads the same rows again.
            ApiFactory.get().create(JackpotService.class, TimeoutConfig.DEFAULT)
                    .sendLog(AnalyticsEvent.API_MODE, new JackpotBody(AnalyticsEvent.clientParams(), events))
                    .execute();
            // Deletion follows as soon as execute returns without throwing; the response itself is
            // not inspected.
            synchronized (dao.lock) {
                SQLiteDatabase db = dao.databaseHelper.getWritableDatabase();
                // Only the ids read above are deleted, so events inserted during the send stay for
                // the next batch.
                for (Long id : ids) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
                }
            }
            LOG.debug("jackpot log: %s events sent", events.size());
        } catch (Exception e) {
            LOG.warn("jackpot log not sent: %s", e.toString());
        } finally {
            // Runs on success, on an empty batch and on failure alike, so the caller learns in
            // every case that the task has ended.
            if (listener != null) {
                listener.onSendCompleted(taskKey);
            }
        }
    }
}
