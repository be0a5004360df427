package com.welnemex.sdk.frame.data.entity;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.LanguageUtils;
import com.tj.sdk.core.data.SignedParamMap;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's server requests and responses.
 * <p>
 * Request: RequestControl POSTs {@link Request#getEncodedRequestParams()} as
 * application/x-www-form-urlencoded to {@link Request#getRequestUrl()}. The parameters are the common ones of
 * {@link Request#buildRequestParams()} plus those each request adds, sorted by name, empty values left out, and
 * {@code sign} = MD5("k1=v1&amp;k2=v2..." (sorted, raw values, without sign) + GameConfig.getGameClientSecret()).
 * <p>
 * Response: the server answers the envelope {@code {"state":1,"message":"...","data":{...}}}; state 1 is success,
 * anything else is an error (state and message become the {@link ErrorInfo}). Each response reads "data" in
 * {@link Response#parseDataJSON(JSONObject)} (an empty object when "data" is absent or not an object).
 */
public class BaseEntity {

    public static abstract class Request {
        protected Context mCtx;

        public Request(Context context) {
            this.mCtx = context;
        }

        /**
         * Address the request is posted to.
         */
        public abstract String getRequestUrl();

        /**
         * The common parameters: game, app and device facts and the time of the request.
         * Requests override it, call super and add their own.
         */
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = new RequestParamsMap();
            map.put("game_id", GameConfig.getGameId());
            map.put("app_id", GameConfig.getAppId());
            map.put("sdk_version", String.valueOf(VersionInfo.getSdkVersionCode()));
            map.put("core_version", String.valueOf(VersionInfo.getCoreVersionCode()));
            map.put("package_name", mCtx != null ? mCtx.getPackageName() : AppPackageInfo.getPackageName());
            map.put("app_version", mCtx != null ? String.valueOf(DeviceUtils.getVersionCode(mCtx))
                    : String.valueOf(AppPackageInfo.getVersionCode()));
            map.put("device_id", DeviceUtils.getAndroidId(mCtx));
            if (mCtx != null) {
                map.put("uuid", SoleIdInfo.getUuId(mCtx));
            }
            map.put("platform", "android");
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("device_model", Build.MODEL);
            map.put("language", LanguageUtils.getSystemLanguageCode());
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            return map;
        }

        /**
         * The signed, URL-encoded form body.
         */
        public String getEncodedRequestParams() {
            return buildRequestParams().getSignAndURLEncodeStr();
        }

        /**
         * The signed, URL-encoded form body for posting the request again later (after a failure): the same
         * parameters marked {@code resend=1}.
         */
        public String getResendEncodedRequestParams() {
            RequestParamsMap map = buildRequestParams();
            map.put("resend", "1");
            return map.getSignAndURLEncodeStr();
        }

        /**
         * The parameters as built, for the log.
         */
        public String getRawRequestParams() {
            return buildRequestParams().toString();
        }

        /**
         * Token that stands for a guest id in a request: its Base64 form (the request's sign covers it).
         */
        protected String getGuestToken(String guestData) {
            if (TextUtils.isEmpty(guestData)) {
                return "";
            }
            try {
                return Base64.encode(guestData.getBytes("UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                return Base64.encode(guestData.getBytes());
            }
        }

        /**
         * The request's parameters: kept sorted, empty values are not put, signed with the game's client secret.
         */
        public static class RequestParamsMap extends SignedParamMap {
            private static final long serialVersionUID = 3571394562150382491L;

            public String put(String key, int value) {
                return put(key, String.valueOf(value));
            }

            /**
             * Adds {@code sign} and returns the URL-encoded query "k1=v1&amp;k2=v2...&amp;sign=...".
             */
            public String getSignAndURLEncodeStr() {
                remove("sign");
                if (isEmpty()) {
                    return "";
                }
                return buildSignedQuery(null);
            }
        }
    }

    public static class Response {
        public static final int STATE_SUCCESS = 1;
        /**
         * Same value as SdkError.FLAG_RESPONSE_NULL.
         */
        public static final int STATE_RESPONSE_NULL = -1001;
        /**
         * Same value as SdkError.FLAG_INTERFACE_PARAMETER_ERROR.
         */
        public static final int STATE_PARSE_ERROR = -1022;

        protected Context mContext;
        private final String rawResponse;
        private int state;
        private String message = "";

        public Response(String rawResponse) {
            this(null, rawResponse);
        }

        public Response(Context context, String rawResponse) {
            this.mContext = context;
            this.rawResponse = rawResponse;
            parse();
        }

        private void parse() {
            if (TextUtils.isEmpty(rawResponse)) {
                state = STATE_RESPONSE_NULL;
                message = "response is null";
                return;
            }
            JSONObject root;
            try {
                root = new JSONObject(rawResponse);
            } catch (JSONException e) {
                state = STATE_PARSE_ERROR;
                message = "response is not a JSON object";
                BlackLog.showLogE("BaseEntity.Response", message + ": " + e.getMessage());
                return;
            }
            state = root.optInt("state", STATE_PARSE_ERROR);
            message = root.optString("message", "");
            JSONObject data = root.optJSONObject("data");
            try {
                parseDataJSON(data != null ? data : new JSONObject());
            } catch (Exception e) {
                BlackLog.showLogE("BaseEntity.Response", getClass().getSimpleName() + ".parseDataJSON -> " + e);
            }
        }

        /**
         * Reads the response's "data" object; called from the constructor.
         */
        protected void parseDataJSON(JSONObject dataJSON) {
        }

        public boolean isSuccess() {
            return state == STATE_SUCCESS;
        }

        public int getState() {
            return state;
        }

        /**
         * The envelope's message (shown to the user when the request failed).
         */
        public String getErrorMsg() {
            return message;
        }

        public ErrorInfo getError() {
            return new ErrorInfo(state, message);
        }

        public String getRawResponse() {
            return rawResponse;
        }
    }
}
