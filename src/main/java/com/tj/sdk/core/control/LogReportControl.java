/*
 * Builds report requests for SDK events and sends each one through reportAsync, which posts it
 * with RequestControl.doPost and turns the raw string reply into a LogResponse or an ErrorInfo for
 * the caller's callback. The events are device init and activation, login and pay errors, clicks,
 * ads, role data, screen recording and push tokens. reportLog sends with a user-id check that
 * cancels the request when no user id is present, while direct reportAsync calls with check false
 * skip it. Several callers store the request URL and resend parameters in ReReportDb when the
 * error state is FLAG_RESPONSE_NULL or FLAG_REQUEST_FAILURE, and reRequestStart later replays
 * those rows. startRoleOnlineHelper and stopRoleOnlineHelper run and stop two static looping
 * threads that share the cached runnables and the Intercept counter.
 */
package com.tj.sdk.core.control;

import com.tj.sdk.core.data.SdkError;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.database.ReReportDb;
import com.tj.sdk.core.data.entity.AdsControlEntity;
import com.tj.sdk.core.data.entity.GameRoleEntity;
import com.tj.sdk.core.data.entity.RecordScreenEntity;
import com.tj.sdk.core.data.entity.ReportLogEntity;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.thirdparty.adjust.AdjustApi;
import com.tj.sdk.core.thirdparty.firebase.FirebaseApi;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.tj.sdk.core.util.ImageDownloader;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 日志上报
 */
public class LogReportControl {
    private static final String TAG = "LogReportControl";
    /**
     * Modulus for Intercept: the counter is reset to 0 whenever it reaches a multiple of 4, so it
     * cycles 0, 1, 2, 3, 0 after the first pass.
     */
    private static final int UPDATE_FREQUENCY = 4;
    /**
     * -1 means the online loop has not run since the last reset, and only then is true passed to
     * reportOnlineOver90MinutesInDay; stopRoleOnlineHelper sets it back to -1.
     */
    public static int Intercept = -1;

    /**
     * Static, so one role-online thread and one five-minute thread exist per process; start and
     * stop both create them lazily when null.
     */
    private static Thread sThread;
    private static Thread sFiveMinutesThread;

    /**
     * Cached so repeated starts reuse one runnable; stopRoleOnlineHelper nulls both runnables so
     * the next start captures the new context.
     */
    private static Runnable sRunnable;

    private static Runnable sFiveMinutesRunnable;

    /**
     * Returns the cached runnable when one exists, so a different ctx passed later is ignored
     * until stopRoleOnlineHelper clears the cache.
     */
    private static Runnable getFiveMinutesRunnable(final Context ctx) {
        if (sFiveMinutesRunnable == null) {
            sFiveMinutesRunnable = new Runnable() {
                @Override
                public void run() {
                    // ctx is a final captured value, so once non-null the loop only ends through
                    // the catch, for example when an interrupt hits the sleep or reportRoleOnline
                    // throws.
                    while (ctx != null) {
                        try {
                            reportRoleOnline(ctx);
                            BlackLog.showLogI(TAG, "five Minutes report");
                            // 5 * 60 * 1000 = 300000 ms between role-online reports.
                            Thread.sleep(5 * 60 * 1000);// 5 分钟
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, including the InterruptedException from
                            // stopRoleOnlineHelper, ends the loop and the thread.
                            break;
                        }
                    }
                }
            };
        }
        return sFiveMinutesRunnable;
    }

    /**
     * Same lazy caching as getFiveMinutesRunnable: the first context captured stays until
     * stopRoleOnlineHelper resets sRunnable.
     */
    private static Runnable getRoleOnlineRunnable(final Context ctx) {
        if (sRunnable == null) {
            sRunnable = new Runnable() {
                @Override
                public void run() {
                    while (ctx != null) {
                        // Trace from a reset: pass 1 sends true with Intercept -1, which becomes
                        // 0; passes 2 to 4 send false and count to 1, 2, 3; pass 5 counts to 4,
                        // which is wrapped to 0, so true is not sent again until the next stop.
                        EventControl.reportOnlineOver90MinutesInDay(ctx, Intercept < 0);
                        Intercept++;
                        if (Intercept % UPDATE_FREQUENCY == 0) {
                            Intercept = 0;
                        }
                        try {
                            // Four passes of 225000 ms make one 15-minute Intercept cycle.
                            Thread.sleep(3 * 75 * 1000);// 3 分 45 秒
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Only the sleep is guarded; an interrupt that arrives during the
                            // report call leaves the interrupt flag set, so the next sleep throws
                            // at once and the loop still ends.
                            break;
                        }
                    }
                }
            };
        }
        return sRunnable;
    }

