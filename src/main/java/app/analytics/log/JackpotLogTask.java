/*
 * Posts one event to the log collector in a single body that also carries the client parameters
 * from AnalyticsEvent.clientParams. The request is executed inside run, on whichever thread runs
 * the task.
 */
package app.analytics.log;

import app.config.TimeoutConfig;
import app.listener.task.ApiFactory;
import app.logging.Logger;

import com.navercorp.nng.android.sdk.api.entity.statics.JackpotBody;
import com.navercorp.nng.android.sdk.api.entity.statics.JackpotResponse;
import com.navercorp.nng.android.sdk.api.service.JackpotService;

import java.util.Map;

/**
 * Sends one event to the log collector at once.
 */
public class JackpotLogTask implements Runnable {

    private static final Logger LOG = Logger.LoggerFactory.create("JackpotLogTask");

    private final Map<String, Object> parameter;

    public JackpotLogTask(Map<String, Object> parameter) {
        this.parameter = parameter;
    }

    @Override
    public void run() {
        try {
            JackpotResponse response = ApiFactory.get().create(JackpotService.class, TimeoutConfig.DEFAULT)
                    .sendLog(AnalyticsEvent.API_MODE, new JackpotBody(AnalyticsEvent.clientParams(), parameter))
                    .execute();
            // A null response is logged with a null code.
            LOG.debug("jackpot log sent: code=%s", response != null ? response.code : null);
        } catch (Exception e) {
            // Any failure is logged and swallowed; the event is not stored or retried, so it is
            // lost.
            LOG.warn("jackpot log not sent: %s", e.toString());
        }
    }
}
