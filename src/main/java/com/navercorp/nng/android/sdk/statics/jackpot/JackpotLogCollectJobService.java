/*
 * Runs queued log sends as a JobScheduler job, one SendTask at a time on a single-thread executor.
 * onStartJob starts a task when none is in progress and otherwise queues a placeholder. When a
 * task completes, sendListener starts the next task if a placeholder is waiting. Once the queue is
 * empty, stopSendService clears the state, shuts the executor down and reports the job finished
 * with the stored jobParameters.
 */
package com.navercorp.nng.android.sdk.statics.jackpot;

import app.analytics.log.SendTask;
import app.logging.Logger;

import android.app.job.JobParameters;
import android.app.job.JobService;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JackpotLogCollectJobService extends JobService {
    public Logger logger = Logger.Companion.getLogger("JackpotLogCollectJobService");

    public SendTask sendTask = null;

    public JobParameters jobParameters;

    public ExecutorService executor = null;

    public ConcurrentLinkedQueue<PendingJob> sendWaitQueue = new ConcurrentLinkedQueue<PendingJob>();

    /**
     * Empty marker: each entry only counts one more send to run after the current one.
     */
    public class PendingJob {

    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // Overwritten on every start, so jobFinished later reports whichever params arrived last.
        this.jobParameters = params;

        if (sendTask == null) {
            startSendTask();
        } else {
            sendWaitQueue.add(new PendingJob());
            logger.log("JackpotLog add SendWaitQueue. size=%s", sendWaitQueue.size());
        }

        // Returning true keeps the job alive after this method returns, until jobFinished is
        // called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        logger.log("JackpotLog stop by system.");
        sendTask = null;

        if (executor != null) {
            executor.shutdown();
        }
        // Returning false asks the system not to reschedule the stopped job.
        return false;
    }

    public JackpotLogCollectSendService.SendListener sendListener = new JackpotLogCollectSendService.SendListener() {
        @Override
        public void onSendCompleted(long taskKey) {
            logger.log("JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ", taskKey, sendWaitQueue.size());
            if (sendWaitQueue.isEmpty()) {
                stopSendService(JackpotLogCollectJobService.this);
            } else {
                // poll can still return null if the queue was emptied between isEmpty and poll;
                // that case ends the job like an empty queue.
                PendingJob job = sendWaitQueue.poll();
                if (job != null) {
                    startSendTask();
                } else {
                    stopSendService(JackpotLogCollectJobService.this);
                }
            }
        }
    };

    public final void startSendTask() {

        logger.log("JackpotLog start SendTask.");
        long tag = System.currentTimeMillis();
        SendTask task = new SendTask(getBaseContext(), tag, sendListener);
        // A shut-down executor rejects new tasks, so a fresh one is created after stopSendService
        // or onStopJob.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(task);
        // A non-null sendTask marks a send as in progress, which makes onStartJob queue instead of
        // starting.
        sendTask = task;
    }

    public static void stopSendService(JackpotLogCollectJobService service) {
        service.logger.log("JackpotLog stop SendService.");
        service.sendTask = null;
        service.executor.shutdown();
        // false reports that the work finished and needs no retry.
        service.jobFinished(service.jobParameters, false);
    }
}
