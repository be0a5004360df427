/*
 * Plain mutable record of a gift entry with its code and status, set field by field through
 * setters with no checks; the strings stay null and giftStatus stays 0 until set.
 */
package com.tj.sdk.core.data.info;

public class IntegralInspectInfo {

	private String giftId;
	private String giftName;
	private String giftPoint;
	private String giftContent;
	private String giftCode;
	private int giftStatus;
	/**
	 * Unlike IntegralDetailInfo, where giftTime is an int, here it is a string and is returned
	 * exactly as set.
	 */
	private String giftTime;

	public String getGiftCode() {
		return giftCode;
	}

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


	public int getGiftStatus() {
		return giftStatus;
	}

	public String getGiftTime() {
		return giftTime;
	}

	public void setGiftCode(String giftCode) {
		this.giftCode = giftCode;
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

	public void setGiftStatus(int giftStatus) {
		this.giftStatus = giftStatus;
	}

	public void setGiftTime(String giftTime) {
		this.giftTime = giftTime;
	}
}
