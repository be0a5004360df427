/*
 * Runs an upload as a chain of steps. onStartCommand reads an UploadItem from the intent and,
 * depending on the action, cancels it or posts it to StepHandler, which runs on its own
 * HandlerThread. For the item's current state the handler creates a photo-upload or API-call task,
 * records it in runningTasks under the uploadId and runs it on a three-thread pool. advanceStep
 * moves the item to the next state in its stateHistory and posts it again, until the state is
 * DONE. cancelStep marks a running task's item CANCEL, or clears the notification if no task is
 * registered.
 */
package com.navercorp.nng.android.sdk.upload;

import app.upload.UploadHolder;
import app.upload.model.FeedUploadItem;
import app.upload.model.UploadItem;
import app.upload.model.UploadState;
import app.upload.task.ApiCallTask;
import app.upload.task.PhotoUploadTask;
import app.upload.task.UploadTask;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NNGStepwiseTaskService extends Service {

    /**
     * Action values read in onStartCommand: 0 (default) starts a new upload with a fresh id, 1
     * restarts one, 2 cancels one.
     */
    public static final int DEFAULT_ACTION = 0;

    public StepHandler handler;
    
    /**
     * Keyed by uploadId; action 1 checks it to avoid starting a second run, and cancelStep uses it
     * to find a running task.
     */
    public ConcurrentHashMap<Integer, UploadTask> runningTasks = new ConcurrentHashMap<Integer, UploadTask>();

    /**
     * At most three step tasks run at the same time.
     */
    public ExecutorService threadPool = Executors.newFixedThreadPool(3);


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    @Override
    public void onCreate() {


        // Messages are handled one at a time on this thread's looper rather than on the main
        // thread.
        HandlerThread internalThread = new HandlerThread("messageQueue");
        internalThread.start(); //인터널 쓰레드를 시작함.

        handler = new StepHandler(internalThread.getLooper());




    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Intents without an UploadItem are ignored.
        UploadItem uploadItem = intent.getParcelableExtra("PARAM_STEP_DATA");
        if (uploadItem != null) {

            int action = intent.getIntExtra("PARAM_POSTING_SERVICE_ACTION", DEFAULT_ACTION);
            if(action == 2 ){ // cancel
                cancelStep(uploadItem);
            } else if (action == 1 ) { // restart, keeping an existing id
                // A negative id means the item has no id yet, so one is made from the clock;
                // otherwise the existing id is kept.
                if (uploadItem.uploadId < 0) {
                    uploadItem.uploadId = Math.abs((int) (System.currentTimeMillis() * 10));
                }
                if (runningTasks.get(uploadItem.uploadId) == null) { // only when not already running
                    postStep(uploadItem);
                }
            }else {
                // The default action always assigns a fresh clock-based id, replacing any id the
                // item already had.
                uploadItem.uploadId = Math.abs((int) (System.currentTimeMillis() * 10));
                postStep(uploadItem);
            }
        }

        return START_NOT_STICKY;
    }

    public class StepHandler extends Handler {

        public StepHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            // Any message whose obj is not an UploadItem ends here, including the UploadHolder
            // messages that sendResult posts.
            if (! (msg.obj instanceof UploadItem)) { //유효한 메세지인지 체크
                return;
            }
            UploadItem uploadItem = (UploadItem) msg.obj;

            // DONE and CANCEL items end the chain without starting a task.
            if (uploadItem.state == UploadState.DONE || uploadItem.state == UploadState.CANCEL ) {
                return; // 완료된 메세지 또는 잘려진 메세지를 문제삼지 않고 넘긴다.
            }

            UploadTask runningTask = null;

            if ( UploadState.PHOTO_UPLOAD == uploadItem.state) {
                runningTask = new PhotoUploadTask(NNGStepwiseTaskService.this, uploadItem.state);
                runningTasks.put(uploadItem.uploadId, runningTask);

            } else if ( UploadState.API_CALL == uploadItem.state ) {
                runningTask = new ApiCallTask(NNGStepwiseTaskService.this, uploadItem.state);
                runningTasks.put(uploadItem.uploadId, runningTask);
            } else { // undefind step.
                // An unknown state is turned into CANCEL and posted again, so the next pass drops
                // it at the check above.
                uploadItem.state = UploadState.CANCEL;
                postStep(uploadItem);
            }

            if ( runningTask != null ) {

                // If the task rejects the item in validate, this step is skipped and the item
                // moves on to its next state.
                if ( runningTask.validate(uploadItem)) {
                    UploadHolder uploadHolder = new UploadHolder();
                    FeedUploadItem feedUploadItem = (FeedUploadItem) uploadItem;
                    sendResult(uploadHolder);

                    runningTask.executeOnExecutor(threadPool, uploadItem);
                }else {
                    advanceStep(uploadItem);
                }
            }
        }
    };

    /**
     * Drops the uploadId's entry; a null item is ignored.
     */
    public final void removeTask(UploadItem uploadItem) {
        if (uploadItem == null) {
            return;
        }
        runningTasks.remove(uploadItem.uploadId);
    }

    public void postStep(UploadItem item) {
        Message message = new Message();
        message.obj = item;

        handler.sendMessage(message);
    }

    public final void sendResult (UploadHolder uploadHolder) {

        Message message = Message.obtain();
        message.obj = uploadHolder;

        handler.sendMessage(message);
    }

    public void failStep(UploadItem uploadItem, String message) {
        UploadHolder uploadHolder = new UploadHolder();
        FeedUploadItem feedUploadItem = (FeedUploadItem) uploadItem;
        sendResult(uploadHolder);

        removeTask(uploadItem);
    }

    /**
     * Picks the next state. With no current state it takes the first history entry; otherwise it
     * takes the entry after the current one, and DONE when there is none or there is no history.
     * Example: history [PHOTO_UPLOAD, API_CALL] moves PHOTO_UPLOAD to API_CALL and API_CALL to
     * DONE. A state missing from the history gives indexOf -1, which restarts at entry 0.
     */
    public void advanceStep(UploadItem uploadItem) {
        if ( uploadItem == null) {
            failStep(null, null);
            return;
        }
        if (uploadItem.stateHistory != null  && uploadItem.stateHistory.size() > 0) {
            if ( uploadItem.state == null) {
                uploadItem.state = uploadItem.stateHistory.get(0);
            } else {
                int indexOfCurrentState = 0;
                if ( uploadItem.stateHistory != null ) {
                    indexOfCurrentState = uploadItem.stateHistory.indexOf(uploadItem.state);
                }

                if (uploadItem.stateHistory != null
                        && indexOfCurrentState + 1 < uploadItem.stateHistory.size()) {
                    uploadItem.state = uploadItem.stateHistory.get(indexOfCurrentState + 1);
                } else {
                    uploadItem.state = UploadState.DONE;
                }
            }
        } else {
            uploadItem.state = UploadState.DONE;
        }
        if (uploadItem.state != null) {
            postStep(uploadItem);
        }
    }

    /**
     * Always returns true, including for a null item.
     */
    public boolean cancelStep(UploadItem uploadItem) {
        if (uploadItem == null) {
            return true;
        }

        UploadTask runningTask = runningTasks.get(uploadItem.uploadId);
        if ( runningTask != null) { // working
            // A running task is stopped through its own item's state, which the handler's CANCEL
            // check honours for any later post of that item.
            runningTask.uploadItem.state = UploadState.CANCEL;
            runningTask.prepare();
        } else { // not working
            // clear notification
        	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(uploadItem.uploadId);
        }
        
        // Both branches end by dropping the task entry and sending a result.
        removeTask(uploadItem);

        UploadHolder uploadHolder = new UploadHolder();
        FeedUploadItem feedUploadItem = (FeedUploadItem) uploadItem;
        sendResult(uploadHolder);

        return true;
    }


}
