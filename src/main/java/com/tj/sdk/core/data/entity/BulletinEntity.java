/*
 * Builds request/response pairs for several endpoints on the bulletin host. Each request appends a
 * fixed method query to IConfig.getBulletinHost(); where it overrides buildRequestParams it adds
 * the current SDK user id to the base parameters, and for face paintings also the game role fields
 * and the user token. Each response reads its data object in parseDataJSON and drops entries that
 * lack required text or image URLs. Face-painting and event images map to cache-directory files
 * named by the MD5 of their URL. The face-painting response hands its two lists to the
 * FacePaintingInfo singleton; the other responses expose getters.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.BulletinEventInfo;
import com.tj.sdk.core.data.info.BulletinInfo;
import com.tj.sdk.core.data.info.FacePaintingInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告信息实体
 */
public class BulletinEntity {

    /**
     * Bulletin type codes; _BULLETIN_TYPE_NONE is the fallback when an item has no bulletin_type
     * key.
     */
    public static final int _BULLETIN_TYPE_NONE = 0;
    public static final int _BULLETIN_TYPE_NEW = 1;
    public static final int _BULLETIN_TYPE_HOT = 2;
    public static final int _BULLETIN_TYPE_EVENT = 3;

    /**
     * Values read from bulletin_state; when that key is missing both bulletin responses store
     * _BULLETIN_STATE_CLOSE (0).
     */
    public static final int _BULLETIN_STATE_CLOSE = 0;
    public static final int _BULLETIN_STATE_FORBID_SHOW_OR_CLOSE = 1;
    public static final int _BULLETIN_STATE_SHOW = 2;

    /**
     * JSON keys shared by BulletinResponse and BulletinCrashResponse.
     */
    private static final String _BULLETIN_LIST = "bulletin_list";
    private static final String _BULLETIN_STATE = "bulletin_state";
    private static final String _BULLETIN_TYPE = "bulletin_type";
    private static final String _BULLETIN_ID = "bulletin_id";
    private static final String _BULLETIN_TITLE = "bulletin_title";
    private static final String _BULLETIN_URL = "bulletin_url";
    private static final String _BULLETIN_DESC = "bulletin_desc";

    /**
     * 公告信息请求实体
     */
    public static class BulletinRequest extends BaseEntity.Request {


        public BulletinRequest(Context context) {
            super(context);
        }

        /**
         * 构建参数集合
         *
         * @return 参数集合
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            // Starts from the base parameters and adds only user_id. The id is read from the
            // SdkUserInfo singleton when the map is built, so it reflects whichever user is stored
            // at that moment.
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id", SdkUserInfo.getInstance().getUserId());

            return map;
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            StringBuilder builder = new StringBuilder();
            // The method is appended after a '?', so the configured host must not already carry a
            // query string or the URL gets two of them.
            builder.append(IConfig.getBulletinHost())
                    .append("?method=notice.normal");
            return builder.toString();
        }
    }

    /**
     * 公告信息响应实体
     */
    public static class BulletinResponse extends BaseEntity.Response {
        /**
         * Stays null when bulletin_list is missing or empty; a non-empty array whose entries are
         * all rejected gives an empty list instead.
         */
        private List<BulletinInfo.BulletinItem> bulletinList;
        private int bulletinState;

        public BulletinResponse(String json) {
            super(json);
        }

