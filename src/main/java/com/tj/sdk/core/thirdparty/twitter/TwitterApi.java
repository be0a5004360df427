/*
 * Wraps the Twitter kit as a singleton for login, logout, email lookup and tweet composing. Each
 * public entry first runs isClassRun against a fixed list of kit and networking classes, and when
 * that check is false it reports ERR_TW_MISS_FRAME instead of touching the kit. When the
 * GameConfig web-login flag is set, login and logout go to WebLoginControl before that check. A
 * successful login yields the session token as Base64-encoded JSON. Composing stores the caller's
 * callback and a share type on the instance, and ComposeTweetsBroadcastReceiver reads both later
 * when the upload result arrives.
 */
package com.tj.sdk.core.thirdparty.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.BitmapUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.AccountInfoControl;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.ShareControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.twitter.Autolink;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.OAuthActivity;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.twitter.sdk.android.tweetcomposer.TweetUploadService;
import com.twitter.sdk.android.tweetui.GalleryActivity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;

import okhttp3.OkHttp;

import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <h2>Twitter API Platform</h2>
 */
public class TwitterApi extends BaseThirdPartyApi{
	public static final String TAG = "TwitterApi";
	private static TwitterApi instance;
	private static TwitterAuthClient authClient;
	/**
	 * This flag makes logOutIfNotLoginUser act only on its first call for this instance.
	 */
	private boolean loginCheckPending = true;
	/**
	 * Only the latest compose callback is kept, so a second compose call replaces the first one's
	 * callback before its result broadcast arrives.
	 */
	protected ISDK.Callback<String> ComposeTweetsCallback;
    /**
     * Holds "sharetext", "sharephoto" or "sharelink" and is set by composeTweetsWithKit. The
     * receiver reuses it so the success report matches the launch report.
     */
    protected String TweetsType = "sharetext";

    public static final String _KEY_OAUTH_TOKEN = "oauth_token";
    public static final String _KEY_OAUTH_SECRET = "oauth_secret";

	public static TwitterApi getInstance() {
		if(instance == null) {
			synchronized (TwitterApi.class) {
				if (instance == null) {
					instance = new TwitterApi();
				}
			}
		}
		return instance;
	}

	private TwitterApi() {

	}

	/**
	 * The client is created lazily and held statically, so onActivityResult checks results against
	 * the same client's request code that authorize used.
	 */
	private TwitterAuthClient getAuthClient() {
		if(authClient==null)
			authClient = new TwitterAuthClient();
		return authClient;
	}

	private TwitterSession getActiveSession() {
		return TwitterCore.getInstance().getSessionManager().getActiveSession();
	}

	public void composeTweets(final Activity act, String text, File imgFile, final String[] hashTags,
							  final boolean isDarkTheme, final ISDK.Callback<String> callback) {
		// Callers whose check fails get ERR_TW_MISS_FRAME and nothing else happens.
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
            return;
        }

