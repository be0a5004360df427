package com.welnemex.sdk.frame.callback;

/**
 * Events of the screen recorder.
 */
public interface RecordListener {
    void onRecordStart();

    void onRecordPause();

    void onRecordResume();

    void onRecordStop(String filePath);

    void onRecordError();
}
