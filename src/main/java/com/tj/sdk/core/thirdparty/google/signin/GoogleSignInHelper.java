/*
 * Signs a user in with Google on an Android activity in two ways: the classic GoogleSignIn intent,
 * sent with request code 9001, and One Tap through the Identity SignInClient, sent with request
 * code 9002. Each launching call stores its callback in the singleton and starts a UI for a
 * result. The host activity must pass its results to onActivityResult, which picks the path by
 * request code and gives the stored callback an ID token or an error. One Tap makes one second
 * attempt through beginOneTapSignIn when the first request or launch fails, and that attempt
 * reports errors instead of trying again.
 */
package com.tj.sdk.core.thirdparty.google.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.auth.api.identity.SignInCredential;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * one login google
 */
public class GoogleSignInHelper {
	private static final String TAG = "GPSignInHelper";

	/**
	 * Created lazily by getInstance and shared by the whole process.
	 */
	private static GoogleSignInHelper instance;

	/**
	 * The callback of the latest call that launched a sign-in UI. onActivityResult and the One Tap
	 * failure handlers all report to it, and each new launching call replaces it.
	 */
	private ISDK.Callback<String> callback;

	/**
	 * The first null check skips the lock once the instance exists. The second check, inside the
	 * lock, makes sure two threads racing on the first call create only one instance.
	 */
	public static GoogleSignInHelper getInstance() {
		if (instance == null) {
			synchronized (GoogleSignInHelper.class) {
				if (instance == null) {
					instance = new GoogleSignInHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Static, created from the activity passed to the first One Tap call and reused after that.
	 * The 9002 branch of onActivityResult reads it, so a One Tap flow must have started before
	 * that result comes in.
	 */
	private static SignInClient signInClient;
	private static BeginSignInRequest signInRequest;

	private GoogleSignInHelper() {
	}

	public GoogleSignInAccount getLastSignedInAccount(Context context) {
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
		// An expired cached account is treated like no account, so callers see null in both cases.
		if (account != null && account.isExpired()) {
			return null;
		} else {
			return account;
		}
	}

	public void signOutAndRevoke(Activity activity) {
		// Builds a client with the same options as startGoogleSignIn, then both signs out and
		// revokes the app's access.
		GoogleSignInClient client = getGoogleSignInClient(activity);
		if (client != null) {
			client.signOut();
			client.revokeAccess();
		}
	}

	/**
	 * 发起一键登录
	 */
	public void loginWithOneTap(Activity ac, ISDK.Callback<String> callback) {
		// Stored before the request starts, so the asynchronous listeners and the later
		// onActivityResult report to this caller.
		this.callback = callback;
		if (signInClient == null) {
			signInClient = Identity.getSignInClient(ac);
		}
		// Asks for an ID token for the configured server client ID, and offers every account on
		// the device rather than only accounts already authorized for the app. Auto-select lets
		// the system pick a single matching credential without a tap.
		signInRequest =
				BeginSignInRequest.builder().setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder().setSupported(true)
						.setServerClientId(GameConfig.getGoogleClientId())
						.setFilterByAuthorizedAccounts(false)
						.build()).setAutoSelectEnabled(true).build();

		// The listeners are tied to the activity. On failure, control goes to onOneTapFailure,
		// which starts the second attempt.
		signInClient.beginSignIn(signInRequest).addOnSuccessListener(ac, beginSignInResult -> launchOneTapUi(ac, beginSignInResult))
				.addOnFailureListener(ac, e -> onOneTapFailure(ac, e));
	}
	public boolean isSignedIn(Context context) {
		GoogleSignInAccount account = getLastSignedInAccount(context);
		// True only when a cached account exists, has not expired, and has a non-null Account.
		return account != null && account.getAccount() != null;
	}
	public void startGoogleSignIn(Activity activity, ISDK.Callback<String> callback) {
		BlackLog.showLogD(TAG, "google signIn ");
		GoogleSignInAccount lastSignedInAccount = getLastSignedInAccount(activity);
		// A cached, unexpired account ends the call at once: its token goes to the callback on the
		// same call, and the callback is not stored.
		if (lastSignedInAccount != null) {
			callback.onSuccess(lastSignedInAccount.getIdToken());
			return;
		}
		this.callback = callback;
		// Code 9001 sends the result to the handleSignInResult branch of onActivityResult.
		activity.startActivityForResult(getGoogleSignInClient(activity).getSignInIntent(), 9001);
	}
	private void launchOneTapUi(Activity ac, BeginSignInResult result) {
		try {
			// Code 9002 sends the result to the credential branch of onActivityResult. No fill-in
			// intent is given and all flags are zero.
			ac.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 9002, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
			// A failed launch gets one retry. The retry's own launch failure reports an error, so
			// there are at most two attempts.
			beginOneTapSignIn(ac);
		}

	}
	private GoogleSignInClient getGoogleSignInClient(Activity activity) {
		// A fresh client is built on every call. It starts from DEFAULT_SIGN_IN and adds an ID
		// token for the configured server client ID, plus profile, email and ID.
		GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		String googleClientId = GameConfig.getGoogleClientId();
		builder.requestIdToken(googleClientId);
		builder.requestProfile();
		builder.requestEmail();
		builder.requestId();
		return GoogleSignIn.getClient(activity,  builder.build());
	}
	private void beginOneTapSignIn(Activity ac) {
		if (signInClient == null) {
			signInClient = Identity.getSignInClient(ac);
		}

		signInRequest =
				BeginSignInRequest.builder().setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder().setSupported(true).setServerClientId(GameConfig.getGoogleClientId())
						.setFilterByAuthorizedAccounts(false).build()).setAutoSelectEnabled(true).build();

		// Sends the same request as loginWithOneTap, but both listeners here end in a callback
		// result instead of another retry.
		signInClient.beginSignIn(signInRequest).addOnSuccessListener(ac, beginSignInResult -> launchOneTapUiOrReportError(ac, beginSignInResult))
				.addOnFailureListener(ac, e -> onOneTapNotAvailable(e));

	}


	private void onOneTapFailure(Activity ac, Exception e) {
		Log.d(TAG, "one login:" + e.getLocalizedMessage());
		beginOneTapSignIn(ac);
	}

	private void onOneTapNotAvailable(Exception e) {
		Log.d(TAG, " oneTapRegister:" + e.getLocalizedMessage());
		if (callback != null) {
			// Reported when the second One Tap request fails, so the caller gets
			// ERR_GP_ONETAP_LOGIN_NOT_EXIST after two failed requests.
			callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_NOT_EXIST);
		}
	}

	public void signOutOneTap() {
		if (signInClient != null) {
			signInClient.signOut();
		}
	}

	/**
	 * 平台登录一键登录
	 */
	private void launchOneTapUiOrReportError(Activity ac, BeginSignInResult result) {
		try {
			ac.startIntentSenderForResult(result.getPendingIntent().getIntentSender(), 9002, null, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Log.e(TAG, "Couldn't start One Tap UI: " + e.getLocalizedMessage());
			if (callback != null) {
				callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_UNKNOWN);
			}
		}
	}

	/**
	 * 将返回的 ID token 交给回调
	 */
	private void handleSignInCredential(SignInCredential credential) {
		try {
			String idToken = credential.getGoogleIdToken();
			// A null or empty token is reported as ERR_GP_ONETAP_LOGIN_FAILE, not as success.
			if (TextUtils.isEmpty(idToken)) {
				BlackLog.showLogD(TAG, "Got ID token.:" + idToken);
				if (callback != null) {
					callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_FAILE);
				}
			} else {
				if (callback != null) {
					callback.onSuccess(idToken);
				}
			}
		} catch (Exception e) {
			BlackLog.showLogE(TAG, "Exception-：" + e.toString());
			if (callback != null) {
				callback.onError(SdkError.ERR_GP_ONETAP_LOGIN_UNKNOWN);
			}
		}

	}

