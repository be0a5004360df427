/*
 * Opens share dialogs and rewrites share-type values in invite links. Each dialog method builds an
 * UploadDialog for the activity, sets it up for one kind of share (link, photo, video with cover,
 * or text), shows it, and passes the result to the supplied callback. One link helper replaces
 * text inside the game download address, and the other removes an existing share_type query
 * parameter before appending a new one.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import app.dialog2.UploadDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.config.ApiUrls;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

public class ShareControl {

    /**
     * 分享弹窗 链接分享
     */
    public static void shareLinkDialogPopUp(Activity activity, String dialogTitle, File linkFile, String link, String targetInfo, String galleryURL, String infoVideoUrl, final ISDK.Callback<String> callback) {
        // create, setup and show are chained in one call, so each call opens a new dialog.
        UploadDialog.create(activity).showUpload(activity, dialogTitle, linkFile, link, targetInfo, galleryURL, infoVideoUrl, callback).show();
    }

    /**
     * 分享弹窗 图片分享
     */
    public static void sharePhotoDialogPopUp(Activity activity, File filePath, String dialogTitle, String hint, final ISDK.Callback<String> callback) {
        UploadDialog.create(activity).showFileText(activity, filePath, dialogTitle, hint, callback).show();
    }

    /**
     * 分享弹窗 视频分享
     * 说明:包含一个视频文件和视频封面
     */
    public static void shareVedioDialogPopUp(Activity activity, File videoPath, File CoverPath, String dialogTitle, String hint, String infoUrl, final ISDK.Callback<String> callback) {
        UploadDialog.create(activity).showFilePair(activity, videoPath, CoverPath, dialogTitle, hint, infoUrl, callback).show();
    }

    /**
     * 分享弹窗 文本分享
     */
    public static void shareTextDialogPopUp(Activity activity, String title, String hint, final ISDK.Callback<String> callback) {
        UploadDialog.create(activity).showText(activity, title, hint, callback).show();
    }

    /**
     * 将链接中的游戏下载地址替换为带有 shareType 的地址
     *
     * @param input     原链接
     * @param shareType 分享类型, 为空时不替换
     * @return 替换后的链接
     */
    @Deprecated
    public static String getGameInviteShareLinkWithShareType(String input, String shareType) {
        // String.replace changes every "native" in the download address. For example, with
        // shareType "fb", an address D containing "native" becomes D with each "native" turned
        // into "fb".
        String url = ApiUrls.getGameDownloadUrl();
        if (!TextUtils.isEmpty(shareType)) {
            url = url.replace("native", shareType);
        }
        // Every occurrence of the download address inside input is replaced, and the rest of the
        // link stays as it was. With an empty shareType the address is replaced by itself.
        url = input.replace(ApiUrls.getGameDownloadUrl(), url);
        BlackLog.showLogI("getGameInviteShareLinkWithShareType -> " + url);
        return url;
    }


    /**
     * 去掉链接中已有的 share_type 参数, 再拼接新的 share_type
     *
     * @param GameInviteShareLinkOfWithoutSpliceShareType 原链接
     * @param shareType 分享类型, 为空时不拼接
     * @return 拼接后的链接
     */
    public static String makeGameInviteShareLinkOfSpliceShareType(String GameInviteShareLinkOfWithoutSpliceShareType, String shareType) {
        String link = GameInviteShareLinkOfWithoutSpliceShareType;
        BlackLog.showLogI("makeGameInviteShareLinkOfSpliceShareType 1 -> " + link);
        String temp = "&share_type=";

        // Example: for "a?x=1&share_type=old&y=2", indexOf is 5 and indexOf2 is 20, the start of
        // "&y=2". The stripped link is therefore "a?x=1&y=2".
        int indexOf = link.indexOf(temp);
        int indexOf2 = link.indexOf("&", indexOf + 1);

        BlackLog.showLogD("makeGameInviteShareLinkOfSpliceShareType indexOf:" + indexOf + " indexOf2:" + indexOf2);
        // indexOf > 0 leaves the link unchanged when the parameter is missing (-1) or starts at
        // position 0. Only its first occurrence is removed, together with its value up to the next
        // '&' or the end of the link.
        if (indexOf > 0) {
            String template = link.substring(0, indexOf);
            if (indexOf2 > indexOf) {
                link = template + link.substring(indexOf2);
            } else {
                link = template;
            }
        }
        //拼接参数
        if (!TextUtils.isEmpty(shareType)) {
            // The new parameter is appended only for a non-empty shareType, so an empty one just
            // strips the old parameter.
            link = StringUtil.buildUrl(link, "&share_type=" + shareType);
        }

        BlackLog.showLogI("makeGameInviteShareLinkOfSpliceShareType 2 -> " + link);

        return link;
    }
}
