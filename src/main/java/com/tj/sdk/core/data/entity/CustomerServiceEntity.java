/*
 * Builds the customer-service request and reads its reply. CheckTokenRequest fills a parameter map
 * from the current game role and the user token held in the two info singletons. getGetUrl joins
 * the feedback host path with the map's signed, encoded form, and getUrlSuffix gives null when any
 * required key is absent. CheckTokenResponse keeps the cs_url value from the reply's data object.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

public class CustomerServiceEntity {
    /**
     * check token request
     */
    public static class CheckTokenRequest extends BaseEntity.Request {
        public CheckTokenRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getFeedbackHost() + "?ct=index&ac=customerService&";
        }

        /**
         * Gives the GET form of the request, the base URL joined to the suffix by
         * StringUtil.buildUrl. The suffix may be null, and the result then depends on how buildUrl
         * treats a null suffix.
         */
        public String getGetUrl() {
            String requestUrl = getRequestUrl();
            BlackLog.showLogD("getGetUrl -> requestUrl = " + requestUrl);
            String urlSuffix = getUrlSuffix();
            // the suffix carries the user token, so only its presence is logged
            BlackLog.showLogD("getGetUrl -> urlSuffix = " + (urlSuffix == null ? "null" : "***"));
            return StringUtil.buildUrl(requestUrl, urlSuffix);
        }

        /**
         * Rebuilds the parameters on every call, so it reflects the role and token current at that
         * moment. Only key presence is tested, and game_name and role_level are not required.
         * Whether blank values reach this check depends on how RequestParamsMap.put stores them.
         */
        public String getUrlSuffix() {
            RequestParamsMap requestParamsMap = buildRequestParams();
            if (!requestParamsMap.containsKey("server_id")
                    || !requestParamsMap.containsKey("server_name")
                    || !requestParamsMap.containsKey("role_id")
                    || !requestParamsMap.containsKey("role_name")
                    || !requestParamsMap.containsKey("token")) {
                return null;
            }

            return requestParamsMap.getSignAndURLEncodeStr();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Role values are read from GameRoleInfo each time this runs, so a call made before
            // the role is set sends whatever the singleton holds then.
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            requestParamsMap.put("game_name", GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            requestParamsMap.put("token", SdkUserInfo.getInstance().getUserToken());

            return requestParamsMap;
        }
    }

    /**
     * check token response
     */
    public static class CheckTokenResponse extends BaseEntity.Response {
        private static final String _CS_URL = "cs_url"; //客服系统地址

        private String csUrl;

        public CheckTokenResponse(String jsonStr) {
            super(jsonStr);
        }

        /**
         * Null until parseDataJSON runs, and an empty string when the data object has no cs_url.
         */
        public String getCSUrl() {
            return csUrl;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            csUrl = dataJSON.optString(_CS_URL, "");
        }
    }
}
