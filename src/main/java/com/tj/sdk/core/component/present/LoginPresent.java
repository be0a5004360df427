/*
 * Runs the SDK's login, registration and guest-binding flows and reports the outcome to an
 * attached view. Each entry point either gets a token from a third-party provider's login callback
 * or takes account credentials directly. It then builds a request entity and passes it to
 * executeLogin, which creates a LoginModel that answers through onModelSuccess or onModelFail on
 * this object. Interactive flows show a loading indicator and automatic ones do not. A volatile
 * perform flag lets only one request start at a time; success, failure and cancelTask each clear
 * it. attachView must come before a login starts, or the request is dropped without any view
 * callback.
 */
package com.tj.sdk.core.component.present;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BasePresent;
import com.tj.sdk.core.base.BaseView;
import com.tj.sdk.core.util.StringUtil;
import com.tj.sdk.core.component.model.LoginModel;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.LoginControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.thirdparty.amazon.AmazonApi;
import com.tj.sdk.core.thirdparty.facebook.FacebookApi;
import com.tj.sdk.core.thirdparty.google.GoogleApi;
import com.tj.sdk.core.thirdparty.hms.HmsApi;
import com.tj.sdk.core.thirdparty.naver.NaverApi;
import com.tj.sdk.core.thirdparty.twitter.TwitterApi;
import com.tj.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class LoginPresent implements BasePresent {
	private final String TAG = "LoginPresent";
	/**
	 * Null while no view is attached. Every result path checks isViewAttached before using it, so
	 * results that arrive after detachView are ignored.
	 */
	private BaseView mBaseView;
	private final Context mCtx;
	/**
	 * Model of the most recent request, kept so cancelTask can stop it. Each executeLogin call
	 * replaces it with a new instance.
	 */
	private LoginModel mLoginModel;

	/**
	 * Credentials handed to LoginControl.onLoginSuccess. Only the credential-based entry points
	 * and doAutoSdkLogin write them; provider, guest and phone-register flows leave whatever an
	 * earlier call stored.
	 */
	private String sdkAccount, sdkPassword;

	/**
	 * Passed to LoginControl.onLoginFail on each failure reported while a view is attached. It is
	 * true unless the two-argument constructor sets it otherwise.
	 */
	private boolean mIsClearUserInfoByModelFail = true;


	public LoginPresent(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Lets a caller choose the value handed to LoginControl.onLoginFail; the one-argument form
	 * keeps the default of true.
	 */
	public LoginPresent(Context ctx, boolean clearUserInfo) {
		this(ctx);
		mIsClearUserInfoByModelFail = clearUserInfo;
	}

	@Override
	public void attachView(BaseView baseView) {
		mBaseView = baseView;
	}

	@Override
	public void cancelTask(int taskCode) {
		// Cleared so that executeLogin accepts a new request right away after a cancel.
		perform = false;
		BlackLog.showLogD(TAG, "user cancel the task of the LoginPresent");
		if (mLoginModel != null) {
			mLoginModel.cancelTask();
		}
		// Runs whether or not a view is attached; only the view notifications below depend on it.
		LoginControl.onLoginCancel();
		// 取消登录操作
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			// Uses the caller's task code, whereas model results are always reported with code 1.
			mBaseView.onPresentError(taskCode, SdkError.ERR_TASK_CANCEL);
		}
	}

	@Override
	public void detachView(BaseView baseView) {
		// Clears the view whatever argument is passed.
		mBaseView = null;
	}

	public void doAmazonBinding(Activity act, String guestToken) {
		BlackLog.showLogD(TAG, "doAmazonBinding() is called");
		// Signs out of Amazon first, then starts an interactive login. The returned token and the
		// guest token together form the binding request.
		AmazonApi.getInstance().logOut(act);
		AmazonApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "amazon", idToken, guestToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// Provider errors are wrapped under the Amazon flag with the original error's
				// text, or "Null" when none is given. A null request means onModelFail clears no
				// access token.
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, String.format("User cancels %1$s login", "Amazon")));
			}
		});
	}

	public void doAmazonLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAmazonLogin() is called");
		AmazonApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx, "amazon", idToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, String.format("User cancels %1$s login", "Amazon")));
			}
		});
	}

	public void doAutoAmazonLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoAmazonLogin() is called");
		// Uses quickLogin, and executeLogin with withLoading false, so automatic logins run
		// without a loading indicator.
		AmazonApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "amazon", idToken), false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_AMAZON_LOGIN_ERROR, String.format("User cancels %1$s login", "Amazon")));
			}
		});
	}

	public void doAutoFacebookLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoFacebookLogin() is called");
		FacebookApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String fb_id) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "facebook", fb_id),
						false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, String.format("User cancels %1$s login", "Facebook")));
			}
		});
	}

	public void doAutoGoogleLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoGoogleLogin() is called");
		GoogleApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "google", idToken), false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// The result-null state is passed on unchanged so that onModelFail recognises it
				// and skips the error report. Every other error is rewrapped under the Google
				// flag.
				if (errorInfo.getState() == SdkError.ERR_GP_LOGIN_RESULT_NULL.getState()) {
					onModelFail(null, errorInfo);
				} else {
					onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR,
							errorInfo != null ? errorInfo.toString() : "Null"));
				}

			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR, String.format("User cancels %1$s login", "Google")));
			}
		});
	}

	public void doAutoGuestLogin() {
		BlackLog.showLogD(TAG, "doAutoGuestLogin() is called");
		// The one-argument request form is also used by doGuestLogin; it carries no provider
		// token.
		executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx), false);
	}

	public void doAutoHmsLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoHmsLogin() is called");
		HmsApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String fb_id) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "hms", fb_id),
						false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// HMS errors use the fixed HMS failure state rather than a flag, and fall back to
				// that state's own message when the provider gives no error.
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						errorInfo != null ? errorInfo.toString() : SdkError.ERR_LOGIN_HMS_FAILE.getMsg());
				onModelFail(null, error);
			}

			@Override
			public void onCancel() {
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						String.format("User cancels %1$s login", "hms"));
				onModelFail(null, error);
			}
		});
	}

	public void doAutoNaverLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoNaverLogin() is called");
		NaverApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "naver", token),
						false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR, String.format("User cancels %1$s login", "Naver")));
			}
		});
	}

	public void doAutoPhoneLogin() {
		BlackLog.showLogD(TAG, "doAutoPhoneLogin() is called");
		// TextUtils.isEmpty treats both null and "" as missing. In either case the call fails at
		// once with ERR_AUTO_LOGIN_TOKEN_INVALID and no model is created.
		String token = AccountInfoControl.getPhoneAutoToken(mCtx);
		if (!TextUtils.isEmpty(token)) {
			executeLogin(new LoginUserEntity.AutoLoginRequest(
					mCtx,
					"auto_token",
					token), false);
		} else {
			onModelFail(null, SdkError.ERR_AUTO_LOGIN_TOKEN_INVALID);
		}
	}

	public void doAutoSdkLogin() {
		BlackLog.showLogD(TAG, "doAutoSdkLogin() is called");
		// Reloads the last successful credentials into the fields, so a successful auto login
		// passes them to LoginControl.onLoginSuccess again.
		sdkAccount = AccountInfoControl.getLastLoginSuccessAccount(mCtx);
		sdkPassword = AccountInfoControl.getLastLoginSuccessPwd(mCtx);

		// When StringUtil.isPositiveInteger accepts the stored account, it is sent as a uid login;
		// otherwise it is sent as a platform account login. The same password goes with either.
		if (StringUtil.isPositiveInteger(sdkAccount)) {
			executeLogin(new LoginUserEntity.UidLoginRequest(mCtx, sdkAccount, sdkPassword), false);
		} else {
			executeLogin(new LoginUserEntity.PlatformLoginRequest(mCtx, sdkAccount, sdkPassword), false);
		}
	}

	public void doAutoTwitterLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoTwitterLogin() is called");
		TwitterApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String fb_id) {
				executeLogin(new LoginUserEntity.ThirdLoginRequestData(mCtx, "twitter", fb_id),
						false);
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR, String.format("User cancels %1$s login", "Twitter")));
			}
		});
	}

	public void doFacebookBinding(final Activity act, final String guest_token) {
		BlackLog.showLogD(TAG, "doFacebookBinding() is called");
		FacebookApi.getInstance().logOut(act);
		FacebookApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String fb_id) {
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "facebook", fb_id, guest_token));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_FACEBOOK_LOGIN_ERROR, String.format("User cancels %1$s login", "Facebook")));
			}
		});
	}

	public void doFacebookLogin(Activity act) {
		BlackLog.showLogD(TAG, "doFacebookLogin() is called");
		// Unlike the other providers, this login's result is handled by a LoginPresentClosure
		// built with this presenter and the activity.
		FacebookApi.getInstance().startLogin(act, new LoginPresentClosure(this, act));
	}

	public void doGoogleBinding(Activity act, final String guestToken) {
		BlackLog.showLogD(TAG, "doGoogleBinding() is called");
		GoogleApi.getInstance().logOut(act);
		GoogleApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "google", idToken, guestToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				// Only the in-progress state passes through unchanged, which keeps it out of the
				// error report in onModelFail.
				if (errorInfo.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()) {
					onModelFail(null, errorInfo);
				} else {
					onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR,
							errorInfo != null ? errorInfo.toString() : "Null"));
				}

			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR, String.format("User cancels %1$s login", "Google")));
			}
		});
	}

	public void doGoogleLogin(Activity act) {
		BlackLog.showLogD(TAG, "doGoogleLogin() is called");
		// Google's plain login also signs out first. The plain login methods of the other
		// providers do not do this; only their binding methods do.
		GoogleApi.getInstance().logOut(act);
		GoogleApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx, "google", idToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				if (errorInfo.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()) {
					onModelFail(null, errorInfo);
				} else {
					onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR,
							errorInfo != null ? errorInfo.toString() : "Null"));
				}

			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_GOOGLE_LOGIN_ERROR, String.format("User cancels %1$s login", "Google")));
			}
		});
	}

	public void doGuestLogin() {
		BlackLog.showLogD(TAG, "doGuestLogin() is called");
		// Guest login by hand shows the loading indicator, unlike doAutoGuestLogin.
		executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx));
	}

	public void doHmsBinding(Activity act, final String guestToken) {
		BlackLog.showLogD(TAG, "doHmsBinding() is called");
		HmsApi.getInstance().logOut(act);
		HmsApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "hms", idToken, guestToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						errorInfo != null ? errorInfo.toString() : SdkError.ERR_LOGIN_HMS_FAILE.getMsg());
				onModelFail(null, error);
			}

			@Override
			public void onCancel() {
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						String.format("User cancels %1$s login", "hms"));
				onModelFail(null, error);
			}
		});
	}

	public void doHmsLogin(Activity act) {
		BlackLog.showLogD(TAG, "doHmsLogin() is called");
		HmsApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String idToken) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx, "hms", idToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						errorInfo != null ? errorInfo.toString() : SdkError.ERR_LOGIN_HMS_FAILE.getMsg());
				onModelFail(null, error);
			}

			@Override
			public void onCancel() {
				ErrorInfo error = new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(),
						String.format("User cancels %1$s login", "hms"));
				onModelFail(null, error);
			}
		});
	}

	public void doNaverBinding(Activity act, final String guestToken) {
		BlackLog.showLogD(TAG, "doNaverBinding() is called");
		NaverApi.getInstance().logOut(act);
		NaverApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "naver", token, guestToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR, String.format("User cancels %1$s login", "Naver")));
			}
		});
	}

	public void doNaverLogin(Activity act) {
		BlackLog.showLogD(TAG, "doNaverLogin() is called");
		NaverApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx, "naver", token));

			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_NAVER_LOGIN_ERROR, String.format("User cancels %1$s login", "Naver")));
			}
		});
	}

	public void doPhoneLogin(final String phoneNumber, final String password) {
		BlackLog.showLogD(TAG, "doPhoneLogin() is called");
		// Stored so that onModelSuccess can hand the phone number and password to LoginControl.
		this.sdkAccount = phoneNumber;
		this.sdkPassword = password;
		executeLoginWithLoading(new LoginUserEntity.PhoneLoginRequest(mCtx, phoneNumber, password));
	}

	public void doPhoneRegister(final String phoneNumber, final String verifyCode, final String token) {
		BlackLog.showLogD(TAG, "doPhoneRegister() is called");

		// Does not write the stored credentials, so a successful registration passes LoginControl
		// whatever an earlier flow left in them.
		executeLoginWithLoading(new LoginUserEntity.PhoneSMSRegisterRequest(mCtx, phoneNumber, verifyCode, token));
	}

	public void doSdkBinding(String account, String password, final String guestToken) {
		BlackLog.showLogD(TAG, "doSdkBinding() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		// The credentials are stored before the request runs, just as in the plain login, so a
		// successful binding records them too.
		executeLoginWithLoading(new LoginUserEntity.GuestBindingRequest(mCtx, account, password, guestToken));
	}

	public void doSdkLogin(String account, String password) {
		BlackLog.showLogD(TAG, "doSdkLogin() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		executeLoginWithLoading(new LoginUserEntity.PlatformLoginRequest(mCtx, account, password));
	}

	public void doSdkRegister(String account, String password) {
		BlackLog.showLogD(TAG, "doSdkRegister() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		executeLoginWithLoading(new LoginUserEntity.PlatformRegisterRequest(mCtx, account, password));
	}

	public void doSignUpBinding(final String account, final String password, final String guestToken) {
		BlackLog.showLogD(TAG, "doSignUpBinding() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		executeLoginWithLoading(new LoginUserEntity.GuestBindingSignUpRequest(mCtx, account, password, guestToken));
	}

	public void doTwitterBinding(final Activity act, final String guestToken) {
		BlackLog.showLogD(TAG, "doTwitterBinding() is called");
		TwitterApi.getInstance().logOut(act);
		TwitterApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				// Builds the request with the activity rather than mCtx; doWechatLogin does the
				// same.
				executeLoginWithLoading(new LoginUserEntity.GuestBindingThirdRequest(act, "twitter", token, guestToken));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR, String.format("User cancels %1$s login", "Twitter")));
			}
		});
	}

	public void doTwitterLogin(Activity act) {
		BlackLog.showLogD(TAG, "doTwitterLogin() is called");
		TwitterApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String token) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(mCtx, "twitter", token));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR, errorInfo != null ? errorInfo.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_TWITTER_LOGIN_ERROR, String.format("User cancels %1$s login", "Twitter")));
			}
		});
	}

	public void doUidLogin(String account, String password) {
		BlackLog.showLogD(TAG, "doUidLogin() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		executeLoginWithLoading(new LoginUserEntity.UidLoginRequest(mCtx, account, password));
	}

	public void doWechatLogin(final Activity act) {
		BlackLog.showLogD(TAG, "doWechatLogin() is called");
		WechatApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
			@Override
			public void onSuccess(String info) {
				executeLoginWithLoading(new LoginUserEntity.ThirdLoginRequestData(act, "wechat", info));
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_WACHAT_LOGIN_ERROR,
						errorInfo != null ? errorInfo.toString() : "Null"));

			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(SdkError.FLAG_WACHAT_LOGIN_ERROR, String.format("User cancels %1$s login", "Wechat")));
			}
		});
	}

	@Override
	public boolean isViewAttached() {
		return mBaseView != null;
	}

	@Override
	public void onModelFail(BaseEntity.Request requestData, ErrorInfo errorInfo) {
		BlackLog.showLogD(TAG, " LoginPresent onModelFail");
		// Cleared before the view check, so a failure with no view still frees the presenter for
		// the next request.
		perform = false;
		if (isViewAttached()) {
			BlackLog.showLogD(TAG, " LoginPresent isViewAttached ");
			// Called only while a view is attached, with the flag chosen at construction.
			LoginControl.onLoginFail(mIsClearUserInfoByModelFail);
			mBaseView.dismissLoading();
			mBaseView.onPresentError(1, errorInfo);
			// For a third-party login request, the stored access token for its open type is
			// cleared. Any exception here is swallowed so that the error report below still runs.
			try {
				if (requestData instanceof LoginUserEntity.ThirdLoginRequestData) {
					String openType = ((LoginUserEntity.ThirdLoginRequestData) requestData).getOpenType();
					WebLoginControl.clearAccessTokenBy(mCtx, openType);
				}
			} catch (Exception e) {
			}

			// Two Google states, login in progress and null result, are shown to the view but not
			// reported through LogReportControl; all other errors are reported.
			if (errorInfo.getState() != SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState() && SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() != errorInfo.getState()) {
				LogReportControl.reportLoginError(mCtx, errorInfo);
			}
		}
	}

	@Override
	public void onModelSuccess(BaseEntity.Response data) {
		BlackLog.showLogD(TAG, " LoginPresent onModelSuccess");
		perform = false;
		if (isViewAttached()) {
			// The cast has no check, so LoginModel must deliver a LoginUserResponse for every
			// request type built here.
			LoginUserEntity.LoginUserResponse response = (LoginUserEntity.LoginUserResponse) data;
			// Success is recorded before the view is told, using the credentials from the last
			// credential-based call.
			LoginControl.onLoginSuccess(mCtx, response, sdkAccount, sdkPassword);

			mBaseView.dismissLoading();
			mBaseView.onPresentSuccess(1, data);
		}
	}

	/**
	 * Example: a tap on Google login while an automatic guest login is still running finds perform
	 * true. That request returns here with no loading indicator and no callback to the view.
	 */
	private void executeLogin(BaseEntity.Request requestData, boolean withLoading) {
		BlackLog.showLogD(TAG, "executeLogin() is called");
		if (perform)
			return;
		BlackLog.showLogD(TAG, "executeLogin() is called 2");
		// Set before the view check. If no view is attached, onModelFail with ERR_VIEW_UNATTACHED
		// clears it again and, having no view, reports nothing.
		perform = true;
		if (isViewAttached()) {
			if (withLoading)
				mBaseView.showLoading();
			// The model receives this presenter as its listener and answers through onModelSuccess
			// or onModelFail.
			mLoginModel = new LoginModel(this, requestData);
			mLoginModel.executeTask();

		} else {
			onModelFail(requestData, SdkError.ERR_VIEW_UNATTACHED);
		}
	}

	/**
	 * True from the start of executeLogin until the next success, failure or cancel. Being
	 * volatile makes each write visible to other threads.
	 */
	private volatile boolean perform = false;

	/**
	 * Visible within the package, unlike executeLogin, and it always shows the loading indicator.
	 */
	final void executeLoginWithLoading(BaseEntity.Request requestData) {
		executeLogin(requestData, true);
	}
}
