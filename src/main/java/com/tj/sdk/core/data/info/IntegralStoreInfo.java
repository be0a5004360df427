/*
 * Mutable data holder for one points-store gift entry: its identity and text, point costs, time
 * strings, remaining count, exchange and red-dot state values, and a local red-dot flag. Values go
 * in through setters and come out through getters, with no checks between fields. Three setters
 * (discount start, discount end and remaining number) replace null or empty input with "0". After
 * those setters run, the getters return "0" rather than null or "". toString lists every field
 * except redStatus, updateTime and localReddot.
 */
package com.tj.sdk.core.data.info;

import android.text.TextUtils;

public class IntegralStoreInfo {
    private String giftId;
    private String giftName;
    private String giftContent;

    private int giftPoint;
    private int realPoint;

    private String curTime;
    private String giftUseTime;

    private String discountStartTime;
    private String discountEndTime;


    /**
     * Held as a String rather than an int; its setter stores "0" for null or empty input, so parse
     * it before doing arithmetic.
     */
    private String remainNumber;

    private int exchange;
    private int giftExchangeType;
    private int redeemNum;
    private int redStatus;

    /**
     * Stored as a long with no unit applied here; it is not part of toString output.
     */
    private long updateTime;
    /**
     * A plain flag kept only on this object; nothing in this class sets it from the other fields.
     */
    private boolean localReddot;

    public String getCurTime() {
        return curTime;
    }

    public String getDiscountEndTime() {
        return discountEndTime;
    }

    public String getDiscountStartTime() {
        return discountStartTime;
    }

    public int getExchange() {
        return exchange;
    }

    public String getGiftContent() {
        return giftContent;
    }

    public int getGiftExchangeType() {
        return giftExchangeType;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public int getGiftPoint() {
        return giftPoint;
    }

    public String getGiftUseTime() {
        return giftUseTime;
    }

    public int getRealPoint() {
        return realPoint;
    }

    public int getRedStatus() {
        return redStatus;
    }

    public int getRedeemNum() {
        return redeemNum;
    }

    public String getRemainNumber() {
        return remainNumber;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isLocalReddot() {
        return localReddot;
    }

    public void setCurTime(String curTime) {
        this.curTime = curTime;
    }

    public void setDiscountEndTime(String discountEndTime) {
        // TextUtils.isEmpty is true for both null and "", so setDiscountEndTime(null) and
        // setDiscountEndTime("") both store "0", while "  " is stored unchanged.
        if (TextUtils.isEmpty(discountEndTime)) {
            this.discountEndTime = "0";
        } else {
            this.discountEndTime = discountEndTime;
        }
    }

    public void setDiscountStartTime(String discountStartTime) {
        // Same defaulting as the end time: null or "" becomes "0", so the start and end times are
        // both "0" when no discount window is sent.
        if (TextUtils.isEmpty(discountStartTime)) {
            this.discountStartTime = "0";
        } else {
            this.discountStartTime = discountStartTime;
        }
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public void setGiftContent(String giftContent) {
        this.giftContent = giftContent;
    }

    public void setGiftExchangeType(int giftExchangeType) {
        this.giftExchangeType = giftExchangeType;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setGiftPoint(int giftPoint) {
        this.giftPoint = giftPoint;
    }

    public void setGiftUseTime(String giftUseTime) {
        this.giftUseTime = giftUseTime;
    }

    public void setLocalReddot(boolean localReddot) {
        this.localReddot = localReddot;
    }

    public void setRealPoint(int realPoint) {
        this.realPoint = realPoint;
    }

    public void setRedStatus(int redStatus) {
        this.redStatus = redStatus;
    }

    public void setRedeemNum(int redeemNum) {
        this.redeemNum = redeemNum;
    }

    public void setRemainNumber(String remainNumber) {
        // Null or "" becomes "0", e.g. setRemainNumber(null) makes getRemainNumber() return "0"
        // instead of null.
        if (TextUtils.isEmpty(remainNumber)) {
            this.remainNumber = "0";
        } else {
            this.remainNumber = remainNumber;
        }
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // The built string quotes String fields and leaves int fields unquoted, e.g.
        // giftName='Cup', giftPoint=50.
        return "IntegralStoreInfo{" +
                "giftId='" + giftId + '\'' +
                ", giftName='" + giftName + '\'' +
                ", giftContent='" + giftContent + '\'' +
                ", giftPoint=" + giftPoint +
                ", realPoint=" + realPoint +
                ", curTime='" + curTime + '\'' +
                ", giftUseTime='" + giftUseTime + '\'' +
                ", discountStartTime='" + discountStartTime + '\'' +
                ", discountEndTime='" + discountEndTime + '\'' +
                ", remainNumber='" + remainNumber + '\'' +
                ", exchange=" + exchange +
                ", giftExchangeType=" + giftExchangeType +
                ", redeemNum=" + redeemNum +
                '}';
    }
}
