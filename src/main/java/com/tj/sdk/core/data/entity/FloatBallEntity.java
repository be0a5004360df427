/*
 * Describes the float ball menu that the server configures. GetInfoRequest asks the gam host for
 * floatball.getInfo. GetInfoResponse reads each menu item's show state, several page URLs, level
 * limits and an ordered item list from the data object. parseDataJSON reads every state first and
 * then calls filterSortItems. That method walks the server's sort array and keeps only items whose
 * state is 1, or falls back to a fixed default order when no array is sent. The red packet classes
 * send the role details to ask for the receive state and read no data back.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FloatBallEntity {
    /**
     * 悬浮球显示状态
     */
    public static final int _STATE_HIDE = 0;                  //隐藏
    public static final int _STATE_SHOW = 1;                  //正常显示
    public static final int _STATE_SHOW_RED_DOT = 2;          //显示红点
    /**
     * The before-login and after-login values reuse 1 and 2 from _STATE_SHOW and
     * _STATE_SHOW_RED_DOT. The two groups are therefore separate scales, and a number means
     * nothing without knowing which setting it came from.
     */
    public static final int _STATE_SHOW_BEFORE_LOGIN = 1;     //登录前显示
    public static final int _STATE_SHOW_AFTER_LOGIN = 2;      //登录后显示
    public static final int _STATE_SHOW_AFTER_ENTER_ROLE = 3; //进入角色后显示

    /**
     * Keys in the getInfo data object. The names without a _STATE or _URL ending are also the item
     * ids matched in the sort array and stored in sortItemList.
     */
    private static final String _FLOATBALL_SHOW_STATE = "floatball_show_state"; // 悬浮球显示状态
    private static final String _ITEM_SORT = "sort";    // 悬浮球item排序

    private static final String _USER_CENTER = "user_center"; //用户中心
    private static final String _USER_CENTER_STATE = "user_center_state"; //用户中心 - 显示状态

    private static final String _GAME_WEBSITE = "game_website"; //游戏官网
    private static final String _GAME_WEBSITE_STATE = "game_website_state"; //游戏官网 - 显示状态
    private static final String _GAME_WEBSITE_URL = "game_website_url"; //游戏官网 - url

    private static final String _FACEBOOK_PAGE = "facebook_page"; //facebook页面
    private static final String _FACEBOOK_PAGE_STATE = "facebook_page_state"; //facebook页面 - 显示状态
    private static final String _FACEBOOK_PAGE_URL = "facebook_page_url"; //facebook页面 - url

    private static final String _FIVESTAR_PRAISE = "fivestar_praise"; //五星好评
    private static final String _FIVESTAR_PRAISE_STATE = "fivestar_praise_state"; //五星好评 - 显示状态

    private static final String _GAM_GIFT = "gam_gift"; //礼包中心
    private static final String _GAM_GIFT_STATE = "gam_gift_state"; //礼包中心 - 显示状态

    private static final String _CUSTOMER_SERVICE = "customer_service"; //客服
    private static final String _CUSTOMER_SERVICE_STATE = "customer_service_state"; //客服 - 显示状态

    private static final String _HIDE_FLOATBALL = "hide_floatball"; //隐藏悬浮球
    private static final String _HIDE_FLOATBALL_STATE = "hide_floatball_state"; //隐藏悬浮球 - 显示状态

    /**
     * The constant names differ from their strings here: the bulletin item's id is "notice" and
     * the event item's id is "game_event", and the sort array must use these strings.
     */
    private static final String _BULLETIN = "notice"; //公告
    private static final String _BULLETIN_STATE = "notice_state"; //公告 - 显示状态

    private static final String _EVENT = "game_event"; //游戏内事件
    private static final String _EVENT_STATE = "game_event_state"; //游戏内事件 - 显示状态
    private static final String _EVENT_PAGE_URL = "game_event_url"; //游戏内事件 - url

    private static final String _RED_BAG = "red_bag"; //红包
    private static final String _RED_BAG_STATE = "red_bag_state"; //红包 - 显示状态
    private static final String _RED_BAG_URL = "red_bag_url"; //红包 - url

    private static final String _NAVER_GAME = "naver_game"; //NAVER游戏
    private static final String _NAVER_GAME_STATE = "naver_game_state"; //NAVER游戏 - 显示状态
    private static final String _NAVER_GAME_URL = "naver_game_url"; //NAVER游戏 - url

    private static final String _FLOATBALL_RESTRICT_LEVEL = "floatball_restrict_level"; //悬浮球对应的显示等级限制
    private static final String _FIVESTAR_REVIEWS_RESTRICT_LEVEL = "fivestar_reviews_restrict_level"; // 五星好评对应的等级限制

    /**
     * Points have only a state key. No points id is matched in filterSortItems, so its value
     * reaches callers only through getIntegralState.
     */
    private static final String _POINT_STATE = "point_state"; // 积分

    private static final String _UG_COIN = "ug_coin"; // 平台币
    private static final String _UG_COIN_STATE = "ug_coin_state"; // 平台币 - state
    private static final String _UG_COIN_RECHARGE_URL = "ug_coin_recharge_url"; // 平台币 - 购买 url
    private static final String _UG_COIN_ORDER_LIST_URL = "ug_coin_order_list_url"; // 平台币 - 订单 url
    private static final String _UG_COIN_COURSE_URL = "ug_coin_course_url"; // 平台币 - 教程 url

    private static final String _USER_BIND_ACCOUNT = "user_bind_account"; //绑定账号
    private static final String _USER_BIND_ACCOUNT_STATE = "user_bind_account_state"; //绑定账号 - state

    /**
     * A role level. parseDataJSON stores -1 when the key is missing.
     */
    private static final String _USER_ACCOUNT_CENTER_POPUP_LEVEL = "user_account_center_popup_level"; // 等级达到设定应的等级后弹出弹框

    /**
     * 获取信息请求
     */
    public static class GetInfoRequest extends BaseEntity.Request {
        public GetInfoRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            // Adds no parameters beyond BaseEntity.Request's own. The server method is chosen only
            // by the query string on the gam host.
            return IConfig.getGamHost() + "?method=floatball.getInfo";
        }
    }

    /**
     * 获取信息响应
     */
    public static class GetInfoResponse extends BaseEntity.Response {
        /**
         * Each state field holds the server value for one item and is 0 when its key is missing.
         * filterSortItems treats only the value 1 as shown.
         */
        private int userCenterState;
        private int gameWebsiteState;
        private int facebookPageState;
        private int fiveStarPraiseState;
        private int gamGiftState;
        private int customerServiceState;
        private int hideFloatBallState;
        private int bulletinState;
        private int eventState;
        private int redBagState;
        private int naverGameState;

        private int userBindAccountState;

        private String gameWebsiteUrl;
        private String facebookPageUrl;
        /**
         * Spelled enent in both the field and its getter, and it holds the game_event_url value.
         */
        private String enentPageUrl;
        private String redBagPageUrl;
        private String naverGameUrl;

        /**
         * Whole-ball show setting read from floatball_show_state, 0 when missing. filterSortItems
         * does not consult it.
         */
        private int floatBallShowState;

        /**
         * This and the two other level fields are -1 when the server omits them.
         */
        private int floatBallRestrictLevel;               // 悬浮球显示等级限制
        private int fiveStarReviewsRestrictLevel;           // 五星好评显示等级限制
        /**
         * Null until parseDataJSON runs. After parsing it holds either the filtered server order
         * or the default list.
         */
        private ArrayList<String> sortItemList;

        private int ugCoinState;                           // 平台币 显示状态
        /**
         * Filled from the point_state key.
         */
        private int integralState;                      // 积分 显示状态
        private int userAccountCenterPopupLevel;                // 等级达到设定应的等级后弹出弹框

        private String ugCoinRechargeUrl;                   // 平台币购买 地址
        private String ugCoinOrderListUrl;                  // 平台币订单 地址
        private String ugCoinCourseUrl;                     // 平台币教程 地址

        public int getUserBindAccountState() {
            return userBindAccountState;
        }

        public int getIntegralState() {
            return integralState;
        }

        public GetInfoResponse(String jsonStr) {
            super(jsonStr);
        }

        /**
         * Returns the list itself, not a copy, so a caller's changes alter this response's list.
         */
        public ArrayList<String> getSortItemList() {
            return sortItemList;
        }

        public int getUserCenterState() {
            return userCenterState;
        }

        public int getGameWebsiteState() {
            return gameWebsiteState;
        }

        public String getGameWebsiteUrl() {
            return gameWebsiteUrl;
        }

        public int getFacebookPageState() {
            return facebookPageState;
        }

        public String getFacebookPageUrl() {
            return facebookPageUrl;
        }

        public int getFiveStarPraiseState() {
            return fiveStarPraiseState;
        }

        public int getGamGiftState() {
            return gamGiftState;
        }

        public int getCustomerServiceState() {
            return customerServiceState;
        }

        public int getHideFloatBallState() {
            return hideFloatBallState;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        public int getEventState() {
            return eventState;
        }

        public int getRedBagState() {
            return redBagState;
        }

        public int getNaverGameState() {
            return naverGameState;
        }

        public String getEnentPageUrl() {
            return enentPageUrl;
        }

        public String getNaverGameUrl() {
            return naverGameUrl;
        }

        public String getRedBagPageUrl() {
            return redBagPageUrl;
        }

        public int getFloatBallShowState() {
            return floatBallShowState;
        }

        public int getFloatBallRestrictLevel() {
            return floatBallRestrictLevel;
        }

        public int getFiveStarReviewsRestrictLevel() {
            return fiveStarReviewsRestrictLevel;
        }

        public int getUserAccountCenterPopupLevel() {
            return userAccountCenterPopupLevel;
        }

        public String getUGCoinCourseUrl() {
            return ugCoinCourseUrl;
        }

        public String getUGCoinOrderListUrl() {
            return ugCoinOrderListUrl;
        }

        public String getUGCoinRechargeUrl() {
            return ugCoinRechargeUrl;
        }

        public int getUGCoinState() {
            return ugCoinState;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Every state defaults to 0, and every URL below defaults to an empty string, so none
            // of these getters return null once parsing has run.
            floatBallShowState = dataJSON.optInt(_FLOATBALL_SHOW_STATE, 0);
            userCenterState = dataJSON.optInt(_USER_CENTER_STATE, 0);
            gameWebsiteState = dataJSON.optInt(_GAME_WEBSITE_STATE, 0);
            ugCoinState = dataJSON.optInt(_UG_COIN_STATE, 0);
            facebookPageState = dataJSON.optInt(_FACEBOOK_PAGE_STATE, 0);
            fiveStarPraiseState = dataJSON.optInt(_FIVESTAR_PRAISE_STATE, 0);
            gamGiftState = dataJSON.optInt(_GAM_GIFT_STATE, 0);
            customerServiceState = dataJSON.optInt(_CUSTOMER_SERVICE_STATE, 0);
            hideFloatBallState = dataJSON.optInt(_HIDE_FLOATBALL_STATE, 0);
            bulletinState = dataJSON.optInt(_BULLETIN_STATE, 0);
            eventState = dataJSON.optInt(_EVENT_STATE, 0);
            redBagState = dataJSON.optInt(_RED_BAG_STATE, 0);
            naverGameState = dataJSON.optInt(_NAVER_GAME_STATE, 0);
            integralState = dataJSON.optInt(_POINT_STATE, 0);
            userBindAccountState = dataJSON.optInt(_USER_BIND_ACCOUNT_STATE, 0);

            gameWebsiteUrl = dataJSON.optString(_GAME_WEBSITE_URL, "");
            facebookPageUrl = dataJSON.optString(_FACEBOOK_PAGE_URL, "");
            enentPageUrl = dataJSON.optString(_EVENT_PAGE_URL, "");
            redBagPageUrl = dataJSON.optString(_RED_BAG_URL, "");
            naverGameUrl = dataJSON.optString(_NAVER_GAME_URL, "");

            // Levels default to -1 rather than 0, so a missing limit can be told apart from a
            // limit set at level 0.
            floatBallRestrictLevel = dataJSON.optInt(_FLOATBALL_RESTRICT_LEVEL, -1);
            fiveStarReviewsRestrictLevel = dataJSON.optInt(_FIVESTAR_REVIEWS_RESTRICT_LEVEL, -1);
            userAccountCenterPopupLevel = dataJSON.optInt(_USER_ACCOUNT_CENTER_POPUP_LEVEL, -1);

            ugCoinRechargeUrl = dataJSON.optString(_UG_COIN_RECHARGE_URL, "");
            ugCoinOrderListUrl = dataJSON.optString(_UG_COIN_ORDER_LIST_URL, "");
            ugCoinCourseUrl = dataJSON.optString(_UG_COIN_COURSE_URL, "");

            // Must stay after the state reads. filterSortItems decides each item from the state
            // fields set above, and moving this call earlier would drop every item as if its state
            // were 0.
            filterSortItems(dataJSON);
        }

        private void filterSortItems(JSONObject dataJSON) {
            // A null data object and a missing or non-array sort value both lead to the full
            // default order, which is not filtered by the states.
            if (dataJSON == null) {
                initDefaultSortList();
                return;
            }
            try {
                JSONArray sortArray = dataJSON.optJSONArray(_ITEM_SORT);
                if (sortArray == null) {
                    initDefaultSortList();
                    return;
                }
                // Example: sort ["notice","user_center","foo"] with bulletinState 1 and
                // userCenterState 0 gives ["notice"]. notice passes, user_center fails its state
                // check and foo falls to default. Server order is kept, and an id listed twice
                // with state 1 appears twice.
                sortItemList = new ArrayList();
                for (int i = 0; i < sortArray.length(); i++) {
                    BlackLog.showLogI("FloatBallse", sortArray.getString(i));
                    // Each entry is read again from the array inside its case rather than taken
                    // from a local variable, so what is added is the same string that was matched.
                    switch (sortArray.getString(i)) {
                        // Every case follows one rule: the id is added only when its state is
                        // exactly 1, so any other value, such as 2 or a missing key's 0, leaves
                        // the item out.
                        case _CUSTOMER_SERVICE: {
                            // 客服的显示状态：0 隐藏、1 显示
                            if (customerServiceState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _USER_CENTER: {
                            // 用户中心的显示状态：0 隐藏、1 显示
                            if (userCenterState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _GAME_WEBSITE: {
                            //游戏官网的显示状态：0 隐藏、1 显示
                            if (gameWebsiteState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _UG_COIN: {
                            //平台币的显示状态：0 隐藏、1 显示
                            if (ugCoinState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _FACEBOOK_PAGE: {
                            //facebook页面的显示状态：0 隐藏、1 显示
                            if (facebookPageState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _FIVESTAR_PRAISE: {
                            //五星好评的显示状态：0 隐藏、1 显示
                            if (fiveStarPraiseState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _GAM_GIFT: {
                            //礼包中心的显示状态：0 隐藏、1 显示
                            if (gamGiftState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _HIDE_FLOATBALL: {
                            //隐藏悬浮球的显示状态：0 隐藏、1 显示
                            if (hideFloatBallState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _BULLETIN: {
                            //公告的显示状态：0 隐藏、1 显示
                            if (bulletinState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _EVENT: {
                            //游戏内事件的显示状态：0 隐藏、1 显示
                            if (eventState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _RED_BAG: {
                            //红包的显示状态：0 隐藏、1 显示
                            if (redBagState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        case _NAVER_GAME: {
                            //naver游戏的显示状态：0 隐藏、1 显示
                            if (naverGameState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        // Account binding can appear only through the server array, because the
                        // default list built in initDefaultSortList does not contain it.
                        case _USER_BIND_ACCOUNT: {
                            //绑定账户的显示状态：0 隐藏、1 显示
                            if (userBindAccountState == 1) {
                                sortItemList.add(sortArray.getString(i));
                            }
                            break;
                        }
                        // Ids with no matching case are dropped without logging an error.
                        default: {
                            break;
                        }
                    }
                }
                // For logging only; the list is already complete at this point.
                for (int i = 0; i < sortItemList.size(); i++) {
                    BlackLog.showLogE("floatBall:" + sortItemList.get(i));
                }
            } catch (Exception e) {
                // On any exception the error is logged, and sortItemList keeps whatever was added
                // before the failure, which may be nothing. It does not fall back to the default
                // list.
                BlackLog.showLogE("floatBall item sort:" + e.toString());
            }
        }

        /**
         * Twelve items in a fixed order, all added whatever their states are. Account binding and
         * points are not included.
         */
        private void initDefaultSortList() {
            BlackLog.showLogI("floatBall item sort: initDefaultList");
            sortItemList = new ArrayList();
            sortItemList.add(_USER_CENTER); //用户中心
            sortItemList.add(_GAME_WEBSITE); //游戏官网
            sortItemList.add(_UG_COIN); // 平台币
            sortItemList.add(_FACEBOOK_PAGE); //facebook页面
            sortItemList.add(_FIVESTAR_PRAISE); //五星好评
            sortItemList.add(_GAM_GIFT); //礼包中心
            sortItemList.add(_CUSTOMER_SERVICE); //客服
            sortItemList.add(_HIDE_FLOATBALL); //隐藏悬浮球
            sortItemList.add(_BULLETIN); //公告
            sortItemList.add(_EVENT); //游戏内事件
            sortItemList.add(_RED_BAG); //红包
            sortItemList.add(_NAVER_GAME); //NAVER游戏
        }
    }

    /*
    * 获取红包领取状态
    * */
    public static class GetReaPacketInfoRequest extends BaseEntity.Request {

        public GetReaPacketInfoRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            // The receive state is asked for by the method named in the query string on the gam
            // host.
            return IConfig.getGamHost() + "?method=activityRedPacket.getReceiveState";
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Sends the user id and the current game, server and role details, read from the
            // singletons at build time. Unlike the event request, it adds no user token here.
            RequestParamsMap requestParamsMap = super.buildRequestParams();

            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put("game_name", GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());

            return requestParamsMap;
        }
    }

    /*
    * 红包领取状态响应
    * */
    public static class GetReaPacketInfoResponse extends BaseEntity.Response {
        public GetReaPacketInfoResponse(String jsonStr) {
            super(jsonStr);
        }

        /**
         * Leaves the data object unread. Callers can use only what BaseEntity.Response itself
         * keeps from the reply.
         */
        @Override
        protected void parseDataJSON(JSONObject dataJSON) {

        }
    }
}
