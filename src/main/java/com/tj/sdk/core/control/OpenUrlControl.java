/*
 * Static helpers that send the user from an Activity to outside pages: store listings,
 * subscription management, a Facebook page, review screens, and terms pages. Store and Facebook
 * openers first try the matching installed app, then fall back to openLinks, a plain VIEW intent,
 * if the app is absent or cannot be started. The three terms openers each pick an http URL from
 * two sources, add a language query parameter taken from the default locale, and show it in a
 * WebDialog that reports to the caller's callback. The class keeps no state of its own.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import app.dialog2.MessageDialog2;
import app.dialog2.PromptDialog;
import app.dialog2.WebDialog;

import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.config.LaunchState;
import com.tj.sdk.core.data.info.GamInfo;
import com.tj.sdk.core.thirdparty.google.review.InAppReviewHelper;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Locale;

public class OpenUrlControl {
    /**
     * isGooglePlayStoreUrl tests URLs against this prefix, and openGooglePlayStore appends the
     * app's package name to it.
     */
    private static final String GOOGLE_PLAYSTORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Returns true only if some activity was started, either in the Facebook app or through
     * openLinks.
     */
    private static boolean openFacebookUrl(Activity activity, String url) {
        String str = url;
        BlackLog.showLogI("FACEBOOK_URL = " + str);
        if (ApkUtils.isAvilible(activity, "com.facebook.katana")) {
            String openUrl;
            try {
                if (activity.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                    openUrl = "fb://facewebmodal/f?href=" + str;
                } else {
                    openUrl = "fb://page/" + str;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // If the package lookup throws, the URL is sent to the Facebook app unchanged.
                openUrl = str;
            }
            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(openUrl)));
                return true;
            } catch (Exception e2) {
                e2.printStackTrace();
                return openLinks(activity, str);
            }
        }
        return openLinks(activity, str);
    }

    public static boolean isGooglePlayStoreUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(GOOGLE_PLAYSTORE_URL_PREFIX);
    }

    public static boolean jumpGooglePlaySubsPage(Activity activity, String subsProductId) {
        // Only IDs starting with "sub_" are accepted. For example, "sub_month" builds
        // ...subscriptions?sku=sub_month&package=<this app's package>, and the values are appended
        // without URL encoding.
        if (TextUtils.isEmpty(subsProductId) || !subsProductId.startsWith("sub_")) {
            BlackLog.showLogE("jumpGooglePlaySubsPage -> 订阅商品计费点格式有误 subsProductId:" + subsProductId);
            return false;
        }
        StringBuilder subsBuilder = new StringBuilder();
        subsBuilder.append("https://play.google.com/store/account/subscriptions");
        subsBuilder.append("?sku=").append(subsProductId);
        subsBuilder.append("&package=").append(activity.getPackageName());
        return openGooglePlay(activity, subsBuilder.toString());
    }

    public static boolean openFacebookPage(Activity activity, String facebookUrl) {
        if (TextUtils.isEmpty(facebookUrl)) {
            CustomLog.showLogW("facebookUrl is Empty !");
            return false;
        }
        return openFacebookUrl(activity, facebookUrl);
    }

    public static boolean openGooglePlay(Activity activity, String url) {
        BlackLog.showLogI("GOOGLE_URL = " + url);
        // If the Play Store app is not installed, the URL goes to whatever handles a VIEW intent,
        // usually a browser.
        if (!ApkUtils.isAvilible(activity, "com.android.vending")) {
            return openLinks(activity, url);
        }
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Pins the intent to one Play Store activity. If that activity cannot be started, the
            // catch falls back to openLinks.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(268435456);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return openLinks(activity, url);
        }
    }

    public static void openGooglePlayAppReview(Activity activity) {
        if (!TextUtils.isEmpty(activity.getPackageName())) {
            // Shows the review page in the SDK's web dialog. All three callbacks are empty, so the
            // outcome is ignored.
            WebDialog.create(activity).withPopupBrowser("https://play.google.com/store/ereview?docId=" + activity.getPackageName(), new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(ErrorInfo info) {
                }
            }).show();
        }
    }

    public static boolean openGooglePlayStore(Activity activity) {
        StringBuilder builder = new StringBuilder();
        builder.append(GOOGLE_PLAYSTORE_URL_PREFIX);
        builder.append(activity.getPackageName());
        return openGooglePlay(activity, builder.toString());
    }

    public static void openInAppGooglePlayReviews(Activity activity) {
        // Passes a null callback, so the caller gets no result from the review flow.
        openInAppGooglePlayReviews(activity, null);
    }

    /**
     * Returns false instead of throwing when no activity can handle the URL or the URI cannot be
     * started.
     */
    public static boolean openLinks(Context activity, String url) {
        BlackLog.showLogI("openLinks url = " + url);
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean openMoreGame(Activity activity) {
        String url = GameConfig.getGoogleDevUrl();
        // If no developer page is configured, this returns false without launching anything.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return openGooglePlay(activity, url);
    }

    public static void openPrivacyPolicyTerm(Activity activity, ISDK.Callback<String> callback) {
        // Here LaunchState is tried first, and the fallback is the user service term URL. The
        // other two terms openers try ApiUrls first.
        String linkUrl = LaunchState.privacyTermUrl;
        if (!StringUtil.isHttpUrl(linkUrl)) {
            linkUrl = ApiUrls.getUserServiceTermUrl();
        }
        if (linkUrl.lastIndexOf("?") >= 0) {
            linkUrl = linkUrl + "&";
        } else {
            linkUrl = linkUrl + "?";
        }
        linkUrl = linkUrl + "language=" + Locale.getDefault().toString().toLowerCase();
        BlackLog.showLogI("openPrivacyPolicyTerm = " + linkUrl);
        WebDialog.create(activity).withPopupBrowser(linkUrl, callback).show();
    }

    public static void openSubsServiceTerm(Activity activity, ISDK.Callback<String> callback) {
        String linkUrl = ApiUrls.getSubUserServiceTermUrl();
        if (!StringUtil.isHttpUrl(linkUrl)) {
            // The fallback is not checked with isHttpUrl. It must be non-null, or the lastIndexOf
            // call below will fail.
            linkUrl = LaunchState.subsTermUrl;
        }
        if (linkUrl.lastIndexOf("?") >= 0) {
            linkUrl = linkUrl + "&";
        } else {
            linkUrl = linkUrl + "?";
        }
        linkUrl = linkUrl + "language=" + Locale.getDefault().toString().toLowerCase();
        BlackLog.showLogI("openSubsServiceTerm = " + linkUrl);
        WebDialog.create(activity).withPopupBrowser(linkUrl, callback).show();
    }

    public static void openUserServiceTerm(Activity activity, ISDK.Callback<String> callback) {
        String linkUrl = ApiUrls.getUserServiceTermUrl();
        if (!StringUtil.isHttpUrl(linkUrl)) {
            // This logs the rejected ApiUrls value before switching to the LaunchState default.
            BlackLog.showLogI("openUserServiceTerm = 默认值" + linkUrl);
            linkUrl = LaunchState.userTermUrl;
        }
        if (linkUrl.lastIndexOf("?") >= 0) {
            linkUrl = linkUrl + "&";
        } else {
            linkUrl = linkUrl + "?";
        }
        linkUrl = linkUrl + "language=" + Locale.getDefault().toString().toLowerCase();
        BlackLog.showLogI("openUserServiceTerm = " + linkUrl);
        WebDialog.create(activity).withPopupBrowser(linkUrl, callback).show();
    }

    public static void popUpGooglePlayPraiseDialog(Activity activity) {
        // A first five-star event with a non-empty eventId selects the five-star review dialog. A
        // missing event or an empty ID shows the generic prompt for the "google_play_praise"
        // action.
        GamInfo.EventItem eventItem = GamInfo.getInstance().getFirstFiveStarEvent();
        if (eventItem == null || TextUtils.isEmpty(eventItem.eventId)) {
            PromptDialog.create(activity).showAction("google_play_praise").show();
        } else {
            MessageDialog2.create(activity).withFiveStarReview().show();
        }
    }

    public static void openInAppGooglePlayReviews(Activity activity, ISDK.Callback<Integer> callback) {
        // Passes the callback straight through, and it may be null when reached from the
        // one-argument overload.
        InAppReviewHelper.showInAppReview(activity, callback);
    }
}
