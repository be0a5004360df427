/*
 * Sends form-encoded POST requests through one shared OkHttpClient and delivers the results on the
 * main thread. getInstance lazily builds the single instance. doPost and doPostAndLoadingView
 * reject URLs with no http or https scheme and otherwise pass the entity's encoded parameters to
 * executePost. Each call is tracked in a list from enqueue until its response or failure, and may
 * own a cancellable loading dialog keyed by that call. Removing a call also schedules that
 * dialog's dismissal.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.floatball.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;

public class RequestControl {
    private final static String TAG = "RequestControl";

    /**
     * Calls in flight; changed only inside this instance's synchronized methods.
     */
    private ArrayList<Call> calls;
    /**
     * Loading dialogs keyed by their call; entries are dropped on the main thread in
     * dismissLoadingView.
     */
    private HashMap<Call, LoadingDialog> loadingViews;
    private Handler mainHandler;
    private OkHttpClient okHttpClient;
    private static RequestControl SINGLETON;

    private RequestControl() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.okHttpClient = new OkHttpClient();
        this.calls = new ArrayList<>();
        this.loadingViews = new HashMap<>();
    }

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static RequestControl getInstance() {
        if (SINGLETON == null) {
            synchronized (RequestControl.class) {
                if (SINGLETON == null) {
                    SINGLETON = new RequestControl();
                }
            }
        }
        return SINGLETON;
    }

    /**
     * Cancels the first tracked call equal to the argument. An untracked, already-cancelled or
     * null call changes nothing. The call stays in the list until its OkHttp failure callback
     * removes it.
     */
    public synchronized void cancelRequest(final Call call) {
        if (calls != null && calls.size() > 0) {
            for (Call c : calls) {
                if (c != null && c.equals(call)) {
                    if (!c.isCanceled()) {
                        c.cancel();
                    }
                    break;
                }
            }
        }
    }

    public Call doPost(BaseEntity.Request entity, final ISDK.Callback<String> callback) {
        String requestUrl = entity.getRequestUrl();
        if (!requestUrl.startsWith("http://") && !requestUrl.startsWith("https://")) {
            return null;
        }
        return enqueueEntityRequest(null, false, entity, callback);
    }

    /**
     * Same as doPost, but it also shows a loading dialog on activity; cancelling that dialog
     * cancels the request.
     */
    public Call doPostAndLoadingView(Activity activity, BaseEntity.Request entity, final ISDK.Callback<String> callback) {
        String requestUrl = entity.getRequestUrl();
        if (!requestUrl.startsWith("http://") && !requestUrl.startsWith("https://")) {
            return null;
        }
        return enqueueEntityRequest(activity, true, entity, callback);
    }

    private Call enqueueEntityRequest(Activity activity, boolean isDoLoadingAnimation, BaseEntity.Request entity, final ISDK.Callback<String> callback) {
        final String requestUrl = entity.getRequestUrl();
        // The encoded parameters are sent; the raw form is only logged.
        final String requestParams = entity.getEncodedRequestParams();
        BlackLog.showLogD(TAG, "requestUrl : " + requestUrl);
        BlackLog.showLogD(TAG, "requestParams : " + entity.getRawRequestParams());

        return executePost(activity, isDoLoadingAnimation, requestUrl, requestParams, callback);
    }

    private Call executePost(final Activity activity, final boolean isDoLoadingAnimation, final String requestUrl, final String requestParams, final ISDK.Callback<String> callback) {

        // Body bytes come from getBytes() on the encoded parameter string, under a form content
        // type that declares utf-8.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(requestParams.getBytes());
            }
        };

        Request request = new Request.Builder().url(requestUrl).post(body).build();
        final Call call = okHttpClient.newCall(request);

        // Tracked before enqueue so the response callback, which runs on another thread, finds it
        // to remove.
        addCall(call);

        call.enqueue(new Callback() {
            // Every transport failure reaches the caller as error code -1019 with the exception's
            // message.
            private void reportFailure(ISDK.Callback callback, String errmsg) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(-1019, errmsg));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                final String failureMessage;

                if (e == null) {
                    failureMessage = "UnknownError";
                } else {
                    failureMessage = e.getMessage();
                }

                BlackLog.showLogE(TAG, "onResponse Error(" + failureMessage + ") : " + requestUrl);

                // Callbacks are posted to the main looper because OkHttp calls this method on its
                // own worker thread.
                mainHandler.post(() -> reportFailure(callback, failureMessage));

                removeCall(call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // becomes error -1019 carrying the code and message.
                if (response.code() == 200) {
                    // 请求成功
                    BlackLog.showLogI(TAG, "onResponse Code(" + response.code() + ") : " + requestUrl);
                    final ResponseBody responseBody = response.body();
                    // string() reads the body on the worker thread, so the runnable sees only
                    // finished text. An empty or missing body becomes ERR_RESPONSE_NULL: a 200
                    // with body "" calls onError, not onSuccess.
                    final String responseBodyStr = responseBody == null ? null : responseBody.string();

                    BlackLog.showLogI(TAG, "onResponse body : [" + responseBodyStr + "]");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                if (TextUtils.isEmpty(responseBodyStr)) {
                                    callback.onError(SdkError.ERR_RESPONSE_NULL);
                                } else {
                                    callback.onSuccess(responseBodyStr);
                                }
                            }
                        }
                    });
                } else {
                    // 请求失败
                    BlackLog.showLogE(TAG, "onResponse Code(" + response.code() + ") : " + requestUrl);
                    // The body is never read on this path, so it is closed here; the runnable uses
                    // only the code and message.
                    response.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                ErrorInfo error = new ErrorInfo(-1019,
                                        "{ code: " + response.code() + ", message: '" + response.message() + "'");
                                callback.onError(error);
                            }
                        }
                    });
                }
                // Reached on both branches, removing the call and scheduling the dismissal of any
                // dialog after the result has been posted.
                removeCall(call);
            }
        });
        BlackLog.showLogD(TAG, "doRequest execute");

        // Only doPostAndLoadingView sets this flag.
        if (isDoLoadingAnimation) {
            showLoadingView(activity, call);
        }

        return call;
    }

    /**
     * Adds each call at most once.
     */
    private synchronized void addCall(Call call) {
        if (calls == null) {
            calls = new ArrayList<>();
        }
        if (!calls.contains(call)) {
            calls.add(call);
        }
    }

    /**
     * Also schedules the dialog's dismissal, so completion, failure and dialog cancel each close
     * the dialog.
     */
    private synchronized void removeCall(final Call call) {
        if (calls != null) {
            calls.remove(call);
            dismissLoadingView(call);
        }
    }

    /**
     * Creates one dialog per call and shows only a newly created one. For a call that already has
     * a dialog, loadingView stays null and nothing is shown again. Cancelling the dialog cancels
     * the call and untracks it.
     */
    private void showLoadingView(Activity activity, final Call call) {
        if (loadingViews == null) {
            loadingViews = new HashMap<>();
        }
        LoadingDialog loadingView = null;
        if (!loadingViews.containsKey(call)) {
            loadingView = new LoadingDialog(activity, true);
            loadingView.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (call != null) {
                        if (!call.isCanceled()) {
                            call.cancel();
                        }
                        removeCall(call);
                    }
                }

            });
            loadingViews.put(call, loadingView);
        }

        if (loadingView != null && loadingView.isAlive()) {
            loadingView.show();
        }
    }

    /**
     * Posts to the main thread because removeCall can run on an OkHttp worker thread. The map
     * entry is removed even when its dialog is no longer showing.
     */
    private void dismissLoadingView(final Call call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingViews == null || loadingViews.size() <= 0) {
                    return;
                }
                final LoadingDialog loadingView = loadingViews.get(call);
                if (loadingView != null && loadingView.isShowing()) {
                    loadingView.dismiss();
                }
                loadingViews.remove(call);
            }
        });
    }
}
