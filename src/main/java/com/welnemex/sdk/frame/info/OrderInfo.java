/*
 * Holds a game order as the strings the pay request sends. The constructor converts the amount,
 * currency and role level to text once and replaces every null string argument with "".
 * isIncomplete reads those strings back to decide whether the order can be paid, and the getters
 * return the stored text unchanged.
 */
package com.welnemex.sdk.frame.info;

import android.text.TextUtils;

import java.util.Currency;

/**
 * A game order for a purchase that the SDK started itself (e.g. a redeemed promo code), handed over by the game through
 * ISDK.SubmitCpTradeSnListener. Values are kept as the strings the pay request sends.
 */
public class OrderInfo {
    private final String amount;
    private final String currencyCode;
    private final String gameName;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String goodsId;
    private final String goodsName;
    private final String goodsDesc;
    private final String productId;
    private final String productName;
    private final String cpTradeSn;
    private final String extData;

    public OrderInfo(double amount, Currency currency, String gameName, String serverId, String serverName,
                     String roleId, String roleName, int roleLevel, String goodsId, String goodsName, String goodsDesc,
                     String productId, String productName, String cpTradeSn, String extData) {
        // String concatenation uses Double's text form, so 4.99 becomes "4.99" and 5 becomes
        // "5.0". Very large amounts come out in exponent form, such as "1.0E7".
        this.amount = amount + "";
        // A null currency leaves the code empty, which isIncomplete treats as missing.
        this.currencyCode = currency == null ? "" : currency.getCurrencyCode();
        this.gameName = nonNull(gameName);
        this.serverId = nonNull(serverId);
        this.serverName = nonNull(serverName);
        this.roleId = nonNull(roleId);
        this.roleName = nonNull(roleName);
        // The level is stored as text, for example 12 becomes "12", and isIncomplete parses it
        // back.
        this.roleLevel = roleLevel + "";
        this.goodsId = nonNull(goodsId);
        this.goodsName = nonNull(goodsName);
        this.goodsDesc = nonNull(goodsDesc);
        this.productId = nonNull(productId);
        this.productName = nonNull(productName);
        this.cpTradeSn = nonNull(cpTradeSn);
        this.extData = nonNull(extData);
    }

    /**
     * Applied to every String argument, so the getters and toString never return null.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * True when a value the pay request needs is missing: amount, currency, server, role (level above zero),
     * product or the game's order number.
     */
    public boolean isIncomplete() {
        // Parses the stored amount text back. Text that cannot be read counts as 0 and so makes
        // the order incomplete.
        double money;
        try {
            money = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            money = 0;
        }
        int level;
        try {
            level = Integer.parseInt(roleLevel);
        } catch (NumberFormatException e) {
            level = 0;
        }
        // Amount and level must both be above zero, and five text fields must be non-empty. Goods,
        // names and extData are not checked. For example, amount 0.99 and level 1 with a currency
        // set but an empty cpTradeSn gives true.
        return money <= 0 || level <= 0
                || TextUtils.isEmpty(currencyCode)
                || TextUtils.isEmpty(serverId)
                || TextUtils.isEmpty(roleId)
                || TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(cpTradeSn);
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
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

    public String getExtData() {
        return extData;
    }

    @Override
    public String toString() {
        // Includes every field, extData too, so logged output shows the whole order.
        return "OrderInfo{amount='" + amount + "', currencyCode='" + currencyCode + "', gameName='" + gameName
                + "', serverId='" + serverId + "', serverName='" + serverName + "', roleId='" + roleId
                + "', roleName='" + roleName + "', roleLevel='" + roleLevel + "', goodsId='" + goodsId
                + "', goodsName='" + goodsName + "', goodsDesc='" + goodsDesc + "', productId='" + productId
                + "', productName='" + productName + "', cpTradeSn='" + cpTradeSn + "', extData='" + extData + "'}";
    }
}
