/*
 * Builds the requests and reads the replies for a user-points service, with one request class and
 * one response class per call. Every request starts from the base parameter map and adds the user
 * id and token from SdkUserInfo and the current role's server and role fields from GameRoleInfo.
 * It then targets the integral host with a method query. The two exchange requests also add a
 * goods id. Single-object responses fill their fields in parseDataJSON, while the three list
 * responses leave that method empty and re-parse the raw reply in their constructors to read a
 * data array.
 */
package com.tj.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.IntegralDetailInfo;
import com.tj.sdk.core.data.info.IntegralInspectInfo;
import com.tj.sdk.core.data.info.IntegralStoreInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Request;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own and serves only as a namespace for the static nested request and
 * response classes below.
 */
public class IntegralEntity {

	/**
	 * Asks for the user's point summary through method PPoint.init, using only the shared user and
	 * role parameters.
	 */
	public static class IntegralInfoRequest extends Request {

		public IntegralInfoRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// Values are read from the singletons when this method runs, so building the map
			// before login or role selection sends whatever those singletons hold at that moment.
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			return map;
		}

		@Override
		public String getRequestUrl() {
			// The endpoint is chosen only by the method query value appended to the shared
			// integral host; the request classes here differ mostly in this string.
			return IConfig.getIntegralHost() + "?method=PPoint.init";
		}

	}

	/**
	 * All seven values are kept as raw strings, times included, and any conversion is left to
	 * whoever reads the getters.
	 */
	public static class IntegralInfoResponse extends Response {
		private String userPoint;// 用户积分

		private String curTime;// 当前时间

		private String clearPointTime;// 清除积分的时间

		private String signTime;

		private String payTime;

		private String hotDot;

		private String helpDes;

		public String getClearPointTime() {
			return clearPointTime;
		}

		public String getCurTime() {
			return curTime;
		}

		public String getHelpDes() {
			return helpDes;
		}

		public String getHotDot() {
			return hotDot;
		}

		public String getPayTime() {
			return payTime;
		}

		public String getSignTime() {
			return signTime;
		}

		public String getUserPoint() {
			return userPoint;
		}

		public IntegralInfoResponse(String rawResponse) {
			super(rawResponse);
		}

		/**
		 * Each optString call turns an absent key into an empty string rather than throwing. Until
		 * this method runs, every field is still null.
		 */
		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

			userPoint = dataJSON.optString("user_point");
			curTime = dataJSON.optString("cur_time");
			clearPointTime = dataJSON.optString("point_clear_time");
			signTime = dataJSON.optString("sign_time");
			payTime = dataJSON.optString("pay_time");
			hotDot = dataJSON.optString("hot_dot");
			// The help text comes from the description key, not from a key matching the field
			// name.
			helpDes = dataJSON.optString("description");

		}

	}

	/**
	 * Sends the same user and role parameters as the summary request, but targets
	 * PPoint.getDaySign.
	 */
	public static class SignRequest extends Request {

		public SignRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			return map;
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getIntegralHost() + "?method=PPoint.getDaySign";
		}

	}

	/**
	 * Unlike the other single-object responses, the point count is converted to an int while
	 * parsing.
	 */
	public static class SignResponse extends Response {

		private int point;// 积分数

		private String signTime;// 签到的时间

		private String curTime;// 服务器的时间

		public SignResponse(String rawResponse) {
			super(rawResponse);
		}

		public String getCurTime() {
			return curTime;
		}

		public int getPoint() {
			return point;
		}

		public String getSignTime() {
			return signTime;
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

			signTime = dataJSON.optString("sign_time");
			curTime = dataJSON.optString("cur_time");

			// The point arrives as a string: empty or missing yields 0, otherwise it is parsed as
			// a decimal int, so "15" gives 15.
			String str = dataJSON.optString("point");
			if (!TextUtils.isEmpty(str))
				point = Integer.parseInt(str);
			else
				point = 0;

		}
	}

	/**
	 * Requests the user's point order history through PPoint.getPointOrderList.
	 */
	public static class IntegralDetailRequest extends Request {

		public IntegralDetailRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			return map;
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getIntegralHost() + "?method=PPoint.getPointOrderList";

		}

	}

	public static class IntegralDetailResponse extends Response {

		/**
		 * The list is initialized only after super(rawResponse) returns, so it exists by the time
		 * the constructor body fills it.
		 */
		private ArrayList<IntegralDetailInfo> list = new ArrayList<IntegralDetailInfo>();

		public IntegralDetailResponse(String rawResponse) {
			super(rawResponse);
			// parseDataJSON takes a JSONObject, while this reply carries its data as an array, so
			// the array is read here after the base constructor has finished.
			parseDataJSONArray();
		}

		public ArrayList<IntegralDetailInfo> getList() {
			return list;
		}

		/**
		 * Reads nothing unless isSuccess() is true; it then parses the raw text again and walks
		 * the data array in order, making one IntegralDetailInfo per element. Any JSON error, such
		 * as data being absent or not an array, is caught and printed. That leaves the list empty,
		 * or holding only the entries added before the failing element.
		 */
		protected void parseDataJSONArray() {

			try {
				if (isSuccess()) {

					JSONObject rootData = new JSONObject(getRawResponse());
					JSONArray jsonArray = rootData
							.getJSONArray("data");
					// getJSONObject throws if an element is not an object, which ends the loop
					// through the catch below.
					for (int index = 0; index < jsonArray.length(); index++) {
						IntegralDetailInfo infoOrder = new IntegralDetailInfo();
						JSONObject order = jsonArray.getJSONObject(index);

						infoOrder.setGiftId(order.optString("gift_id"));
						infoOrder.setGiftName(order.optString("gift_name"));
						// The point stays a string, while time and type are read as ints that
						// default to 0 when absent.
						infoOrder.setGiftPoint(order.optString("point"));
						infoOrder.setGiftTime(order.optInt("time"));
						infoOrder.setGiftType(order.optInt("type"));

						list.add(infoOrder);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Left empty because this response's content is read by parseDataJSONArray instead.
		 */
		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

		}

	}

	/**
	 * Requests the list of rewards the user has obtained, through PPoint.getPPointRewardList.
	 */
	public static class IntegralInspectRequest extends Request {

		public IntegralInspectRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			return map;
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getIntegralHost() + "?method=PPoint.getPPointRewardList";
		}

	}

	public static class IntegralInspectResponse extends Response {

		private ArrayList<IntegralInspectInfo> list = new ArrayList<IntegralInspectInfo>();

		public IntegralInspectResponse(String rawResponse) {
			super(rawResponse);
			// Follows the same flow as the detail response: the list is filled after construction
			// and is empty when the reply is unsuccessful or its data array cannot be read.
			parseDataJSONArray();
		}

		public ArrayList<IntegralInspectInfo> getList() {
			return list;
		}

		protected void parseDataJSONArray() {

			try {
				if (isSuccess()) {

					JSONObject rootData = new JSONObject(getRawResponse());
					JSONArray jsonArray = rootData
							.getJSONArray("data");
					for (int index = 0; index < jsonArray.length(); index++) {
						IntegralInspectInfo infoOrder = new IntegralInspectInfo();
						JSONObject order = jsonArray.getJSONObject(index);

						infoOrder.setGiftId(order.optString("gift_id"));
						infoOrder.setGiftName(order.optString("gift_name"));
						infoOrder.setGiftContent(order.optString("gift_content"));
						infoOrder.setGiftPoint(order.optString("point"));
						// Unlike the detail list, time is kept here as a string; status is an int
						// that reads 0 when absent.
						infoOrder.setGiftTime(order.optString("time"));
						infoOrder.setGiftStatus(order.optInt("status"));
						infoOrder.setGiftCode(order.optString("gift_code"));

						list.add(infoOrder);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

		}

	}

	/**
	 * Requests the gift catalogue through PPoint.giftList.
	 */
	public static class IntegralStoreRequest extends Request {

		public IntegralStoreRequest(Context context) {
			super(context);
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			return map;
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getIntegralHost() + "?method=PPoint.giftList";
		}

	}

	public static class IntegralStoreResponse extends Response {

		/**
		 * The reference is final, but getList returns this same mutable list rather than a copy.
		 */
		private final ArrayList<IntegralStoreInfo> list = new ArrayList<IntegralStoreInfo>();

		public IntegralStoreResponse(String rawResponse) {
			super(rawResponse);

			parseDataJSONArray();
		}

		public ArrayList<IntegralStoreInfo> getList() {
			return list;
		}

		protected void parseDataJSONArray() {
			try {
				if (isSuccess()) {
					JSONObject rootData = new JSONObject(getRawResponse());
					JSONArray jsonArray = rootData
							.getJSONArray("data");
					for (int index = 0; index < jsonArray.length(); index++) {
						IntegralStoreInfo infoOrder = new IntegralStoreInfo();
						JSONObject order = jsonArray.getJSONObject(index);

						infoOrder.setGiftId(order.optString("gift_id"));
						infoOrder.setGiftName(order.optString("gift_name"));
						infoOrder.setGiftContent(order.optString("gift_content"));
						infoOrder.setGiftUseTime(order.optString("gift_use_time"));
						// Both point values default to 0; the explicit 0 given for real_point
						// matches optInt's own default.
						infoOrder.setGiftPoint(order.optInt("gift_point"));
						infoOrder.setRealPoint(order.optInt("real_point", 0));
						infoOrder.setCurTime(order.optString("cur_time"));
						infoOrder.setDiscountStartTime(order
								.optString("discount_start_time"));
						infoOrder.setDiscountEndTime(order
								.optString("discount_end_time"));
						infoOrder.setRemainNumber(order
								.optString("remain_number"));
						// goods_send_type is stored as the exchange type, and times is stored as
						// the redeem count.
						infoOrder.setGiftExchangeType(order
								.optInt("goods_send_type"));
						infoOrder.setExchange(order.optInt("is_exchange"));
						infoOrder.setRedeemNum(order.optInt("times"));
						infoOrder.setRedStatus(order.optInt("red_status"));
						// update_time is read as a long, while the other time fields remain
						// strings.
						infoOrder.setUpdateTime(order.optLong("update_time"));

						// Every parsed entry is logged through BlackLog before being added, so a
						// catalogue of n gifts writes n log lines.
						BlackLog.showLogW("IntegralStoreResponse",
								infoOrder.toString());
						list.add(infoOrder);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

		}

	}

	/**
	 * Redeems one gift by id through point.giftExchangeCode, adding goods_id to the shared
	 * parameters.
	 */
	public static class IntegralExchangeRequest extends Request {

		/**
		 * Fixed at construction and sent unchanged as goods_id every time the map is built.
		 */
		private String mGoodsId;

		public IntegralExchangeRequest(Context context, String goodsId) {
			super(context);
			mGoodsId = goodsId;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			map.put("goods_id", mGoodsId);

			return map;
		}

		@Override
		public String getRequestUrl() {
			// Uses the point. method prefix, unlike the PPoint. prefix of the listing calls.
			return IConfig.getIntegralHost() + "?method=point.giftExchangeCode";
		}

	}

	public static class IntegralExchangeResponse extends Response {

		private String giftCode;

		public String getGiftCode() {
			return giftCode;
		}

		public IntegralExchangeResponse(String rawResponse) {
			super(rawResponse);
		}

		/**
		 * Reads only gift_code; an absent key leaves an empty string.
		 */
		@Override
		protected void parseDataJSON(JSONObject dataJSON) {

			giftCode = dataJSON.optString("gift_code");

		}

	}

	/**
	 * Sends the same parameters as IntegralExchangeRequest, including goods_id; only the method
	 * differs, giftExchangeGame instead of giftExchangeCode.
	 */
	public static class IntegralHandExchangeRequest extends Request {

		private String mGoodsId;

		public IntegralHandExchangeRequest(Context context, String goodsId) {
			super(context);
			mGoodsId = goodsId;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap map = super.buildRequestParams();
			map.put("user_id", SdkUserInfo.getInstance().getUserId());
			map.put("token", SdkUserInfo.getInstance()
					.getUserToken());
			map.put("open_server_time", GameRoleInfo.getInstance()
					.getOpenServerTime());
			map.put("server_name", GameRoleInfo.getInstance()
					.getServerName());
			map.put("role_id", GameRoleInfo.getInstance().getRoleId());
			map.put("role_name", GameRoleInfo.getInstance()
					.getRoleName());
			map.put("game_name", GameRoleInfo.getInstance()
					.getGameName());
			map.put("server_id", GameRoleInfo.getInstance()
					.getServerId());
			map.put("role_level", GameRoleInfo.getInstance()
					.getRoleLevel());
			map.put("goods_id", mGoodsId);

			return map;
		}

		@Override
		public String getRequestUrl() {
			return IConfig.getIntegralHost() + "?method=point.giftExchangeGame";
		}

	}

	/**
	 * Reads nothing from the data object, so callers can rely only on what the base Response
	 * provides, such as isSuccess().
	 */
	public static class IntegralHandExchangeResponse extends Response {

		public IntegralHandExchangeResponse(String rawResponse) {
			super(rawResponse);
		}

		@Override
		protected void parseDataJSON(JSONObject dataJSON) {
		}

	}

}
