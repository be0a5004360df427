/*
 * Defines role-related report requests, each made of a parameter map and a target URL from
 * ApiUrls. Classes built on ReportLogEntity.LogRoleRequest inherit whatever parameters it builds.
 * Classes built on ReportLogEntity.LogRequest take game, server and role values as constructor
 * arguments, and add the open-server time from the GameRoleInfo singleton when the map is built.
 * RoleEventRequest uses its event type twice: as the last part of the URL and as the type
 * parameter.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GameRoleEntity
{

    /**
     * Adds no parameters of its own and differs from the inherited request only by sending to the
     * VIP URL.
     */
    public static class RoleVipRequest extends ReportLogEntity.LogRoleRequest
    {

        public RoleVipRequest(Context mContext) {
            super(mContext);
        }


        @Override
        public String getRequestUrl() {
            return ApiUrls.getGuibinUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamMaps = super.buildRequestParams();

            return requestParamMaps;
        }
    }

    /**
     * Same shape as RoleVipRequest, but sent to the online URL.
     */
    public static class RoleOnlineRequest extends ReportLogEntity.LogRoleRequest
    {
        public RoleOnlineRequest(Context mContext) {
            super(mContext);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAndroidOnlineUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamMaps = super.buildRequestParams();

            return requestParamMaps;
        }
    }


    /**
     * Role values here come from the constructor arguments rather than from the parent, and only
     * open_server_time is read from GameRoleInfo.
     */
    public static class RoleVipTaskRequest extends ReportLogEntity.LogRequest
    {
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mRoleCreateTime;
        private String mVipLevel;

        /**
         * The argument order is game, server id, server name, role id, role name, role level,
         * create time, then VIP level. All values are stored as given, including nulls.
         */
        public RoleVipTaskRequest(Context mContext,String gameName,String serverId,String serverName,String roleId,String roleName,String roleLevel ,String roleCreateTime,String vipLevel) {
            super(mContext);

            mRoleCreateTime = roleCreateTime;
            mVipLevel = vipLevel;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }


        @Override
        public String getRequestUrl() {
            return ApiUrls.getRoleVipTaskUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Parent parameters come first, then the eight role values and the open-server time.
            RequestParamsMap requestParamMaps = super.buildRequestParams();

            requestParamMaps.put("role_create_time", mRoleCreateTime);
            requestParamMaps.put("vip_level", mVipLevel);
            requestParamMaps.put("game_name", mGameName);
            requestParamMaps.put("server_id", mServerId);
            requestParamMaps.put("server_name", mServerName);
            requestParamMaps.put("role_id", mRoleId);
            requestParamMaps.put("role_name", mRoleName);
            requestParamMaps.put("role_level", mRoleLevel);
            // Read from the singleton when the map is built, not when the request is constructed.
            requestParamMaps.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());

            return requestParamMaps;
        }
    }
    /**
     * 角色点击VIP福利任务
     */
    public static class RoleClickVipTaskRequest extends ReportLogEntity.LogRequest
    {
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mRoleCreateTime;
        private String mVipLevel;
        /**
         * Takes the same arguments and sends the same parameters as RoleVipTaskRequest; only the
         * URL differs.
         */
        public RoleClickVipTaskRequest(Context mContext,String gameName,String serverId,String serverName,String roleId,String roleName,String roleLevel ,String roleCreateTime,String vipLevel) {
            super(mContext);

            mRoleCreateTime = roleCreateTime;
            mVipLevel = vipLevel;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamMaps = super.buildRequestParams();

            requestParamMaps.put("role_create_time", mRoleCreateTime);
            requestParamMaps.put("vip_level", mVipLevel);
            requestParamMaps.put("game_name", mGameName);
            requestParamMaps.put("server_id", mServerId);
            requestParamMaps.put("server_name", mServerName);
            requestParamMaps.put("role_id", mRoleId);
            requestParamMaps.put("role_name", mRoleName);
            requestParamMaps.put("role_level", mRoleLevel);
            requestParamMaps.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return requestParamMaps;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRoleClickVipTaskUrl();
        }
    }
    /**
     * 角色点充值月卡任务
     */
    public static class RolePayCardTaskRequest extends ReportLogEntity.LogRequest
    {
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mRoleCreateTime;
        private String mPropId;
        private String mPropName;
        /**
         * The order differs from the VIP task requests: prop id and prop name come before
         * roleCreateTime, which is last, and there is no VIP level.
         */
        public RolePayCardTaskRequest(Context mContext,String gameName,String serverId,String serverName,String roleId,String roleName,String roleLevel ,String PropId,String PropName,String roleCreateTime) {
            super(mContext);
            mPropId = PropId;
            mRoleCreateTime = roleCreateTime;
            mPropName = PropName;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }


        @Override
        public String getRequestUrl() {
            return ApiUrls.getRolePayCardTaskUrl();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamMaps = super.buildRequestParams();

            // Sends prop_id and prop_name in place of vip_level.
            requestParamMaps.put("prop_id", mPropId);
            requestParamMaps.put("prop_name", mPropName);
            requestParamMaps.put("role_create_time", mRoleCreateTime);
            requestParamMaps.put("game_name", mGameName);
            requestParamMaps.put("server_id", mServerId);
            requestParamMaps.put("server_name", mServerName);
            requestParamMaps.put("role_id", mRoleId);
            requestParamMaps.put("role_name", mRoleName);
            requestParamMaps.put("role_level", mRoleLevel);
            requestParamMaps.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());

            return requestParamMaps;
        }
    }

    public static class RoleEventRequest extends ReportLogEntity.LogRoleRequest
    {
        /**
         * SOURCE retention makes this annotation a compile-time marker only, so the constructor
         * still accepts any string.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoleEventType
        {
                /**
                 * 创建角色
                 */
                String CREATE = "create";
                /**
                 * select事件上报
                 */
                String SELECT = "select";
                /**
                 * roleEnter事件上报
                 */
                String ENTER = "enter";
                /**
                 * 离开游戏/退出
                 */
                String QUIT = "quit";
                /**
                 * levelup事件上报
                 */
                String LEVELUP = "levelup";
                /**
                 * completeNewbie事件上报
                 */
                String COMPLETENEWBIE = "completenewbie";
                /**
                 * completeAllDailyTask事件上报
                 */
                String COMPLETEALLDAILYTASK = "completealldaily";
                /**
                 * joinGameGuild事件上报
                 */
                String JOINGAMEGUILD = "joingameguild";
        }
        /**
         * 上报类型
         */
        protected String mReportType;

        /**
         * The type is stored once and reused by both buildRequestParams and getRequestUrl.
         */
        public RoleEventRequest(Context mContext,@RoleEventType String roleEventType)
        {
            super(mContext);
            mReportType = roleEventType;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamMaps = super.buildRequestParams();
            requestParamMaps.put("type", mReportType);
            return  requestParamMaps;
        }

        @Override
        public String getRequestUrl() {
            // Appends the raw type value to the base URL, so COMPLETEALLDAILYTASK ends the URL
            // with completealldaily. A null type appends the text null.
            return ApiUrls.getUserMethodBaseUrl()  + mReportType;
        }
    }
}
