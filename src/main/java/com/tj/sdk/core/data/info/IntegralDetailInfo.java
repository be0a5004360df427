/*
 * Plain mutable record of one points gift's details, filled field by field through setters with no
 * checks; the strings stay null, and giftType and giftTime stay 0, until set.
 */
package com.tj.sdk.core.data.info;

/**
 * @功能描述:积分礼包详情信息
 */
public class IntegralDetailInfo {

	private String giftId;
	private String giftName;
	/**
	 * giftPoint is kept as a string, so any arithmetic on points needs the caller to parse it.
	 */
	private String giftPoint;
	private String giftContent;
	private int giftType;
	private int giftTime;

	public String getGiftContent() {
		return giftContent;
	}

	public String getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftPoint() {
		return giftPoint;
	}

	public int getGiftTime() {
		return giftTime;
	}

	public int getGiftType() {
		return giftType;
	}

	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public void setGiftPoint(String giftPoint) {
		this.giftPoint = giftPoint;
	}

	public void setGiftTime(int giftTime) {
		this.giftTime = giftTime;
	}

	public void setGiftType(int giftType) {
		this.giftType = giftType;
	}
}
