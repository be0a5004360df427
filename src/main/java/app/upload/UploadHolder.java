package app.upload;

import app.upload.model.UploadItem;
import app.upload.model.UploadState;

/**
 * Progress report of an upload: the item, the step it reached and, after a failure, why.
 */
public class UploadHolder {

    public UploadItem item;

    public UploadState state;

    public String message;
}
