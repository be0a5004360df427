/*
 * Builds the request for in-game events. It adds the user id, the current game, server and role
 * details, and the user token from the two info singletons to the base parameters. getRequestUrl
 * returns null, so this class supplies no endpoint of its own.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

public class EventEntity {
    /**
     * 游戏内事件
     */
    public static class EventRequest extends BaseEntity.Request {

        public EventRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Every value is read from the singletons when this runs, not when the request is
            // constructed, so calling it before the role is known sends whatever they hold at that
            // moment.
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put("game_name", GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            requestParamsMap.put("token", SdkUserInfo.getInstance().getUserToken());

            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return null;
        }
    }
}
