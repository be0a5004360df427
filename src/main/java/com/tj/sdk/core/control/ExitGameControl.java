/*
 * Wraps the exit-game flow: one method shows the exit dialog with the caller's callback, and the
 * other fetches the exit-dialog resource settings and, when the response reports success,
 * downloads its image into the app cache. The download runs on a new thread and its result is only
 * logged.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import app.dialog2.ExitGameDialog;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.data.entity.ConfigInfoEntity;
import com.tj.sdk.core.component.callback.DownloadFileCallback;
import com.tj.sdk.core.util.ImageDownloader;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 *
 * 退出游戏的控制 封装
 */
public class ExitGameControl {

    /**
     * 弹出结束Dialog
     *
     * @param activity context
     * @param callback 接口
     */
    public static void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback callback) {
        // The callback is attached before show, so the dialog has it from the moment it appears.
        ExitGameDialog.createDialog(activity)
                .setCallback(callback)
                .show();
    }

    /**
     * 获得退出弹窗资源的信息
     */
    public static void getExitResources(final Context context) {
        // The request is built from the context; the response body arrives as a string in the
        // callback.
        final ConfigInfoEntity.ExitResourcesRequest request = new ConfigInfoEntity.ExitResourcesRequest(context);
        BlackLog.showLogD("getExitResources is called");
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfigInfoEntity.ExitResourcesResponse response = new ConfigInfoEntity.ExitResourcesResponse(result);
                // When the response does not report success, nothing is downloaded and the message
                // is only logged.
                if (response.isSuccess()) {
                    // 开始下载退出弹窗图片
                    // 图片
                    final String imageUrl = response.getImageUrl();
                    // The image always goes to the same cache file name, exitgamedialog_image.jpg,
                    // under getCacheDir.
                    BlackLog.showLogD("getExitResources On ->  imageUrl:" + imageUrl);
                    // 存储路径
                    final File targetFile = new File(context.getCacheDir(), "exitgamedialog_image.jpg");
                    // The download is started on a plain new thread, separate from the thread that
                    // delivered the response.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageDownloader.downloadFile(imageUrl, targetFile, new DownloadFileCallback() {
                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    // Download errors are logged only; no caller is told.
                                    BlackLog.showLogE("getExitResources downloadFile onError -> " + errorInfo.toString());
                                }

                                @Override
                                public void onSuccess(File downFile, long fileSize) {
                                    BlackLog.showLogI("getExitResources downloadFile onSuccess -> downFile:"
                                                    + downFile.getAbsolutePath()
                                                    + " fileSize:" + fileSize
                                    );
                                }
                            });
                        }
                    }).start();
                } else {
                    BlackLog.showLogI("getExitResources Off ");
                }
            }

            // Cancellation and request errors are ignored, so no image is fetched and nothing is
            // logged.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
    }

}
