/*
 * A lazily created single DAO over the log database. It holds a helper built from the application
 * context and fixed query settings: four column names and ordering by create_at, highest value
 * first.
 */
package app.analytics.log.db;

import app.config.AppConfig;
import app.logging.Logger;

public final class JackpotLogDao {

    public static final JackpotLogDaoProvider provider = new JackpotLogDaoProvider();

    public static final Logger LOG = Logger.LoggerFactory.create("JackpotLogRealmDao");

    public final JackpotLogDatabaseHelper databaseHelper;

    public final Object lock;

    public final String[] columns;

    public final String sortOrder;

    public JackpotLogDao() {
        // AppConfig.companion must already have a context when getInstance first runs.
        databaseHelper = new JackpotLogDatabaseHelper(AppConfig.companion.getContext());
        lock = new Object();
        columns = new String[] {"_id", "log", "status", "create_at"};
        sortOrder = "create_at DESC";
    }

    public static final class JackpotLogDaoProvider {

        public final JackpotLogDao getInstance() {
            JackpotLogDao result = instance;
            if (result == null) {
                // Creation happens while holding the provider's lock; once instance is set, it is
                // returned without locking.
                synchronized(this) {
                    result = new JackpotLogDao();
                    instance = result;
                }
            }
            return result;
        }
    }

    public static JackpotLogDao instance;
}
