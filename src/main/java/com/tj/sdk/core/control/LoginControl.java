/*
 * Drives SDK sign-in from entry point to stored session. Each entry point clears the previous
 * session's game and role data and may stop early when a crash bulletin dialog takes over.
 * Otherwise it picks a provider or dialog by a login-type string and hands off to a fresh
 * LoginClient. The client obtains a provider token or stored credentials and posts the request
 * through RequestControl. On a successful response, onLoginSuccess copies the user fields into
 * SdkUserInfo, persists them through AccountInfoControl, sends reports and starts a background
 * token-refresh loop keyed to createTime, which logout zeroes. getLoginType fills the LaunchState
 * flags that decide which providers are offered, from the server response or from GameConfig.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.dialog2.LoginDialog;
import app.dialog2.PromptDialog;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.ConfigInfoEntity;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.data.info.FloatBallInfo;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.tj.sdk.core.data.info.SdkUserInfo;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.tj.sdk.core.thirdparty.firebase.FirebaseApi;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.naver.NaverApi;
import com.tj.sdk.core.thirdparty.thinking.ThinkingApi;
import com.tj.sdk.core.thirdparty.twitter.TwitterApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

public class LoginControl
{
	/**
	 * Template for cancel messages; %1$s takes the display name, so
	 * String.format(MSG_USER_CANCEL_LOGIN, "Google") gives "User cancels Google login".
	 */
	public static final String MSG_USER_CANCEL_LOGIN = "User cancels %1$s login";
	/**
	 * Becomes true on the first successful isAutoLogin match, or on any call to the one-argument
	 * isAutoLogin; once true both overloads return false, and nothing in this class resets it.
	 */
	private static boolean AUTO_LOGIN_COMPLETE = false;
	/**
	 * Set after the first push-token report of the loaded class; together with the OldLoginUserId
	 * preference it decides whether onLoginSuccess reports push tokens again.
	 */
	private static boolean FIREBASE_TOKEN_IS_PUSH = false;
	/**
	 * Generation stamp for scheduleTokenRefresh: a sleeping refresh thread only proceeds if this
	 * still equals the id it was started with; logout sets it to 0.
	 */
	private static long refreshId = 0L;
	/**
	 * Login time in milliseconds that refreshTokens measures elapsed time against; 0 means no
	 * session, which makes the refresh loop stop and drop refreshThread.
	 */
	private static long createTime = 0L;

	/**
	 * Reference to the background refresh thread; while non-null, startTokenRefreshThread only
	 * updates createTime and starts nothing.
	 */
	private static Thread refreshThread;

	/**
	 * Holds the state of one login attempt: activity, result callback and, for account or phone
	 * quick login, the stored credentials that onModelSuccess forwards to onLoginSuccess. Every
	 * do* method overwrites all four fields before starting, and each entry point creates a new
	 * instance.
	 */
	static class LoginClient {
		/**
		 * Empty tag used for every debug line this client writes.
		 */
		private final String TAG = "";
		private String mAccount;
		private String mPassword;
		private Activity mAct;
		private ISDK.Callback<String> mCallback;

		/**
		 * Private, so only the enclosing LoginControl creates clients.
		 */
		private LoginClient()
		{}

		/**
		 * Posts a login request and sorts the outcome: the body is parsed as LoginUserResponse, a
		 * success flag goes to onModelSuccess, a failure carries the response error into
		 * onModelFail, and a transport cancel or error also lands in onModelFail. Every provider
		 * path ends here once it holds a token.
		 */
		final void executeLogin(final BaseEntity.Request request)
		{
			BlackLog.showLogD( TAG,"executeLogin() is called" );
			RequestControl.getInstance().doPost( request,new ISDK.Callback<String>() {
				@Override
				public void onSuccess(final String result) {
					final LoginUserEntity.LoginUserResponse response = new LoginUserEntity.LoginUserResponse( result );
					if ( response.isSuccess() ) {
						LoginClient.this.onModelSuccess( response );
					} else {
						// The failure is reported to the caller before any token cleanup, so
						// cleanup problems cannot delay the callback.
						LoginClient.this.onModelFail( response.getError() );

						// For a third-party request the server rejected, WebLoginControl clears
						// the stored access token for that open type. The next attempt then has to
						// obtain a new one; exceptions here are swallowed because the failure has
						// already been delivered.
						try {
							if(request instanceof LoginUserEntity.ThirdLoginRequestData){
								final String openType = ((LoginUserEntity.ThirdLoginRequestData)request).getOpenType();
								WebLoginControl.clearAccessTokenBy(mAct,openType);
							}
						}catch (Exception e){
						}
					}
				}

				@Override
				public void onCancel() {
					// A cancelled HTTP task is reported as SdkError.ERR_TASK_CANCEL through the
					// normal failure handling.
					LoginClient.this.onModelFail( SdkError.ERR_TASK_CANCEL );
				}

				@Override
				public void onError(final ErrorInfo info) {
					LoginClient.this.onModelFail( info );
				}
			} );
		}

		/**
		 * Guest login built with the flagged request variant; account and password are nulled so
		 * onLoginSuccess saves no credentials.
		 */
		public void doAppGuestLogin(final Activity activity, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doAppGuestLogin() is called" );
			mAct = activity;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			executeLogin( new LoginUserEntity.ThirdLoginRequestData( activity, true ) );
		}

		/**
		 * Guest login with the default request variant; used by the "guest" type and by unknown
		 * login types.
		 */
		public void doGuestLogin(final Activity activity, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doGuestLogin() is called" );
			mAct = activity;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			executeLogin( new LoginUserEntity.ThirdLoginRequestData( activity ) );
		}

		/**
		 * Replays the last successful account or phone credentials from AccountInfoControl.
		 * Keeping them in mAccount and mPassword lets onLoginSuccess save them again when the
		 * server accepts them.
		 */
		public void doSdkQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doSdkQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = AccountInfoControl.getLastLoginSuccessAccount( act );
			mPassword = AccountInfoControl.getLastLoginSuccessPwd( act );
			// An account that StringUtil accepts as a positive integer, such as "10023", goes out
			// as a PlatformLoginRequest; anything else, such as "player01", goes out as a
			// UidLoginRequest.
			if ( StringUtil.isPositiveInteger( mAccount )) {
				executeLogin( new LoginUserEntity.PlatformLoginRequest( act, mAccount, mPassword ) );
			} else {
				executeLogin( new LoginUserEntity.UidLoginRequest( act, mAccount, mPassword ) );
			}
		}

		/**
		 * If the saved login type is 2 and auto-login has not yet been used, the silent quick
		 * login runs. Otherwise the interactive provider login starts with
		 * LoginControlLoginClientClosure, which receives this client, the activity and the
		 * callback.
		 */
		public void doFacebookLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doFacebookLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			// isAutoLogin also consumes the one-time auto-login flag on a match, so only the first
			// matching attempt of the loaded class takes the quick path.
			if ( LoginControl.isAutoLogin( act, 2 ) ) {
				this.doFacebookQuickLogin( act,callback );
			} else {
				FacebookApi.getInstance()
						.startLogin(
								act,
								new LoginControlLoginClientClosure( this, act, callback ) );
			}
		}

		/**
		 * Silent login: the token from quickLogin is sent as a "facebook" third-party request, and
		 * cancel or error is wrapped in FLAG_FACEBOOK_LOGIN_ERROR.
		 */
		public void doFacebookQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doFacebookQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			FacebookApi.getInstance()
					.quickLogin(
							act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"facebook",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_FACEBOOK_LOGIN_ERROR,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Facebook" ) ) );
								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									// A null error becomes the message "Null" instead of failing
									// in toString.
									LoginClient.this.onModelFail( new ErrorInfo(
											SdkError.FLAG_FACEBOOK_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
									// logout(act, "facebook") maps to type 2, which signs the
									// provider out and resets the saved login type to 0, so the
									// next start does not try this quick login again.
									LoginControl.logout( LoginClient.this.mAct, "facebook" );
								}
							} );
		}

		/**
		 * Same shape as doFacebookLogin for saved type 3: quick login on the first match,
		 * otherwise interactive login sent as a "google" request.
		 */
		public void doGoogleLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doGoogleLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			if ( LoginControl.isAutoLogin( act, 3 ) ) {
				this.doGoogleQuickLogin( act,callback );
			} else {
				GoogleApi.getInstance()
						.startLogin(
								act,
								new ISDK.Callback<String>() {
									@Override
									public void onSuccess(final String token) {
										final LoginUserEntity.ThirdLoginRequestData data = new LoginUserEntity.ThirdLoginRequestData(
												act,
												"google",
												token );
										LoginClient.this.executeLogin( data );
									}

									@Override
									public void onCancel() {
										LoginClient.this.onModelFail( new ErrorInfo(
												SdkError.FLAG_GOOGLE_LOGIN_ERROR,
												String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
														"Google" ) ) );
									}

									@Override
									public void onError(final ErrorInfo errorInfo) {
										// The in-progress error keeps its own state so onModelFail
										// takes its early-return branch: the callback is told but
										// there is no toast and no error report.
										if ( errorInfo.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState() ) {
											LoginClient.this.onModelFail( errorInfo );
										} else {
											LoginClient.this.onModelFail( new ErrorInfo(
													SdkError.FLAG_GOOGLE_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
										}
									}
								} );
			}
		}

		/**
		 * Silent login with the stored provider session; the token is sent as a "google" request.
		 */
		public void doGoogleQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doGoogleQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			GoogleApi.getInstance().quickLogin(
							act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"google",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_GOOGLE_LOGIN_ERROR,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Google" ) ) );

								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									// A null-result error keeps its state, which onModelFail
									// answers without a toast or report; other errors are wrapped
									// in FLAG_GOOGLE_LOGIN_ERROR.
									if ( errorInfo.getState() == SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() ) {
										LoginClient.this.onModelFail( errorInfo );
									} else {
										LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_GOOGLE_LOGIN_ERROR,
												errorInfo != null ? errorInfo.toString() : "Null" ) );
									}
									// Every quick-login error signs the provider out and resets
									// the saved type to 0 through logout(act, 3), whichever branch
									// ran.
									LoginControl.logout( LoginClient.this.mAct, "google" );
								}
							} );
		}

		/**
		 * Saved type 5 takes the quick path once; otherwise interactive login, with the token sent
		 * as a "twitter" request.
		 */
		public void doTwitterLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG, "doTwitterLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			if ( LoginControl.isAutoLogin( act, 5 ) ) {
				this.doTwitterQuickLogin( act, callback );
			} else {
				TwitterApi.getInstance()
						.startLogin(
								act,
								new ISDK.Callback<String>() {
									@Override
									public void onSuccess(final String token) {
										LoginClient.this
												.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
														act,
														"twitter",
														token ) );
									}

									@Override
									public void onCancel() {
										LoginClient.this.onModelFail( new ErrorInfo(
												SdkError.FLAG_TWITTER_LOGIN_ERROR,
												String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
														"Twitter" ) ) );
									}

									@Override
									public void onError(final ErrorInfo errorInfo) {
										LoginClient.this.onModelFail( new ErrorInfo(
												SdkError.FLAG_TWITTER_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
									}
								} );
			}
		}

		/**
		 * Silent login whose token is sent as a "twitter" request; cancel and error use
		 * FLAG_TWITTER_LOGIN_ERROR.
		 */
		public void doTwitterQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doTwitterQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			TwitterApi.getInstance().quickLogin(
							act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"twitter",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo(
											SdkError.FLAG_TWITTER_LOGIN_ERROR,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Twitter" ) ) );
								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									LoginClient.this.onModelFail( new ErrorInfo(
											SdkError.FLAG_TWITTER_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
									// Maps to type 5, so the provider is signed out and the saved
									// type is reset.
									LoginControl.logout( LoginClient.this.mAct, "twitter" );
								}
							} );
		}

		/**
		 * Saved type 9 takes the quick path once; otherwise interactive login, with the token sent
		 * as a "naver" request.
		 */
		public void doNaverLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doNaverLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			if ( LoginControl.isAutoLogin( act, 9 ) ) {
				doNaverQuickLogin( act, callback );
			} else {
				NaverApi.getInstance().startLogin(
						act,
						new ISDK.Callback<String>() {
							@Override
							public void onSuccess(final String token) {
								executeLogin( new LoginUserEntity.ThirdLoginRequestData(
												act,
												"naver",
												token ) );
							}

							@Override
							public void onCancel() {
								LoginClient.this.onModelFail( new ErrorInfo(
										SdkError.FLAG_NAVER_LOGIN_ERROR,
										String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
												"Naver" ) ) );
							}

							@Override
							public void onError(final ErrorInfo errorInfo) {
								LoginClient.this.onModelFail( new ErrorInfo(
										SdkError.FLAG_NAVER_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
							}
						} );
			}
		}

		/**
		 * Silent login whose token is sent as a "naver" request; cancel and error use
		 * FLAG_NAVER_LOGIN_ERROR.
		 */
		public void doNaverQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doNaverQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			NaverApi.getInstance().quickLogin(
							act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"naver",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_NAVER_LOGIN_ERROR,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Naver" ) ) );

								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_NAVER_LOGIN_ERROR,
											errorInfo != null ? errorInfo.toString() : "Null" ) );
									// Maps to type 9, so the provider is signed out and the saved
									// type is reset.
									LoginControl.logout( LoginClient.this.mAct, "naver" );
								}
							} );
		}

		/**
		 * Saved type 7 takes the quick path once; otherwise interactive login, with the token sent
		 * as an "amazon" request.
		 */
		public void doAmazonLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doAmazonLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			if ( LoginControl.isAutoLogin( act, 7 ) ) {
				this.doAmazonQuickLogin( act, callback );
			} else {
				AmazonApi.getInstance().startLogin(
						act,
						new ISDK.Callback<String>() {
							@Override
							public void onSuccess(final String token) {
								LoginClient.this.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
												act,
												"amazon",
												token ) );
							}

							@Override
							public void onCancel() {
								LoginClient.this.onModelFail( new ErrorInfo(
										SdkError.FLAG_AMAZON_LOGIN_ERROR,
										String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
												"Amazon" ) ) );
							}

							@Override
							public void onError(final ErrorInfo errorInfo) {
								LoginClient.this.onModelFail( new ErrorInfo(
										SdkError.FLAG_AMAZON_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
							}
						} );
			}
		}

		/**
		 * Silent login whose token is sent as an "amazon" request; cancel and error use
		 * FLAG_AMAZON_LOGIN_ERROR.
		 */
		public void doAmazonQuickLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doAmazonQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			AmazonApi.getInstance().quickLogin(
							act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"amazon",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_AMAZON_LOGIN_ERROR,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Amazon" ) ) );
								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									LoginClient.this.onModelFail( new ErrorInfo( SdkError.FLAG_AMAZON_LOGIN_ERROR,
											errorInfo != null ? errorInfo.toString() : "Null" ) );
									// Maps to type 7, so the provider is signed out and the saved
									// type is reset.
									LoginControl.logout( LoginClient.this.mAct, "amazon" );
								}
							} );
		}

		/**
		 * Always interactive: there is no isAutoLogin check, and quickLogin also routes "wechat"
		 * here because this type has no silent variant.
		 */
		public void doWechatLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doWechatLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			WechatApi.getInstance()
				.startLogin(
					act,
					new ISDK.Callback<String>() {
						@Override
						public void onSuccess(final String token) {
							LoginClient.this
									.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
											act,
											"wechat",
											token ) );
						}

						@Override
						public void onCancel() {
							LoginClient.this.onModelFail( new ErrorInfo(
									SdkError.FLAG_WACHAT_LOGIN_ERROR,
									String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
											"Wechat" ) ) );
						}

						@Override
						public void onError(final ErrorInfo errorInfo) {
							LoginClient.this.onModelFail( new ErrorInfo(
									SdkError.FLAG_WACHAT_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null" ) );
						}
					} );
		}

		/**
		 * Login through the cloud-gaming API, which login(act, callback) chooses when running in
		 * the cloud. Its token is sent as an "fbcloud" request, and cancel and error carry the
		 * fixed states -1006 and -1005, which onModelFail shows as a toast.
		 */
		public void doFbCloud(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doFbCloud() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			FacebookCloudApi.getInstance()
					.login(
							act,
							new ISDK.Callback<String>() {

								@Override
								public void onSuccess(String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"fbcloud",
													token ) );
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo(
											-1006,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"fbCloud" ) ) );
								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									LoginClient.this.onModelFail( new ErrorInfo(
											-1005, errorInfo != null ? errorInfo.toString() : "Null" ) );
								}
							} );
		}

		/**
		 * Saved type 11 takes the quick path once; otherwise interactive login, with the token
		 * sent as an "hms" request and every failure carrying state -1006.
		 */
		public void doHmsLogin(final Activity act, final ISDK.Callback<String> callback)
		{
			BlackLog.showLogD( TAG,"doHmsLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			if ( LoginControl.isAutoLogin( act, 11 ) ) {
				this.doHmsQuickLogin( act, callback );
			} else {
				HmsApi.getInstance()
						.startLogin( act,
							new ISDK.Callback<String>() {
								@Override
								public void onSuccess(final String token) {
									LoginClient.this
											.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
													act,
													"hms",
													token ));
								}

								@Override
								public void onCancel() {
									LoginClient.this.onModelFail( new ErrorInfo(
											-1006,
											String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
													"Hms" ) ) );
								}

								@Override
								public void onError(final ErrorInfo errorInfo) {
									LoginClient.this.onModelFail( new ErrorInfo(
											-1006, errorInfo != null ? errorInfo.toString() : "Null" ) );
								}
							} );
			}
		}

		/**
		 * Silent login whose token is sent as an "hms" request; cancel and error both carry state
		 * -1003.
		 */
		public void doHmsQuickLogin(final Activity act, final ISDK.Callback<String> callback){
			BlackLog.showLogD( TAG,"doHmsQuickLogin() is called" );
			mAct = act;
			mCallback = callback;
			mAccount = null;
			mPassword = null;
			HmsApi.getInstance()
				.quickLogin(
					act,
					new ISDK.Callback<String>() {
						@Override
						public void onSuccess(final String token) {
							LoginClient.this
									.executeLogin( new LoginUserEntity.ThirdLoginRequestData(
											act,
											"hms",
											token ) );
						}

						@Override
						public void onCancel() {
							LoginClient.this.onModelFail( new ErrorInfo( -1003,
									String.format( LoginControl.MSG_USER_CANCEL_LOGIN,
											"Facebook" ) ) );
						}

						@Override
						public void onError(final ErrorInfo errorInfo) {
							LoginClient.this.onModelFail( new ErrorInfo(
									-1003, errorInfo != null ? errorInfo.toString() : "Null" ) );
							// Maps to type 11, so the provider is signed out and the saved type is
							// reset.
							LoginControl.logout( LoginClient.this.mAct, "hms" );
						}
					} );
		}

		/**
		 * The session is stored first, so SdkUserInfo is filled before the caller gets the token.
		 * The float ball and the bulletin fetch only run when a callback was supplied.
		 */
		public void onModelSuccess(final LoginUserEntity.LoginUserResponse model)
		{
			LoginControl.onLoginSuccess(mAct,model,mAccount,mPassword );
			if ( null != mCallback ) {
				mCallback.onSuccess( model.getToken() );
				// after login float ball auto show
				FloatBallControl.afterLogin();
				// get bulletin configMap
				BulletinControl.getBulletinConfigInfo( mAct );
			}
		}

		/**
		 * Chooses the user-facing reaction by error state. A null response shows a network toast,
		 * a task cancel is only logged, state 102 opens the maintenance prompt, and any other
		 * state toasts its message. All of these then notify the callback and send a login error
		 * report.
		 */
		public void onModelFail(final ErrorInfo info)
		{
			if ( SdkError.FLAG_RESPONSE_NULL == info.getState() ) {
				BlackLog.showLogE( "response is null" );
				CustomLog.Toast(mAct, R.string.vsdk_network_error);
			} else if ( SdkError.FLAG_TASK_CANCEL == info.getState() ) {
				BlackLog.showLogE( "user cancel the task" );
			} else if ( 102 == info.getState() ) {
				PromptDialog.create( mAct ).maintenancePrompt().show();
			} else if ( info.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState() || SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() == info.getState() ) {
				// false keeps the existing SdkUserInfo; onLoginFail only clears it when given
				// true.
				LoginControl.onLoginFail( false );
				if ( null != mCallback ) {
					mCallback.onError( info );
				}
				return;
			} else {
				CustomLog.Toast(mAct, info.getMsg());
			}
			// As above, a failed attempt leaves any previous user info in place.
			LoginControl.onLoginFail( false );
			if ( null != mCallback ) {
				mCallback.onError( info );
			}
			LogReportControl.reportLoginError( mAct, info );
		}
	}

	/**
	 * Takes one caller frame from the current stack and passes it to each provider wrapper's
	 * isClassRun. Any provider whose check fails has its GuestLoginFlags switch set to false,
	 * overriding the server or config value. It never turns a switch on, and logLoginTypes calls
	 * it last on every getLoginType path.
	 */
	private static void disableUnopenedLoginTypes()
	{
		final StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[2];
		if ( !GoogleApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "GoogleApiLogin -> false , So chang to No Open Google" );
			LaunchState.GuestLoginFlags.GOOGLE = false;
		}
		if ( !FacebookApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "FacebookApiLogin -> false , So chang to No Open Facebook" );
			LaunchState.GuestLoginFlags.FACEBOOK = false;
		}
		if ( !TwitterApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "TwitterApiLogin -> false , So chang to No Open Twitter" );
			LaunchState.GuestLoginFlags.TWITTER = false;
		}
		if ( !NaverApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "NaverApiLogin -> false , So chang to No Open Naver" );
			LaunchState.GuestLoginFlags.NAVER = false;
		}
		if ( !AmazonApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "AmazonApiLogin -> false , So chang to No Open Amazon" );
			LaunchState.GuestLoginFlags.AMAZON = false;
		}
		if ( !WechatApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "WechatApiLogin -> false , So chang to No Open Wechat" );
			LaunchState.GuestLoginFlags.WECHAT = false;
		}
		if ( !HmsApi.getInstance().isClassRun( stackTraceElement ) ) {
			BlackLog.showLogW( "HmsApiLogin -> false , So chang to No Open Hms" );
			LaunchState.GuestLoginFlags.HMS = false;
		}
	}

	// ---- START ---- Login Method --------

	public static void appGuestLogin(final Activity act, final ISDK.Callback<String> callback)
	{
		// App guest entry: reports activation, then clears game and role data left from the
		// previous session before any login runs.
		LogReportControl.reportActive(act);
		GamInfo.getInstance().clearGamInfo();
		// clear roleInfo when start login
		GameRoleInfo.getInstance().clearRoleData();
		// Role data was just cleared, so the online-time helper for the old role is stopped too.
		LogReportControl.stopRoleOnlineHelper( act );
		// When BulletinControl reports that it showed the crash bulletin dialog, login stops here
		// and no client is created.
		if ( BulletinControl.autoShowPopUpCrashBulletinDialog(act,callback) ) return;
		// With the term popup enabled, the preference App_User_Read_Term_Confirm remembers
		// acceptance. The prompt appears only until the user confirms once, and after that guest
		// login starts directly.
		if( GameConfig.getAppGuestTermPopupControl()){
			final boolean appUserReadTerm = SharedPreferencesControl.getBoolean(act,"App_User_Read_Term_Confirm",false);
			if( appUserReadTerm ){
				new LoginClient().doAppGuestLogin( act, callback );
			}else{
				// Confirming stores the flag before logging in; an error from the prompt is passed
				// to the caller's callback.
				PromptDialog.create(act).showWithCallback("prompt_app_user_terms", new ISDK.Callback<String>() {
					@Override
					public void onSuccess(String result) {
						SharedPreferencesControl.putBoolean(act,"App_User_Read_Term_Confirm",true);
						new LoginClient().doAppGuestLogin( act, callback );
					}

					@Override
					public void onError(ErrorInfo error) {
						if ( null != callback ){
							callback.onError( error );
						}
					}

					@Override
					public void onCancel() {}
				}).show();
			}
		}else{
			new LoginClient().doAppGuestLogin( act, callback );
		}
	}

	/**
	 * Only a guest session, user type 4, gets the password-login dialog for binding; any other
	 * type answers ERR_USER_TYPE_NOT_GUEST.
	 */
	public static void guestBindingPopUp(final Activity act, final ISDK.Callback<String> callback)
	{
		if ( 4 == SdkUserInfo.getInstance().getUserType() ) {
			final LoginDialog dialog = LoginDialog.createDialog( act );
			dialog.loginWithPassword( callback ).show();
		} else {
			if (null != callback) {
				callback.onError( SdkError.ERR_USER_TYPE_NOT_GUEST );
			}
		}
	}
	/**
	 * Dialog-based entry: after the usual session cleanup and bulletin check, a cloud-gaming run
	 * goes straight to the "fbcloud" login and every other run shows the login dialog, with the
	 * FirstCLICK preference set to false.
	 */
	public static void login(final Activity act, final ISDK.Callback<String> callback)
	{
		GamInfo.getInstance().clearGamInfo();
		// clear roleInfo when start login
		GameRoleInfo.getInstance().clearRoleData();
		LogReportControl.stopRoleOnlineHelper( act );
		if ( BulletinControl.autoShowPopUpCrashBulletinDialog(act,callback) ) return;
		if( CloudGameLoginHandler.isRunningInCloud()){
			LoginControl.login(act,"fbcloud",callback);
		} else{
			final LoginDialog dialog = LoginDialog.createDialog( act );
			dialog.setCallback( callback ).show();
			SharedPreferencesControl.putBoolean(act,"FirstCLICK",false);
		}
	}

	/**
	 * Signs out whatever type AccountInfoControl saved for the last successful login by passing it
	 * to logout(act, int).
	 */
	public static void logout(final Activity act)
	{
		LoginControl.logout( act, AccountInfoControl.getLoginSuccessUserType( act ) );
	}

	/**
	 * Only true clears SdkUserInfo; every call in this class passes false.
	 */
	public static void onLoginFail(final boolean clearToken)
	{
		if ( clearToken ) {
			SdkUserInfo.getInstance().clearUserInfo();
		}
	}

	public static void onLoginCancel()
	{}

	/**
	 * Turns a successful login response into local state and reports. The user fields go into
	 * SdkUserInfo, and AccountInfoControl saves the id, type, nickname and possibly credentials.
	 * Analytics and crash reporting get the uid, the refresh timer restarts, push tokens are
	 * reported when needed, and retention events are reported.
	 */
	public static void onLoginSuccess(Context context,LoginUserEntity.LoginUserResponse model,
									  String accountName, String password){
		final String uid = model.getUserId();
		final int userType = model.getUserType();
		final String nickName = model.getNickName();
		final String userUid = model.getBindUid();
		final String userEmail = model.getBindMail();
		final String userPhone = model.getBindPhone();
		final String userGift = model.getBindGiftCert();
		final String registerTime = model.getRegisterTime();
		final String loginTime = model.getLoginTime();
		final String certToken = model.getCertToken();

		SdkUserInfo.getInstance().setUserId( uid );
		SdkUserInfo.getInstance().setRegisterTime( registerTime );
		SdkUserInfo.getInstance().setUserToken( model.getToken() );
		SdkUserInfo.getInstance().setUserType( userType );
		SdkUserInfo.getInstance().setNickName( nickName );
		SdkUserInfo.getInstance().setBindUid( userUid );
		SdkUserInfo.getInstance().setBindMail( userEmail );
		SdkUserInfo.getInstance().setBindPhone( userPhone );
		SdkUserInfo.getInstance().setBindGiftCert( userGift );
		SdkUserInfo.getInstance().setCertToken(certToken);
		//SET USER CENTER RED DOT
		if ( TextUtils.isEmpty( userPhone ) ) {
			FloatBallInfo.getInstance().addUserCenterRedDot();
		}

		// REPORT REGISTER TO THINK DATA
		if ( !TextUtils.isEmpty( registerTime ) && !TextUtils.isEmpty( loginTime ) && registerTime.length() > 0 && registerTime.equals( loginTime ) ) {
			BlackLog.showLogI( "LoginControl", "accountRegister" );
			ThinkingApi.getInstance().accountRegister( uid );
		}
		// REPORT LOGIN TO THINK DATA
		ThinkingApi.getInstance().accountLogin( uid );

		FirebaseApi.getInstance().setCrashlyticsUserIdentifier(uid);

		AccountInfoControl.saveLoginSuccessUserId( context, uid );
		// For a guest account (type 4), the uid is also kept locally through GuestUidControl.
		if ( userType == 4 ) {
			GuestUidControl.saveUidToLocal( context, uid );
		}
		AccountInfoControl.saveLoginSuccessUserType( context, userType, nickName );
		// IF LOGIN USER TYPE IS ACCOUNT OR PHONE , SAVE ACCOUNT INFO
		if ( !TextUtils.isEmpty( accountName ) && !TextUtils.isEmpty( password ) &&
				( userType == 12 || userType == 1 ) ) {
			AccountInfoControl.saveAccountData( context, accountName, password );
			AccountInfoControl.saveLoginInfo( context, accountName, password );
		}
		// Only a phone login keeps its cert token for later auto-login; any other type overwrites
		// it with an empty string.
		if ( userType == 12) {
			AccountInfoControl.savePhoneAutoToken( context, certToken );
		} else {
			AccountInfoControl.savePhoneAutoToken( context, "" );
		}
		// Restarts the one-hour refresh window from now; if a refresh thread is already
		// referenced, only createTime changes.
		startTokenRefreshThread(context,System.currentTimeMillis());
		BlackLog.showLogI(  "SDK LOGIN REPORT STATE" );
		// UPLOAD DEVICE PUSH TOKEN AFTER LOGIN SUCCESS
		final String oldUserId = SharedPreferencesControl.getString(context,"OldLoginUserId","");
		// Push tokens are reported when no previous uid is stored, when the uid differs ignoring
		// case, or when none has been reported yet in this loaded class. For example, logging out
		// and back in as the same user in one process skips the report.
		if( TextUtils.isEmpty(oldUserId) || !oldUserId.equalsIgnoreCase(uid)||!FIREBASE_TOKEN_IS_PUSH){
			FIREBASE_TOKEN_IS_PUSH = true;
			LogReportControl.reportFirebasePush( context );
			LogReportControl.reportHmsPush( context );
			SharedPreferencesControl.putString(context,"OldLoginUserId",uid);
		}
		// REPORT GAME ACCOUNT
		EventControl.reportRegisterGameAccount( context );
		// REPORT_RETENTION_EVENT_START
		EventControl.reportLoginTwiceWithin5DaysFromActivation( context );
		EventControl.reportLoginAfter7DaysFromActivation( context );
		EventControl.reportFiveLoginsInDay( context );
		// REPORT_RETENTION_EVENT_END
		BlackLog.showLogI( "SDK LOGIN REPORT END" );
		// These two calls run after all the reports above, so they see the fully saved login
		// state.
		LogReportControl.reRequestStart( context );
		AccountInfoControl.init( context );
	}

	/**
	 * Initialize enabled login types and web login switches from the server,
	 * falling back to the game config
	 */
	public static void getLoginType(Context context){
		// Posts the login-type request. Each set of flags comes from the server when its JSON
		// block is present and from GameConfig otherwise; a cancel, an error, a failed response or
		// the qualification safety control uses GameConfig for everything.
		final ConfigInfoEntity.LoginTypeRequest request = new ConfigInfoEntity.LoginTypeRequest(context);
		BlackLog.showLogD("getLoginType is called");
		RequestControl.getInstance().doPost( request, new ISDK.Callback<String>() {
			// Config fallback for all eight provider switches, including GUEST.
			private void applyLoginTypeSwitch() {
				LaunchState.GuestLoginFlags.GUEST = GameConfig.getLoginTypeSwitchGuest();
				LaunchState.GuestLoginFlags.FACEBOOK = GameConfig.getLoginTypeSwitchFacebook();
				LaunchState.GuestLoginFlags.GOOGLE = GameConfig.getLoginTypeSwitchGoogle();
				LaunchState.GuestLoginFlags.TWITTER = GameConfig.getLoginTypeSwitchTwitter();
				LaunchState.GuestLoginFlags.NAVER = GameConfig.getLoginTypeSwitchNaver();
				LaunchState.GuestLoginFlags.WECHAT = GameConfig.getLoginTypeSwitchWechat();
				LaunchState.GuestLoginFlags.AMAZON = GameConfig.getLoginTypeSwitchAmazon();
				LaunchState.GuestLoginFlags.HMS = GameConfig.getLoginTypeSwitchHms();
			}

			// Config fallback for the seven web-login switches; guest has no web switch.
			private void applyLoginWebSwitch() {
				LaunchState.LoginChannelFlags.FACEBOOK = GameConfig.getLoginFacebookWebControl();
				LaunchState.LoginChannelFlags.GOOGLE = GameConfig.getLoginGoogleWebControl();
                LaunchState.LoginChannelFlags.TWITTER = GameConfig.getLoginTwitterWebControl();
				LaunchState.LoginChannelFlags.NAVER = GameConfig.getLoginNaverWebControl();
                LaunchState.LoginChannelFlags.WECHAT = GameConfig.getLoginWechatWebControl();
				LaunchState.LoginChannelFlags.AMAZON = GameConfig.getLoginAmazonWebControl();
				LaunchState.LoginChannelFlags.HMS = GameConfig.getLoginHmsWebControl();
			}

			// Besides logging, it runs disableUnopenedLoginTypes, so that override always comes
			// after the flags are assigned.
			private void logLoginTypes(){
				BlackLog.showLogI("LoginTypeSwitch -> Facebook:" + LaunchState.GuestLoginFlags.FACEBOOK
					+ " Google:" + LaunchState.GuestLoginFlags.GOOGLE
					+ " Twitter:" + LaunchState.GuestLoginFlags.TWITTER
					+ " Naver:" + LaunchState.GuestLoginFlags.NAVER
					+ " Guest:" + LaunchState.GuestLoginFlags.GUEST
					+ " Wechat:" + LaunchState.GuestLoginFlags.WECHAT
					+ " Amazon:" + LaunchState.GuestLoginFlags.AMAZON
					+ " Hms:"+ LaunchState.GuestLoginFlags.HMS );

				BlackLog.showLogI("LoginWebControl -> Facebook:" + LaunchState.LoginChannelFlags.FACEBOOK
					+ " Google:" + LaunchState.LoginChannelFlags.GOOGLE
					+ " Twitter:" + LaunchState.LoginChannelFlags.TWITTER
					+ " Naver:" + LaunchState.LoginChannelFlags.NAVER
					+ " Wechat:" + LaunchState.LoginChannelFlags.WECHAT
					+ " Amazon:" + LaunchState.LoginChannelFlags.AMAZON
					+ " Hms:"+ LaunchState.LoginChannelFlags.HMS );
				LoginControl.disableUnopenedLoginTypes();
			}
			@Override
			public void onSuccess(final String result) {
				final ConfigInfoEntity.LoginTypeResponse response = new ConfigInfoEntity.LoginTypeResponse( result );
				// A failed response or the safety control ignores the server values entirely and
				// applies both config sets.
				if( !response.isSuccess() || IConfig.getQualificationSafetyControl() ){
					applyLoginTypeSwitch();
					applyLoginWebSwitch();
					logLoginTypes();
					return;
				}

				// The two server blocks are handled independently; for example, type JSON present
				// but web JSON absent gives server type switches with config web switches.
				if( response.existLoginTypeJson()){
					LaunchState.GuestLoginFlags.GUEST = response.isOpenGuest();
					LaunchState.GuestLoginFlags.FACEBOOK = response.isOpenFacebook();
					LaunchState.GuestLoginFlags.GOOGLE = response.isOpenGoogle();
					LaunchState.GuestLoginFlags.TWITTER = response.isOpenTwitter();
					LaunchState.GuestLoginFlags.NAVER = response.isOpenNaver();
					LaunchState.GuestLoginFlags.WECHAT = response.isOpenWechat();
					LaunchState.GuestLoginFlags.AMAZON = response.isOpenAmazon();
					LaunchState.GuestLoginFlags.HMS = response.ismOpenHms();
				}else{
					BlackLog.showLogE("LoginTypeSwitch -> No ExistLoginTypeJson");
					applyLoginTypeSwitch();
				}

				if( response.existLoginWebJson()){
					LaunchState.LoginChannelFlags.FACEBOOK = response.isOpenFacebookWeb();
					LaunchState.LoginChannelFlags.GOOGLE = response.isOpenGoogleWeb();
                    LaunchState.LoginChannelFlags.TWITTER = response.isOpenTwitterWeb();
                    LaunchState.LoginChannelFlags.NAVER = response.isOpenNaverWeb();
                    LaunchState.LoginChannelFlags.WECHAT = response.isOpenWechatWeb();
					LaunchState.LoginChannelFlags.AMAZON = response.isOpenAmazonWeb();
					LaunchState.LoginChannelFlags.HMS = response.ismOpenHmsWeb();
				}else{
					BlackLog.showLogE("LoginWebControl -> No ExistLoginWebJson");
					applyLoginWebSwitch();
				}
				logLoginTypes();
			}

			// A cancelled request falls back to config for both flag sets.
			@Override
			public void onCancel() {
				applyLoginTypeSwitch();
				applyLoginWebSwitch();
				logLoginTypes();
			}

			// A transport error also falls back to config for both flag sets.
			@Override
			public void onError(ErrorInfo error) {
				applyLoginTypeSwitch();
				applyLoginWebSwitch();
				logLoginTypes();
			}
		} );
	}

	// ---- END ---- Login Method --------

	/**
	 * Login entrance
	 */
	public static void login(final Activity act, String loginType, ISDK.Callback<String> callback){
		// clear gam, role info from last session
		GamInfo.getInstance().clearGamInfo();
		// Role data from the last session is cleared together with its online-time helper before
		// any provider starts.
		GameRoleInfo.getInstance().clearRoleData();
		LogReportControl.stopRoleOnlineHelper( act );
		if ( BulletinControl.autoShowPopUpCrashBulletinDialog(act,callback) ){
			return;
		}else{
			// Picks the provider by exact lower-case name; an unknown name falls through to guest
			// login, and a null name throws NullPointerException from the string switch.
			switch (loginType) {
				case "facebook":
					new LoginClient().doFacebookLogin( act, callback );
					break;
				case "google":
					new LoginClient().doGoogleLogin( act, callback );
					break;
				case "twitter":
					new LoginClient().doTwitterLogin( act, callback );
					break;
				case "naver":
					new LoginClient().doNaverLogin( act, callback );
					break;
				case "wechat":
					new LoginClient().doWechatLogin( act, callback );
					break;
				case "amazon":
					new LoginClient().doAmazonLogin( act, callback );
					break;
				// Account and phone share the account page of the login dialog, which handles
				// sign-in itself; no LoginClient is created here.
				case "account":
				case "phone":
					final LoginDialog dialog = LoginDialog.createDialog( act );
					dialog.openAccountLogin( callback ).show();
					SharedPreferencesControl.putBoolean(act,"FirstCLICK",false);
					break;
				case "fbcloud":
					new LoginClient().doFbCloud(act,callback);
					break;
				case "hms":
					new LoginClient().doHmsLogin(act,callback);
					break;
				case "guest":
					new LoginClient().doGuestLogin( act, callback );
					break;
				default:
					new LoginClient().doGuestLogin( act, callback );
					break;
			}
		}
	}

	/**
	 * Quick login entrance
	 */
	public static void quickLogin(final Activity act, String loginType, ISDK.Callback<String> callback,boolean clearDataNeeded){
		// Lets callers keep the current game and role data, for example during silent re-login;
		// the crash bulletin check runs either way.
		if(clearDataNeeded){
			// clear gam, role info from last session
			GamInfo.getInstance().clearGamInfo();
			GameRoleInfo.getInstance().clearRoleData();
			LogReportControl.stopRoleOnlineHelper( act );
		}
		if ( BulletinControl.autoShowPopUpCrashBulletinDialog(act,callback) ){
			return;
		}else{
			// Silent variants by name. "wechat" uses the interactive flow, "account" and "phone"
			// replay stored credentials, and any other name, including "fbcloud", falls back to
			// guest login.
			switch (loginType) {
				case "facebook":
					new LoginClient().doFacebookQuickLogin( act, callback );
					break;
				case "google":
					new LoginClient().doGoogleQuickLogin( act, callback );
					break;
				case "twitter":
					new LoginClient().doTwitterQuickLogin( act, callback );
					break;
				case "naver":
					new LoginClient().doNaverQuickLogin( act, callback );
					break;
				case "wechat":
					new LoginClient().doWechatLogin( act, callback );
					break;
				case "amazon":
					new LoginClient().doAmazonQuickLogin( act, callback );
					break;
				case "hms":
					new LoginClient().doHmsQuickLogin( act, callback );
					break;
				case "account":
				case "phone":
					new LoginClient().doSdkQuickLogin( act, callback );
					break;
				default:
					new LoginClient().doGuestLogin( act, callback );
			}
		}
	}

	/**
	 * Logout entrance
	 */
	public static void logout(final Activity act, final String loginType){
		CustomLog.showLogI("LoginControl -> logout loginType:" + loginType );
		// Turns a login-type name into its user-type number, the reverse of loginFlagToUserType;
		// for example "hms" becomes 11. An unknown name does nothing, so refresh state is also
		// left untouched.
		switch (loginType) {
			case "account":
				LoginControl.logout( act, 1 );
				break;
			case "phone":
				LoginControl.logout( act, 12 );
				break;
			case "guest":
				LoginControl.logout( act, 4 );
				break;
			case "facebook":
				LoginControl.logout( act, 2 );
				break;
			case "google":
				LoginControl.logout( act, 3 );
				break;
			case "twitter":
				LoginControl.logout( act, 5 );
				break;
			case "naver":
				LoginControl.logout( act, 9 );
				break;
			case "wechat":
				LoginControl.logout( act, 6 );
				break;
			case "hms":
				LoginControl.logout( act, 11 );
				break;
			case "amazon":
				LoginControl.logout( act, 7 );
				break;
			default:
				break;
		}
	}

	/**
	 * Logout from last login type
	 */
	public static void logout(final Activity act, final int userType){
		CustomLog.showLogI("LoginControl -> logout userType:" + userType );
		// Every type except 0, 1 and 4 resets the saved login type to 0 with nickname "None", so
		// isAutoLogin will not choose it on the next start. This includes 6, 12 and unknown
		// numbers such as 99.
		if ( 0 != userType && 1 != userType && 4 != userType ) {
			AccountInfoControl.saveLoginSuccessUserType( act, 0, "None" );
		}
		// Only the listed types reach the refresh reset below; an unknown type returns after the
		// saved type was cleared.
		switch ( userType ) {
			case 0:
			case 1:
			case 4:
			case 6:
				break;
			case 2:
				FacebookApi.getInstance().logOut( act );
				break;
			case 3:
				GoogleApi.getInstance().logOut( act );
				break;
			case 5:
				TwitterApi.getInstance().logOut( act );
				break;
			case 7:
				AmazonApi.getInstance().logOut( act );
				break;
			case 9:
				NaverApi.getInstance().logOut( act );
				break;
			case 11:
				HmsApi.getInstance().logOut( act );
				break;
			case 12:
				AccountInfoControl.savePhoneAutoToken( act, "" );
				break;
			default:
				return;
		}
		// Zeroing refreshId invalidates sleeping scheduleTokenRefresh threads, and zeroing
		// createTime makes refreshTokens stop at its next check.
		refreshId = 0L;
		createTime = 0L;
	}

	/**
	 * True only for the first call whose type matches the saved login type, which also marks
	 * auto-login as used. For example, with saved type 3, a call with 2 returns false and changes
	 * nothing, a call with 3 returns true, and a second call with 3 returns false.
	 */
	public static boolean isAutoLogin(final Context act, final int userType)
	{
		if ( AUTO_LOGIN_COMPLETE ) {
			return false;
		} else {
			if ( AccountInfoControl.getLoginSuccessUserType( act ) == userType ) {
				AUTO_LOGIN_COMPLETE = true;
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Marks auto-login as used on its first call whatever the saved type is. It returns true for
	 * types 1, 2, 3, 5, 7, 9, 10, 11 and 12; for example, saved type 4 gives false and no later
	 * call can return true.
	 */
	public static boolean isAutoLogin(final Context context)
	{
		if ( AUTO_LOGIN_COMPLETE ) {
			return false;
		} else {
			AUTO_LOGIN_COMPLETE = true;
			final int lastLoginType = AccountInfoControl.getLoginSuccessUserType( context );
			BlackLog.showLogI( "LoginControl",lastLoginType );
			switch ( lastLoginType ) {
				case 1:
				case 2:
				case 3:
				case 5:
				case 7:
				case 9:
				case 10:
				case 11:
				case 12:
					return true;//auto login
				default:
					return false;
			}
		}
	}

	/**
	 * Requests a token refresh after delayTime and reschedules itself;
	 * a newer refreshId cancels older pending refreshes
	 * @param refreshId
	 * @param delayTime
	 */
	private static void scheduleTokenRefresh(final Context context, final long refreshId, final long delayTime)
	{
		BlackLog.showLogD( "refreshTokens -> LoginControl.refreshId:" + LoginControl.refreshId + " refreshId:"
				+ refreshId + " delayTime:" + delayTime );
		// Storing the new id invalidates any earlier thread, because that thread compares its own
		// id with this field after waking.
		LoginControl.refreshId = refreshId;
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						try {
							// An interrupt only shortens the wait; the id check still decides
							// whether the refresh is sent.
							Thread.sleep( delayTime );
						} catch ( final InterruptedException e ) {
							e.printStackTrace();
						}

						if ( LoginControl.refreshId != refreshId ) {
							BlackLog.showLogE( "refreshTokens -> LoginControl.refreshId:" + LoginControl.refreshId
											+ " != Thread.refreshId:" + refreshId );
							return;
						}

						final LoginUserEntity.RefreshTokenRequest request = new LoginUserEntity.RefreshTokenRequest(
								context );
						// On success the next refresh is scheduled for one hour (3600000 ms) later
						// with a new id; a transport error retries after 200000 ms, about 3.3
						// minutes; a failed response or a cancel schedules nothing.
						RequestControl.getInstance().doPost( request,
								new ISDK.Callback<String>() {

									@Override
									public void onSuccess(final String result) {
										final LoginUserEntity.RefreshTokenResponse response = new LoginUserEntity.RefreshTokenResponse(
												result );
										if ( response.isSuccess() ) {
											LoginControl.scheduleTokenRefresh( context,
													System.currentTimeMillis(), 3600000L );
										} else {
											BlackLog.showLogE( "refreshToken -> LoginControl.refreshId:" + LoginControl.refreshId + " Fail~" );
										}
									}

									@Override
									public void onCancel() {}

									@Override
									public void onError(final ErrorInfo error) {
										LoginControl.scheduleTokenRefresh( context,
												System.currentTimeMillis(), 200000L );
									}
								} );
					}
				} ).start();
	}

	/**
	 * Always records the new start time. A thread is created and started only when none is
	 * referenced; otherwise the running loop picks up the new createTime on its next check.
	 */
	private static void startTokenRefreshThread(Context context,long time){
		createTime = time;
		if ( refreshThread == null ) {
			refreshThread =
					new Thread( () -> {
						runTokenRefresh(context);
					} );
			if ( !refreshThread.isAlive() ) {
				refreshThread.start();
			}
		}
	}

	/**
	 * Single entry point for refresh threads, both the initial one and the retry thread created
	 * after an error.
	 */
	private static void runTokenRefresh(Context context){
		refreshTokens(context);
	}

	/**
	 * Checks elapsed time since createTime. When it reaches one hour (3600000 ms), the refresh
	 * request goes out; otherwise the thread sleeps five minutes (300000 ms) and checks again. For
	 * example, after a login at time T, checks at T+5 min and onward find less than an hour, and
	 * the first check at or after T+60 min sends the request.
	 */
	private static void refreshTokens(final Context context){
		try {
			// createTime 0 means logout ran, so the loop ends and the thread reference is cleared;
			// the next login can then start a fresh thread.
			if(createTime == 0L ){
				if(refreshThread != null){
					refreshThread.interrupt();
					refreshThread = null;
				}
				return;
			}
			long result = System.currentTimeMillis() - createTime;
			BlackLog.showLogE( "refreshTokens -> LoginControl.createTime:" + createTime );
			BlackLog.showLogE( "refreshTokens -> LoginControl.result:" + result );
			if ( 3600000L <= result ) {
				LoginUserEntity.RefreshTokenRequest request = new LoginUserEntity.RefreshTokenRequest(
						context,createTime );
				RequestControl.getInstance().doPost( request, new ISDK.Callback<String>() {
					@Override
					public void onSuccess(String result) {
						final LoginUserEntity.RefreshTokenResponse response = new LoginUserEntity.RefreshTokenResponse(
								result );
						// The old thread reference is dropped first, so a successful refresh can
						// start a new thread and its one-hour window from now. A failed response
						// only logs, and nothing restarts refresh until the next login.
						if(  null != refreshThread  ){
							refreshThread.interrupt();
							refreshThread = null;
						}
						if ( response.isSuccess() ) {
							startTokenRefreshThread(context,System.currentTimeMillis());
						} else {
							BlackLog.showLogE( "refreshToken -> LoginControl.refreshId:" + refreshId + " Fail~" );
						}
					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onError(ErrorInfo error) {
						// After a transport error, a replacement thread waits five minutes and
						// runs the check again; elapsed time is still at least an hour, so it
						// retries the request.
						if(  null != refreshThread  ){
							refreshThread.interrupt();
							refreshThread = null;
						}
						refreshThread = new Thread( () -> {
							try {
								Thread.sleep( 300000L );
							} catch ( final InterruptedException e ) {
								e.printStackTrace();
							}
							runTokenRefresh(context);
						} );
						refreshThread.start();
					}
				} );
			} else {
				// The recursive call re-reads createTime after the wait, so a logout that zeroed
				// it during the sleep ends the loop.
				try {
					BlackLog.showLogE( "refreshTokens -> LoginControl.r:" + ( false ) );
					Thread.sleep( 300000L );
				} catch ( final InterruptedException e ) {
					e.printStackTrace();
				}
				refreshTokens(context);
			}
		} catch ( final Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * convert a user type number to its login type name
	 * @param flag
	 * @return
	 */
	public static String loginFlagToUserType(int flag){
		// Maps a user-type number to the login-type name used by login, quickLogin and logout.
		// Both 0 and 1 become "account", and 4 or any unlisted number becomes "guest"; for
		// example, 12 gives "phone" and 8 gives "guest".
		switch (flag){
			case 12:
				return "phone";
			case 0:
			case 1:
				return "account";
			case 2:
				return "facebook";
			case 3:
				return "google";
			case 5:
				return "twitter";
			case 6:
				return "wechat";
			case 9:
				return "naver";
			case 7:
				return "amazon";
			case 10:
				return "fbcloud";
			case 11:
				return "hms";
            default:
                return "guest";
		}
	}
}
