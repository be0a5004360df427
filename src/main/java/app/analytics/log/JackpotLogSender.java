/*
 * Throttles requests to start background log collection and runs per-log tasks on one worker
 * thread. scheduleSend counts calls in a shared static counter, and once past the threshold it
 * starts collection through JobScheduler or a plain service, depending on API level. send queues a
 * JackpotLogTask on a single-thread executor that is created lazily, so tasks run one at a time in
 * submission order.
 */
package app.analytics.log;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.config.AppConfig;
import app.util.DeviceUtility;
import app.logging.Logger;

import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectJobService;
import com.navercorp.nng.android.sdk.statics.jackpot.JackpotLogCollectSendService;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JackpotLogSender {

    public static final Logger LOG = Logger.LoggerFactory.create("JackpotLogSendManager");

    /**
     * A fixed job id means a new schedule replaces any pending job with the same id rather than
     * adding a second one.
     */
    public static int jobId = 2001;

    public static ExecutorService executor = null;

    public static long scheduleCallCount = 0;

    public static void scheduleSend() {
        // the collect job is only started once the counter passes 5 calls
        if (scheduleCallCount > 5) {
            // The counter is reset before scheduling. Calls one to six raise it from 0 to 6, and
            // the seventh call sees 6 > 5, so one call in seven tries to start collection.
            scheduleCallCount = 0;
            Context context = AppConfig.context;
            if (context != null) {
                try {
                    DeviceUtility deviceUtility = DeviceUtility.INSTANCE;
                    // On API 26 and up, a job is scheduled that runs once any network is
                    // connected; older versions start the send service right away.
                    boolean available = Build.VERSION.SDK_INT >= 26;
                    if (available) {
                        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, JackpotLogCollectJobService.class))
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .build();
                        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        scheduler.schedule(job);
                    } else {
                        Intent service = new Intent(context, JackpotLogCollectSendService.class);
                        context.startService(service);
                    }
                } catch (Throwable e) {
                    // Failures from scheduling or from starting the service are logged and
                    // swallowed, and the counter stays at zero.
                    LOG.error(e);
                }
            }
        } else {
            scheduleCallCount++;
        }
    }

    public static void send(Map<String, Object> parameter) {
        // A missing or shut-down executor is replaced, so send keeps accepting tasks after the
        // pool has been shut down.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        JackpotLogTask task = new JackpotLogTask(parameter);
        executor.submit(task);
    }
}
