/*
 * Holds one process-wide set of float ball settings: per-entry integer states, page URLs,
 * restriction levels and an ordering list. setFloatBallInfo loads them all in one call, and
 * clearFloatBallInfo puts them back to -1 and null. Each entry state follows a red-dot scheme in
 * which 1 means no dot and 2 means a dot is shown. The add methods move 1 to 2 and the remove
 * methods move 2 to 1, leaving every other value as it is. refreshRedDots then tells one of two
 * views to redraw, chosen by whether integralState is positive.
 */
package com.tj.sdk.core.data.info;

import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.util.StringUtil;

import app.floatball.FloatBallManager2;
import app.floatball.FloatBallView;

import java.util.ArrayList;

/**
 * A single instance created on first use; all state lives in its fields.
 */
public class FloatBallInfo {
	private static final String TAG = "FloatBallInfo";
	private static FloatBallInfo instance;
	// 悬浮球显示状态
	private int floatBallShowState = -1;
	// 用户中心状态
	private int userCenterState = -1;
	// 游戏官网状态
	private int gameWebsiteState = -1;
	// UG币充值状态
	private int ugCoinState = -1;
	// Facebook 主页状态
	private int facebookPageState = -1;
	// 五星好评样式状态
	private int fiveStarPraiseState = -1;
	// gam礼品礼券
	private int gamGiftState =-1;
	// 客服中心状态
	private int customerServiceState = -1;
	// 隐藏悬浮窗状态
	private int hideFloatBallState = -1;
	// 系统公告状态
	private int bulletinState = -1;
	// 活动状态
	private int eventState = -1;
	// 红包状态
	private int redBagState = -1;
	// 积分中心状态
	private int integralState = -1;
	// naver game
	private int naverGameState = -1;
	// 用户绑定账号状态
	private int userBindAccountState = -1;

	/**
	 * Each page URL stays null until setFloatBallInfo receives a non-empty value for it, and a
	 * later empty argument keeps the previous URL rather than clearing it.
	 */
	private String gameWebsiteUrl = null;
	private String facebookPageUrl = null;
	private String eventPageUrl = null;
	private String redBagPageUrl = null;
	private String naverGameUrl = null;

	/**
	 * Restriction and popup levels are copied as given by setFloatBallInfo, negative values
	 * included, and go back to -1 on clear; isEmpty does not look at them.
	 */
	private int floatBallRestrictLevel = -1;
	private int fiveStarReviewsRestrictLevel = -1;
	private int userAccountCenterPopupLevel = -1;
	private String ugCoinRechargeUrl = null;
	private String ugCoinOrderListUrl = null;
	private String ugCoinCourseUrl = null;
	/**
	 * The list reference passed to setFloatBallInfo is stored and handed out as is by getSortList,
	 * so later changes a caller makes to that list show up here.
	 */
	private ArrayList<String> sortList = null;

	/**
	 * Private, so getInstance is the only way to get the object.
	 */
	private FloatBallInfo() {
	}

	/**
	 * Routes by integralState: any positive value goes to FloatBallManager2, while -1, 0 or any
	 * other non-positive value goes to FloatBallView. hasRedDot switches between its two lists on
	 * the same test, so the two checks must stay in step.
	 */
	private void refreshRedDots() {
		if (integralState > 0) {
			FloatBallManager2.getInstance().refreshRedDot();
		} else {
			FloatBallView.getInstance().refreshRedDot();
		}
	}

	public static FloatBallInfo getInstance() {
		// Created lazily with no lock, and never set back to null, so clearFloatBallInfo empties
		// the fields but keeps the same object.
		if (instance == null) {
			instance = new FloatBallInfo();
		}
		return instance;
	}

	/**
	 * Every add method follows this pattern: mark the state, then refresh even when nothing
	 * changed. Example: bulletinState 1 becomes 2 and a refresh follows; bulletinState -1 stays
	 * -1, but a refresh still runs.
	 */
	public void addBulletinRedDot() {
		bulletinState = markRedDot(bulletinState);
		refreshRedDots();
	}

	public void addCustomerServiceRedDot() {
		customerServiceState = markRedDot(customerServiceState);
		refreshRedDots();
	}

