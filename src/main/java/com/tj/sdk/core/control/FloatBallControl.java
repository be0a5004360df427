/*
 * Drives the in-game floating ball and its red dots from SDK lifecycle hooks. init fetches the
 * server's display settings into FloatBallInfo. From the integral state it also picks which of two
 * ball implementations gets every later show, hide, menu and configuration call: FloatBallManager2
 * when isNew is set, FloatBallView otherwise. The login, enter-role and level-up hooks decide from
 * the show state, the role level and isHide whether to show the ball, and the level-up hook also
 * runs the five-star review and account-center prompts. Prompt progress is kept in shared
 * preferences, while floatDueState and isNew live only in static fields.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import app.dialog2.MessageDialog2;
import app.dialog2.PromptDialog;
import app.dialog2.AccountDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.data.entity.FloatBallEntity;
import com.tj.sdk.core.data.entity.IntegralEntity;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import app.floatball.FloatBallManager2;
import app.floatball.FloatBallView;

public class FloatBallControl {
	
	private static final String TAG = "FloatBallControl";
	/**
	 * True once showFloatBall has attached the ball to the game activity, false after
	 * hideFloatBall. For show states 1 and 2 it keeps the hooks from showing the ball again, and
	 * onActivityResult uses it to restore or hide the ball.
	 */
	private static boolean	floatDueState;
	/**
	 * Set only when the init response succeeds, true when its integral state is above zero; until
	 * then it stays false, so earlier calls go to FloatBallView.
	 */
	private static boolean  isNew;

	/**
	 * State from the last unsuccessful red packet response; once it is 2, showReaPacketRedDot
	 * stops querying the server.
	 */
	public static int redBagDetailsState;
	public static boolean isHide;

	/**
	 * Values stored under the Auto_User_Account_Center_Popup preference. None lets the account
	 * dialog pop up by itself, NotResponse turns the prompt into a red dot on the next level-up,
	 * and Responded ends both.
	 */
	private interface UserAccountCenterPopupFlag
	{
		int None = 0;
		int NotResponse = 1;
		int Responded = 2;
	}

	/**
	 * Adds the red dot on a successful response; any other result removes the dot and records the
	 * response state. Cancel and error change nothing, and parse failures are only printed.
	 */
	public static void showReaPacketRedDot(){

		if(redBagDetailsState==2){
			return;
		}
		final Activity act = Core.getGameActivity();

		FloatBallEntity.GetReaPacketInfoRequest request = new FloatBallEntity.GetReaPacketInfoRequest(act);
		RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String response) {
				try{
					BaseEntity.Response resp = new FloatBallEntity.GetReaPacketInfoResponse(response);
					if(resp.isSuccess()){
						FloatBallInfo.getInstance().addReaPacketRedDot();
					}else{
						redBagDetailsState=resp.getState();
						FloatBallInfo.getInstance().removeReaPacketRedDot();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(ErrorInfo err) {
			}
		});
	}

	public static void  afterEnterGameRole(){
		BlackLog.showLogD(TAG, "afterEnterGameRole called~");
		// Show states 1 and 2 show the ball only if it is not already out, while state 3 tries
		// every time; all of them also need the restrict level reached and isHide false.
		switch (FloatBallInfo.getInstance().getFloatBallShowState()){
			case 1:
			case 2:{
				if(!FloatBallControl.floatDueState){
					if (!FloatBallControl.hasFloatWindowPermission(Core.getGameActivity())) {
						FloatBallControl.requestFloatWindowPermission(Core.getGameActivity());
					}
					if (FloatBallControl.isFloatBallLevelReached() && !isHide) {
						FloatBallControl.showFloatBall();
					}
				}
				break;
			}
			case 3:{
				if (!FloatBallControl.hasFloatWindowPermission(Core.getGameActivity())) {
					FloatBallControl.requestFloatWindowPermission(Core.getGameActivity());
				}
				if (FloatBallControl.isFloatBallLevelReached() && !isHide) {
					FloatBallControl.showFloatBall();
				}
				break;
			}default:{
				BlackLog.showLogD(TAG, "afterEnterGameRole called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
				break;
			}
		}

		showReaPacketRedDot();
	}

	public static void afterLevelUpRole() {
		BlackLog.showLogD(TAG, "afterLevelUpRole called~");
		Activity act = Core.getGameActivity();
		GamInfo.EventItem likeEventItem = GamInfo.getInstance().getFirstFiveStarEvent();
		if (likeEventItem != null) {
			// The review prompt needs an unfinished event (eventState below 2) and the review
			// restrict level reached. The red dot is added even without an activity. The automatic
			// dialog also needs eventState 0, the preference still true and a level divisible by
			// 10: level 20 pops it, level 25 does not.
			if (likeEventItem.eventState < 2 && isFiveStarReviewsLevelReached()) {
				if(act != null) {
					if(likeEventItem.eventState < 1){
						String levelStr = GameRoleInfo.getInstance().getRoleLevel();
						try{
							// A non-numeric level throws here and is only printed, so no dialog
							// appears.
							int level = Integer.parseInt(levelStr);
							if(SharedPreferencesControl.getBoolean(act, "Auto_FiveStar_Reviews_Popup", true) && (level % 10) == 0){
								MessageDialog2.create(act).withFiveStarReview().show();
								// Clearing the preference right after showing keeps the automatic
								// review dialog from appearing again while the preference is kept.
								closeAutoFiveStarReviewsPopup(act);
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				}
				FloatBallInfo.getInstance().addFiveStarPraiseRedDot();
			}
		}
		switch (FloatBallInfo.getInstance().getFloatBallShowState()){
			case 1:
			case 2:{
				if(!FloatBallControl.floatDueState){
					if (!FloatBallControl.hasFloatWindowPermission(act)) {
						FloatBallControl.requestFloatWindowPermission(act);
					}
					if (FloatBallControl.isFloatBallLevelReached() && !isHide) {
						FloatBallControl.showFloatBall();
					}
				}
				break;
			}
			case 3:{
				if (!FloatBallControl.hasFloatWindowPermission(act)) {
					FloatBallControl.requestFloatWindowPermission(act);
				}
				if (FloatBallControl.isFloatBallLevelReached() && !isHide) {
					FloatBallControl.showFloatBall();
				}
				break;
			}default:{
				break;
			}
		}
		// With flag None the dialog shows on each qualifying level-up, since nothing in this
		// method changes that flag. With NotResponse the prompt becomes a red dot once and the
		// flag moves to Responded.
		if (isUserAccountCenterLevelReached()) {
			int userAccountCenterPopupFlag = getUserAccountCenterPopupFlag(act);
			switch (userAccountCenterPopupFlag) {
				case UserAccountCenterPopupFlag.None: {
					AccountDialog.create(act).buildDialog().show();
					break;
				}
				case UserAccountCenterPopupFlag.NotResponse: {
					FloatBallInfo.getInstance().addUserCenterRedDot();
					closeAutoUserAccountCenterPopup(act);
					break;
				}
				default: {
					break;
				}
			}
		}
		showReaPacketRedDot();
	}

	public static void afterLogin(){
		BlackLog.showLogD(TAG, "afterLogin called~");
		switch (FloatBallInfo.getInstance().getFloatBallShowState()){
			case 1:
			case 2:{
				// Only states 1 and 2 may show the ball at login, and not again while it is out;
				// state 3 is not handled here.
				if(FloatBallControl.floatDueState){
					return;
				}
				if (!FloatBallControl.hasFloatWindowPermission(Core.getGameActivity())) {
					FloatBallControl.requestFloatWindowPermission(Core.getGameActivity());
				}
				if (FloatBallControl.isFloatBallLevelReached() && FloatBallControl.isHide== false) {
					FloatBallControl.showFloatBall();
				}
				break;
			}default:{
				BlackLog.showLogD(TAG, "afterLogin called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
				break;
			}
		}
	}
	
	// 7104: request code of the overlay permission settings screen
	public static void onActivityResult(Activity act, int req){
		// On return from the overlay settings the ball is shown again if floatDueState says it was
		// out, otherwise hidden.
		switch (req){
			 case 7104:{
				 if(FloatBallControl.floatDueState){
					 FloatBallControl.showFloatBall();
				 }else{
					 FloatBallControl.hideFloatBall();
				 }
				 break;
			 }
			 default:{
				 break;
			 }
		}
	}
	
	public static void onConfigurationChanged(Configuration config){
		BlackLog.showLogD(TAG, "onConfigurationChanged called1");
		if(isNew){
			FloatBallManager2.getInstance().onConfigurationChanged(config);
		}else{
			FloatBallView.getInstance().onConfigurationChanged(config);
		}
	}

	public static void onPause(){

	}

	public static void onResume(){
	}

	public static void onDestroy(){
	}

	/**
	 * The account-center flag is reset right after the request is posted, without waiting; the
	 * response later fills FloatBallInfo and sets isNew.
	 */
	public static void init(Context ctx){
		FloatBallEntity.GetInfoRequest request = new FloatBallEntity.GetInfoRequest(ctx);
		RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String response) {
				FloatBallEntity.GetInfoResponse resp = new FloatBallEntity.GetInfoResponse(response);
				if(resp.isSuccess()){
					FloatBallInfo.getInstance().setFloatBallInfo(resp.getFloatBallShowState(),
							resp.getUserCenterState(), resp.getGameWebsiteState(), resp.getUGCoinState(), resp.getFacebookPageState(),
							resp.getFiveStarPraiseState(), resp.getGamGiftState(), resp.getCustomerServiceState(), resp.getHideFloatBallState(),
							resp.getGameWebsiteUrl(), resp.getFacebookPageUrl(), resp.getFloatBallRestrictLevel(),
							resp.getFiveStarReviewsRestrictLevel(), resp.getUserAccountCenterPopupLevel(), resp.getUGCoinRechargeUrl(), resp.getUGCoinOrderListUrl(),resp.getUGCoinCourseUrl(),resp.getBulletinState(),
							resp.getEventState(),resp.getEnentPageUrl(),resp.getSortItemList(),resp.getRedBagState(),resp.getRedBagPageUrl(),resp.getIntegralState(),
							resp.getNaverGameState(),resp.getNaverGameUrl(),resp.getUserBindAccountState());
					// For example, an integral state of 1 selects FloatBallManager2 and 0 keeps
					// FloatBallView.
					isNew = resp.getIntegralState()>  0 ?true:false;
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(ErrorInfo err) {
			}
		});

		// Turns a Responded flag back into NotResponse, which brings the red dot back on the next
		// qualifying level-up for a user without a bound account. A bound user still reads as
		// Responded, and None is left alone.
		resetUserAccountCenterPopupFlag(ctx);
	}

	/**
	 * Needs isNew from init's response. The red dot is added when the server's hot-dot value
	 * differs from the one saved under integral_hot_dot_time; with nothing saved, any value but
	 * the empty default differs.
	 */
	public static void initIntegralInfo(final Context ctx){
		if(!isNew){
			return;
		}
		IntegralEntity.IntegralInfoRequest request = new IntegralEntity.IntegralInfoRequest(ctx);
		RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String response) {
				IntegralEntity.IntegralInfoResponse resp = new IntegralEntity.IntegralInfoResponse(response);
				if(resp.isSuccess()){
					try{
						if(!resp.getHotDot().equals(SharedPreferencesControl.getString(ctx,"integral_hot_dot_time",""))){
							FloatBallInfo.getInstance().addIntegralStateRedDot();
						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(ErrorInfo err) {
			}
		});
	}

	/**
	 * Only show state 1 may show the ball before login, and isHide is checked before any state.
	 */
	public static void beforeLogin(Activity act){
		BlackLog.showLogD(TAG, "beforeLogin called~");
		if (isHide){
			return;
		}
		switch (FloatBallInfo.getInstance().getFloatBallShowState()){
			case 1:{
				if (!FloatBallControl.hasFloatWindowPermission(act)) {
					FloatBallControl.requestFloatWindowPermission(act);
				}
				if (FloatBallControl.isFloatBallLevelReached()) {
					FloatBallControl.showFloatBall();
				}
				break;
			}
			default:{
				BlackLog.showLogD(TAG, "beforeLogin called~ state:" + FloatBallInfo.getInstance().getFloatBallShowState());
				break;
			}
		}
	}

	
	//是否有APP悬浮窗操作权限 (只记录日志, 始终返回 true)
	public static boolean hasFloatWindowPermission(Context context){
		// Settings.canDrawOverlays exists from API 23 on, so older versions skip the check.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context==null || !Settings.canDrawOverlays(context))) {
			BlackLog.showLogE(TAG, "hasFloatWindowPermission -> false ~");
			return true;
		}
		BlackLog.showLogD(TAG, "hasFloatWindowPermission -> true ~");
		return true;
	}

	public static boolean showFloatBall(){
		BlackLog.showLogD(TAG, "showFloatingView called");
		// floatDueState becomes true as soon as the window attaches, even if showDefault then
		// fails and false is returned; without a game activity, false is returned at once.
		if(FloatBallControl.initFloatBallWindow()){
			FloatBallControl.floatDueState = true;
			if(isNew){
				if(FloatBallManager2.getInstance().showDefault()){
					BlackLog.showLogD(TAG, "showFloatingView called1");
					return true;
				}
			}else{
				if(FloatBallView.getInstance().showDefault()){
					BlackLog.showLogD(TAG, "showFloatingView called1");
					return true;
				}
			}
		}
		return false;
	}
	
	public static void hideFloatBall(){
		BlackLog.showLogD(TAG, "hideFloatingView called");
		if(isNew){
			FloatBallManager2.getInstance().hide();
		}else{
			FloatBallView.getInstance().hideFloatView();
		}
		FloatBallControl.floatDueState = false;
	}
	
	public static boolean isShowFloatBall(){
		BlackLog.showLogD(TAG, "isShowFloatBall called");
		if(isNew){
			return FloatBallManager2.getInstance().isShown();
		}
		return FloatBallView.getInstance().isFloatShown();
	}
	
	public static void showFloatBallMenu(){ //显示悬浮菜单
		BlackLog.showLogD(TAG, "showFloatBallMenu called");
		if(isNew){
			FloatBallManager2.getInstance().openMenu();
		}else{
			FloatBallView.getInstance().showMenu();
		}
	}

	private static int getUserAccountCenterPopupFlag(Context context) {
		int flag = SharedPreferencesControl.getInt(context, "Auto_User_Account_Center_Popup", UserAccountCenterPopupFlag.None);
		// A stored None is reported as is, so binding never stops the first automatic dialog. Any
		// other stored flag reads as Responded once the user has bound either way; stored
		// NotResponse with a bound account gives 2.
		if (flag == UserAccountCenterPopupFlag.None || !SdkUserInfo.getInstance().hasBindEitherWay()) {
			return flag;
		}

		return UserAccountCenterPopupFlag.Responded;
	}

	private static boolean isUserAccountCenterLevelReached() {
		int currentRoleLevel = 0;
		String currentRoleLevelStr = GameRoleInfo.getInstance().getRoleLevel();
		try {
			currentRoleLevel = Integer.parseInt(currentRoleLevelStr);
		} catch (Exception e) {
		}

		// A popup level of 0 or less turns the prompt off; an unparsable role level counts as 0.
		if (FloatBallInfo.getInstance().getUserAccountCenterPopupLevel() > 0 && currentRoleLevel >= FloatBallInfo.getInstance().getUserAccountCenterPopupLevel()) {
			return true;
		}

		return false;
	}

	private static boolean isFloatBallLevelReached() {
		int currentRoleLevel = 0;
		String currentRoleLevelStr = GameRoleInfo.getInstance().getRoleLevel();
		try {
			currentRoleLevel = Integer.parseInt(currentRoleLevelStr);
		} catch (Exception e) {
		}

		// There is no positive-level check here, so a restrict level of 0 lets every role through,
		// even one whose level fails to parse.
		if (currentRoleLevel >= FloatBallInfo.getInstance().getFloatBallRestrictLevel()) {
			return true;
		}

		return false;
	}

	private static boolean isFiveStarReviewsLevelReached() {
		int currentRoleLevel = 0;
		String currentRoleLevelStr = GameRoleInfo.getInstance().getRoleLevel();
		try {
			currentRoleLevel = Integer.parseInt(currentRoleLevelStr);
		} catch (Exception e) {
		}

		if (FloatBallInfo.getInstance().getFiveStarReviewsRestrictLevel() > 0 && currentRoleLevel >= FloatBallInfo.getInstance().getFiveStarReviewsRestrictLevel()) {
			return true;
		}

		return false;
	}

	private static void refreshFloatBall() {
		if(isNew){
			FloatBallManager2.getInstance().destroy();
		}else{
			FloatBallView.getInstance().destroy();
		}
	}

	private static boolean initFloatBallWindow(){
		BlackLog.showLogD(TAG, "initFloatBall called");
		Activity act = Core.getGameActivity();
		if(act == null) {
			return false;
		}
		if(isNew){
			return FloatBallManager2.getInstance().attach(act);
		}
		return FloatBallView.getInstance().attachTo(act);
	}

	private static void requestFloatWindowPermission(final Activity act) {
		BlackLog.showLogD(TAG, "requestFloatWindowPermission -> called ~");
		if(act == null) {
			return;
		}
		// The settings screen opens only if the user accepts the prompt, and its result returns
		// through onActivityResult.
		PromptDialog.create(act).showWithCallback("ask_authorize_float_ball_permission", new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String s) {
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
				act.startActivityForResult(intent, 7104);
			}

			@Override
			public void onCancel() {
				//do nothing.
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				//do nothing.
			}
		}).show();
	}

	private static void setUserAccountCenterPopupFlag(Context context, int flag) {
		SharedPreferencesControl.putInt(context, "Auto_User_Account_Center_Popup", flag);
	}

	private static void resetUserAccountCenterPopupFlag(Context context) {
		if (getUserAccountCenterPopupFlag(context) == UserAccountCenterPopupFlag.Responded) {
			setUserAccountCenterPopupFlag(context, UserAccountCenterPopupFlag.NotResponse);
		}
	}

	/**
	 * None and NotResponse become Responded; a Responded reading, including one derived from a
	 * bound account, writes nothing.
	 */
	public static void closeAutoUserAccountCenterPopup(Context context) {
		int flag = getUserAccountCenterPopupFlag(context);
		if (flag == UserAccountCenterPopupFlag.None || flag == UserAccountCenterPopupFlag.NotResponse) {
			setUserAccountCenterPopupFlag(context, UserAccountCenterPopupFlag.Responded);
		}
	}

	public static void closeAutoFiveStarReviewsPopup(Context context) {
		SharedPreferencesControl.putBoolean(context, "Auto_FiveStar_Reviews_Popup", false);
	}

}
