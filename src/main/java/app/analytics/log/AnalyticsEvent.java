package app.analytics.log;

import android.content.Context;

import app.analytics.AnalyticsTracker;
import app.analytics.log.db.InsertLogTask;
import app.analytics.log.db.JackpotLogDao;
import app.config.AppConfig;
import app.util.DeviceUtility;

import com.navercorp.nng.android.sdk.NNGConfig;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event for the log collector (Jackpot): its {@link #params} (action, scene, classifier) and
 * {@link #extras}. Sent at once ({@link SendMode#DIRECT}) or kept in the log database and sent later in a
 * batch ({@link SendMode#COLLECT}).
 */
public class AnalyticsEvent {

    /** Path part of the collector that takes this build's logs ("" for the live collector). */
    public static final String API_MODE = "";

    public interface EventSpec {

        String getEventName();

        String getEventKey();

        EventType getEventType();
    }

    public enum EventType {
        CLICK("click"), OCCUR("occur"), SCENE_ENTER("scene_enter");

        public final String value;

        EventType(String value) {
            this.value = value;
        }
    }

    public enum SendMode {
        DIRECT, COLLECT
    }

    public final Map<String, Object> params = new LinkedHashMap<>();

    public final Map<String, Object> extras = new HashMap<>();

    public void send(SendMode mode) {
        Map<String, Object> event = new LinkedHashMap<>(params);
        event.put("time", System.currentTimeMillis());
        event.put("extra", new HashMap<>(extras));
        if (mode == SendMode.DIRECT) {
            JackpotLogSender.send(event);
        } else {
            new InsertLogTask(JackpotLogDao.provider.getInstance(), event).execute();
            JackpotLogSender.scheduleSend();
        }
    }

    /** The "client" part of a log body: who sends the events. */
    public static Map<String, Object> clientParams() {
        Map<String, Object> client = new LinkedHashMap<>();
        NNGConfig config = AppConfig.instance.current();
        client.put("lounge_id", config != null ? config.loungeId : "");
        client.put("sdk_version", NNGConfig.versionName);
        client.put("app_version", AppConfig.getConfigStore().getAppVersion());
        client.put("schema_version", AnalyticsTracker.SCHEMA_VERSION);
        Context context = AppConfig.context;
        client.putAll(DeviceUtility.getInstance().getDeviceParams(context));
        return client;
    }
}