    /**
     * 上报当前角色在线数据
     */
    private static void reportRoleOnline(Context context) {
        // Sends nothing until GameRoleInfo reports all its data present, then goes through
        // reportLog, so the user-id check applies and failures are neither stored nor reported
        // back.
        BlackLog.showLogD("RoleOnlineReport come ");
        if (!GameRoleInfo.getInstance().getAllDataNotEmpty()) {
            BlackLog.showLogE("RoleOnlineReport AllDataNotEmpty false");
            return;
        }
        // 上报在线数据
        GameRoleEntity.RoleOnlineRequest request = new GameRoleEntity.RoleOnlineRequest(context);
        reportLog(request, null);
    }

    /***
     * 补发未上传的请求
     */
    static void reRequestStart(final Context ctx) {
        // Replays every stored request on a new thread, synchronously and one row at a time: a
        // null reply from ImageDownloader.postRequest counts as failure and bumps the row's
        // frequency, while any non-null reply deletes the row without inspecting its body.
        BlackLog.showLogI(TAG, "reRequestStart");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ReReportDb db = new ReReportDb(ctx);
                List<HashMap<String, String>> listRequests = db.queryAllRequests();
                for (HashMap<String, String> vspidRequest : listRequests) {
                    String recordId = vspidRequest.get("_id");
                    String requestUrl = vspidRequest.get("request_url");
                    String encodedRequestParams = vspidRequest.get("re_encoded_request_params");
                    String frequencyStr = vspidRequest.get("frequency");
                    // Rows without an _id are skipped, since deleteRequest and updateFrequency
                    // need a numeric record key.
                    if (recordId != null && !TextUtils.isEmpty(recordId)) {
                        try {
                            int record = Integer.parseInt(recordId);
                            // A missing or empty frequency is treated as 0 before updateFrequency
                            // is called.
                            int frequency = frequencyStr != null && !TextUtils.isEmpty(frequencyStr) ? Integer.parseInt(frequencyStr) : 0;
                            if (ImageDownloader.postRequest(requestUrl, encodedRequestParams) == null) { // 重新发送请求
                                BlackLog.showLogI(TAG, "update -> " + db.updateFrequency(record, frequency)); // 发送失败，更新次数
                            } else {
                                db.deleteRequest(record);// 请求成功删除
                            }
                        } catch (Exception e) {
                            // A parse or post exception only skips the current row; the loop goes
                            // on with the next one.
                            BlackLog.showLogW(e.toString());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 上报激活游戏
     */
    public static void reportActive(final Context ctx) {

        // Both the SharedPreferences read and the database write below need a context.
        if (ctx == null) {
            return;
        }

        // FirstLogin defaults to true and is cleared only in onSuccess, so a failed activation is
        // sent again on the next call.
        boolean firstLogin = SharedPreferencesControl.getBoolean(ctx, "FirstLogin", true);
        if (!firstLogin) {
            BlackLog.showLogI("\u975e\u5e94\u7528\u5b89\u88c5\u540e\u9996\u6b21\u62c9\u8d77\u767b\u5f55\u7a97\u53e3\uff0c\u4e0d\u8c03\u7528 Active\u63a5\u53e3");
            return;
        }

        BlackLog.showLogD("active the device is called");

        // 上报 Thinking
        ThinkingApi.getInstance().deviceActive();

        // Kept final so onError can read its URL and resend parameters for ReReportDb.
        final ReportLogEntity.ActiveRequest request = new ReportLogEntity.ActiveRequest(ctx);
        // check is false, so activation is sent even when the request has no user id.
        reportAsync(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo info) {
                // Only these two states queue the request for reRequestStart; a server reply that
                // fails isSuccess carries the error from BaseEntity.Response and is dropped.
                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(ctx);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                SharedPreferencesControl.putBoolean(ctx, "FirstLogin", false);
                // ActiveTime holds EventControl.getTimeOfCurrentDay() from the moment activation
                // succeeded.
                SharedPreferencesControl.putLong(ctx, "ActiveTime", EventControl.getTimeOfCurrentDay());
            }
        });
    }

    public static void reportAds(Context context,
                                 String adsType,
                                 String adsPosition,
                                 String adsEvent,
                                 int adsState) {
        // Goes through reportLog, so it is cancelled without a request when no user id is present.
        AdsControlEntity.AdsEventRequest request = new AdsControlEntity.AdsEventRequest(context, adsType, adsPosition, adsEvent, adsState);
        reportLog(request, null);
    }

    public static void reportClearAppGuestInfo(Context context, String guestId) {
        // Sent without the user-id check and with no callback, so a failure is not observed.
        reportAsync(new ReportLogEntity.ClearAppGuestInfoRequest(context, guestId), false, null);
    }

    /**
     * 用于上传面容绘画数据
     *
     * @param facePaintingUrl  面容绘画本地地址
     * @param facePaintingWork 面容绘画后的本地地址
     * @param facePaintingCode 面容绘画code
     * @param user             玩家头像、角色ID
     */

    public static void reportFacePaintingLog(Context context,
                                             String facePaintingUrl,
                                             String facePaintingWork,
                                             String facePaintingCode,
                                             String user) {
        // User-id checked via reportLog; the result is not reported back.
        ReportLogEntity.FacePaintingLogRequest request = new ReportLogEntity.FacePaintingLogRequest(context, facePaintingUrl, facePaintingWork, facePaintingCode, user);
        reportLog(request, null);
    }

    /**
     * 上报GAM数据
     *
     * @param type      操作类型
     * @param gamName   广告名称
     * @param admNumber 错误码
     */
    public static void reportGamInfo(Context context,
                                     String type,
                                     String gamName,
                                     int admNumber) {
        ReportLogEntity.GamLogRequest request = new ReportLogEntity.GamLogRequest(context, type, gamName, admNumber);
        reportLog(request, null);
    }

    /**
     * 用于上传游戏角色数据
     *
     * @param roleInfo 游戏请求中返回的角色数据 JSON 格式字符串
     */
    public static void reportGameRole(final Context context,
                                      String roleInfo,
                                      final ISDK.Callback<String> callback) {
        // Final so onError can store its URL and parameters for replay.
        final GameRoleEntity.RoleEventRequest request = new GameRoleEntity.RoleEventRequest(context, roleInfo);
        // The caller's callback also gets onCancel when the user-id check in reportAsync fails,
        // since reportLog forwards that cancel.
        reportLog(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    // The caller is notified before the request is queued in ReReportDb.
                    callback.onError(info);
                }

                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(context);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                if (callback != null) {
                    // Success is reported as an empty string; the LogResponse body is not passed
                    // on.
                    callback.onSuccess("");
                }
            }
        });
    }

    public static void reportGuestAutoLoginClickEvent(Context context, String eventKey) {
        // isFirstCheck is fixed at 1 here, against 0 in reportLoginDialogClickEvent.
        reportAsync(new ReportLogEntity.LoginClickRequest(context, eventKey, 1), false, null);
    }


    public static void reportFirebasePush(final Context ctx) {
        // Two-step chain: the token lookup leads to reportFirebasePush(ctx, token), which fetches
        // the push id and then sends; unlike reportHmsPush, the token is not forwarded to Adjust.
        FirebaseApi.getInstance().getPushToken(new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "reportFirebasePush onCancel");
            }
            @Override
            public void onError(ErrorInfo info) {
                BlackLog.showLogE(TAG, "reportFirebasePush onError");
            }
            @Override
            public void onSuccess(String pushToken) {
                // Cancel and error only log, so no report is sent without a token.
                reportFirebasePush(ctx, pushToken);
                BlackLog.showLogI(TAG, "reportFirebasePush onSuccess pushToken = " + pushToken);
            }
        });
    }
    public static void reportHmsPush(final Context ctx) {
        // On success the token is both reported and forwarded to AdjustApi; cancel and error only
        // log.
        HmsApi.getInstance().getPushToken(ctx, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "reportHmsPush onCancel");
            }
            @Override
            public void onError(ErrorInfo info) {
                BlackLog.showLogE(TAG, "reportHmsPush onError");
            }
            @Override
            public void onSuccess(String pushToken) {
                reportHmsPush(ctx, pushToken);
                AdjustApi.getInstance().updatePushToken(
                        pushToken,
                        ctx
                );
                BlackLog.showLogI(TAG, "reportHmsPush onSuccess pushToken = " + pushToken);
            }
        });
    }

    /**
     * 上报设备初始化
     */
    public static void reportInit(final Context ctx) {
        // FirstGame defaults to true and is cleared only in onSuccess, so the init report repeats
        // until one succeeds.
        boolean firstGame = SharedPreferencesControl.getBoolean(ctx, "FirstGame", true);
        if (!firstGame) {
            return;
        }

        BlackLog.showLogD("init the device is called");

        final ReportLogEntity.InitRequest request = new ReportLogEntity.InitRequest(ctx);
        // Sent without the user-id check; the error handling matches reportActive.
        reportAsync(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo info) {
                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(ctx);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                SharedPreferencesControl.putBoolean(ctx, "FirstGame", false);
            }
        });
    }

    /**
     * 上报日志
     *
     * @param key   日志标签
     * @param value 日志信息
     */
    public static void reportLogInfo(Context context,
                                     String key,
                                     String value) {
        // User-id checked via reportLog, with no callback.
        ReportLogEntity.LogInfoRequest request = new ReportLogEntity.LogInfoRequest(context, key, value);
        reportLog(request, null);
    }

    public static void reportLoginClickEvent(Context context,
                                             String eventKey,
                                             int isFirstCheck,
                                             String userName,
                                             String password) {
        // Unchecked send that carries the user name and password fields of LoginClickRequest.
        reportAsync(new ReportLogEntity.LoginClickRequest(context, eventKey, isFirstCheck, userName, password), false, null);
    }

    public static void reportLoginDialogClickEvent(Context context, String eventKey) {
        reportAsync(new ReportLogEntity.LoginClickRequest(context, eventKey, 0), false, null);
    }

    /**
     * 上报登录失败错误日志
     *
     * @param error 失败错误信息
     */
    public static void reportLoginError(Context context, final ErrorInfo error) {
        // Both are needed to build LoginErrorRequest.
        if (context == null || error == null) {
            return;
        }

        String msg = error.getMsg();
        // "User cancels" is 12 characters and the test is strictly greater than 12, so "User
        // cancels Facebook login" from LoginControlLoginClientClosure is skipped while the bare
        // 12-character text is still reported.
        if (msg.length() > 12 && msg.substring(0, 12).equals("User cancels")) {
            BlackLog.showLogI("user login is cancel , not error");
            return;
        }

        BlackLog.showLogD("user login error is called");

        ReportLogEntity.LoginErrorRequest request = new ReportLogEntity.LoginErrorRequest(context, error);

        // The empty callback means failed login-error reports are neither retried nor stored.
        reportAsync(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo info) {

            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse result) {

            }
        });
    }

    /**
     * 上报支付失败错误日志
     *
     * @param error 失败错误信息
     */
    public static void reportPayError(Context context, final ErrorInfo error) {
        if (context == null || error == null) {
            return;
        }

        BlackLog.showLogD("user pay error is called");

        // Unlike reportLoginError, no message is filtered out; each pay error with a non-null
        // context is sent.
        ReportLogEntity.PayErrorRequest request = new ReportLogEntity.PayErrorRequest(context, error);

        // Unchecked send whose failure is ignored, like the login-error report.
        reportAsync(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo info) {

            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse result) {

            }
        });
    }

    public static void reportPermissionClickEvent(Context context, String eventKey) {
        // Unchecked send with no callback.
        reportAsync(new ReportLogEntity.PermissionClickRequest(context, eventKey), false, null);
    }

    /**
     * 用于上传录屏数据
     *
     * @param recordId      录屏的 ID
     * @param recordState   录屏的状态
     * @param recordStartAt 录屏开始时间
     * @param recordEndAt   录屏结束时间
     */
    public static void reportRecordScreen(Context context,
                                          String recordId,
                                          int recordState,
                                          long recordStartAt,
                                          long recordEndAt) {
        RecordScreenEntity.RecordStateRequest request = new RecordScreenEntity.RecordStateRequest(context, recordId, recordState, recordStartAt, recordEndAt);
        // User-id checked via reportLog, with no callback.
        reportLog(request, null);
    }


    public static void reportRoleClickVipTask(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String vipLevel, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRoleClickVipTask ");
        // Follows the same callback and queueing pattern as reportGameRole: forward to the caller,
        // then store on FLAG_RESPONSE_NULL or FLAG_REQUEST_FAILURE.
        final GameRoleEntity.RoleClickVipTaskRequest request = new GameRoleEntity.RoleClickVipTaskRequest(context, gameName, serverId, serverName, roleId, roleName, roleLevel, roleCreateTime, vipLevel);
        reportLog(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    callback.onError(info);
                }

                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(context);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    public static void reportRolePayCardTask(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String propId, String propName, String roleCreateTime, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRolePayCardTask ");
        // Same forwarding and ReReportDb queueing as reportRoleClickVipTask, with prop id and name
        // in place of the VIP level.
        final GameRoleEntity.RolePayCardTaskRequest request = new GameRoleEntity.RolePayCardTaskRequest(context, gameName, serverId, serverName, roleId, roleName, roleLevel, propId, propName, roleCreateTime);
        reportLog(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    callback.onError(info);
                }

                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(context);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    public static void reportRoleVipTask(Context context, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String vipLevel, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRoleVipTask ");
        // Same pattern as reportRoleClickVipTask, built as RoleVipTaskRequest.
        final GameRoleEntity.RoleVipTaskRequest request = new GameRoleEntity.RoleVipTaskRequest(context, gameName, serverId, serverName, roleId, roleName, roleLevel, roleCreateTime, vipLevel);
        reportLog(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    callback.onError(info);
                }

                if (info.getState() == SdkError.FLAG_RESPONSE_NULL
                        || info.getState() == SdkError.FLAG_REQUEST_FAILURE) {// 出现这两种错误时保存到数据库中，等待补发
                    ReReportDb db = new ReReportDb(context);
                    db.insertRequest(
                            request.getRequestUrl(),
                            request.getResendEncodedRequestParams()
                    );
                    db.close();
                }
            }

            @Override
            public void onSuccess(ReportLogEntity.LogResponse response) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }
        });
    }

    /**
     * 开始游戏角色在线上报
     */
    public static void startRoleOnlineHelper(Context context) {
        // Does nothing but log when context is null; otherwise creates any missing thread and
        // starts whichever one is not alive.
        if (context != null) {
            if (sThread == null) {
                sThread = new Thread(getRoleOnlineRunnable(context));
            }
            if (sFiveMinutesThread == null) {
                sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
            }
            BlackLog.showLogI("startRoleOnlineHelper mThread.isAlive = " + sThread.isAlive());
            if (!sThread.isAlive()) {
                sThread.start();
                BlackLog.showLogI("startRoleOnlineHelper mThread.start = " + sThread.isAlive());
            }
            if (!sFiveMinutesThread.isAlive()) {
                // A Java Thread cannot be started twice, so a finished five-minute thread is
                // replaced by a new one before start.
                if (sFiveMinutesThread.getState() == Thread.State.TERMINATED) {
                    sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
                }
                sFiveMinutesThread.start();
                BlackLog.showLogI("startRoleOnlineFiveHelper mThread.start = " + sFiveMinutesThread.isAlive());
            }
            BlackLog.showLogE("startRoleOnlineHelper success ");
        } else {
            BlackLog.showLogE("startRoleOnlineHelper fail ");
        }
    }

    /**
     * 停止游戏角色在线上报
     */
    public static void stopRoleOnlineHelper(Context context) {
        // Creates threads when null only so the isAlive checks have objects; an unstarted thread
        // is not alive and is left as is.
        if (context != null) {
            if (sThread == null) {
                sThread = new Thread(getRoleOnlineRunnable(context));
            }
            if (sFiveMinutesThread == null) {
                sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
            }
            BlackLog.showLogI("stopRoleOnlineHelper mThread.isAlive = " + sThread.isAlive());
            if (sThread.isAlive()) {
                // The interrupt ends the loop through its sleep; the field is nulled so the next
                // start builds a fresh thread.
                sThread.interrupt();
                BlackLog.showLogI("stopRoleOnlineHelper mThread.interrupt = " + sThread.isAlive());
                sThread = null;
            }
            if (sFiveMinutesThread.isAlive()) {
                sFiveMinutesThread.interrupt();
                BlackLog.showLogI("stopRoleOnlineFiveHelper mThread.interrupt = " + sFiveMinutesThread.isAlive());
                sFiveMinutesThread = null;
            }
            // Resetting to -1 makes the next start send true on its first pass again.
            Intercept = -1;
            // One final report with false, sent on the calling thread.
            EventControl.reportOnlineOver90MinutesInDay(context, false);

            // Clearing both caches lets the next start capture its own context.
            sRunnable = null;
            sFiveMinutesRunnable = null;
            BlackLog.showLogE("stopRoleOnlineHelper success ");
        } else {
            BlackLog.showLogE("stopRoleOnlineHelper fail ");
        }
    }
    public static void reportFirebasePush(final Context ctx, final String pushToken) {
        // Sends the report even when the push id lookup is cancelled or fails, using an empty push
        // id in those cases.
        FirebaseApi.getInstance().getPushId(new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                reportFirebasePush(ctx, pushToken, "");
                BlackLog.showLogE(TAG, "reportFirebasePush onCancel");
            }
            @Override
            public void onError(ErrorInfo info) {
                reportFirebasePush(ctx, pushToken, "");
                BlackLog.showLogE(TAG, "reportFirebasePush onError");
            }
            @Override
            public void onSuccess(String firebaseInstanceId) {
                reportFirebasePush(ctx, pushToken, firebaseInstanceId);
                BlackLog.showLogE(TAG, "reportFirebasePush onSuccess");
            }
        });
    }
    public static void reportFirebasePush(Context context, String pushToken, String pushId) {
        ReportLogEntity.PushTokenRequest request = new ReportLogEntity.PushTokenRequest(context, pushToken, pushId);
        // Fills in the logged-in user id from AccountInfoControl before reportLog's own user-id
        // check runs.
        if (!request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report FireBase user id is Empty");
            String userId = AccountInfoControl.getLoginSuccessUserId(context);
            request.updateUserId(userId);
            BlackLog.showLogI(TAG, "Report FireBase user id is updateUserId -> " + userId);
        }
        reportLog(request, null);
    }
    public static void reportHmsPush(Context context, String pushToken) {
        // The channel comes from getPushChannel and the push id is empty.
        ReportLogEntity.PushTokenRequest request = new ReportLogEntity.PushTokenRequest(context, pushToken, getPushChannel(), "");
        // Same user-id fill-in as the Firebase variant.
        if (!request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report hms user id is Empty");
            String userId = AccountInfoControl.getLoginSuccessUserId(context);
            request.updateUserId(userId);
            BlackLog.showLogI(TAG, "Report hms user id is updateUserId -> " + userId);
        }
        reportLog(request, null);
    }

    public static void reportLoginClickEvent(Context context, String eventKey, int isFirstCheck) {
        // Three-argument form without user name or password, sent unchecked.
        reportAsync(new ReportLogEntity.LoginClickRequest(context, eventKey, isFirstCheck), false, null);
    }


    private static String getPushChannel() {
        // Only an exact "hms" match gives "hms"; any other default channel maps to "firebase".
        if (LaunchState.defaultChannel.equals("hms")) {
            return "hms";
        } else {
            return "firebase";
        }
    }
    /**
     * Every report sent from here must carry a user id or it is cancelled.
     */
    private static void reportLog(ReportLogEntity.LogRequest request, final ISDK.Callback<ReportLogEntity.LogResponse> callback) {
        reportAsync(request, true, callback);
    }
    private static void reportAsync(final ReportLogEntity.LogRequest request,
                                     boolean check,
                                     final ISDK.Callback<ReportLogEntity.LogResponse> callback) {
        BlackLog.showLogD("LogRequest reportAsync() is called");
        // With check set and no user id, the callback gets onCancel and no request is sent.
        if (check && !request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report user id is Empty");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        RequestControl.getInstance().doPost(
                request,
                new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }

                    @Override
                    public void onSuccess(String response) {
                        // A transport success can still be a logical failure: a reply that fails
                        // BaseEntity.Response.isSuccess goes to onError with the parsed error, not
                        // to onSuccess.
                        BaseEntity.Response result = new BaseEntity.Response(response);
                        if (result.isSuccess()) {
                            if (callback != null) {
                                // LogResponse is built from the same raw string that was checked
                                // above.
                                callback.onSuccess(
                                        new ReportLogEntity.LogResponse(response)
                                );
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(result.getError());
                            }
                        }
                    }
                }
        );
    }
}
