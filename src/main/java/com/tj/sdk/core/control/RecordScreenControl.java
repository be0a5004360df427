/*
 * Runs screen recording through a bound plugin service, with all state held in static fields
 * shared by every call. init must run first: it checks the API level, the login state and the
 * activity, records the display size and density, and prepares the MediaProjectionManager and the
 * service intent. doStartRecord starts and binds the service, asks for the SDK permission, then
 * opens the system capture prompt. The host must pass that prompt's result to onActivityResult,
 * which hands the projection to the service and starts an mp4. Pause, resume and stop call the
 * service directly, and outcomes reach the listener through the notify helpers.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.component.service.RecordScreenPluginService;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordScreenControl {
    private static final String TAG = "RecordScreenControl";
    /**
     * Granted in onActivityResult; stopped and nulled by releaseRecordService.
     */
    private static MediaProjection mediaProjection;
    private static MediaProjectionManager projectionManager;
    /**
     * One intent is reused for start, bind, unbind and stop, so each of those calls addresses the
     * same component.
     */
    private static BIntent recordScreenPluginServiceIntent;
    /**
     * Set only by the connection callback once the bind completes; stop, pause, resume and
     * onActivityResult return early while it is null.
     */
    private static RecordScreenPluginService recordScreenService;
    private static ISDK.RecordListener mListener;
    /**
     * Path of the current recording, built in onActivityResult and reported by doStopRecord.
     */
    private static String filePath;
    /**
     * These defaults hold only until init overwrites them with the display metrics; all three are
     * passed to the service on connect.
     */
    private static int width = 720;
    private static int height = 1280;
    private static int dpi = 360;

    /**
     * Source retention means this marker is kept only for compile-time checks and leaves nothing
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RunStatus {
        int UNRUN = -1;
        int RUNING = 1;
        int PAUSED = 2;
    }

    /**
     * Returns false without touching state if the API level is below 21, no user id is set, or act
     * is null. Otherwise the listener and metrics are stored before the try block, so they stay
     * set even if the system-service lookup throws.
     */
    public static boolean init(Activity act, ISDK.RecordListener listener) {
        if (Build.VERSION.SDK_INT < 21) {
            CustomLog.showLogE(TAG, "Android API level ( " + Build.VERSION.SDK_INT + " ) is too low for temporary support.");
            return false;
        }
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getUserId())) {
            CustomLog.showLogE(TAG, "Initialize after logging in to your account.");
            return false;
        }
        if (act == null) {
            CustomLog.showLogE(TAG, "Activity instance parameter is NULL.");
            return false;
        }
        mListener = listener;
        // For a 1080x1920 screen at 480 dpi, width, height and dpi become 1080, 1920 and 480, and
        // later go to setConfig.
        DisplayMetrics metrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        dpi = metrics.densityDpi;

        try {
            projectionManager = (MediaProjectionManager) act.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            recordScreenPluginServiceIntent = new BIntent(act, RecordScreenPluginService.class);
            recordScreenPluginServiceIntent.setClass(act, RecordScreenPluginService.class);
            // setPackage limits the intent to the host app's own package.
            recordScreenPluginServiceIntent.setPackage(act.getPackageName());
            return true;
        } catch (IllegalStateException ex) {
            BlackLog.showLogE(TAG, ex.toString());
            return false;
        }
    }

    /**
     * Does nothing once a service is bound. On Android O and later it uses the platform
     * startForegroundService; earlier versions go through the proxy. The bind then delivers the
     * service to connection asynchronously.
     */
    private static void startAndBindService(Context act) {
        if (recordScreenService == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                act.startForegroundService(recordScreenPluginServiceIntent);
            } else {
                ProxyManager.getInstance().startPluginService(act, recordScreenPluginServiceIntent);
            }

            ProxyManager.getInstance().bindPluginService(act, recordScreenPluginServiceIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Reports an error through the listener if init has not set projectionManager or act is null.
     * Binding begins before the permission prompt, and onActivityResult later does nothing if the
     * bind has not yet produced a service.
     */
    public static void doStartRecord(final Activity act) {
        if (projectionManager == null) {
            notifyRecordError();
            CustomLog.showLogE(TAG, "请先初始化录屏功能~");
            return;
        }
        if (act == null) {
            notifyRecordError();
            return;
        }
        startAndBindService(act);
        String rationale = PermissionControl.compositionRationale(
                act,
                R.string.vsdk_permission_rationale_action_recordscreen,
                PermissionControl.PERM_SDK_RECORDSCREEN);
        PermissionControl.requestPermissions(act,
                7103,
                PermissionControl.PERM_SDK_RECORDSCREEN,
                rationale,
                false,
                new ISDK.Callback<String>() {
                    // A cancelled or refused permission tears down the service bound above before
                    // reporting the error.
                    @Override
                    public void onCancel() {
                        BlackLog.showLogE(TAG, "RecordScreen Permission Un Authorized onCancel");
                        releaseRecordService();
                        notifyRecordError();
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        BlackLog.showLogE(TAG, "RecordScreen Permission Un Authorized ");
                        releaseRecordService();
                        notifyRecordError();
                    }

                    @Override
                    public void onSuccess(String obj) {
                        // Opens the system consent screen; its result must come back through
                        // onActivityResult with the same request code, 1925.
                        Intent captureIntent = projectionManager.createScreenCaptureIntent();
                        act.startActivityForResult(captureIntent, 1925);
                    }
                }, true);
    }

    /**
     * Does nothing while not bound. On a successful stop the path is reported and then the service
     * is released; on failure the service stays bound and only an error is reported.
     */
    public static void doStopRecord() {
        if (recordScreenService == null) {
            return;
        }

        if (recordScreenService.stopRecord()) {
            String path = filePath;
            notifyRecordStopped(path);
            releaseRecordService();
        } else {
            notifyRecordError();
        }
    }

    /**
     * Returns without any callback when not bound or not initialised; otherwise the service's
     * boolean result selects the paused or error callback.
     */
    public static void doPauseRecord() {
        if (recordScreenService == null ||
                projectionManager == null) {
            return;
        }

        if (recordScreenService.pauseRecord()) {
            notifyRecordPaused();
        } else {
            notifyRecordError();
        }
    }

    /**
     * Same guards and reporting as doPauseRecord, with the resumed callback on success.
     */
    public static void doResumeRecord() {
        if (recordScreenService == null ||
                projectionManager == null) {
            return;
        }

        if (recordScreenService.resumeRecord()) {
            notifyRecordResumed();
        } else {
            notifyRecordError();
        }
    }

    /**
     * Other request codes are ignored. A refused consent releases the service, while a missing
     * service returns with no callback at all.
     */
    public static void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
        if (requestCode != 1925) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            releaseRecordService();
            return;
        }
        if (recordScreenService == null) {
            return;
        }
        // The projection is handed to the service before startRecord so the recording has a
        // capture source.
        mediaProjection = projectionManager.getMediaProjection(resultCode, data);

        recordScreenService.setMediaProject(mediaProjection);

        // Recording starts only when init received a listener; with none it logs and stops here,
        // leaving the projection held.
        if (mListener != null) {
            // Name is the record directory, then the game id, then the current epoch milliseconds,
            // e.g. game id 42 at 1234 ms gives .../ScreenRecord/421234.mp4.
            filePath = getRecordDirectory(act) + GameConfig.getGameId() + System.currentTimeMillis() + ".mp4";
            BlackLog.showLogD("record filePath:" + filePath);
            if (recordScreenService.startRecord(filePath, mListener)) {
                notifyRecordStarted();
                BlackLog.showLogD("record filePath onRecordStart:");
            } else {
                notifyRecordError();
            }
        } else {
            BlackLog.showLogD("record mListener null:");
        }
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * Ends any capture and unbinds the service when the host is destroyed.
     */
    public static void onDestroy() {
        releaseRecordService();
    }

    /**
     * Stops and clears the projection first, then unbinds and stops the service through the
     * current game activity. Without a game activity or an intent, the service reference is left
     * as it is.
     */
    private static void releaseRecordService() {
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }

        if (Core.getGameActivity() != null) {

            if (recordScreenPluginServiceIntent != null) {
                ProxyManager.getInstance().unBindPluginService(Core.getGameActivity(), recordScreenPluginServiceIntent, connection);

                // The stop call mirrors the start path chosen in startAndBindService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Core.getGameActivity().stopService(recordScreenPluginServiceIntent);
                } else {
                    ProxyManager.getInstance().stopPluginService(Core.getGameActivity(), recordScreenPluginServiceIntent);
                }
                recordScreenService = null;
            }
        }
    }

    /**
     * Shared by bind and unbind. On connect it captures the service object and pushes the display
     * config collected by init, so the config is set before any startRecord can reach the service.
     */
    private static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            recordScreenService = ((RecordScreenPluginService.ServiceBinder) service).getServiceObject();
            recordScreenService.setConfig(width, height, dpi);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * On Android Q and later it uses the app's cache directory, preferring the external one.
     * Earlier versions use shared external storage when it is mounted and internal files
     * otherwise. Every path ends in ScreenRecord plus a separator so a file name can be appended;
     * returns null if the folder cannot be created.
     */
    private static String getRecordDirectory(Context ctxt) {
        String recordDirectory;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File extDir = ctxt.getExternalCacheDir();
            if (extDir != null) {
                // Creates the cache root itself; the ScreenRecord subfolder is created further
                // down.
                if (!extDir.exists()) {
                    extDir.mkdirs();
                }
                recordDirectory = extDir.getAbsolutePath() + File.separator + "ScreenRecord" + File.separator;
            } else {
                recordDirectory = ctxt.getCacheDir().getAbsolutePath() + File.separator + "ScreenRecord" + File.separator;
            }
        } else {
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                recordDirectory = ctxt.getFilesDir() + File.separator + "ScreenRecord" + File.separator;
            } else {
                recordDirectory = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + File.separator + "ScreenRecord" + File.separator;
            }
        }
        File file = new File(recordDirectory);
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return recordDirectory;
    }

    /**
     * Each notify helper drops its event when init was given no listener.
     */
    private static void notifyRecordStarted() {
        if (mListener != null) {
            mListener.onRecordStart();
        }
    }

    private static void notifyRecordError() {
        if (mListener != null) {
            mListener.onRecordError();
        }
    }

    private static void notifyRecordPaused() {
        if (mListener != null) {
            mListener.onRecordPause();
        }
    }

    private static void notifyRecordResumed() {
        if (mListener != null) {
            mListener.onRecordResume();
        }
    }

    private static void notifyRecordStopped(String path) {
        if (mListener != null) {
            mListener.onRecordStop(path);
        }
    }
}
