/*
 * Builds the ad-reporting requests and parses the ad-channel reply. AdsEventRequest and
 * AdsSwitchRequest each extend the role-log request, add their own keys to its parameter map, and
 * point it at their own endpoint from ApiUrls. AdsSwitchResponse reads the ad type and position
 * back out of the reply's data object, using the same key names that the event request sends.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.tj.sdk.core.config.ApiUrls;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONObject;

/**
 * description：广告控制相关
 */
public class AdsControlEntity {

    ///////////////////////////////////////////////////////////////////////////
    // Instant request/response parameter
    ///////////////////////////////////////////////////////////////////////////

    private static final String _ADS_TYPE = "ads_type";

    /**
     * _ADS_TYPE and _ADS_POSITION are shared by the event request's parameters and the switch
     * response's parsing, so changing one key string changes both directions.
     */
    private static final String _ADS_POSITION = "ads_position";

    ///////////////////////////////////////////////////////////////////////////
    // Inner Class
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 广告事件上报请求
     *
     */
    public static class AdsEventRequest extends ReportLogEntity.LogRoleRequest {
        
        private final String _ADS_EVENT = "ads_event";
        
        private final String _ADS_STATE = "ads_state";
        
        /** 平台 */
        protected String adsType;
        
        /** 广告位 */
        protected String adsPosition;
        
        /** 事件类型*/
        protected String adsEvent;
        
        /** 广告状态 */
        protected int adsState;

        public AdsEventRequest(Context context, String adsType, String adsPosition, String adsEvent, int adsState) {
            super(context);
            this.adsType = adsType;
            this.adsPosition = adsPosition;
            this.adsEvent = adsEvent;
            this.adsState = adsState;
        }

        /**
         * Starts from the parent's role parameters and adds four entries; adsState is sent as
         * decimal text, so SUCCESS_JUMPAPP goes out as "2".
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            // 角色基础信息
            RequestParamsMap map = super.buildRequestParams();
            
            // 广告投放平台
            map.put(_ADS_TYPE, adsType);
            // 广告位
            map.put(_ADS_POSITION, adsPosition);
            // 事件
            map.put(_ADS_EVENT, adsEvent);
            // 广告状态
            map.put(_ADS_STATE, "" + adsState);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAdvertUrl();
        }

        /** 广告状态相关 */
        public interface AdsState {
            
            /**
             * Integer codes that buildRequestParams sends, as text, under ads_state.
             */
            int FAIL = 0;
            int SUCCESS = 1;
            int SUCCESS_JUMPAPP = 2;
            int SUCCESS_SHUTEARLY = 3;
        }

        /** 广告类型相关 */
        public interface AdsType {
            
            /**
             * Lower-case platform names meant for the ads_type parameter.
             */
            String GOOGLE = "google";
            String FACEBOOK = "facebook";
            String VUNGLE = "vungle";
            String APPLOVIN = "applovin";
            String UNITY = "unity";

        }

        /** 广告事件相关 */
        public interface AdsEvent {

            /** 广告准备完毕 */
            String ADS_READY = "adsready";
            
            /** 广告开始展示 */
            String ADS_START = "adsstart";
            
            /** 广告结束或关闭 */
            String ADS_END = "adsend";
        }
    }
    
    public static class AdsSwitchRequest extends ReportLogEntity.LogRoleRequest {
        
        private final String _SWITCH_TYPE = "switch_type";
        
        /**
         * ADS_SWITCH_TYPE_READY has the same text as AdsEvent.ADS_READY; the chosen type is sent
         * unchanged under switch_type.
         */
        public static final String  ADS_SWITCH_TYPE_READY = "adsready";
        
        public static final String  ADS_SWITCH_TYPE_SELECT = "adsselect";
        
        protected String mSwitchtype;
        
        
        public AdsSwitchRequest(Context context,String type) {
            super(context);
            mSwitchtype = type;
        }

        /**
         * Adds only switch_type to the parent's role parameters, with the value exactly as passed
         * to the constructor.
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            // 角色基础信息
            RequestParamsMap map = super.buildRequestParams();
            map.put(_SWITCH_TYPE,mSwitchtype);
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAdvertChannelUrl();
        }
    }

    public static class AdsSwitchResponse extends BaseEntity.Response {
        
        public AdsSwitchResponse(String content) {
            super(content);
        }
        
        /** 平台 */
        private String adsType;

        /** 广告位 */
        private String adsPosition;
        
        public String getAdsPosition() {
            return adsPosition;
        }

        public String getAdsType() {
            return adsType;
        }

        /**
         * A key absent from the data object leaves the field as an empty string rather than null.
         */
        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            
            adsType = jsonObject.optString(_ADS_TYPE, "");
            adsPosition = jsonObject.optString(_ADS_POSITION, "");
        }
        
    }
}
