/*
 * Defines the request and response entities for the SDK's payment flow: loading the pay page and
 * product configuration, submitting and querying orders, reporting store purchase results and
 * errors, checking subscription state, and fetching product prices. Each request class picks an
 * endpoint from ApiUrls in getRequestUrl and adds fields to its parent's map in
 * buildRequestParams. Each response class reads the server's data object in parseDataJSON.
 * GetProductInfoResponse writes the authorize value into the static LaunchState.sessionToken, and
 * SubmitOrderRequest sends whatever value that field holds when its parameters are built.
 * PayBaseRequest copies the order fields of an IabOrderInfo for the three order-based requests.
 */
package com.tj.sdk.core.data.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.data.info.IabOrderInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeEntity {

	/**
	 * Base64-encoded fallback page address, decoded by both getPayUrl methods when the channel
	 * control is 1001 and the server's pay_url is not an HTTP URL.
	 */
	public static final String _WEB_HOST = "aHR0cHM6Ly9jZG4udW5sb2NrLmdhbWUvaHRtbC9zZGtwYXkuaHRtbD8=";
	public static final String _WEB_SANBOX_HOST = "aHR0cHM6Ly9jZG4udW5sb2NrLmdhbWUvaHRtbC9zZGtwYXlfdGVzdC5odG1sPw==";


	/**
	 * Parameter and JSON keys shared across the nested classes; a key may be written by a request
	 * and read back from a response under the same name.
	 */
	public static final String _MONEY = "money";
	public static final String _MONEY_TYPE = "money_type";
	public static final String _AMOUNT = "amount";
	public static final String _AMOUNT_TYPE = "amount_type";
	public static final String _GOODS_ID = "goods_id";
	public static final String _GOODS_NAME = "goods_name";
	public static final String _GOODS_DESC = "goods_desc";
	public static final String _PRODUCT_ID = "product_id";
	public static final String _THIRD_GOODS_ID = "third_goods_id";
	public static final String _THIRD_GOODS_NAME = "third_goods_name";
	public static final String _CP_TRADE_SN = "cp_trade_sn";
	/**
	 * Used both as the request parameter for an order number and as the field read from
	 * SubmitOrderResponse.
	 */
	private static final String _ORDER = "order";
	public static final String _TOKEN = "token";
	private static final String _PAY_URL = "pay_url";
	//支付方式 google||facebook ......
	private static final String _PAY_TYPE = "pay_type";


	/**
	 * Adds a package-installed flag to the PayBaseRequest fields and Base64-encodes ext_data; the
	 * signed, URL-encoded result also serves as the query suffix for the pay page.
	 */
	public static class GetThirdUrlRequest extends PayBaseRequest {
		private final String _IS_INSTALL_GOPAY = "is_install_gopay";

		public GetThirdUrlRequest(Context ctx, IabOrderInfo info) {
			super(ctx, info);
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getThirdUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// The parent has just written the raw ext_data from IabOrderInfo, so the encoding
			// below always starts from the raw value and never encodes it twice, even across
			// repeated calls.
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put(_IS_INSTALL_GOPAY, isGopayInstalled(mCtx) + "");

			// A null or empty ext_data is normalised to "" so that encoding sends the Base64 of
			// zero bytes rather than failing; getBytes uses the platform default charset.
			String extData = paramsMap.get("ext_data");
			if (TextUtils.isEmpty(extData)) {
				extData = "";
			}

			paramsMap.put("ext_data", Base64.encode(extData.getBytes()));
			return paramsMap;
		}

		/**
		 * Rebuilds the full parameter map on each call, so the suffix reflects the order info and
		 * install state at call time.
		 */
		public String getWebUrlSuffix() {
			return buildRequestParams().getSignAndURLEncodeStr();
		}

		/**
		 * Yields 1 when the named package is installed and 0 otherwise, including for a null
		 * context; the caller appends "" to send it as "1" or "0".
		 */
		private int isGopayInstalled(Context ctx) {
			if (ctx != null) {
				if (ApkUtils.isAvilible(ctx, "com.gojek.app")) {
					return 1;
				}
			}
			return 0;
		}

	}

	/**
	 * Combines the server's pay_url with the suffix from the matching request to produce the page
	 * to open, and exposes the switch flags returned alongside it.
	 */
	public static class GetThirdUrlResponse extends BaseEntity.Response {
		private static final String _OPEN_PAY_MODE = "is_open_ugc_new";
		private static final String _IS_OPEN_UGC = "is_open_ugc";

		private final String webUrlSuffix;

		private String payUrl;
		private boolean isOpenUGC;
		private boolean isOpenChannelPay;
		private int openPayMode;


		/**
		 * Values openPayMode can take; when the server omits the mode, the defaults chosen in
		 * parseDataJSON are 3 or 2.
		 */
		public final static int _STATE_CLOSE = 0;
		public final static int _STATE_OPEN = 1;
		public final static int _STATE_OPEN_CHANNEL_PAY = 2;
		public final static int _STATE_OPEN_OTHER_PAY = 3;

		public GetThirdUrlResponse(String data, String webUrlSuffix) {
			super(data);
			this.webUrlSuffix = webUrlSuffix;
		}

		public boolean getIsOpenUGC() {
			return isOpenUGC;
		}

		public boolean getIsOpenChannelPay() {
			return isOpenChannelPay;
		}

		public int getOpenPayMode() {
			return openPayMode;
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			payUrl = resultObj.optString(_PAY_URL, "");
			// Both flags come from the same key: 1 sets isOpenUGC, 2 sets isOpenChannelPay, and a
			// missing key (treated as 0) leaves both false.
			isOpenUGC = (resultObj.optInt(_IS_OPEN_UGC, 0) == 1);
			isOpenChannelPay = (resultObj.optInt(_IS_OPEN_UGC, 0) == 2);

			// The default for a missing mode depends on the channel control: 1001 gives 3
			// (_STATE_OPEN_OTHER_PAY), and any other value gives 2 (_STATE_OPEN_CHANNEL_PAY).
			if(GameConfig.getObtainChannelControl() == 1001) {
				openPayMode = resultObj.optInt(_OPEN_PAY_MODE, 3);
			} else {
				openPayMode = resultObj.optInt(_OPEN_PAY_MODE, 2);
			}
		}

		/**
		 * With channel control 1001 and a pay_url that is empty or not HTTP, the decoded _WEB_HOST
		 * is used as the base. If decoding throws, the server value is used instead. In every
		 * other case the server value is joined with webUrlSuffix by StringUtil.buildUrl.
		 */
		public String getPayUrl() {
			BlackLog.showLogD("payUrl = " + payUrl);

			if (GameConfig.getObtainChannelControl() == 1001 && !StringUtil.isHttpUrl(payUrl)) {
				try {
					return StringUtil.buildUrl(new String(Base64.decode(_WEB_HOST)), webUrlSuffix);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return StringUtil.buildUrl(payUrl, webUrlSuffix);
			}

			return StringUtil.buildUrl(payUrl, webUrlSuffix);
		}

	}


	/**
	 * Sends the same parameters as GetThirdUrlRequest, including the install flag and Base64
	 * ext_data, to the product-info endpoint.
	 */
	public static class GetProductInfoRequest extends PayBaseRequest {
		private final String _IS_INSTALL_GOPAY = "is_install_gopay";

		public GetProductInfoRequest(Context ctx, IabOrderInfo info) {
			super(ctx, info);
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getConfigProductInfoUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// As in GetThirdUrlRequest, the parent re-puts the raw ext_data first, so the encoding
			// below applies exactly once per build.
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put(_IS_INSTALL_GOPAY, isGopayInstalled(mCtx) + "");

			String extData = paramsMap.get("ext_data");
			if (TextUtils.isEmpty(extData)) {
				extData = "";
			}

			paramsMap.put("ext_data", Base64.encode(extData.getBytes()));
			return paramsMap;
		}

		public String getWebUrlSuffix() {
			return buildRequestParams().getSignAndURLEncodeStr();
		}

		private int isGopayInstalled(Context ctx) {
			if (ctx != null) {
				if (ApkUtils.isAvilible(ctx, "com.gojek.app")) {
					return 1;
				}
			}
			return 0;
		}
	}


	/**
	 * Decodes the authorize value returned with product info. That value yields a key mode and an
	 * encrypted field, and can yield a pay page URL.
	 */
	public static class GetProductInfoResponse extends BaseEntity.Response {
		private static final String _AUTHORIZE = "authorize";
		private static final String _INFO_KEY = "key";
		private static final String _ENCRYPT = "encrypt";

		private final String webUrlSuffix;
		private String infoKey;
		private String infoEncrypt;
		private String payUrl;
		public final static int _STATE_CLOSE = 0;
		public final static int _STATE_OPEN = 1;

		public GetProductInfoResponse(String data, String webUrlSuffix) {
			super(data);
			this.webUrlSuffix = webUrlSuffix;
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			try {
				// The raw value is stored in the shared session token before any decoding. A
				// response whose value cannot be decoded still replaces the previous token, and a
				// missing key stores "".
				LaunchState.sessionToken = resultObj.optString(_AUTHORIZE);
				if (!TextUtils.isEmpty(LaunchState.sessionToken)) {
					// The token is Base64 (flag 0 is the default alphabet) of a JSON object
					// carrying "key" and "encrypt".
					String authorize = new String(android.util.Base64.decode(LaunchState.sessionToken, 0));
					BlackLog.showLogD("authorize：" + authorize);
					JSONObject jsonObject = new JSONObject(authorize);
					infoKey = jsonObject.optString(_INFO_KEY);
					infoEncrypt = jsonObject.optString(_ENCRYPT);
					// Only the key modes "rsa" or "all", in any case, decode encrypt into payUrl.
					// For other modes payUrl stays null and infoEncrypt is kept as received.
					if (infoKey.equalsIgnoreCase("rsa") || infoKey.equalsIgnoreCase("all")) {
						payUrl = new String(android.util.Base64.decode(infoEncrypt, 0));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		public String getInfoKey() {
			return infoKey;
		}

		public String getInfoEncrypt() {
			return infoEncrypt;
		}

		/**
		 * Applies the same 1001 fallback rule as GetThirdUrlResponse.getPayUrl.
		 */
		public String getPayUrl() {
			BlackLog.showLogD("payUrl = " + payUrl);
			if (GameConfig.getObtainChannelControl() == 1001 && !StringUtil.isHttpUrl(payUrl)) {
				try {
					return StringUtil.buildUrl(new String(Base64.decode(_WEB_HOST)), webUrlSuffix);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return StringUtil.buildUrl(payUrl, webUrlSuffix);
			}

			return StringUtil.buildUrl(payUrl, webUrlSuffix);
		}

	}


	/**
	 * Adds the pay channel and the current session token to the order fields. The product id
	 * decides whether the subscription or one-time order endpoint is used.
	 */
	public static class SubmitOrderRequest extends PayBaseRequest {
		String _AUTHORIZE = "authorize";
		String productId;
		/**
		 * Captures LaunchState.defaultChannel when the object is created; the three-argument
		 * constructor overrides it.
		 */
		String payType = LaunchState.defaultChannel;

		public SubmitOrderRequest(Context ctx, IabOrderInfo info) {
			super(ctx, info);
			this.productId = info.getProductId();

		}

		public SubmitOrderRequest(Context ctx, IabOrderInfo info, String payType) {
			super(ctx, info);
			this.productId = info.getProductId();
			this.payType = payType;

		}

		@Override
		public String getRequestUrl() {
			// Product ids beginning with "sub_" are subscriptions. info.getProductId() must be
			// non-null, since startsWith is called on it without a check.
			if (productId.startsWith("sub_")) {
				return ApiUrls.getSubOrderUrl();
			}
			return ApiUrls.getPayOrderUrl();

		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put(_PAY_TYPE, payType);
			// Reads the static token at build time, so it carries the value stored by the most
			// recent GetProductInfoResponse parse, or whatever other code last set.
			paramsMap.put(_AUTHORIZE, LaunchState.sessionToken);
			return paramsMap;
		}
	}

	/**
	 * Holds the SDK order number issued by the server, or "" when the response has no order field.
	 */
	public static class SubmitOrderResponse extends BaseEntity.Response {
		private String order;

		public SubmitOrderResponse(String data) {
			super(data);
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			order = resultObj.optString(_ORDER, "");
		}

		public String getOrder() {
			return order;
		}
	}

	/**
	 * Shared parent for the order-based requests. Its own getRequestUrl returns "", so each
	 * subclass must supply the endpoint.
	 */
	public static class PayBaseRequest extends BaseEntity.Request {
		private final IabOrderInfo iabOrderInfo;

		public PayBaseRequest(Context ctx, IabOrderInfo info) {
			super(ctx);
			iabOrderInfo = info;
		}

		@Override
		public String getRequestUrl() {
			return "";
		}

		public boolean isHaveUserId() {
			return !TextUtils.isEmpty(iabOrderInfo.getUserId());
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			// user_id comes from the order info here; IabPayResultRequest instead takes it from
			// the SdkUserInfo singleton.
			paramsMap.put("user_id", iabOrderInfo.getUserId());
			paramsMap.put(_MONEY, iabOrderInfo.getMoney());
			paramsMap.put(_MONEY_TYPE, iabOrderInfo.getMoneyType());
			paramsMap.put("game_name", iabOrderInfo.getGameName());
			paramsMap.put("server_id", iabOrderInfo.getServerId());
			paramsMap.put("server_name", iabOrderInfo.getServerName());
			paramsMap.put("role_id", iabOrderInfo.getRoleId());
			paramsMap.put("role_name", iabOrderInfo.getRoleName());
			paramsMap.put("role_level", iabOrderInfo.getRoleLevel());
			paramsMap.put(_GOODS_ID, iabOrderInfo.getGoodsId());
			paramsMap.put(_GOODS_NAME, iabOrderInfo.getGoodsName());
			paramsMap.put(_GOODS_DESC, iabOrderInfo.getGoodsDesc());
			// The store product id is sent under third_goods_id, separate from the game's own
			// goods_id.
			paramsMap.put(_THIRD_GOODS_ID, iabOrderInfo.getProductId());
			paramsMap.put(_THIRD_GOODS_NAME, iabOrderInfo.getProductName());
			paramsMap.put(_CP_TRADE_SN, iabOrderInfo.getCpTradeSn());
			// ext_data goes out raw here; GetThirdUrlRequest and GetProductInfoRequest replace it
			// with a Base64 form.
			paramsMap.put("ext_data", iabOrderInfo.getExtData());
			paramsMap.put(_TOKEN, SdkUserInfo.getInstance().getUserToken());
			return paramsMap;
		}

	}


	/**
	 * The three-argument constructor delegates with isSubOrder false, so only the four-argument
	 * form reaches the subscription order-info endpoint.
	 */
	public static class QueryOrderRequest extends BaseEntity.Request {
		private final String userId;
		private final String sdkOrder;
		private final boolean isSubOrder;

		public QueryOrderRequest(Context ctx, String userId, String sdkOrder) {
			this(ctx, userId, sdkOrder, false);
		}

		public QueryOrderRequest(Context ctx, String userId, String sdkOrder,
				boolean isSubOrder) {
			super(ctx);
			this.userId = userId;
			this.sdkOrder = sdkOrder;
			this.isSubOrder = isSubOrder;
		}

		@Override
		public String getRequestUrl() {

			if (isSubOrder) {
				return ApiUrls.getSubOrderInfoUrl();
			}

			return ApiUrls.getOrderInfoUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put("user_id", userId);
			params.put(_ORDER, sdkOrder);
			return params;
		}
	}

	/**
	 * Asks the server for the product and price of an SDK order, on the subscription or one-time
	 * endpoint as chosen by the caller.
	 */
	public static class QueryOrderAmountRequest extends BaseEntity.Request {
		private final String sdkOrder;
		private final boolean isSubOrder;


		public QueryOrderAmountRequest(Context ctx, String sdkOrder, boolean isSubOrder) {
			super(ctx);
			this.sdkOrder = sdkOrder;
			this.isSubOrder = isSubOrder;
		}


		@Override
		public String getRequestUrl() {
			if (isSubOrder) {
				return ApiUrls.getSubProductInfoUrl();
			}
			return ApiUrls.getPayProductInfoUrl();

		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap params = super.buildRequestParams();
			params.put(_ORDER, sdkOrder);
			return params;
		}
	}

	/**
	 * Fields stay null if the data object is null, and become "" for any key that is absent. The
	 * product id is read from third_goods_id.
	 */
	public static class QueryOrderAmountResponse extends BaseEntity.Response {
		private String productId;
		private String amount;
		private String amountType;

		public QueryOrderAmountResponse(String data) {
			super(data);
		}

		public String getProductId() {
			return productId;
		}

		public String getAmount() {
			return amount;
		}

		public String getAmountType() {
			return amountType;
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			if (resultObj != null) {
				productId = resultObj.optString(_THIRD_GOODS_ID, "");
				amount = resultObj.optString(_AMOUNT, "");
				amountType = resultObj.optString(_AMOUNT_TYPE, "");
			}
		}
	}


	/**
	 * Reports a completed store purchase to the server. It carries the purchase JSON and
	 * signature, and can also be written to and read from a local table through ContentValues and
	 * a Cursor.
	 */
	public static class IabPayResultRequest extends BaseEntity.Request {
		public static final String _PURCHASE_HISTORY_TOKEN = "purchase_history_token";
		public static final String _SUB_AGAIN = "sub_again";
		public static final String _BILL_VER = "bill_ver";
		public static final String IAB_ORDER = "order_id";
		public static final String IAB_ORIGINAL_JSON = "original_json";
		/**
		 * IAB_SIGNATURE and _PURCHASE_SIGNATURE hold the same key, so the request parameter and
		 * this public constant name one field.
		 */
		public static final String IAB_SIGNATURE = "purchase_signature";

		private static final String _INAPP_PURCHASE_DATA = "inapp_purchase_data";
		private static final String _PURCHASE_SIGNATURE = "purchase_signature";
		private static final String _ORDER_PROOF_MD5 = "order_proof_md5";
		private final String sdkOrderId;
		private final String oldToken;
		private final String originalJson;
		private final String purchaseSignature;
		String payType;
		String productId;
		private boolean  sub_again;

		public IabPayResultRequest(Context c, String order, String oldToken,
                         String origin, String signature, String payType) {
			super(c);
			this.payType = payType;
			this.sdkOrderId = order;
			this.originalJson = origin;
			this.purchaseSignature = signature;
			this.oldToken = oldToken;
			// With no purchase JSON, productId stays null, and getRequestUrl then picks the
			// one-time callback endpoint.
			if (TextUtils.isEmpty(origin)) {
				return;
			}

			try {
				JSONObject localJSONObject = new JSONObject(origin);
				// The JSON key for the product id depends on payType: the first two named cases
				// read "sku" and "productID", and every other value reads "productId". payType
				// must be non-null here, since switching on a null String throws.
				switch (payType) {
					case "amazon":
						this.productId = localJSONObject.optString("sku", "");
						break;
					case "fbcloud":
						this.productId = localJSONObject.optString("productID", "");
						break;
					case "google":
					case "onestore":
					default:
						this.productId = localJSONObject.optString("productId", "");

				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public String getOrderId() {
			return sdkOrderId;
		}

		public String getOriginalJson() {
			return originalJson;
		}

		public String getPurchaseSignature() {
			return purchaseSignature;
		}

		/**
		 * The signature column name written here is the same one buildPayResultFromCursor reads,
		 * so the two must stay in step.
		 */
		public ContentValues toContentValues() {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put(IAB_ORDER, sdkOrderId);
			localContentValues.put(IAB_ORIGINAL_JSON, originalJson);
			localContentValues.put("pruchase_signature", purchaseSignature);
			return localContentValues;
		}

		/**
		 * Reads the cursor's current row without moving it, so the caller positions it first.
		 * Missing columns leave "", and oldToken is always null. A null or exhausted cursor, or
		 * any exception, returns null.
		 */
		public static IabPayResultRequest buildPayResultFromCursor(Context c, Cursor cursor, String payType) {
			String order = "";
			String origin = "";
			String signature = "";
			try {
				if ((cursor != null) && (!cursor.isAfterLast())) {
					int sdkOrderId = cursor.getColumnIndex(IAB_ORDER);
					if (sdkOrderId >= 0) {
						order = cursor.getString(sdkOrderId);
					}

					int originalJson = cursor.getColumnIndex(IAB_ORIGINAL_JSON);
					if (originalJson >= 0) {
						origin = cursor.getString(originalJson);
					}

					int purchaseSignature = cursor.getColumnIndex("pruchase_signature");
					if (purchaseSignature >= 0) {
						signature = cursor.getString(purchaseSignature);
					}
					return new IabPayResultRequest(c, order, null, origin, signature, payType);
				}
			} catch (Exception e) {
				return null;
			}
			return null;
		}

		/**
		 * Sent as sub_again in the callback; it stays false unless setSub_again is called before
		 * the parameters are built.
		 */
		public boolean isSub_again() {
			return sub_again;
		}

		public void setSub_again(boolean sub_again) {
			this.sub_again = sub_again;
		}

		public String getProductId() {
			return productId;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public String getPayType() {
			return payType;
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put(_ORDER, sdkOrderId);
			// The history token is added only when one was given, so requests rebuilt from the
			// cursor never send it.
			if (!TextUtils.isEmpty(oldToken)) {
				paramsMap.put(_PURCHASE_HISTORY_TOKEN, oldToken);
			}
			paramsMap.put(_INAPP_PURCHASE_DATA, originalJson);
			paramsMap.put(_PAY_TYPE, payType);
			paramsMap.put(_PURCHASE_SIGNATURE, purchaseSignature);
			// The user id is read from the SdkUserInfo singleton at build time, not from the
			// stored order.
			paramsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
			// String.valueOf sends the flag as "true" or "false".
			paramsMap.put(_SUB_AGAIN, String.valueOf(sub_again));
			paramsMap.put(_BILL_VER, "6.0");
			// The MD5 of the signature is sent as order_proof_md5 alongside the full signature and
			// is also written to the info log.
			String signatureMD5 = Encryption.encodeMD5(purchaseSignature);
			paramsMap.put(_ORDER_PROOF_MD5, signatureMD5);
			BlackLog.showLogI("ORDER_PROOF_MD5 -> " + signatureMD5);
			return paramsMap;
		}

		@Override
		public String getRequestUrl() {
			// productId may be null when the purchase JSON was empty or unparsable, hence the
			// emptiness check before the "sub_" prefix test.
			if (!TextUtils.isEmpty(productId) && productId.startsWith("sub_")) {
				return ApiUrls.getSubPayCallbackUrl();
			}
			return ApiUrls.getPayCallbackUrl();

		}
	}

	/**
	 * Logs a store order problem with the SKU, developer payload, numeric error state sent as a
	 * decimal string, and message.
	 */
	public static class IabGoogleOrderDuplicateLogRequest extends BaseEntity.Request {
		private static final String _SKU_ID = "sku_id";
		private static final String _DEVELOPER_PAYLOAD = "developer_payload";
		private final String developerPayload;
		private final String skuId;
		private final int errorState;
		private final String errorMsg;

		public IabGoogleOrderDuplicateLogRequest(Context ctx, String skuId, String developerPayload,
				int errorState, String errorMsg) {
			super(ctx);
			this.skuId = skuId;
			this.developerPayload = developerPayload;
			this.errorState = errorState;
			this.errorMsg = errorMsg;
		}

		@Override
		public String getRequestUrl() {

			return ApiUrls.getPayLogGoogleOrderUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put(_SKU_ID, skuId);
			paramsMap.put(_DEVELOPER_PAYLOAD, developerPayload);
			paramsMap.put("state", errorState + "");
			paramsMap.put("message", errorMsg);
			return paramsMap;
		}
	}

	/**
	 * Re-creates a purchase report from an existing request to log its error state and message.
	 * Because the parent constructor runs again, productId is re-derived from the JSON, oldToken
	 * becomes null and sub_again resets to false.
	 */
	public static class IabResultLogRequest extends IabPayResultRequest {
		private final String errorState;
		private final String errorMsg;


		public IabResultLogRequest(Context c, IabPayResultRequest request, String errorState,
                                   String errorMsg) {
			super(c, request.sdkOrderId, null, request.originalJson, request.purchaseSignature, request.payType);

			this.errorState = errorState;
			this.errorMsg = errorMsg;
		}

		@Override
		public String getRequestUrl() {
			// A "sub_" product routes to the subscription log endpoint; a null or empty id falls
			// to the one-time log endpoint.
			if (!TextUtils.isEmpty(productId) && productId.startsWith("sub_")) {
				return ApiUrls.getPayLogGoogleSubUrl();
			}
			return ApiUrls.getPayLogGoogleUrl();

		}

		@Override
		public RequestParamsMap buildRequestParams() {
			// The parent adds every callback field, including bill_ver and order_proof_md5; state
			// and message are appended to them.
			RequestParamsMap paramsMap = super.buildRequestParams();
			paramsMap.put("state", errorState);
			paramsMap.put("message", errorMsg);
			return paramsMap;
		}
	}

	/**
	 * Asks the server for subscription status, using either a live Purchase or a
	 * PurchaseHistoryRecord depending on the constructor. Only one of the two fields is set.
	 */
	public static class SubOrderStateRequest extends BaseEntity.Request {
		private static final String _PURCHASE_SIGNATURE = "purchase_signature";
		private static final String _INAPP_PURCHASE_DATA = "inapp_purchase_data";
		private Purchase mPurchase;
		private PurchaseHistoryRecord mPurchaseHistory;

		public SubOrderStateRequest(Context ctx, Purchase p) {
			super(ctx);
			mPurchase = p;

		}

		public SubOrderStateRequest(Context ctx, PurchaseHistoryRecord p) {
			super(ctx);
			mPurchaseHistory = p;

		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getSubGoogleProductUrl();
		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			// mPurchase is null when the history-record constructor was used, so the signature and
			// JSON come from the history record instead.
			if(mPurchase == null) {
				paramsMap.put(_PURCHASE_SIGNATURE, mPurchaseHistory.getSignature());
				paramsMap.put(_INAPP_PURCHASE_DATA, mPurchaseHistory.getOriginalJson());
				BlackLog.showLogD("mPurchaseHistory buildRequestParams");
			} else {
				paramsMap.put(_PURCHASE_SIGNATURE, mPurchase.getSignature());
				paramsMap.put(_INAPP_PURCHASE_DATA, mPurchase.getOriginalJson());
			}

			return paramsMap;
		}
	}

	/**
	 * Each flag is true only when its key equals 1, so missing keys read as false.
	 * expiryTimeMillis is kept as a string and is "" when absent.
	 */
	public static class SubOrderStateResponse extends BaseEntity.Response {
		private boolean isAutoRenewing;
		private boolean isAcknowledged;
		private boolean isExpiryTime;
		private String expiryTimeMillis;

		public boolean isAutoRenewing() {
			return isAutoRenewing;
		}

		public boolean isAcknowledged() {
			return isAcknowledged;
		}

		public boolean isExpiryTime() {
			return isExpiryTime;
		}

		public String getExpiryTimeMillis() {
			return expiryTimeMillis;
		}

		public SubOrderStateResponse(String data) {
			super(data);
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			if (resultObj != null) {
				//1 自动续费
				this.isAutoRenewing = (1 == resultObj.optInt("autoRenewing"));
				//1 表示承认了。 0 表示没有承认
				this.isAcknowledged = (1 == resultObj.optInt("isAcknowledged"));
				//1过期 0 没有过期
				this.isExpiryTime = (1 == resultObj.optInt("isExpiryTime"));
				//过期时间
				this.expiryTimeMillis = resultObj.optString("expiryTimeMillis");
			}
		}

		@Override
		public String toString() {
			return "SubOrderStateResponse{" +
					"isAutoRenewing=" + isAutoRenewing +
					", isAcknowledged=" + isAcknowledged +
					", isExpiryTime=" + isExpiryTime +
					", expiryTimeMillis='" + expiryTimeMillis + '\'' +
					'}';
		}
	}

	/**
	 * Encodes the requested product ids as a JSON array string, then Base64, under the products
	 * parameter.
	 */
	public static class ProductDetailRequest extends BaseEntity.Request {
		private static final String _PRODUCTS = "products";
		private ArrayList<String> mProductList;

		public ProductDetailRequest(Context ctx, ArrayList<String> products) {
			super(ctx);
			mProductList = products;
		}

		@Override
		public String getRequestUrl() {
			return ApiUrls.getProductDataUrl();

		}

		@Override
		public RequestParamsMap buildRequestParams() {
			RequestParamsMap paramsMap = super.buildRequestParams();
			StringBuffer sb = new StringBuffer();
			sb.append("[");
			// Builds the array by hand. Ids ["a","b"] become ["a","b"] as text with quotes and a
			// comma, and an empty list becomes []. Ids are inserted without escaping, so they are
			// expected to contain no quote characters.
			for (int i = 0; i < mProductList.size(); i++) {
				if (i == mProductList.size()-1) {
					sb.append("\"");
					sb.append(mProductList.get(i));
					sb.append("\"");
				} else {
					sb.append("\"");
					sb.append(mProductList.get(i));
					sb.append("\"");
					sb.append(",");
				}
			}
			sb.append("]");
			BlackLog.showLogD("ProductDetailRequest", sb.toString());
			paramsMap.put(_PRODUCTS, Base64.encode(sb.toString().getBytes()));
			return paramsMap;
		}
	}

	/**
	 * Parsing happens in two steps. parseDataJSON only keeps the data object, and parseData must
	 * be called afterwards with the product type and id list to fill the map. Until then
	 * getProductList returns null.
	 */
	public static class ProductDetailResponse extends BaseEntity.Response {


		private static final String _PRODUCT_ID = "product_id";
		private static final String _AMOUNT = "amount";
		private static final String _AMOUNT_TYPE = "amount_type";
		private HashMap<String, String> mProductList;
		private JSONObject result;
		private static final String _PRODUCT_NAME = "product_name";
		private static final String _GOLD = "gold";

        public HashMap<String, String> getProductList() {
            return mProductList;
        }

		public ProductDetailResponse(String data) {
			super(data);
		}

		public void parseData(String type, ArrayList<String> productList) {
			mProductList = new HashMap<String, String>();
			if (result != null && productList != null) {
				try {
					for (String id : productList) {
						// Requested ids missing from the server object are skipped, so the map can
						// hold fewer entries than the list.
						JSONObject jsonObject = result.optJSONObject(id);
						if (jsonObject != null) {
							BlackLog.showLogD("ProductDetailResponse jsonObject", jsonObject.toString());
							// Reshapes the server entry into Google Play SKU detail field names,
							// so it can be consumed where such details are expected.
							JSONObject googleDetail =  new JSONObject();
							googleDetail.put("productId", jsonObject.optString(_PRODUCT_ID));
							googleDetail.put("type", type);
							googleDetail.put("price_currency_code", jsonObject.optString(_AMOUNT_TYPE));
							// The server amount is copied unchanged, not scaled to micros.
							// Likewise, price joins currency and amount with a space, for example
							// USD and 0.99 give "USD 0.99".
							googleDetail.put("price_amount_micros", jsonObject.optString(_AMOUNT));
							googleDetail.put("price", jsonObject.optString(_AMOUNT_TYPE) + " " + jsonObject.optString(_AMOUNT));
							googleDetail.put("title", jsonObject.optString(_PRODUCT_NAME));
							googleDetail.put("description", jsonObject.optString(_PRODUCT_NAME));
							googleDetail.put("name", jsonObject.optString(_PRODUCT_NAME));
							googleDetail.put("skuDetailsToken", "");
							googleDetail.put("gold", jsonObject.optString(_GOLD));
							googleDetail.put("status", 1);
							// The key is the product_id inside the server entry, not the id used
							// to look it up. An exception stops the loop but keeps the entries
							// already added.
							mProductList.put(jsonObject.optString(_PRODUCT_ID), googleDetail.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					BlackLog.showLogD("ProductDetailResponse", e.toString());
				}
			}
		}

		@Override
		protected void parseDataJSON(JSONObject resultObj) {
			result = resultObj;
		}
	}
}
