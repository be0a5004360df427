/*
 * Carries a user feedback submission. The request posts the user id, email and problem text to the
 * feedback URL that ApiUrls returns. The response adds nothing to BaseEntity.Response.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

/**
 *   反馈模块实体类 - 包括反馈请求类、反馈响应类
 */

public class FeedbackEntity {
    /**
     * 反馈请求类
     */
    public static class Request extends BaseEntity.Request {
        private final String _PROBLEM_CONTENT = "problem_content";   //反馈内容
        private final String _EMAIL = "email";   //邮箱

        private String email;
        private String problemContent;

        /**
         * Email and problem text are stored as given, with no checks, and are read only when
         * buildRequestParams runs.
         */
        public Request(Context context, String email, String problemContent) {
            super(context);

            this.email = email;
            this.problemContent = problemContent;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getFeedbackUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // The user id is taken from SdkUserInfo at build time, so it belongs to whoever is
            // logged in when the parameters are built.
            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put(_EMAIL, email);
            requestParamsMap.put(_PROBLEM_CONTENT, problemContent);

            return requestParamsMap;
        }
    }

    /**
     * 反馈响应类
     */
    public static class Response extends BaseEntity.Response {
        public Response(String jsonStr) {
            super(jsonStr);
        }
    }
}