        public List<BulletinInfo.BulletinItem> getBulletinList() {
            return bulletinList;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {

            // Read outside the try block, so the state is kept even when a list entry later throws
            // a JSONException.
            bulletinState = dataJSON.optInt(_BULLETIN_STATE, _BULLETIN_STATE_CLOSE);
            try {
                JSONArray bulletinArray = dataJSON.optJSONArray(_BULLETIN_LIST);
                if (bulletinArray != null && bulletinArray.length() > 0) {
                    for (int i = 0; i < bulletinArray.length(); i++) {
                        // Created inside the loop on the first element, before that element is
                        // filtered, which is why a non-empty array always produces a list, even an
                        // empty one.
                        if (bulletinList == null) {
                            bulletinList = new ArrayList<>();
                        }
                        // getJSONObject throws if an element is not an object; the catch then ends
                        // the loop, and items already added stay in the list.
                        JSONObject bulletinJSON = bulletinArray.getJSONObject(i);
                        String title = bulletinJSON.optString(_BULLETIN_TITLE, "");
                        String url = bulletinJSON.optString(_BULLETIN_URL, "");
                        String desc = bulletinJSON.optString(_BULLETIN_DESC, "");
                        // Keeps an item only with a non-empty title plus either a URL that
                        // isHttpUrl accepts or a non-empty description. For example, title "A",
                        // url "", desc "B" is kept, while title "A" with an empty desc and a URL
                        // that isHttpUrl rejects is dropped.
                        if (!TextUtils.isEmpty(title) && (StringUtil.isHttpUrl(url) || !TextUtils.isEmpty(desc))) {
                            // A missing id becomes an empty string and a missing type becomes
                            // _BULLETIN_TYPE_NONE.
                            BulletinInfo.BulletinItem bulletinItem = new BulletinInfo.BulletinItem(bulletinJSON.optString(_BULLETIN_ID, ""), bulletinJSON.optInt(_BULLETIN_TYPE, _BULLETIN_TYPE_NONE), title, url, desc);
                            bulletinList.add(bulletinItem);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 公告信息请求实体
     */
    public static class BulletinCrashRequest extends BaseEntity.Request {

        public BulletinCrashRequest(Context context) {
            super(context);
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            // Same host as BulletinRequest but a different method. Without a buildRequestParams
            // override, only the base parameters are sent, with no user_id.
            StringBuilder builder = new StringBuilder();
            builder.append(IConfig.getBulletinHost())
                    .append("?method=notice.temporary");
            return builder.toString();
        }
    }

    /**
     * 公告信息响应实体
     */
    public static class BulletinCrashResponse extends BaseEntity.Response {
        /**
         * Null unless the data object passes the same title/URL/description check used for list
         * items.
         */
        private BulletinInfo.BulletinItem bulletinItem;
        private int bulletinState;

        public BulletinCrashResponse(String json) {
            super(json);
        }

        public BulletinInfo.BulletinItem getBulletinCrash() {
            return bulletinItem;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {

            // Unlike BulletinResponse, the bulletin fields sit directly on the data object rather
            // than inside a list, so there is at most one item.
            bulletinState = dataJSON.optInt(_BULLETIN_STATE, _BULLETIN_STATE_CLOSE);

            String title = dataJSON.optString(_BULLETIN_TITLE, "");
            String url = dataJSON.optString(_BULLETIN_URL, "");
            String desc = dataJSON.optString(_BULLETIN_DESC, "");
            if (!TextUtils.isEmpty(title) && (StringUtil.isHttpUrl(url) || !TextUtils.isEmpty(desc))) {
                bulletinItem = new BulletinInfo.BulletinItem(dataJSON.optString(_BULLETIN_ID, ""), dataJSON.optInt(_BULLETIN_TYPE, _BULLETIN_TYPE_NONE), title, url, desc);
            }
        }
    }

    public static class FacePaintingRequest extends BaseEntity.Request {

        public FacePaintingRequest(Context context) {
            super(context);
        }

        /**
         * 构建参数集合
         *
         * @return 参数集合
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            // Adds the user id, the role fields from the GameRoleInfo singleton and the user
            // token. All are read when the map is built, so they reflect whatever role data was
            // last stored there.
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id", SdkUserInfo.getInstance().getUserId());
            map.put("game_name", GameRoleInfo.getInstance().getGameName());
            map.put("server_id", GameRoleInfo.getInstance().getServerId());
            map.put("server_name", GameRoleInfo.getInstance().getServerName());
            map.put("role_id", GameRoleInfo.getInstance().getRoleId());
            map.put("role_name", GameRoleInfo.getInstance().getRoleName());
            map.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            map.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            map.put("token", SdkUserInfo.getInstance().getUserToken());
            return map;
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            StringBuilder builder = new StringBuilder();
            builder.append(IConfig.getBulletinHost())
                    .append("?method=facePainting.getList");
            return builder.toString();
        }
    }

    public static class FacePaintingResponse extends BaseEntity.Response {
        protected static final String _PIC_LIST = "pic_list";
        protected static final String _LEVEL_PIC_LIST = "level_pic_list";
        protected static final String _IMG_ID = "img_id";
        protected static final String _IMG_TITLE = "img_title";
        protected static final String _IMG = "img";
        protected static final String _LINK = "link";

        protected static final String _BTN_IMG = "btn_img";  // 按钮图标地址
        protected static final String _JUMP_TYPE = "jump_type"; // 跳转窗口位置类型
        protected static final String _JUMP_PAGE = "jump_page"; // 跳转页面
        protected static final String _LEVEL_TYPE = "level_type"; // 等级跳转类型
        protected static final String _START_LEVEL = "start_level"; // 开始等级
        protected static final String _END_LEVEL = "end_level"; // 结束等级

        public static final String APPOINT = "appoint";
        public static final String GAME = "game";
        public static final String RANGE = "range";
        public static final String UP = "up";
        public static final String DOWN = "down";
        public static final String INSIDE = "inside";
        public static final String OUTSIDE = "outside";
        public static final String UGPOINT = "ugpoint";

        public FacePaintingResponse(Context context, String json) {
            super(context, json);
        }

        /**
         * Turns one JSON array into items and returns a new list, empty rather than null for a
         * null array. Elements that are not objects are skipped. An element is also skipped when
         * its img_id already appears in facePaintingList; repeats within listArray itself are
         * still added.
         */
        protected ArrayList<FacePaintingInfo.FacePaintingItem> parseArrayJSON(JSONArray listArray, ArrayList<FacePaintingInfo.FacePaintingItem> facePaintingList) {
            ArrayList<FacePaintingInfo.FacePaintingItem> faceList = new ArrayList<>();
            String imgId = "";
            if (listArray != null) {
                for (int j = 0; j < listArray.length(); j++) {
                    JSONObject jsonObject = listArray.optJSONObject(j);
                    if (jsonObject != null) {
                        imgId = jsonObject.optString(_IMG_ID);
                        String imgTitle = jsonObject.optString(_IMG_TITLE);
                        String imgUrl = jsonObject.optString(_IMG);
                        String link = jsonObject.optString(_LINK);
                        String linkImg = jsonObject.optString(_BTN_IMG);
                        String jumpType = jsonObject.optString(_JUMP_TYPE);
                        String jumpPage = jsonObject.optString(_JUMP_PAGE);
                        String levelType = jsonObject.optString(_LEVEL_TYPE);
                        // optInt gives 0 for a missing level.
                        int startLevel = jsonObject.optInt(_START_LEVEL);
                        int endLevel = jsonObject.optInt(_END_LEVEL);

                        boolean isRepeat = false;
                        if (facePaintingList != null && facePaintingList.size() > 0) {
                            // Linear scan of the earlier list for each element, so the cost grows
                            // with the product of the two list sizes.
                            for (int i=0; i < facePaintingList.size(); i++) {
                                if (facePaintingList.get(i).getImageId().equals(imgId)) {
                                    isRepeat = true;
                                    break;
                                }
                            }
                        }
                        if (!isRepeat) {
                            File linkImgFile = null;
                            if (!TextUtils.isEmpty(linkImg)) {
                                // The button image File is only made when btn_img is non-empty, so
                                // linkImgFile can be null in the item. The name is the MD5 of the
                                // URL, so the same URL always maps to the same cache path.
                                linkImgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(linkImg));
                            }
                            // Unlike the button image, this path is built even when img is empty.
                            File imgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(imgUrl));
                            FacePaintingInfo.FacePaintingItem facePaintingItem = new FacePaintingInfo.FacePaintingItem(imgId, imgFile, imgTitle, imgUrl, link, linkImg, linkImgFile, jumpType, levelType, startLevel, endLevel, jumpPage);

                            faceList.add(facePaintingItem);
                        }
                    }
                }
            }
            return faceList;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            try {
                BlackLog.showLogD("FacePaintingResponse dataJSON:", dataJSON);
                JSONArray picListArray = dataJSON.optJSONArray(_PIC_LIST);
                JSONArray levelPicListArray = dataJSON.optJSONArray(_LEVEL_PIC_LIST);
                // The picture list is parsed first with no filter, then the level list is checked
                // against it. An img_id found in both lists therefore survives only in the picture
                // list.
                ArrayList<FacePaintingInfo.FacePaintingItem> faceList = parseArrayJSON(picListArray, null);
                ArrayList<FacePaintingInfo.FacePaintingItem> levelFaceList = parseArrayJSON(levelPicListArray, faceList);
                // getState() comes from the base response; only a state of exactly 1, the value of
                // _BULLETIN_STATE_FORBID_SHOW_OR_CLOSE, sets the forbid flag.
                boolean isForbidShow = this.getState() == 1;
                FacePaintingInfo.getInstance().setFacePaintingInfo(isForbidShow, faceList, levelFaceList);

            } catch (Exception e) {
                BlackLog.showLogE("FacePaintingResponse", e.toString());
            }
        }
    }

    public static class BulletinEventRequest extends BaseEntity.Request {

        public BulletinEventRequest(Context context) {
            super(context);
        }

        /**
         * 构建参数集合
         *
         * @return 参数集合
         */
        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id", SdkUserInfo.getInstance().getUserId());
            return map;
        }

        /**
         * 信息接口地址
         *
         * @return 信息接口地址
         */
        @Override
        public String getRequestUrl() {
            StringBuilder builder = new StringBuilder();
            // Same host pattern as the other bulletin requests, with its own method name.
            builder.append(IConfig.getBulletinHost())
                    .append("?method=notice.graphicBulletin");
            return builder.toString();
        }
    }

    public static class BulletinEventResponse extends BaseEntity.Response {

        protected static final String _SHOW_COUNT = "show_count";
        protected static final String _LIST = "list";
        protected static final String _IMG = "img";
        protected static final String _LINK = "link";

        /**
         * Becomes true only when the base response reports success and at least one item with an
         * image URL was kept; otherwise it stays false.
         */
        private boolean isOpen;
        private int showCount;
        private ArrayList<BulletinEventInfo.BulletinEvnetItem> eventList;

        public BulletinEventResponse(Context context, String json) {
            super(context, json);
        }

        /**
         * Null when list is absent or empty, and empty when every element had an empty img.
         */
        public ArrayList<BulletinEventInfo.BulletinEvnetItem> getEventList() {
            return eventList;
        }

        public int getShowCount() {
            return showCount;
        }

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            try {
                // Defaults to 0 when show_count is absent.
                showCount = dataJSON.optInt(_SHOW_COUNT, 0);
                JSONArray imgArray = dataJSON.optJSONArray(_LIST);
                if (imgArray != null && imgArray.length() > 0) {
                    eventList = new ArrayList<>();
                    for (int i = 0; i < imgArray.length(); i++) {
                        JSONObject imgObject = imgArray.getJSONObject(i);
                        // getString throws when img or link is missing. That ends parsing: items
                        // added earlier stay in eventList, but the isOpen check below is skipped,
                        // so isOpen stays false.
                        String imgUrl = imgObject.getString(_IMG);
                        String link = imgObject.getString(_LINK);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // The cache file name is the MD5 of the image URL, the same scheme
                            // used for face paintings.
                            File imgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(imgUrl));
                            BulletinEventInfo.BulletinEvnetItem evnetItem = new BulletinEventInfo.BulletinEvnetItem(imgUrl, imgFile, link);
                            eventList.add(evnetItem);
                        }
                    }
                }
                if (isSuccess() && eventList != null && eventList.size() > 0) {
                    isOpen = true;
                }

            } catch(Exception e) {
                BlackLog.showLogE(e.toString());
            }
        }
    }
}
