/*
 * Callback for a file download: onSuccess receives the file and a length, and onError receives the
 * failure.
 */
package com.tj.sdk.core.component.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

public interface DownloadFileCallback {

    void onSuccess(File file, long length);

    void onError(ErrorInfo errorInfo);

}