	public void addFacebookPageRedDot() {
		facebookPageState = markRedDot(facebookPageState);
		refreshRedDots();
	}

	public void addFiveStarPraiseRedDot() {
		fiveStarPraiseState = markRedDot(fiveStarPraiseState);
		refreshRedDots();
	}
	
	public void addGamGiftRedDot() {
		gamGiftState = markRedDot(gamGiftState);
		refreshRedDots();
	}

	public void addGameWebsiteRedDot() {
		gameWebsiteState = markRedDot(gameWebsiteState);
		refreshRedDots();
	}

	public void addHideFloatBallRedDot() {
		hideFloatBallState = markRedDot(hideFloatBallState);
		refreshRedDots();
	}

	/**
	 * A value of 1 or 2 is already positive, so refreshRedDots routes to FloatBallManager2 both
	 * before and after this mark.
	 */
	public void addIntegralStateRedDot() {
		integralState = markRedDot(integralState);
		refreshRedDots();
	}

	public void addNaverGameRedDot() {
		naverGameState = markRedDot(naverGameState);
		refreshRedDots();
	}

	public void addReaPacketRedDot() {
		redBagState = markRedDot(redBagState);
		refreshRedDots();
	}

	public void addUGCoinRedDot() {
		ugCoinState = markRedDot(ugCoinState);
		refreshRedDots();
	}

	public void addUserCenterRedDot() {
		userCenterState = markRedDot(userCenterState);
		refreshRedDots();
	}

	/**
	 * Returns every field to its starting value, so isEmpty reports true afterwards. URLs only get
	 * values again from a setFloatBallInfo call that passes them non-empty.
	 */
	public void clearFloatBallInfo() {
		floatBallShowState = -1;
		userCenterState = -1;
		gameWebsiteState = -1;
		ugCoinState = -1;
		facebookPageState = -1;
		fiveStarPraiseState = -1;
		gamGiftState = -1;
		customerServiceState = -1;
		hideFloatBallState = -1;
		bulletinState = -1;
		eventState = -1;
		redBagState = -1;
		integralState = -1;
		naverGameState = -1;
		userBindAccountState = -1;
		gameWebsiteUrl = null;
		facebookPageUrl = null;
		eventPageUrl = null;
		redBagPageUrl = null;
		naverGameUrl = null;

		floatBallRestrictLevel = -1;
		fiveStarReviewsRestrictLevel = -1;
		userAccountCenterPopupLevel = -1;
		ugCoinRechargeUrl = null;
		ugCoinOrderListUrl = null;
		ugCoinCourseUrl = null;
		sortList = null;

		BlackLog.showLogI("clearFloatBallInfo success!");
	}

	public int getBulletinState() {
		return bulletinState;
	}

	public int getCustomerServiceState() {
		return customerServiceState;
	}

	public String getEventPageUrl() {
		return eventPageUrl;
	}

