/*
 * Runs queued log sends as a started Service, one SendTask at a time on a single-thread executor.
 * Each onStartCommand starts a task when none is in progress and otherwise queues a placeholder.
 * sendListener starts the next task after each completion, and once the queue is empty
 * stopSendService shuts the executor down and stops the service. SendListener is the completion
 * callback type that both this service and the job service pass to SendTask.
 */
package com.navercorp.nng.android.sdk.statics.jackpot;

import app.analytics.log.SendTask;
import app.logging.Logger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JackpotLogCollectSendService extends Service {
    public static final Logger logger = Logger.Companion.getLogger("JackpotLogCollectSendService");

    public SendTask sendTask = null;

    public ExecutorService executor = null;

    public ConcurrentLinkedQueue<PendingSend> sendWaitQueue = new ConcurrentLinkedQueue<PendingSend>();

    /**
     * Empty marker: each entry only counts one more send to run after the current one.
     */
    public class PendingSend {
    }

    @Override
    public void onStart(Intent intent, int startId) {

        logger.log("onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        logger.log("onStartCommand");
        if (sendTask == null) {
            startSendTask();
        } else {
            sendWaitQueue.add(new PendingSend());
            logger.log("JackpotLog add SendWaitQueue. size=%s", sendWaitQueue.size());
        }
        // Not sticky: if the system kills the service, it is not restarted without a new start
        // request.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start requests.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public SendListener sendListener = new SendListener() {
        @Override
        public void onSendCompleted(long taskKey) {
            logger.log("JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ", taskKey, sendWaitQueue.size());
            if (sendWaitQueue.isEmpty()) {
                stopSendService(JackpotLogCollectSendService.this);
            } else {
                // A null from poll means the queue was emptied after the isEmpty check, so the
                // service stops as if it were empty.
                PendingSend send = sendWaitQueue.poll();
                if (send != null) {
                    startSendTask();
                } else {
                    stopSendService(JackpotLogCollectSendService.this);
                }
            }
        }
    };

    public final void startSendTask() {

        logger.log("JackpotLog start SendTask.");
        long tag = System.currentTimeMillis();
        SendTask task = new SendTask(getBaseContext(), tag, sendListener);
        // A shut-down executor rejects new tasks, so a fresh one is created after a previous
        // stopSendService.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.submit(task);
        sendTask = task;
    }

    public static void stopSendService(JackpotLogCollectSendService service) {
        logger.log("JackpotLog stop SendService.");
        service.sendTask = null;
        service.executor.shutdown();
        // stopSelf with no start id stops the service whatever start requests came in since.
        service.stopSelf();
    }

    public interface SendListener {
        /**
         * taskKey is the timestamp tag that startSendTask gave the SendTask.
         */
        void onSendCompleted(long taskKey);
    }
}
