/*
 * Reports a screen-recording event and its outcome. RecordStateRequest adds the event name,
 * success flag, duration and file size to the parameters its LogRoleRequest parent builds, and
 * getRequestUrl posts them to the recording log URL.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class RecordScreenEntity {
    /**
     * 录屏状态日志上报
     */
    public static class RecordStateRequest extends ReportLogEntity.LogRoleRequest {

        /**
         * Intended values for the recordscreen_event parameter.
         */
        public static final String RECORDSCREEN_EVENT_START = "recordscreen_start";
        public static final String RECORDSCREEN_EVENT_STOP = "recordscreen_stop";
        public static final String RECORDSCREEN_EVENT_PAUSE = "recordscreen_pause";
        /**
         * Intended values for the recordscreen_state parameter: 1 marks success and 0 marks
         * failure.
         */
        public static final int RECORDSCREEN_STATE_SUCCESS = 1;
        public static final int RECORDSCREEN_STATE_FAIL = 0;

        private final String _RECORDSCREEN_EVENT = "recordscreen_event";
        private final String _RECORDSCREEN_STATE = "recordscreen_state";
        private final String _RECORDSCREEN_DURATION = "recordscreen_duration";
        private final String _RECORDSCREEN_FILESIZE = "recordscreen_filesize";

        protected String mRecordScreenEvent;
        protected int mRecordScreenState;
        protected long mRecordScreenDuration;
        protected long mRecordScreenFilesize;

        /**
         * The values are stored as given, without checks; the numbers are only converted to text
         * when buildRequestParams runs.
         */
        public RecordStateRequest(Context context, String screenEvent, int screenState,
                                  long screenDuration,long screenFileSize
                                  ) {

            super(context);

            mRecordScreenEvent = screenEvent;
            mRecordScreenState = screenState;
            mRecordScreenDuration = screenDuration;
            mRecordScreenFilesize = screenFileSize;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put(_RECORDSCREEN_EVENT, mRecordScreenEvent);
            // Each number is sent as decimal text, e.g. state 1 becomes "1" and a file size of
            // 2048 becomes "2048".
            map.put(_RECORDSCREEN_STATE, mRecordScreenState + "");
            map.put(_RECORDSCREEN_DURATION, mRecordScreenDuration + "");
            map.put(_RECORDSCREEN_FILESIZE, mRecordScreenFilesize + "");
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRecordAndroidLogUrl();
        }
    }
}
