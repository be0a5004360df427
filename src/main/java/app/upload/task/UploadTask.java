package app.upload.task;

import android.os.AsyncTask;

import app.logging.Logger;
import app.upload.model.UploadItem;
import app.upload.model.UploadState;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

/**
 * One step of an upload, run in the background by the upload service; when it ends the service moves the
 * item to its next step, or fails it.
 */
public abstract class UploadTask extends AsyncTask<UploadItem, Integer, Boolean> {

    protected static final Logger LOG = Logger.LoggerFactory.create("UploadTask");

    protected final NNGStepwiseTaskService service;

    protected final UploadState step;

    public UploadItem uploadItem;

    protected String failMessage;

    public UploadTask(NNGStepwiseTaskService service, UploadState step) {
        this.service = service;
        this.step = step;
    }

    /** Takes the item; true when it has work for this step, false when the step has nothing to do. */
    public boolean validate(UploadItem item) {
        this.uploadItem = item;
        return item != null && item.state == step && hasWork(item);
    }

    /** Brings the task in line with its item: a cancelled item stops the task. */
    public void prepare() {
        if (uploadItem != null && uploadItem.state == UploadState.CANCEL) {
            cancel(true);
        }
    }

    protected abstract boolean hasWork(UploadItem item);

    /** Does the step's work; false (with {@link #failMessage}) when it failed. */
    protected abstract boolean run(UploadItem item) throws Exception;

    @Override
    protected Boolean doInBackground(UploadItem... items) {
        UploadItem item = items.length > 0 ? items[0] : uploadItem;
        uploadItem = item;
        if (item == null || item.state == UploadState.CANCEL) {
            return false;
        }
        try {
            return run(item);
        } catch (Exception e) {
            LOG.warn("upload step %s failed: %s", step, e.toString());
            failMessage = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        service.removeTask(uploadItem);
        if (uploadItem == null || uploadItem.state == UploadState.CANCEL) {
            return;
        }
        if (Boolean.TRUE.equals(done)) {
            service.advanceStep(uploadItem);
        } else {
            uploadItem.state = UploadState.FAIL;
            service.failStep(uploadItem, failMessage);
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        service.removeTask(uploadItem);
    }
}
