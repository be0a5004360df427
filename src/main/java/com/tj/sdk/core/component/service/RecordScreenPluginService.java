/*
 * Records the device screen to a file through a media projection. A bound client gets the service
 * via ServiceBinder, supplies the projection with setMediaProject and optionally a size with
 * setConfig, then calls startRecord. startRecord configures the MediaRecorder, mirrors the screen
 * into the recorder's surface through a virtual display and starts recording. runStatus (-1 idle,
 * 1 recording, 2 paused) gates startRecord, pauseRecord, resumeRecord and stopRecord. stopRecord
 * runs when the client calls it or when the recorder hits its size or duration limit; it replaces
 * the recorder, registers the file in the MediaStore and reports the outcome.
 */
package com.tj.sdk.core.component.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ixbevia.tools.io.FileIOUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.LogReportControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.proxy.BasePluginService;

import java.io.File;
import java.io.IOException;

public class RecordScreenPluginService extends BasePluginService {
    private final String TAG = "RecordScreenPluginService";
    /**
     * Used both as the notification channel id (as a string) and as the foreground notification
     * id.
     */
    private final int CHANNELID = 30001;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder mediaRecorder;
    private ISDK.RecordListener recordListener = null;
    private String recordFilePath = "";
    /**
     * Defaults used until setConfig runs; the same fields size both the recorder output and the
     * virtual display, so the two stay consistent.
     */
    private int width = 720;
    private int height = 1080;
    private int dpi = 360;
    /**
     * Wall-clock milliseconds of the current session start, 0 when idle; feeds the stop report and
     * the MediaStore duration column.
     */
    private long recordStartTime = 0;
    /**
     * Set to this in onCreate and handed out by ServiceBinder.
     */
    private RecordScreenPluginService mService = null;
    /**
     * -1 idle, 1 recording, 2 paused.
     */
    private int runStatus = -1;