	public int getEventState() {
		return eventState;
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

	public int getFiveStarReviewsRestrictLevel() {
		return fiveStarReviewsRestrictLevel;
	}

	public int getFloatBallRestrictLevel() {
		return floatBallRestrictLevel;
	}

	public int getFloatBallShowState() {
		return floatBallShowState;
	}

	public int getGamGiftState() {
		return gamGiftState;
	}
	
	public int getGameWebsiteState() {
		return gameWebsiteState;
	}

	public String getGameWebsiteUrl() {
		return gameWebsiteUrl;
	}

	public int getHideFloatBallState() {
		return hideFloatBallState;
	}

	public int getIntegralState() {
		return integralState;
	}

	public int getNaverGameState() {
		return naverGameState;
	}

	public String getNaverGameUrl() {
		return naverGameUrl;
	}

	public String getRedBagPageUrl() {
		return redBagPageUrl;
	}

	public int getRedBagState() {
		return redBagState;
	}

	public ArrayList<String> getSortList() {
		return sortList;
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

	public int getUserAccountCenterPopupLevel() {
		return userAccountCenterPopupLevel;
	}

	public int getUserBindAccountState() {
		return userBindAccountState;
	}

	public int getUserCenterState() {
		return userCenterState;
	}

	/**
	 * Only the value 2 counts as a shown dot. integralState joins the check only when it is
	 * positive, matching refreshRedDots. eventState, floatBallShowState and userBindAccountState
	 * are never checked. Example: integralState 1 with userCenterState 2 gives true; integralState
	 * 0 with all the others at 1 gives false.
	 */
	public boolean hasRedDot() {
		if (integralState > 0) {
			return userCenterState == 2
					|| gameWebsiteState == 2
					|| ugCoinState == 2
					|| facebookPageState == 2
					|| fiveStarPraiseState == 2
					|| gamGiftState == 2
					|| customerServiceState == 2
					|| hideFloatBallState == 2
					|| bulletinState == 2
					|| redBagState == 2
					|| integralState == 2
					||naverGameState == 2;
		} else {
			return userCenterState == 2
					||gameWebsiteState == 2
					||ugCoinState == 2
					||facebookPageState == 2
					||fiveStarPraiseState == 2
					||gamGiftState ==2
					||customerServiceState == 2
					||hideFloatBallState == 2
					||bulletinState == 2
					||redBagState == 2
					||naverGameState==2;
		}
	}

	/**
	 * 判断悬浮球的信息是否已经被清除
	 */
	public boolean isEmpty(){
		// True as soon as any listed state is negative or any URL or sortList is null, so a single
		// missing URL is enough. URLs are only stored when non-empty, so a setFloatBallInfo right
		// after a clear that passes an empty event URL leaves this returning true.
		if(floatBallShowState < 0 || userCenterState < 0 || gameWebsiteState < 0 || ugCoinState < 0|| facebookPageState < 0
				|| fiveStarPraiseState < 0 || gamGiftState < 0|| customerServiceState < 0 || hideFloatBallState < 0 || bulletinState < 0
				|| integralState < 0 || eventState < 0 || redBagState < 0
				|| naverGameState < 0 || userBindAccountState < 0 || gameWebsiteUrl == null || facebookPageUrl == null
				|| eventPageUrl == null
				|| ugCoinRechargeUrl == null || ugCoinOrderListUrl == null || ugCoinCourseUrl == null
				|| redBagPageUrl == null || naverGameUrl == null || sortList == null){
			return true;
		}
		return false;
	}

	/**
	 * Moves 2 back to 1 without a refresh, so this call does not redraw either view. Of the remove
	 * methods, only removeNaverGameRedDot and removeReaPacketRedDot also call refreshRedDots.
	 */
	public void removeBulletinRedDot() {
		bulletinState = unmarkRedDot(bulletinState);
	}

	public void removeCustomerServiceRedDot() {
		customerServiceState = unmarkRedDot(customerServiceState);
	}

	/**
	 * eventState has no add method, so this can only undo a 2 that came in through
	 * setFloatBallInfo.
	 */
	public void removeEventRedDot() {
		eventState = unmarkRedDot(eventState);
	}

	public void removeFacebookPageRedDot() {
		facebookPageState = unmarkRedDot(facebookPageState);
	}

	public void removeFiveStarPraiseRedDot() {
		fiveStarPraiseState = unmarkRedDot(fiveStarPraiseState);
	}
	
	public void removeGamGiftRedDot() {
		gamGiftState = unmarkRedDot(gamGiftState);
	}

	public void removeGameWebsiteRedDot() {
		gameWebsiteState = unmarkRedDot(gameWebsiteState);
	}

	public void removeHideFloatBallRedDot() {
		hideFloatBallState = unmarkRedDot(hideFloatBallState);
	}

	public void removeIntegralStateRedDot() {
		integralState = unmarkRedDot(integralState);
	}

	public void removeNaverGameRedDot() {
		// The refresh runs even when the state was not 2 and did not change.
		naverGameState = unmarkRedDot(naverGameState);
		refreshRedDots();
	}

	public void removeReaPacketRedDot() {
		redBagState = unmarkRedDot(redBagState);
		refreshRedDots();
	}

	public void removeUGCoinRedDot() {
		ugCoinState = unmarkRedDot(ugCoinState);
	}

	public void removeUserCenterRedDot() {
		userCenterState = unmarkRedDot(userCenterState);
	}

	/**
	 * States, levels and sortList are copied unconditionally, so any negative state passed in
	 * makes isEmpty true. Each URL is copied only when non-empty; otherwise the earlier value
	 * stays. redBagPageUrl also needs non-whitespace content, so "  " is ignored.
	 */
	public void setFloatBallInfo(int floatBallShowState, int userCenterState,
			int gameWebsiteState, int ugCoinState, int facebookPageState,
			int fiveStarPraiseState, int gamGiftState, int customerServiceState,
			int hideFloatBallState, String gameWebsiteUrl, String facebookPageUrl,
			int floatBallRestrictLevel, int fiveStarReviewsRestrictLevel,
			int userAccountCenterPopupLevel, String ugCoinRechargeUrl,
			String ugCoinOrderListUrl, String ugCoinCourseUrl, int bulletinState,
			int eventState, String eventPageUrl, ArrayList<String> sortList,
			int redBagState, String redBagPageUrl, int integralState,int naverGameState,String naverGameUrl,
			int userBindAccountState) {
		this.floatBallShowState = floatBallShowState;
		this.userCenterState = userCenterState;
		this.gameWebsiteState = gameWebsiteState;
		this.ugCoinState = ugCoinState;
		this.facebookPageState = facebookPageState;
		this.fiveStarPraiseState = fiveStarPraiseState;
		this.gamGiftState = gamGiftState;
		this.customerServiceState = customerServiceState;
		this.hideFloatBallState = hideFloatBallState;
		this.bulletinState = bulletinState;
		this.eventState = eventState;
		this.sortList = sortList;
		this.redBagState = redBagState;
		this.integralState = integralState;
		this.naverGameState = naverGameState;
		this.userBindAccountState = userBindAccountState;
		if (!TextUtils.isEmpty(gameWebsiteUrl)) {
			this.gameWebsiteUrl = gameWebsiteUrl;
		}

		if (!TextUtils.isEmpty(facebookPageUrl)) {
			this.facebookPageUrl = facebookPageUrl;
		}

		if (!TextUtils.isEmpty(eventPageUrl)) {
			this.eventPageUrl = eventPageUrl;
		}
		if (!TextUtils.isEmpty(naverGameUrl)) {
			this.naverGameUrl = naverGameUrl;
		}
		if (!TextUtils.isEmpty(redBagPageUrl) && redBagPageUrl.trim().length() > 0) {
			this.redBagPageUrl = redBagPageUrl;
		}

		this.floatBallRestrictLevel = floatBallRestrictLevel;
		this.fiveStarReviewsRestrictLevel = fiveStarReviewsRestrictLevel;
		this.userAccountCenterPopupLevel = userAccountCenterPopupLevel;

		if (!TextUtils.isEmpty(ugCoinRechargeUrl)) {
			this.ugCoinRechargeUrl = ugCoinRechargeUrl;
		}

		if (!TextUtils.isEmpty(ugCoinOrderListUrl)) {
			this.ugCoinOrderListUrl = ugCoinOrderListUrl;
		}

		if (!TextUtils.isEmpty(ugCoinCourseUrl)) {
			this.ugCoinCourseUrl = ugCoinCourseUrl;
		}
	}

	/**
	 * The recharge URL is replaced only when StringUtil.isHttpUrl accepts the new one; otherwise
	 * the current value, which may be null, is kept.
	 */
	public void updateUGCoinRechargeUrl(String url) {
		if (StringUtil.isHttpUrl(url)) {
			ugCoinRechargeUrl = url;
		}
	}

	// 状态 1 变为 2（显示红点），其他状态不变
	private static int markRedDot(int reddotState) {
		// Example: 2 stays 2 on a second mark, so repeated adds keep the state stable, and -1
		// stays -1, so a cleared entry never gains a dot.
		if (reddotState == 1) {
			return 2;
		}
		return reddotState;
	}

	// 状态 2 变回 1（去掉红点），其他状态不变
	private static int unmarkRedDot(int reddotState) {
		// Example: -1 stays -1, so removing a dot after clearFloatBallInfo cannot make an entry
		// look set, and 1 stays 1.
		if (reddotState == 2) {
			return 1;
		}
		return reddotState;
	}
}
