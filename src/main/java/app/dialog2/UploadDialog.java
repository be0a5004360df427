/*
 * Opens a share-target chooser for one of four kinds of content: a link with an image, an image
 * with text, a video with a cover, or plain text. Each show method logs its input, builds a
 * ShareDialogLayout from its arguments and the callback, and passes it to showLayout. showLayout
 * stores that layout as the dialog's layout and initializes it. Picking a target and calling back
 * are handled by the layout, so the dialog is made by create and filled by a show call before it
 * is displayed.
 */
package app.dialog2;

import android.app.Activity;

import app.account.ui.ShareDialogLayout;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.base.BaseDialog;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

/**
 * 分享弹窗：选择分享平台（Facebook、Messenger、Twitter、微信、系统分享）
 */
public class UploadDialog extends BaseDialog {
    private static final String TAG = "UploadDialog";

    private UploadDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static UploadDialog create(Activity activity) {
        return new UploadDialog(activity);
    }

    @Override
    protected void initLayout() {
        // There is nothing to build until a show method has set a layout, so an earlier call does
        // nothing.
        if (mLayout != null) {
            mLayout.init(this);
        }
    }

    private UploadDialog showLayout(Activity activity, ShareDialogLayout layout) {
        // A null activity keeps the one given to create; a non-null one replaces it as the
        // dialog's host.
        if (activity != null) {
            superActivity = activity;
        }
        // Replaces any layout set by an earlier show call on the same dialog.
        mLayout = layout;
        initLayout();
        return this;
    }

    /**
     * 链接分享
     */
    public UploadDialog showUpload(Activity activity, String contentUrl, File imageFile, String title, String description,
                                   String hashTag, String extInfo, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "showUpload -> contentUrl = " + contentUrl + " title = " + title);
        return showLayout(activity, new ShareDialogLayout(this, activity, contentUrl, imageFile, title, description, hashTag, extInfo, callback));
    }

    /**
     * 图片分享
     */
    public UploadDialog showFileText(Activity activity, File imageFile, String text, String hashTag, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "showFileText -> imageFile = " + imageFile);
        return showLayout(activity, new ShareDialogLayout(this, activity, imageFile, text, hashTag, callback));
    }

    /**
     * 视频分享（视频文件和封面）
     */
    public UploadDialog showFilePair(Activity activity, File videoFile, File coverFile, String title, String description,
                                     String hashTag, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "showFilePair -> videoFile = " + videoFile + " coverFile = " + coverFile);
        return showLayout(activity, new ShareDialogLayout(this, activity, videoFile, coverFile, title, description, hashTag, callback));
    }

    /**
     * 文本分享
     */
    public UploadDialog showText(Activity activity, String text, String hashTag, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "showText -> text = " + text);
        return showLayout(activity, new ShareDialogLayout(this, activity, text, hashTag, callback));
    }
}
