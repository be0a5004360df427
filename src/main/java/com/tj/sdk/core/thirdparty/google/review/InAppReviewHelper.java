/*
 * Shows the Play in-app review flow and reports the outcome to an optional callback. Below API 21
 * it opens the Play Store instead and reports success with 0. Otherwise it chains two tasks,
 * requestReviewFlow and then launchReviewFlow, and only the second task's completion decides
 * between onSuccess and onError.
 */
package com.tj.sdk.core.thirdparty.google.review;

import android.app.Activity;
import android.os.Build;

import com.ixbevia.tools.log.BlackLog;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.tj.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.frame.ISDK;

public class InAppReviewHelper {
    private static final String TAG = "ChannelUtils";


    private static boolean isSdkVersionSupported() {
            // LOLLIPOP is API level 21; older devices take the store fallback in showInAppReview.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void showInAppReview(Activity act, ISDK.Callback<Integer> callback) {
        if (!isSdkVersionSupported()) {
            // 系统版本过低时直接打开 GooglePlay 商店
            OpenUrlControl.openGooglePlayStore(act);
            // Here 0 only means the store was opened, not that any review flow ran.
            if (callback!= null) callback.onSuccess(0);
            return;
        }
        BlackLog.showLogI(TAG, "showInAppReviews called~");
        ReviewManager manager = ReviewManagerFactory.create(act);
        Task<ReviewInfo> request = manager.requestReviewFlow();
       //先调用 RequestReviewFlow 初始化评论请求
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task1) {
                BlackLog.showLogD(TAG, "requestReviewFlow onComplete -> isSuccessful:" + task1.isSuccessful());
                if (task1.isSuccessful()) {
                    ReviewInfo reviewInfo = task1.getResult();
                    // describeContents is the Parcelable flag value of the ReviewInfo; it is
                    // captured here and later passed as the success result.
                    int describeContents = reviewInfo.describeContents();
                    BlackLog.showLogD(TAG, "reviewInfo -> describeContents:" + describeContents);
                    //然后使互动流程工作
                    manager.launchReviewFlow(act, reviewInfo)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task2) {
                                    BlackLog.showLogD(TAG, "launchReviewFlow onComplete -> isSuccessful:" + task2.isSuccessful());
                                    // A successful task2 means the flow finished, not that the
                                    // user wrote a review; the review API does not report that.
                                    if (task2.isSuccessful()) {
                                        if (callback != null) callback.onSuccess(describeContents);
                                    } else {
                                        if (callback != null) callback.onError(null);
                                    }
                                }
                            });
                } else {
                    // When the request task fails, launchReviewFlow is never called and the caller
                    // gets onError with a null error.
                    if (callback != null) callback.onError(null);
                }
            }
        });
    }

}
