/*
 * Routes the Twitter tweet composer's broadcast results to the callback that TwitterApi stored
 * when the compose screen was opened. Success passes the tweet id to onSuccess and logs a report,
 * failure passes an error, and cancel passes onCancel.
 */
package com.tj.sdk.core.thirdparty.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.callback.Callback;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ComposeTweetsBroadcastReceiver extends BroadcastReceiver {
	private static final String logTag = ComposeTweetsBroadcastReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
		BlackLog.showLogI(logTag, "onReceive -> intent \uff1a "+intent.toString());
		
		String action = intent.getAction();
		// A null callback here means no compose call has stored one, and then every broadcast is
		// ignored.
		Callback callback = TwitterApi.getInstance().ComposeTweetsCallback;
		if(callback!=null) {// 未回调的函数，进行处理
			if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(action)) {// 成功
				Bundle extras = intent.getExtras();
				String result = "";
				if (extras != null) {
					// A missing id defaults to 0, so both a missing id and an id of 0 leave the
					// result as an empty string.
					long tweetId = extras.getLong("EXTRA_TWEET_ID", 0L);
					if(tweetId!=0L)
						result = tweetId+"";
				}
				// The final argument 1 marks a finished share, while composeTweetsWithKit reports
				// the same type with 0 before it opens the composer.
				LogReportControl.reportGamInfo(context, "twitter",TwitterApi.getInstance().TweetsType, 1);
				callback.onSuccess(result);
				
			} else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(action)) {// 失败
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// When the retry intent is present, its text becomes the error message, under
					// the same error state as the plain failure below.
					Parcelable parcelable = extras.getParcelable("EXTRA_RETRY_INTENT");
					if (parcelable != null) {
						callback.onError(new ErrorInfo(SdkError.ERR_TW_COMPOSE_TWEETS_FAIL.getState(), parcelable.toString()));
						return;
					}
				}
				callback.onError(SdkError.ERR_TW_COMPOSE_TWEETS_FAIL);
				
			} else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(action)) {// 取消
				callback.onCancel();
			}
		}
	}
}
