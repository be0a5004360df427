/*
 * Defines the request and reply formats for an in-game activity service. The reply classes turn
 * the server's data object into plain fields and GamInfo.EventItem lists. The request classes
 * build signed parameter maps and URLs for the gamActivity methods. All the other request classes
 * extend GetConfigRequest, which fills in user, game, server and role values from the SdkUserInfo,
 * GameRoleInfo and GameConfig singletons at the moment buildRequestParams runs. Each subclass
 * calls super first and then adds its own keys. GetConfigResponse carries the four activity
 * groups, while RewardReceiveResponse carries one updated item and passes it to the GamInfo
 * refresh method for its group.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GamEntity
{
    /**
     * Key for the group name in the prizeExchange reply. RewardReceiveResponse reads it and
     * compares it with the Event constants to pick which GamInfo list to refresh.
     */
    private static final String _EVENT = "event";
    /**
     * Shared key. GetConfigResponse reads the user's own code under it, and ContactRequest sends
     * the stored code under it when built with isNeedInviteCode set.
     */
    private static final String _INVITE_CODE = "invite_code";
    /**
     * Parameter name for the reward-give type that GetConfigRequest reads from GameConfig, so
     * every request here carries it.
     */
    private static final String _GAM_VERSION_TYPE = "gam_version_type";

    /**
     * 活動領取狀態
     */
    public static final int _STATE_UNCONFORM = 0 ;//不符合
    /**
     * These are the values of item_event_state in each parsed item. An item with no state key is
     * parsed with a default of 0, which is the same value as _STATE_UNCONFORM.
     */
    public static final int _STATE_RECEIVE = 1 ; //可領取
    public static final int _STATE_RECEIVED = 2; //已領取

    /**活動類型*/

    public static class Event{
        /**
         * Group names that must match the reply's event field for refreshEventList to act. A
         * prizeExchange reply whose event is none of these four strings refreshes nothing and
         * returns false.
         */
        public static final String LIKE = "like" ; //追隨
        public static final String SHARE = "share" ; //分享
        public static final String INVITE = "invite" ; //邀請
        public static final String FIVESTAR = "fivestar" ; //5星
    }

    /**活動上報類型*/

    public static class Type{
        /**
         * Report strings. OperateLogRequest sends whatever string it is given under type, with no
         * check against these values.
         */
        public static final String CLICK = "click" ; //點擊
        public static final String COMPLETE = "complete" ; //完成
    }

    /**每个item的json信息*/
    public static final String _ITEM_EVENT_ID = "item_event_id";
    /**
     * Keys read from each item object. They are used both inside the group lists of
     * GetConfigResponse and directly on the data object of RewardReceiveResponse. Missing strings
     * default to empty and missing numbers to 0.
     */
    public static final String _ITEM_EVENT_STATE = "item_event_state";
    public static final String _ITEM_EVENT_TASK = "item_event_task";
    public static final String _ITEM_EVENT_PRIZE = "item_event_prize";
    public static final String _ITEM_EVENT_IMAGE = "item_event_image";
    public static final String _ITEM_EVENT_TARGET = "item_event_target";
    public static final String _ITEM_EVENT_VALUE = "item_event_value";
    public static final String _ITEM_EVENT_CERT = "item_event_cert";
    public static final String _ITEM_EVENT_GIFT_CODE = "item_event_gift_code";

    //gamActivity.getInfo 回復解析
    public static class GetConfigResponse extends BaseEntity.Response
    {

        /**
         * Each string field of this reply is filled with an empty-string default, so none of them
         * is null once parseDataJSON has run. They are null only if it was never called.
         */
        private static final String _FB_LIKE_URL = "fb_like_url";
        private String fbLikeUrl;

        private static final String _SHARE_TITLE = "share_title";
        private static final String _SHARE_DESC = "share_desc";
        private static final String _SHARE_URL = "share_url";
        private String shareTitle;
        private String shareDesc;
        private String shareUrl;

        private static final String _INVITE_TITLE = "invite_title";
        private static final String _INVITE_DESC = "invite_desc";
        private static final String _INVITE_URL = "invite_url";
        private String inviteTitle;
        private String inviteDesc;
        private String inviteUrl;

        private static final String _INVITE_STATE = "invite_state";
        /**
         * Read with optInt, so a missing or non-numeric invite_state value gives 0.
         */
        private int inviteState;

        private static final String _INVITED_CODE = "invited_code";
        /**
         * inviteCode is read from the outer invite_code key and invitedCode from invited_code.
         * Both default to empty.
         */
        private String inviteCode;
        private String invitedCode;

        private static final String _LIKE_EVENT = "like_event";
        private String likeEventDesc;
        /**
         * Each of the four lists is created only when its group has at least one item. It stays
         * null when the group, its list key or its entries are absent, so callers must check for
         * null rather than for an empty list.
         */
        private List<GamInfo.EventItem> likeEventList;

        private static final String _SHARE_EVENT = "share_event";
        private String shareEventDesc;
        private List<GamInfo.EventItem> shareEventList;

        private static final String _INVITE_EVENT = "invite_event";
        private String inviteEventDesc;
        private List<GamInfo.EventItem> inviteEventList;

        private static final String _FIVESTAR_EVENT = "fivestar_event";
        private String fiveStarEventDesc;
        private List<GamInfo.EventItem> fiveStarEventList;

        /**
         * Sub-keys inside each group object: list holds the item array and desc holds the group's
         * text.
         */
        private static final String _LIST = "list";
        private static final String _DESC = "desc";

        public GetConfigResponse(String response) {
            super(response);
        }

        @Override
        protected void parseDataJSON(JSONObject jsonDataObject) {
            // Logs the full data object at error level before any field is read.
            BlackLog.showLogE("GetConfigResponse","data:"+jsonDataObject.toString());
            fbLikeUrl = jsonDataObject.optString(_FB_LIKE_URL , "");

            shareUrl = jsonDataObject.optString(_SHARE_URL , "");
            shareTitle = jsonDataObject.optString(_SHARE_TITLE , "");
            shareDesc = jsonDataObject.optString(_SHARE_DESC , "");

            inviteUrl = jsonDataObject.optString(_INVITE_URL , "");
            inviteTitle = jsonDataObject.optString(_INVITE_TITLE , "");
            inviteDesc = jsonDataObject.optString(_INVITE_DESC , "");

            inviteState = jsonDataObject.optInt(_INVITE_STATE , 0);
            inviteCode = jsonDataObject.optString(_INVITE_CODE,"");
            invitedCode = jsonDataObject.optString(_INVITED_CODE,"");

            /**追隨团*/
            try {
                // The four groups are parsed in separate try blocks, so a JSONException stops only
                // the group it happens in. Items already added to that list remain, and the groups
                // after it still parse.
                JSONObject likeJSONObject = jsonDataObject.optJSONObject(_LIKE_EVENT);
                if(likeJSONObject != null)
                {
                    likeEventDesc = likeJSONObject.optString(_DESC ,"");

                    JSONArray likeJsonArray = likeJSONObject.optJSONArray(_LIST);
                    // A missing or empty array skips list creation entirely, which leaves
                    // likeEventList null.
                    if(likeJsonArray !=null && likeJsonArray.length()>0)
                    {
                        for (int i = 0; i < likeJsonArray.length(); i++) {
                            // The list is created lazily on the first item, which is why an empty
                            // array never allocates it.
                            if(likeEventList == null)
                            {
                                likeEventList = new ArrayList<>();
                            }
                            // getJSONObject throws if entry i is not an object. For entries [obj,
                            // 5, obj], one item is kept and the loop ends at index 1.
                            JSONObject infoJSONObject = likeJsonArray.getJSONObject(i);

                            // The arguments follow the EventItem constructor order: id, state,
                            // task, prize, image, target, value, cert, gift code. The same order
                            // is repeated in all four groups and in RewardReceiveResponse, so a
                            // change to the constructor must be made in five places.
                            likeEventList.add(new GamInfo.EventItem(infoJSONObject.optString(_ITEM_EVENT_ID,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_STATE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_TASK,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_PRIZE,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_IMAGE,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_TARGET,0)
                                    ,infoJSONObject.optInt(_ITEM_EVENT_VALUE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_CERT,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_GIFT_CODE,"")
                            ));
                        }

                    }
                }
            } catch (JSONException e) {
                // The exception is only printed, and parsing goes on with the share group.
                e.printStackTrace();
            }
            /**分享*/
            try {
                // Same steps as the like group, writing shareEventDesc and shareEventList.
                JSONObject shareJSONObject = jsonDataObject.optJSONObject(_SHARE_EVENT);
                if(shareJSONObject != null)
                {
                    shareEventDesc = shareJSONObject.optString(_DESC ,"");

                    JSONArray shareJsonArray = shareJSONObject.optJSONArray(_LIST);
                    if(shareJsonArray !=null && shareJsonArray.length()>0)
                    {
                        for (int i = 0; i < shareJsonArray.length(); i++) {
                            if(shareEventList == null)
                            {
                                shareEventList = new ArrayList<>();
                            }
                            JSONObject infoJSONObject = shareJsonArray.getJSONObject(i);

                            shareEventList.add(new GamInfo.EventItem(infoJSONObject.optString(_ITEM_EVENT_ID,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_STATE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_TASK,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_PRIZE,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_IMAGE,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_TARGET,0)
                                    ,infoJSONObject.optInt(_ITEM_EVENT_VALUE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_CERT,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_GIFT_CODE,"")
                            ));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /**邀请*/
            try {
                // Same steps again for the invite group, writing inviteEventDesc and
                // inviteEventList.
                JSONObject inviteJSONObject = jsonDataObject.optJSONObject(_INVITE_EVENT);
                if(inviteJSONObject != null)
                {
                    inviteEventDesc = inviteJSONObject.optString(_DESC ,"");

                    JSONArray inviteJsonArray = inviteJSONObject.optJSONArray(_LIST);
                    if(inviteJsonArray !=null && inviteJsonArray.length()>0)
                    {
                        for (int i = 0; i < inviteJsonArray.length(); i++) {
                            if(inviteEventList == null)
                            {
                                inviteEventList = new ArrayList<>();
                            }
                            JSONObject infoJSONObject = inviteJsonArray.getJSONObject(i);

                            inviteEventList.add(new GamInfo.EventItem(infoJSONObject.optString(_ITEM_EVENT_ID,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_STATE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_TASK,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_PRIZE,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_IMAGE,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_TARGET,0)
                                    ,infoJSONObject.optInt(_ITEM_EVENT_VALUE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_CERT,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_GIFT_CODE,"")
                            ));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            /**五星好评*/
            try {
                // Last group. A failure here leaves the other three lists as already parsed.
                JSONObject fivestarJSONObject = jsonDataObject.optJSONObject(_FIVESTAR_EVENT);
                if(fivestarJSONObject != null)
                {
                    fiveStarEventDesc = fivestarJSONObject.optString(_DESC ,"");

                    JSONArray fivestarJsonArray = fivestarJSONObject.optJSONArray(_LIST);
                    if(fivestarJsonArray !=null && fivestarJsonArray.length()>0)
                    {
                        for (int i = 0; i < fivestarJsonArray.length(); i++) {
                            if(fiveStarEventList == null)
                            {
                                fiveStarEventList = new ArrayList<>();
                            }
                            JSONObject infoJSONObject = fivestarJsonArray.getJSONObject(i);

                            fiveStarEventList.add(new GamInfo.EventItem(infoJSONObject.optString(_ITEM_EVENT_ID,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_STATE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_TASK,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_PRIZE,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_IMAGE,"")
                                    ,infoJSONObject.optInt(_ITEM_EVENT_TARGET,0)
                                    ,infoJSONObject.optInt(_ITEM_EVENT_VALUE,0)
                                    ,infoJSONObject.optString(_ITEM_EVENT_CERT,"")
                                    ,infoJSONObject.optString(_ITEM_EVENT_GIFT_CODE,"")
                            ));
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * The getters return fields as they are, including lists that may be null as described
         * above.
         */
        public List<GamInfo.EventItem> getLikeEventList() {
            return likeEventList;
        }

        public List<GamInfo.EventItem> getShareEventList() {
            return shareEventList;
        }

        public List<GamInfo.EventItem> getInviteEventList() {
            return inviteEventList;
        }

        public List<GamInfo.EventItem> getFiveStarEventList() {
            return fiveStarEventList;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public String getInvitedCode() {
            return invitedCode;
        }

        public String getFbLikeUrl() {
            return fbLikeUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getInviteTitle() {
            return inviteTitle;
        }

        public String getInviteDesc() {
            return inviteDesc;
        }

        public String getInviteUrl() {
            return inviteUrl;
        }

        public int getInviteState() {
            return inviteState;
        }

        public String getLikeEventDesc() {
            return likeEventDesc;
        }

        public String getShareEventDesc() {
            return shareEventDesc;
        }

        public String getInviteEventDesc() {
            return inviteEventDesc;
        }

        public String getFiveStarEventDesc() {
            return fiveStarEventDesc;
        }
    }

    //gamActivity.getInfo 請求參數
    public static class GetConfigRequest extends BaseEntity.Request
    {

        /**
         * Holds no state of its own. Every parameter is read when the map is built, so the request
         * carries whatever the singletons hold at that time, not at construction.
         */
        public GetConfigRequest(Context mContext) {
            super(mContext);
        }

        @Override
        public String getRequestUrl() {
            // The host comes from IConfig and the method name travels as a query argument.
            // Subclasses keep the host and change only the method, except ContactRequest, which
            // returns an empty URL.
            return IConfig.getGamHost()+"?method=gamActivity.getInfo";
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            // Starts from the base parameters of BaseEntity.Request and adds the user and role
            // values on top.
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // The user id comes from SdkUserInfo, and the game, server and role values below come
            // from GameRoleInfo.
            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put("game_name",  GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id",GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            // Sent under gam_version_type, with the value taken from GameConfig's reward-give-type
            // setting.
            requestParamsMap.put(_GAM_VERSION_TYPE, GameConfig.getGamRewardGiveTypeControl());

            return requestParamsMap;
        }
    }

    /**
     * 生成帶簽名參數的鏈接
     */
    public static class ContactRequest extends GetConfigRequest
    {
        /**
         * Set once in the constructor. When true, buildRequestParams also adds the invite code
         * stored in GamInfo.
         */
        private final boolean isNeedInviteCode;
        public ContactRequest(Context mContext) {
            // The one-argument form leaves the invite code out.
            this(mContext, false);
        }

        public ContactRequest(Context mContext, boolean isNeedInviteCode) {
            super(mContext);
            this.isNeedInviteCode = isNeedInviteCode;
        }
        /**
         * Builds a link by passing contactUrl and the signed, URL-encoded parameter string to
         * StringUtil.buildUrl. Both inputs are logged at debug level first. The suffix is null
         * when a required key is missing.
         */
        public String getLabelValue(String contactUrl) {
            BlackLog.showLogD("getLabelValue -> contactUrl = " + contactUrl);
            String urlSuffix = getUrlSuffix();
            BlackLog.showLogD("getLabelValue -> urlSuffix = " + urlSuffix);

            return StringUtil.buildUrl(contactUrl, urlSuffix);
        }
        private String getUrlSuffix()
        {
            // Goes through this class's own buildRequestParams, so the invite code is included
            // when isNeedInviteCode is set.
            RequestParamsMap map = buildRequestParams();
            // Five keys are required. role_level, game_name, user-independent base keys and the
            // version type are not checked here.
            if(!map.containsKey("user_id")
                    ||!map.containsKey("server_id")
                    ||!map.containsKey("server_name")
                    ||!map.containsKey("role_id")
                    ||!map.containsKey("role_name")
            )
            {
                // A null suffix is handed to StringUtil.buildUrl as is, so the resulting link then
                // depends on that method.
                return null;
            }

            // The map signs and URL-encodes itself into the string that is appended to contactUrl.
            return map.getSignAndURLEncodeStr();
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            if(isNeedInviteCode)
            {
                requestParamsMap.put(_INVITE_CODE, GamInfo.getInstance().getInviteCode());
            }
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            // Empty URL, because this class produces its output through getLabelValue rather than
            // through a request address of its own.
            return "";
        }
    }

    //gamActivity.report 請求
    public static class OperateLogRequest extends GetConfigRequest
    {
        /**
         * Sent as given under the event and type keys. The Event and Type constants above hold
         * matching strings.
         */
        private  String event;
        private  String type;

        public OperateLogRequest(Context mContext, String event, String type) {
            super(mContext);
            this.event = event;
            this.type = type;
        }

        @Override
        public String getRequestUrl() {
            // Sends the same parameters as GetConfigRequest plus event and type to the report
            // method.
            return IConfig.getGamHost()+"?method=gamActivity.report";
        }


        @Override
        public RequestParamsMap buildRequestParams() {

            RequestParamsMap requestParamsMap = super.buildRequestParams();

            requestParamsMap.put("event", event);
            requestParamsMap.put("type", type);


            return requestParamsMap;
        }
    }

    //gamActivity.bindInvitePrize 請求
    public static class BindInvitePrizeRequest extends GetConfigRequest
    {

        public BindInvitePrizeRequest(Context mContext) {
            super(mContext);
        }
        @Override
        public String getRequestUrl() {
            // Targets the bindInvitePrize method.
            return IConfig.getGamHost()+"?method=gamActivity.bindInvitePrize";
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            // Adds nothing beyond GetConfigRequest's parameters, so only the method name in the
            // URL differs.
            RequestParamsMap requestParamsMap = super.buildRequestParams();


            return requestParamsMap;
        }

    }

    //gamActivity.invite 請求
    public static class InviteCodeBindingRequest extends GetConfigRequest
    {
        private String inviteCode;
        public InviteCodeBindingRequest(Context mContext,String inviteCode) {
            super(mContext);
            this.inviteCode = inviteCode;
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // The literal key has the same value as _INVITE_CODE. The code sent is the one passed
            // to the constructor, not the one stored in GamInfo.
            requestParamsMap.put("invite_code", inviteCode);

            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost()+"?method=gamActivity.invite";
        }
    }

    //gamActivity.prizeExchange 請求
    public static class RewardReceiveRequest extends GetConfigRequest
    {
        private static final String _EVENT_ID = "event_id";
        private static final String _EVENT_CERT = "event_cert";
        private String event;
        /**
         * eventItem must not be null, because buildRequestParams reads its eventId and eventCert
         * directly.
         */
        private GamInfo.EventItem eventItem;
        public RewardReceiveRequest(Context mContext, String event , GamInfo.EventItem eventItem) {
            super(mContext);
            this.event = event;
            this.eventItem = eventItem;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost()+"?method=gamActivity.prizeExchange";
        }

        @Override
        public RequestParamsMap buildRequestParams() {

            RequestParamsMap requestParamsMap = super.buildRequestParams();

            // event names the group, while eventId and eventCert identify the item within it. The
            // cert is the value parsed earlier from item_event_cert.
            requestParamsMap.put("event", event);
            requestParamsMap.put(_EVENT_ID, eventItem.eventId );
            requestParamsMap.put(_EVENT_CERT, eventItem.eventCert);


            return requestParamsMap;
        }
    }
    //gamActivity.prizeExchange 回復解析
    public static class RewardReceiveResponse extends BaseEntity.Response
    {

        /**
         * Group name from the reply's event key, or empty when the key is missing.
         */
        private String eventType;

        private GamInfo.EventItem eventItem;
        public RewardReceiveResponse(String response) {
            super(response);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSONObject) {
            eventType = dataJSONObject.optString(GamEntity._EVENT , "");

            // Here the item keys sit directly on the data object rather than inside a list. They
            // use the same defaults as the group parser, so a missing state again gives 0.
            eventItem = new GamInfo.EventItem(dataJSONObject.optString(_ITEM_EVENT_ID,"")
                    , dataJSONObject.optInt(_ITEM_EVENT_STATE,0)
                    , dataJSONObject.optString(_ITEM_EVENT_TASK,"")
                    , dataJSONObject.optString(_ITEM_EVENT_PRIZE,"")
                    , dataJSONObject.optString(_ITEM_EVENT_IMAGE,"")
                    , dataJSONObject.optInt(_ITEM_EVENT_TARGET,0)
                    , dataJSONObject.optInt(_ITEM_EVENT_VALUE,0)
                    , dataJSONObject.optString(_ITEM_EVENT_CERT,"")
                    , dataJSONObject.optString(_ITEM_EVENT_GIFT_CODE,""));



        }

        /**
         * 刷新事件状态
         */
        public boolean refreshEventList() {
            // Chooses the GamInfo refresh method by group and returns its result. Call this after
            // parsing, since eventType and eventItem are set only there. For example, event share
            // goes to refreshShareEventList.
            if(Event.LIKE.equals(eventType))
            {
                return GamInfo.getInstance().refreshLikeEventList(eventItem);
            }
            if(Event.SHARE.equals(eventType))
            {
                return GamInfo.getInstance().refreshShareEventList(eventItem);
            }
            if(Event.INVITE.equals(eventType))
            {
                return GamInfo.getInstance().refreshInviteEventList(eventItem);
            }
            if(Event.FIVESTAR.equals(eventType))
            {
                return GamInfo.getInstance().refreshFiveStarEventList(eventItem);
            }
            // Returns false for any other group name, including the empty default when event is
            // missing.
            return false;
        }
    }
}
