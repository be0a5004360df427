/*
 * Opens Facebook share or Messenger dialogs for link, photo and video content from one shared
 * instance. Each share method adds a leading "#" and a trailing space to the hashtag and picks the
 * dialog from the scene type. It then checks that the target app is installed where required and
 * that the dialog can show this content type, and reports a start through LogReportControl. After
 * that it builds the content, registers a callback with REQUEST_CODE on a shared CallbackManager
 * and shows the dialog. Results reach the ISDK.Callback only when the host activity forwards its
 * results to onActivityResult. sharePhotoFiles decodes files into bitmaps and delegates to
 * sharePhoto.
 */
package com.tj.sdk.core.thirdparty.facebook.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.ixbevia.tools.data.ApkUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.ixbevia.tools.res.BitmapUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.tj.sdk.core.control.LogReportControl;
import com.tj.sdk.core.control.ShareControl;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.type.FBShareSceneType;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FacebookShareHelper {

    private static final String TAG = "FBShareHelper";
    /**
     * Passed to every registerCallback call, so all three share kinds use the same request code.
     */
    private static final int REQUEST_CODE = 10001;

    private static FacebookShareHelper sInstance = null;
    /**
     * One manager shared by every dialog this helper opens and by onActivityResult, created lazily
     * by getCallbackManager.
     */
    private CallbackManager mCallbackManager;

    /**
     * Package names passed to ApkUtils.isAvilible to decide whether the Facebook or Messenger app
     * is installed.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";


    private FacebookShareHelper() {
    }

    public static FacebookShareHelper getInstance() {
        if (sInstance == null) {
            synchronized (FacebookShareHelper.class) {
                if (sInstance == null) {
                    sInstance = new FacebookShareHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * On the Facebook path, link sharing checks only ShareDialog.canShow. Unlike photo and video
     * sharing, it does not check that the Facebook app is installed.
     */
    public void shareLink(final Activity act, int type, String contentUrl, String hashTag, final ISDK.Callback<String> callback) {
        String packname = FACEBOOK_PACKAGE;
        String channelId = "facebook";
        // The url is rewritten by ShareControl first, so the logged url and the shared url are the
        // rewritten value.
        contentUrl = ShareControl.makeGameInviteShareLinkOfSpliceShareType(contentUrl, "facebook");
        // Null or empty hashtags are left out. Example: "game" becomes "#game ", while "#game "
        // stays unchanged.
        if (!TextUtils.isEmpty(hashTag)) {
            if (!hashTag.startsWith("#")) {
                hashTag = "#" + hashTag;
            }
            if (!hashTag.endsWith(" ")) {
                hashTag += " ";
            }
        }
        BlackLog.showLogD(TAG, "shareLink() sceneType:" + type + " contentUrl:" + contentUrl + " hashTag:" + hashTag);

        // Holds either a MessageDialog or a ShareDialog. The show step at the end relies on the
        // same type test to cast it back.
        FacebookDialogBase dialog;
        if (type == FBShareSceneType.MESSENGER) {
            packname = MESSENGER_PACKAGE;
            channelId = "messenger";
            boolean isInstall = ApkUtils.isAvilible(act, packname);
            if (!isInstall) {
                String message = act.getString(R.string.vsdk_messenger_uninstall);
                CustomLog.Toast(act, message);
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_MESSENGER_APP_UNINSTALL, message));
                }
                return;
            }
            if (!MessageDialog.canShow(ShareLinkContent.class)) {
                BlackLog.showLogE(TAG, "MessageDialog can not show the ShareLinkContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_MESSAGE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new MessageDialog(act);
        } else {
            if (!ShareDialog.canShow(ShareLinkContent.class)) {
                BlackLog.showLogE(TAG, "ShareDialog can not show the ShareLinkContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_SHARE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new ShareDialog(act);
        }

        // Copied into a final local so the anonymous callback can use it for the success report.
        final String gamChannel = channelId;
        // The start report, with 0, goes out before the content is checked. The Messenger
        // empty-url return below therefore happens after a start has already been reported.
        LogReportControl.reportGamInfo(act, gamChannel, "sharelink", 0);

        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // An empty url is allowed on the Facebook path, where the dialog opens without a content
        // url. Messenger requires one and fails with ERR_FB_SHARE_CONTENT_URL_NULL.
        if (!TextUtils.isEmpty(contentUrl)) {
            Uri depUrl = Uri.parse(contentUrl);
            builder.setContentUrl(depUrl);
        } else if (type == FBShareSceneType.MESSENGER) {
            BlackLog.showLogE(TAG, "MessageDialog can not contentUrl is null");
            if (callback != null) {
                callback.onError(SdkError.ERR_FB_SHARE_CONTENT_URL_NULL);
            }
            return;
        }

        if (!TextUtils.isEmpty(hashTag)) {
            ShareHashtag shareHashtag = new ShareHashtag
                    .Builder()
                    .setHashtag(hashTag)
                    .build();
            builder.setShareHashtag(shareHashtag);
        }

        // A new dialog registers its callback on the shared manager each time. The success report
        // with 1 is sent only when the result is non-null, and a null result is turned into an
        // error.
        dialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    if (result != null) {
                        LogReportControl.reportGamInfo(act, gamChannel, "sharelink", 1);
                        callback.onSuccess(result.getPostId());
                    } else {
                        callback.onError(SdkError.ERR_FB_CALLBACK_ON_SUCCESS_RESULT_NULL);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    // A FacebookException is wrapped with FLAG_FB_EXCEPTION_ERR and its localized
                    // message.
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_EXCEPTION_ERR, error.getLocalizedMessage()));
                }
            }
        }, REQUEST_CODE);

        // Messenger uses the dialog's default show. The share dialog is cast back and shown in
        // AUTOMATIC mode, which lets the SDK choose how to present it.
        if (type == FBShareSceneType.MESSENGER) {
            dialog.show(builder.build());
        } else {
            ((ShareDialog) dialog).show(builder.build(), ShareDialog.Mode.AUTOMATIC);
        }

    }

    // Intentionally does nothing.
    public void sharePhotosAndVideos(Activity act, int type, List<Bitmap> imageList,
                                     List<File> videoList, String hashTag,
                                     final ISDK.Callback<String> callback) {

    }

    /**
     * A null or empty list, or one with only null bitmaps, still opens the dialog with zero
     * photos. Null entries are skipped, so [bitmap, null, bitmap] yields 2 photos.
     */
    public void sharePhoto(Activity act, int type, String hashTag, List<Bitmap> imageList,
                            final ISDK.Callback<String> callback) {
        // Computed once so both the log line and the guard around the loop handle a null list
        // without touching it.
        int imageListSize = (imageList != null)?imageList.size():0;

        if (!TextUtils.isEmpty(hashTag)) {
            if (!hashTag.startsWith("#")) {
                hashTag = "#" + hashTag;
            }
            if (!hashTag.endsWith(" ")) {
                hashTag += " ";
            }
        }
        BlackLog.showLogD(TAG, "sharePhoto() sceneType:" + type + " imageListSize:" + imageListSize + " hashTag:" + hashTag);

        FacebookDialogBase dialog;
        String packname = FACEBOOK_PACKAGE;
        String channelId = "facebook";
        if (type == FBShareSceneType.MESSENGER) {
            packname = MESSENGER_PACKAGE;
            channelId = "messenger";
            boolean isInstall = ApkUtils.isAvilible(act, packname);
            if (!isInstall) {
                String message = act.getString(R.string.vsdk_messenger_uninstall);
                CustomLog.Toast(act, message);
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_MESSENGER_APP_UNINSTALL, message));
                }
                return;
            }
            if (!MessageDialog.canShow(SharePhotoContent.class)) {
                BlackLog.showLogE(TAG, "MessageDialog can not show the SharePhotoContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_MESSAGE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new MessageDialog(act);
        } else {
            // Unlike shareLink, the Facebook path here fails early with
            // FLAG_FB_FACEBOOK_APP_UNINSTALL and a toast when the app is missing.
            boolean isInstall = ApkUtils.isAvilible(act, packname);
            if (!isInstall) {
                String message = act.getString(R.string.vsdk_facebook_uninstall);
                CustomLog.Toast(act, message);
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_FACEBOOK_APP_UNINSTALL, message));
                }
                return;
            }
            if (!ShareDialog.canShow(SharePhotoContent.class)) {
                BlackLog.showLogE(TAG, "ShareDialog can not show the SharePhotoContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_SHARE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new ShareDialog(act);
        }

        final String gamChannel = channelId;
        // The "sharephoto" start report is sent before the photo list is built, so it goes out
        // even when the list ends up empty.
        LogReportControl.reportGamInfo(act, gamChannel, "sharephoto", 0);

        List<SharePhoto> content = new ArrayList<>();
        if (imageListSize > 0) {
            for (Bitmap bitmap : imageList) {
                if (bitmap != null) {
                    SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                    content.add(photo);
                }
            }
        }

        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        builder.setPhotos(content);
        if (!TextUtils.isEmpty(hashTag)) {
            ShareHashtag shareHashtag = new ShareHashtag
                    .Builder()
                    .setHashtag(hashTag)
                    .build();
            builder.setShareHashtag(shareHashtag);
        }

        dialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    if (result != null) {
                        LogReportControl.reportGamInfo(act, gamChannel, "sharephoto", 1);
                        callback.onSuccess(result.getPostId());
                    } else {
                        callback.onError(SdkError.ERR_FB_CALLBACK_ON_SUCCESS_RESULT_NULL);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_EXCEPTION_ERR, error.getLocalizedMessage()));
                }
            }
        }, REQUEST_CODE);

        if (type == FBShareSceneType.MESSENGER) {
            dialog.show(builder.build());
        } else {
            ((ShareDialog) dialog).show(builder.build(), ShareDialog.Mode.AUTOMATIC);
        }

    }

    /**
     * Null entries, missing files and files that fail to decode are dropped. Example: three files
     * with one missing give two bitmaps. If every file is dropped, sharePhoto still runs with an
     * empty list.
     */
    public void sharePhotoFiles(Activity act, int type, List<File> imageList,
                                String hashTag, final ISDK.Callback<String> callback) {
        int listSize = (imageList != null) ? imageList.size() : 0;
        List<Bitmap> shareImageList = new ArrayList<>();
        if (listSize > 0) {
            for (File file : imageList) {
                if (file != null && file.exists()) {
                    Bitmap bitmap = BitmapUtils.fileToBitmap(file);
                    if (bitmap != null) {
                        shareImageList.add(bitmap);
                    }
                }
            }
        }
        sharePhoto(act, type, hashTag, shareImageList, callback);
    }

    /**
     * The title, description and preview photo are set only when present. A null or missing video
     * file leaves the content without a video, but the dialog is still shown.
     */
    public void shareVideo(Activity act, int type, String contentTitle, String contentDescription,
                            Bitmap previewPhoto, File videoFile, String hashTag,
                            final ISDK.Callback<String> callback) {

        if (!TextUtils.isEmpty(hashTag)) {
            if (!hashTag.startsWith("#")) {
                hashTag = "#" + hashTag;
            }
            if (!hashTag.endsWith(" ")) {
                hashTag += " ";
            }
        }
        BlackLog.showLogD(TAG, "shareVideo() sceneType:" + type
                + " contentTitle:" + contentTitle
                + " contentDescription:" + contentDescription
                + " previewPhoto:" + previewPhoto
                + " hashTag:" + hashTag);

        FacebookDialogBase dialog;
        String packname = FACEBOOK_PACKAGE;
        String channelId = "facebook";
        if (type == FBShareSceneType.MESSENGER) {
            packname = MESSENGER_PACKAGE;
            channelId = "messenger";
            boolean isInstall = ApkUtils.isAvilible(act, packname);
            if (!isInstall) {
                String message = act.getString(R.string.vsdk_messenger_uninstall);
                CustomLog.Toast(act, message);
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_MESSENGER_APP_UNINSTALL, message));
                }
                return;
            }
            if (!MessageDialog.canShow(ShareVideoContent.class)) {
                BlackLog.showLogE(TAG, "MessageDialog can not show the ShareVideoContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_MESSAGE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new MessageDialog(act);
        } else {
            boolean isInstall = ApkUtils.isAvilible(act, packname);
            if (!isInstall) {
                String message = act.getString(R.string.vsdk_facebook_uninstall);
                CustomLog.Toast(act, message);
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_FACEBOOK_APP_UNINSTALL, message));
                }
                return;
            }
            if (!ShareDialog.canShow(ShareVideoContent.class)) {
                BlackLog.showLogE(TAG, "ShareDialog can not show the ShareVideoContent");
                if (callback != null) {
                    callback.onError(SdkError.ERR_FB_SHARE_DIALOG_SHOW_FAIL);
                }
                return;
            }
            dialog = new ShareDialog(act);
        }

        final String gamChannel = channelId;
        // Uses the same start-then-success reporting as the other share methods, tagged
        // "sharevideo".
        LogReportControl.reportGamInfo(act, gamChannel, "sharevideo", 0);

        ShareVideoContent.Builder builder = new ShareVideoContent.Builder();
        if (!TextUtils.isEmpty(contentTitle)) {
            builder.setContentTitle(contentTitle);
        }
        if (!TextUtils.isEmpty(contentDescription)) {
            builder.setContentDescription(contentDescription);
        }
        if (previewPhoto != null) {
            SharePhoto photo = new SharePhoto.Builder().setBitmap(previewPhoto).build();
            builder.setPreviewPhoto(photo);
        }
        // The video is referenced by a file Uri built from the local path, not by its bytes.
        if (videoFile != null && videoFile.exists()) {
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(Uri.fromFile(videoFile))
                    .build();
            builder.setVideo(video);
        }
        if (!TextUtils.isEmpty(hashTag)) {
            ShareHashtag shareHashtag = new ShareHashtag
                    .Builder()
                    .setHashtag(hashTag)
                    .build();
            builder.setShareHashtag(shareHashtag);
        }

        dialog.registerCallback(getCallbackManager(), new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    if (result != null) {
                        LogReportControl.reportGamInfo(act, gamChannel, "sharevideo", 1);
                        callback.onSuccess(result.getPostId());
                    } else {
                        callback.onError(SdkError.ERR_FB_CALLBACK_ON_SUCCESS_RESULT_NULL);
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (callback != null) {
                    callback.onError(new ErrorInfo(SdkError.FLAG_FB_EXCEPTION_ERR, error.getLocalizedMessage()));
                }
            }
        }, REQUEST_CODE);

        if (type == FBShareSceneType.MESSENGER) {
            dialog.show(builder.build());
        } else {
            ((ShareDialog) dialog).show(builder.build(), ShareDialog.Mode.AUTOMATIC);
        }
    }

    /**
     * Both registerCallback and onActivityResult go through this method, so they always use the
     * same manager instance. Without that, results would never reach the registered callbacks.
     */
    private CallbackManager getCallbackManager() {
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
        return mCallbackManager;
    }

    /**
     * Must be called from the host activity's onActivityResult. It feeds the shared manager, which
     * calls the matching registered callback for this request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getCallbackManager().onActivityResult(requestCode, resultCode, data);
    }

}
