/*
 * Checks how lounge events reach the log collector: each tracked event becomes a row in
 * jackpotlog_table, and the seventh kept row gets the collect job scheduled. Running the job or
 * the send service posts every kept row in one batch and removes the sent ones. startLounge resets
 * the DAO singleton and the schedule counter before initModule, so each test counts from the
 * module's own start event. keptEvents reads the row count under the DAO's lock, and keep adds one
 * event tagged with its number.
 */
package com.navercorp.nng.android.sdk.statics.jackpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.database.Cursor;
import android.os.Looper;

import app.analytics.AnalyticsTracker;
import app.analytics.InitEvent;
import app.analytics.log.JackpotLogSender;
import app.analytics.log.db.JackpotLogDao;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.navercorp.nng.android.sdk.NNGLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJobService;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The lounge's events kept for the log collector: each is written to the log database; after seven kept events
 * the collect job is scheduled, and the job (or, before API 26, the send service) sends the kept events in one
 * batch to the collector and removes them; events it could not send stay for the next time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JackpotLogSendingTest {

    private static final String LOUNGE = "log_lounge";

    private static final String LOGS = "/jackpotlog/v1/logs";

    private StandInServer server;

    @Before
    public void startLounge() {
        server = StandInServer.startAndPoint();
        // a fresh process: no log database opened yet, no events counted
        JackpotLogDao.instance = null;
        JackpotLogSender.scheduleCallCount = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the module's start is the first kept event
        NNGLink.initModule(activity, LOUNGE, "client-id", "client-secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms; it returns quietly on
     * timeout, so callers assert the condition again.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts rows whose status is '0' while holding dao.lock, so the count does not interleave
     * with other code that takes the same lock.
     */
    private static int keptEvents() {
        JackpotLogDao dao = JackpotLogDao.provider.getInstance();
        synchronized (dao.lock) {
            try (Cursor cursor = dao.databaseHelper.getReadableDatabase()
                    .rawQuery("SELECT COUNT(*) FROM jackpotlog_table WHERE status = '0'", null)) {
                cursor.moveToFirst();
                return cursor.getInt(0);
            }
        }
    }

    private static void keep(int n) {
        // The extra map tags each event with its number n.
        Map<String, Object> extra = Collections.singletonMap("n", (Object) n);
        AnalyticsTracker.trackEvent(InitEvent.INIT_TRACKING, extra, false);
    }

    private static JobScheduler jobs() {
        return RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
    }

    @Test
    public void theCollectJobSendsTheKeptEventsInOneBatchAfterSevenEvents() throws Exception {
        // Five events plus the start event from initModule make six kept events, one short of the
        // job.
        for (int n = 1; n <= 5; n++) {
            keep(n);
        }
        assertNull("six kept events do not start the job yet", jobs().getPendingJob(JackpotLogSender.jobId));
        // This call adds the seventh kept event, so the collect job is now pending with
        // JackpotLogCollectJobService as its service.
        keep(6);
        JobInfo job = jobs().getPendingJob(JackpotLogSender.jobId);
        assertNotNull("the seventh does", job);
        assertEquals(JackpotLogCollectJobService.class.getName(), job.getService().getClassName());
        // The rows are written off the test thread, so the count is awaited before checking that
        // all 7 are in the table.
        await(() -> keptEvents() == 7);
        assertEquals(7, keptEvents());

        // the system runs the job
        JackpotLogCollectJobService service = Robolectric.buildService(JackpotLogCollectJobService.class).create().get();
        // Called directly in place of the system, with null job parameters.
        service.onStartJob(null);
        await(() -> !server.received(LOGS).isEmpty() && keptEvents() == 0);

        List<Map<String, String>> sent = server.received(LOGS);
        assertEquals(1, sent.size());
        // The "events" field is a JSON array holding all seven events, with the start event's
        // "sdk_init" first.
        JsonArray events = JsonParser.parseString(sent.get(0).get("events")).getAsJsonArray();
        assertEquals(7, events.size());
        assertEquals("sdk_init", events.get(0).getAsJsonObject().get("classifier").getAsString());
        assertTrue(sent.get(0).get("client").contains(LOUNGE));
        assertEquals("sent events are removed", 0, keptEvents());
        // The job reports itself finished and asks for no reschedule, since the send succeeded.
        await(() -> ((ShadowJobService) Shadow.extract(service)).getIsJobFinished());
        assertTrue(((ShadowJobService) Shadow.extract(service)).getIsJobFinished());
        assertFalse(((ShadowJobService) Shadow.extract(service)).getIsRescheduleNeeded());
    }

    @Test
    public void theSendServiceKeepsTheEventsWhenTheCollectorCannotBeReached() throws Exception {
        // One event plus the start event gives the two rows checked below.
        keep(1);
        await(() -> keptEvents() == 2);
        // Binding port 0 picks a free port and the try block closes it at once, so the collector
        // URL built on it refuses connections.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.setProperty("server.url", "http://127.0.0.1:" + closedPort);
        // startCommand(0, 1) passes no flags and start id 1; the service tries to send, cannot
        // connect and stops itself.
        JackpotLogCollectSendService service =
                Robolectric.buildService(JackpotLogCollectSendService.class).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue("the service stops after the attempt", shadowOf(service).isStoppedBySelf());
        // The failed send removes nothing, so both rows stay.
        assertEquals("nothing is lost", 2, keptEvents());

        // the next start sends them
        server.point();
        // Pointed back at the running server, the service's next start posts both rows in one
        // batch and empties the table.
        JackpotLogCollectSendService again =
                Robolectric.buildService(JackpotLogCollectSendService.class).create().startCommand(0, 2).get();
        await(() -> shadowOf(again).isStoppedBySelf());
        assertEquals(1, server.received(LOGS).size());
        assertEquals(2, JsonParser.parseString(server.received(LOGS).get(0).get("events")).getAsJsonArray().size());
        assertEquals(0, keptEvents());
    }
}
