/*
 * Carries one purchase order: amount and currency, game, server and role, goods and product
 * details, an external trade number and extra data. Both constructors fill these from plain
 * arguments or from a frame OrderInfo. The user id is read from SdkUserInfo as each object is
 * built, and the order id starts empty until setOrderId stores one. hasOrderId tells callers
 * whether that has happened yet.
 */
package com.tj.sdk.core.data.info;

import android.text.TextUtils;

import com.welnemex.sdk.frame.info.OrderInfo;

public class IabOrderInfo {

	private String orderId = "";
	/**
	 * Field initializers run before either constructor body, so the id is captured at
	 * construction; a later change in SdkUserInfo does not reach orders that already exist.
	 */
	private String userId = SdkUserInfo.getInstance().getUserId();
	private String money = "";
	private String moneyType = "";
	private String gameName = "";
	private String serverId = "";
	private String serverName = "";
	private String roleId = "";
	private String roleName = "";
	private String roleLevel = "";
	private String goodsId = "";
	private String goodsName = "";
	private String goodsDesc = "";
	private String productId = "";
	private String productName = "";
	private String cpTradeSn = "";
	private String extData = "";

	/**
	 * Arguments are stored without checks, so a null argument replaces the "" default.
	 */
	public IabOrderInfo( String money, String moneyType, String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel, String goodsId, String goodsName, String goodsDesc, String productId, String productName, String cpTradeSn, String extData ) {
		this.money = money;
		this.moneyType = moneyType;
		this.gameName = gameName;
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsDesc = goodsDesc;
		this.productId = productId;
		this.productName = productName;
		this.cpTradeSn = cpTradeSn;
		this.extData = extData;
	}

	/**
	 * Field names differ from the source: getAmount feeds money and getCurrencyCode feeds
	 * moneyType; orderInfo must not be null, and orderId stays "" here too.
	 */
	public IabOrderInfo(OrderInfo orderInfo) {
		this.money = orderInfo.getAmount();
		this.moneyType = orderInfo.getCurrencyCode();
		this.gameName = orderInfo.getGameName();
		this.serverId = orderInfo.getServerId();
		this.serverName = orderInfo.getServerName();
		this.roleId = orderInfo.getRoleId();
		this.roleName = orderInfo.getRoleName();
		this.roleLevel = orderInfo.getRoleLevel();
		this.goodsId = orderInfo.getGoodsId();
		this.goodsName = orderInfo.getGoodsName();
		this.goodsDesc = orderInfo.getGoodsDesc();
		this.productId = orderInfo.getProductId();
		this.productName = orderInfo.getProductName();
		this.cpTradeSn = orderInfo.getCpTradeSn();
		this.extData = orderInfo.getExtData();
	}

	public String getOrderId() {
		return orderId;
	}

	public String getUserId() {
		return userId;
	}

	public String getMoney() {
		return money;
	}
	public String getMoneyType() {
		return moneyType;
	}

	public String getGameName() {
		return gameName;
	}
	public String getServerId() {
		return serverId;
	}
	public String getServerName() {
		return serverName;
	}
	
	public String getRoleId() {
		return roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getRoleLevel() {
		return roleLevel;
	}
	
	public String getGoodsId() {
		return goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getCpTradeSn() {
		return cpTradeSn;
	}

	public String getExtData() { return extData; }

	/**
	 * No validation; setting null or "" makes hasOrderId return false again.
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	/**
	 * False for null or an empty string, true for any other value.
	 */
	public boolean hasOrderId() {
		if( TextUtils.isEmpty( orderId ) ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Lists every field, and null ones print as null; the output includes the user id and role
	 * name.
	 */
	@Override
	public String toString() {
		return "IabOrderInfo{" +
				"orderId='" + orderId + '\'' +
				", userId='" + userId + '\'' +
				", money='" + money + '\'' +
				", moneyType='" + moneyType + '\'' +
				", gameName='" + gameName + '\'' +
				", serverId='" + serverId + '\'' +
				", serverName='" + serverName + '\'' +
				", roleId='" + roleId + '\'' +
				", roleName='" + roleName + '\'' +
				", roleLevel='" + roleLevel + '\'' +
				", goodsId='" + goodsId + '\'' +
				", goodsName='" + goodsName + '\'' +
				", goodsDesc='" + goodsDesc + '\'' +
				", productId='" + productId + '\'' +
				", productName='" + productName + '\'' +
				", cpTradeSn='" + cpTradeSn + '\'' +
				", extData='" + extData + '\'' +
				'}';
	}
}
