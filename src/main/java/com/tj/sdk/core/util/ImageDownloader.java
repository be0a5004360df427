package com.tj.sdk.core.util;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.component.callback.DownloadFileCallback;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Blocking network work of the sdk, run on the caller's (background) thread: form posts of the sdk requests
 * and file downloads (pictures of bulletins, face paintings, exit dialog, events).
 */
public class ImageDownloader {

    private static final String TAG = "ImageDownloader";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private ImageDownloader() {
    }

    private static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Posts a request of the sdk and waits for the answer
     *
     * @return the body of the answer, null when the request failed
     */
    public static String sendRequest(BaseEntity.Request request) {
        if (request == null) {
            return null;
        }
        return postRequest(request.getRequestUrl(), request.getEncodedRequestParams());
    }

    /**
     * Posts a request of the sdk and waits for the answer
     *
     * @return the body of the answer, null when the request failed
     */
    public static String executeRequest(BaseEntity.Request request) {
        return sendRequest(request);
    }

    /**
     * Posts url-encoded parameters and waits for the answer
     *
     * @return the body of the answer, null when the request failed or the server did not answer 200
     */
    public static String postRequest(String requestUrl, String encodedRequestParams) {
        if (!isHttpUrl(requestUrl)) {
            BlackLog.showLogW(TAG, "postRequest -> not a http url: " + requestUrl);
            return null;
        }
        BlackLog.showLogD(TAG, "postRequest -> " + requestUrl);
        RequestBody body = RequestBody.create(encodedRequestParams == null ? "" : encodedRequestParams, FORM);
        Request request = new Request.Builder().url(requestUrl).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.code() != 200) {
                BlackLog.showLogE(TAG, "postRequest -> code " + response.code() + " : " + requestUrl);
                return null;
            }
            ResponseBody responseBody = response.body();
            String result = responseBody == null ? null : responseBody.string();
            BlackLog.showLogD(TAG, "postRequest -> [" + result + "]");
            return result;
        } catch (IOException e) {
            BlackLog.showLogE(TAG, "postRequest -> " + e + " : " + requestUrl);
            return null;
        }
    }

    /**
     * Downloads a file (a file already downloaded is kept)
     */
    public static void download(String url, File saveFile, DownloadFileCallback callback) {
        if (TextUtils.isEmpty(url) || saveFile == null) {
            notifyError(callback, "download -> no url or no file");
            return;
        }
        if (saveFile.exists() && saveFile.length() > 0) {
            if (callback != null) {
                callback.onSuccess(saveFile, saveFile.length());
            }
            return;
        }
        if (!isHttpUrl(url)) {
            notifyError(callback, "download -> not a http url: " + url);
            return;
        }
        File parent = saveFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tempFile = new File(saveFile.getAbsolutePath() + ".tmp");
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                notifyError(callback, "download -> code " + response.code() + " : " + url);
                return;
            }
            long length = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tempFile)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    length += read;
                }
            }
            if (!tempFile.renameTo(saveFile)) {
                tempFile.delete();
                notifyError(callback, "download -> cannot write " + saveFile.getAbsolutePath());
                return;
            }
            if (callback != null) {
                callback.onSuccess(saveFile, length);
            }
        } catch (IOException e) {
            tempFile.delete();
            notifyError(callback, "download -> " + e + " : " + url);
        }
    }

    /**
     * Downloads a file (a file already downloaded is kept)
     */
    public static void downloadFile(String url, File saveFile, DownloadFileCallback callback) {
        download(url, saveFile, callback);
    }

    private static void notifyError(DownloadFileCallback callback, String message) {
        BlackLog.showLogW(TAG, message);
        if (callback != null) {
            callback.onError(new ErrorInfo(SdkError.FLAG_DOWNLOAD_FILE_EXCEPTION, message));
        }
    }
}