	private void handleSignInResult(Task<GoogleSignInAccount> task) {
		try {
			// Google Sign In was successful
			final GoogleSignInAccount account = task.getResult(ApiException.class);
			if (callback != null) {
				callback.onSuccess(account == null ? "" : account.getIdToken());
			}
		} catch (ApiException e) {
			// Google Sign In failed
			BlackLog.showLogW(TAG, "signInResult:failed code=" + e.getStatusCode() + " Message:" + e.getMessage());
			if (callback != null) {
				// The callback gets the ApiException's status code and message.
				callback.onError(new ErrorInfo(e.getStatusCode(), e.getMessage()));
			}
		}
	}

	/**
	 * resultCode is not read, so the outcome comes only from data. Request codes other than 9001
	 * and 9002 are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9001) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		} else if (requestCode == 9002) {
			try {
				// Throws ApiException when data holds no usable credential. That error goes to the
				// callback with its status code.
				SignInCredential credential = signInClient.getSignInCredentialFromIntent(data);
				handleSignInCredential(credential);
			} catch (ApiException e) {
				BlackLog.showLogE(TAG, "ApiException-：" + e.toString());
				if (callback != null) {
					callback.onError(new ErrorInfo(e.getStatusCode(), e.getMessage()));
				}
			}
		}
	}
}