		BlackLog.showLogD(TAG, "composeTweetsByKit() - imgFile");
        Uri imageUri = null;
        // A null or non-existent file gives a null Uri, which leads to a text-only tweet.
        if (null != imgFile && imgFile.exists()) {
		    imageUri = Uri.fromFile(imgFile);
        }
		composeTweetsWithKit(act, text, imageUri, hashTags, isDarkTheme, callback);
	}


	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return;
		}

		try {
			// Pass the activity result to the auth client.
			if (requestCode == getAuthClient().getRequestCode()) {
				getAuthClient().onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void init(Context context) {
		super.init();

		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return;
		}

		BlackLog.showLogD(TAG, "init - context() ");
		String consumerKey = GameConfig.getTwitterConsumerKey();
		String consumerSecret = GameConfig.getTwitterConsumerSecret();
		// Initialization is skipped only when both values are empty. For example, key "abc" with
		// an empty secret gives false && true, which is false; negated, that is true, so the kit
		// is still initialized.
		if (!(TextUtils.isEmpty(consumerKey) && TextUtils.isEmpty(consumerSecret))) {
			TwitterConfig config = new TwitterConfig.Builder(context)
					.logger(new DefaultLogger(Log.DEBUG))
					.twitterAuthConfig(new TwitterAuthConfig(consumerKey, consumerSecret))
					.debug(true)
					.build();
			Twitter.initialize(config);
		}
	}

	@Override
	public boolean isClassRun(StackTraceElement stackTraceElement, Class... extendClass) {
		try {
			// Catching NoClassDefFoundError lets a missing kit or library class end in false
			// instead of a crash.
			return super.isClassRun(stackTraceElement,
                    ComposerActivity.class,
                    TweetUploadService.class,
                    OAuthActivity.class,
                    GalleryActivity.class,
                    Autolink.class,
                    Gson.class,
                    GsonConverterFactory.class,
                    Retrofit.class,
                    OkHttp.class,
                    Okio.class,
                    Picasso.class);
		} catch (NoClassDefFoundError | Exception ex) {
			BlackLog.showLogW(TAG, ex.toString());
		}
		return false;
	}

	/**
	 * 通知登出
	 */
	public void logOut(Context act) {

        // With web login enabled, logout goes to WebLoginControl even when the kit classes are
        // absent.
        if(GameConfig.getLoginTwitterWebControl()){
            WebLoginControl.logOut(act,"twitter" );
            return ;
        }
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
			return;
		}

		BlackLog.showLogD(TAG, "logOut()");
		TwitterSession session = getActiveSession();
		if (null != session) {
			TwitterCore.getInstance().getSessionManager().clearActiveSession();
		}
	}

	/**
	 * 快速登录，使用当前会话的凭据
	 */
	public void quickLogin(final Activity act, final ISDK.Callback<String> callback) {

		if(GameConfig.getLoginTwitterWebControl()){
            WebLoginControl.quickLogin(act,"twitter",callback );
            return ;
        }
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
		    if (null != callback) {
                callback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
			return;
		}

		BlackLog.showLogD(TAG, "quickLogin()");
		// Reports the current session's token without ever starting authorization. When there is
		// no session or no token, it reports ERR_TW_LOGIN_NULL.
		TwitterSession session = getActiveSession();
		if(null!=session) {
			TwitterAuthToken authToken = session.getAuthToken();
			if (null != authToken) {
				callback.onSuccess(encodeAuthToken(authToken));
				return;
			}
		}
		callback.onError(SdkError.ERR_TW_LOGIN_NULL);
	}

	/**
	 * 请求用户邮箱
	 * @param callback 成功返回邮箱地址
	 */
	public void requestEmail(final Activity act, final ISDK.Callback<String> callback) {

		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
		    if (null != callback) {
                callback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
			return;
		}

		BlackLog.showLogD(TAG, "requestEmail()");
		// This runs before the session is read, so on the first call a cleared session sends the
		// flow into login below.
		logOutIfNotLoginUser(act);
		final TwitterSession session = getActiveSession();
		if (null!=session) {
			getAuthClient().requestEmail(session, new Callback<String>() {
				@Override
				public void success(Result<String> result) {
					if (null != callback) {
						callback.onSuccess(result.data);
					}
				}

				@Override
				public void failure(TwitterException exception) {

					if (null != callback) {
						callback.onError(SdkError.ERR_TW_EMAIL_FAIL);
					}
				}
			});
		} else {
			// Without a session, it logs in and then calls requestEmail again. That second call
			// finds the new session, and loginCheckPending is already false, so the session is not
			// cleared again.
			startLogin(act, new ISDK.Callback<String>() {
				@Override
				public void onSuccess(String token) {
					   if(null!=callback) {
				            if(!TextUtils.isEmpty(token)) {
				                // 登录后重新请求邮箱
				                requestEmail(act, callback);
				            } else {
				                callback.onError(SdkError.ERR_TW_EMAIL_FAIL);
				            }
				        }
				}
				@Override
				public void onCancel() {
					if(null!=callback) {
						callback.onCancel();
					}
				}
				@Override
				public void onError(ErrorInfo errorInfo) {
					if(null!=callback) {
						callback.onError(SdkError.ERR_TW_EMAIL_FAIL);
					}
				}
			});
		}
	}

	/**
	 * 请求登录
	 */
	public void startLogin(final Activity act, final ISDK.Callback<String> callback) {

		if(GameConfig.getLoginTwitterWebControl()){
            WebLoginControl.startLogin(act,"twitter", TAG,callback );
            return ;
        }
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
		    if (null != callback) {
                callback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
			return;
		}

		BlackLog.showLogD(TAG, "startLogin()");
		TwitterSession session = getActiveSession();
		// An existing session is reused only when a callback is given. With a null callback, the
		// code goes on to authorize anyway.
		if(null!=session && null!=callback) {
			TwitterAuthToken authToken = session.getAuthToken();
			if (null != authToken) {
				callback.onSuccess(encodeAuthToken(authToken));
				return;
			}
		}

		// The kit's authorization result reaches this callback only after onActivityResult
		// forwards the activity result to the same auth client.
		getAuthClient().authorize(act, new Callback<TwitterSession>() {
			@Override
			public void success(Result<TwitterSession> result) {
				if(null!=callback) {
                    TwitterAuthToken authToken = result.data.getAuthToken();
					BlackLog.showLogD(TAG, "startLogin() getId:"+result.data.getId()+" getUserId:"+result.data.getUserId());
                    if (null != authToken) {
                    	callback.onSuccess(encodeAuthToken(authToken));
                    } else {
                        callback.onError(SdkError.ERR_TW_LOGIN_NULL);
                    }
				}
			}

			@Override
			public void failure(TwitterException exception) {
				BlackLog.showLogD("TwitterException"+":"+exception.getMessage());
				if(null!=callback)
				{
					if(exception==null)
						callback.onError(SdkError.ERR_TW_LOGIN_FAIL);
					else
						callback.onError(new ErrorInfo(SdkError.ERR_TW_LOGIN_FAIL.getState(), exception.getMessage()));
				}
			}
		});
	}

	/**
	 * 仅在首次调用时检查：登录成功的用户类型不是 5 时就登出
	 */
	private void logOutIfNotLoginUser(Context context) {
		// A login user type other than 5 clears the Twitter session, but only on the first call.
		// After that, the check never runs again.
		if (loginCheckPending) {
			Integer loginType = AccountInfoControl.getLoginSuccessUserType(context);
			if(5!=loginType) {
				logOut(context);
			}
			loginCheckPending = false;
		}

	}

	public void composeTweets(final Activity act, String text, Bitmap bitmap, final String[] hashTags,
							  final boolean isDarkTheme, final ISDK.Callback<String> composeTweetsCallback) {
		if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != composeTweetsCallback) {
                composeTweetsCallback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
            return;
        }

		BlackLog.showLogD(TAG, "composeTweetsByKit() - Bitmap");
		Uri imageUri;
		// The bitmap is turned into a Uri through BitmapUtils, then shares the same compose path
		// as the file overload.
		imageUri = BitmapUtils.bitmapToUri(act, bitmap);
		composeTweetsWithKit(act, text, imageUri, hashTags, isDarkTheme, composeTweetsCallback);
	}

	/**
     * 通过 ComposerActivity 发推；没有会话时先登录，成功后重试
     */
	private void composeTweetsWithKit(final Activity act, final String text, final Uri imgUri,
									  final String[] hashTags, final boolean isDarkTheme,
									  final ISDK.Callback<String> composeTweetsCallback) {

        if (! isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != composeTweetsCallback) {
                composeTweetsCallback.onError(SdkError.ERR_TW_MISS_FRAME);
            }
            return;
        }

		BlackLog.showLogD(TAG, "composeTweetsByKit()");
		logOutIfNotLoginUser(act);
		// The callback is stored before the session check, so it is in place for the receiver once
		// the composer posts its result.
		ComposeTweetsCallback = composeTweetsCallback;
		TwitterSession session = getActiveSession();
		if(null!=session) {
			ComposerActivity.Builder builder = new ComposerActivity.Builder(act).session(session);
            TweetsType = "sharetext";
            if(null!=imgUri) {
				TweetsType = "sharephoto";
                builder.image(imgUri);
            }
			if(!TextUtils.isEmpty(text)){
				if(text.contains("http://")||text.contains("https://")){
					TweetsType = "sharelink";
				}
				// The text is rewritten by ShareControl for the "twitter" channel before it
				// reaches the composer. Empty text leaves the composer without preset text.
				builder.text(ShareControl.makeGameInviteShareLinkOfSpliceShareType(text,"twitter"));
            }

            // The report is sent with 0 before the composer opens, whether or not the intent can
            // be built.
            LogReportControl.reportGamInfo(act, "twitter",TweetsType, 0);
			if (null != hashTags) {
				builder.hashtags(hashTags);
			}
			if (isDarkTheme) {
				builder.darkTheme();
			}
			// A null intent is reported as ERR_TW_LOGIN_AUTHORIZED, and no activity is started.
			Intent intent = builder.createIntent();
            if (null != intent) {
                act.startActivity(intent, null);
            } else {
                if (null != composeTweetsCallback) {
                    composeTweetsCallback.onError(SdkError.ERR_TW_LOGIN_AUTHORIZED);
                }
            }
		} else {
			// Without a session, it logs in and then retries the whole compose. An empty token, an
			// error or a cancel ends the compose with a failure or a cancel instead.
			startLogin(act, new ISDK.Callback<String>() {
				@Override
				public void onSuccess(String token) {
				   if(null!=composeTweetsCallback) {
			            if(!TextUtils.isEmpty(token)) {
			                // 重新执行分享函数
			            	composeTweetsWithKit(act, text, imgUri, hashTags, isDarkTheme, composeTweetsCallback);
			            } else {
			            	composeTweetsCallback.onError(SdkError.ERR_TW_COMPOSE_TWEETS_FAIL);
			            }
			        }
				}
				@Override
				public void onCancel() {
					if(null!= composeTweetsCallback) {
						composeTweetsCallback.onCancel();
					}
				}
				@Override
				public void onError(ErrorInfo errorInfo) {
					if(null!= composeTweetsCallback) {
						composeTweetsCallback.onError(SdkError.ERR_TW_COMPOSE_TWEETS_FAIL);
					}
				}
        	});
		}
	}

	@SuppressWarnings("TryWithIdenticalCatches")
	private String encodeAuthToken(TwitterAuthToken authToken) {
		// A null token gives an empty string. Otherwise the JSON holds oauth_token and
		// oauth_secret; it is turned into bytes in the default charset and Base64-encoded. A
		// JSONException is printed, and whatever was put before it is still encoded.
		String result = "";
		if (null != authToken) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(_KEY_OAUTH_TOKEN, authToken.token);
				jsonObject.put(_KEY_OAUTH_SECRET, authToken.secret);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = Base64.encode(jsonObject.toString().getBytes());
		}
		return result;
	}


}