    /**
     * Reads the recorder's input surface, so prepareRecorder must already have run. On
     * IllegalStateException virtualDisplay stays null, which startRecord checks.
     */
    private void startVirtualDisplay() {
        virtualDisplay = null;
        try {
            virtualDisplay = mediaProjection.createVirtualDisplay("MainScreen", width, height, dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
        } catch (IllegalStateException e) {
            BlackLog.showLogE(TAG, "createVirtualDisplay failed");
        }
    }

    /**
     * Configures the shared recorder for one session. The setter order follows MediaRecorder's
     * state rules: sources before the output format, then file, size and encoders, all before
     * prepare.
     */
    private void prepareRecorder() {
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(recordFilePath);
        mediaRecorder.setVideoSize(width, height);
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 3 * 1024 * 1024 = 3,145,728 bits per second.
        mediaRecorder.setVideoEncodingBitRate(3 * 1024 * 1024);
        mediaRecorder.setVideoFrameRate(30);
        // 150 * 1024 * 1024 = 157,286,400 bytes; the 100000 ms on the next line is 100 seconds.
        // Reaching either limit arrives as an info event in the listener below.
        mediaRecorder.setMaxFileSize(150 * 1024 * 1024);
        mediaRecorder.setMaxDuration(100000);
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            // Stops through the same path a client call takes, and tells the listener only if
            // stopRecord returned true.
            private void notifyStopped() {
                if (stopRecord() && recordListener != null) {
                    recordListener.onRecordStop(recordFilePath);
                }
            }

            @Override
            public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    BlackLog.showLogE(TAG, "Maximum Duration Reached");
                    notifyStopped();
                } else if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    BlackLog.showLogE(TAG, "Maximum Filesize Reached");
                    notifyStopped();
                }
            }
        });
        // On IOException the recorder is reset to its initial state and the exception is only
        // printed.
        try {
            mediaRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mediaRecorder.reset();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder returns the same service instance.
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        HandlerThread handlerThread = new HandlerThread("RecordScreenPluginService_Thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // Each service instance starts idle with a fresh recorder; stopRecord also swaps in a new
        // recorder after every session.
        runStatus = -1;
        mService = this;
        mediaRecorder = new MediaRecorder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channel id is the string form of CHANNELID. Creating a channel that already exists
            // does not add a second one.
            NotificationChannel notificationChannel = new NotificationChannel(String.valueOf(CHANNELID), "Recording", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(notificationChannel);
            Notification notification = new NotificationCompat.Builder(mService, String.valueOf(CHANNELID)).setSmallIcon(android.R.drawable.presence_video_online).setContentTitle("Recording").setContentText("\nRecording screen content...").build();
            startForeground(CHANNELID, notification);
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    /**
     * Acts only while recording (runStatus 1). Otherwise it returns false without touching the
     * recorder.
     */
    public boolean pauseRecord() {
        if (runStatus == 1) {
            mediaRecorder.pause();
            runStatus = 2;
            return true;
        }
        return false;
    }

    /**
     * Acts only while paused (runStatus 2), returning the session to the recording state.
     */
    public boolean resumeRecord() {
        if (runStatus == 2) {
            mediaRecorder.resume();
            runStatus = 1;
            return true;
        }
        return false;
    }

    /**
     * The width argument is ignored; only height picks the size. Height 720 maps to 1280x720,
     * height 1080 to 1920x1080, and any other height to 1280x720. Example: setConfig(800, 1080,
     * 320) gives 1920x1080 at 320 dpi, and dpi is stored unchanged.
     */
    public void setConfig(int width, int height, int dpi) {
        if (height == 720) {
            this.width = 1280;
            this.height = height;
        } else if (height == 1080) {
            this.width = 1920;
            this.height = height;
        } else {
            this.width = 1280;
            this.height = 720;
        }
        this.dpi = dpi;
        // Logs the caller's raw values, then the converted ones.
        BlackLog.showLogI(TAG, "原始 -> width = " + width + " height = " + height + " dpi = " + dpi);
        BlackLog.showLogI(TAG, "转化 -> width = " + this.width + " height = " + this.height + " dpi = " + this.dpi);
    }

    /**
     * Must be called before startRecord, which refuses to run while the projection is null.
     */
    public void setMediaProject(MediaProjection project) {
        mediaProjection = project;
    }


    /**
     * Returns false and reports a failed start in three cases: no projection, a session already
     * recording or paused, or an empty path while a listener is given. An empty path with a null
     * listener passes this check.
     */
    public boolean startRecord(String path, ISDK.RecordListener listener) {
        if (mediaProjection == null || runStatus != -1) {
            LogReportControl.reportRecordScreen(that, "recordscreen_start", 0, 0, 0);
            return false;
        }
        if (TextUtils.isEmpty(path) && listener != null) {
            LogReportControl.reportRecordScreen(that, "recordscreen_start", 0, 0, 0);
            return false;
        }
        recordFilePath = path;
        recordListener = listener;
        // The recorder must be prepared before its surface is handed to the virtual display.
        prepareRecorder();
        startVirtualDisplay();
        // Without a display, the prepared recorder is reset so the next startRecord can configure
        // it from scratch.
        if (virtualDisplay == null) {
            mediaRecorder.reset();
            LogReportControl.reportRecordScreen(that, "recordscreen_start", 0, 0, 0);
            return false;
        }
        // runStatus and recordStartTime are set only after start returns.
        mediaRecorder.start();
        runStatus = 1;
        recordStartTime = System.currentTimeMillis();
        LogReportControl.reportRecordScreen(that, "recordscreen_start", 1, 0, 0);
        return true;

    }

    /**
     * Returns false when idle; a paused session is stopped like a running one. It stops, resets
     * and releases the recorder, creates a new one for the next session and releases the display.
     * It then registers the file and reports its size and start time.
     */
    public boolean stopRecord() {
        if (runStatus == -1) {
            LogReportControl.reportRecordScreen(that, "recordscreen_stop", 0, 0, 0);
            return false;
        }
        mediaRecorder.stop();
        mediaRecorder.reset();
        mediaRecorder.release();
        mediaRecorder = new MediaRecorder();
        virtualDisplay.release();
        // Marked idle before the MediaStore insert, while recordStartTime still holds the start so
        // buildVideoValues can compute the duration.
        runStatus = -1;
        insertIntoMediaStore(recordFilePath);
        long fileLength = FileIOUtils.getFileSize(recordFilePath);
        LogReportControl.reportRecordScreen(that, "recordscreen_stop", 1, recordStartTime, fileLength);
        recordStartTime = 0;
        return true;
    }

    /**
     * Builds MediaStore metadata from the finished file. All three date columns get the same time
     * value, and the width and height come from the current config.
     */
    private ContentValues buildVideoValues(Context context, File file, long time) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, getMimeType(file.getName()));
        values.put(MediaStore.Video.Media.DATE_TAKEN, time);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, time);
        values.put(MediaStore.Video.Media.DATE_ADDED, time);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        // recordStartTime is still the session start here, so the duration is now minus start in
        // milliseconds. A start of 0 fails the threshold and the column is left out.
        if (recordStartTime > 1504195200) values.put(MediaStore.Video.Media.DURATION, System.currentTimeMillis() - recordStartTime);
        if (Build.VERSION.SDK_INT >= 16) {
            values.put(MediaStore.Video.Media.WIDTH, width);
            values.put(MediaStore.Video.Media.HEIGHT, height);
        }
        return values;
    }

    /**
     * Matches by suffix after lowercasing. Example: "clip.3GP" gives "video/3gp"; mp4, mpeg4 and
     * any unmatched name give "video/mp4".
     */
    private String getMimeType(String name) {
        name = name.toLowerCase();
        if (name.endsWith("mp4")) {
            return "video/mp4";
        } else if (name.endsWith("mpeg4")) {
            return "video/mp4";
        } else if (name.endsWith("3gp")) {
            return "video/3gp";
        }
        return "video/mp4";
    }

    /**
     * Returns without doing anything when the path is empty or no file exists there. Otherwise it
     * inserts a row into the external video collection and logs the returned Uri, which can be
     * null.
     */
    private void insertIntoMediaStore(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        ContentResolver contentResolver = that.getContentResolver();
        ContentValues values = buildVideoValues(that, file, System.currentTimeMillis());
        Uri uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        BlackLog.showLogI(TAG, String.valueOf(uri));
    }


    /**
     * Returned by onBind so a bound client can call the recording methods directly on the service
     * object.
     */
    public class ServiceBinder extends Binder {

        public RecordScreenPluginService getServiceObject() {
            return RecordScreenPluginService.this.mService;
        }
    }
}
