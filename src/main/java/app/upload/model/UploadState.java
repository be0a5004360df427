package app.upload.model;

/**
 * Steps of an upload: photos first, then the request that posts the feed.
 */
public enum UploadState {
    PHOTO_UPLOAD, API_CALL, DONE, CANCEL, FAIL
}
