/*
 * Loads the event campaign configuration into GamInfo, caches each event icon in the app cache
 * folder, and posts the campaign's reward, invite and log requests. getGamConfigInfo clears
 * GamInfo, fills it from a successful response, then starts icon preloading on a background
 * thread. That thread registers icons already on disk right away, then downloads every icon again
 * and registers each file on success. popUpGamWindow refuses to open the dialog while GamInfo is
 * empty.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import app.dialog2.TextDialog;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.util.ImageDownloader;
import com.tj.sdk.core.component.callback.DownloadFileCallback;
import com.tj.sdk.core.data.entity.GamEntity;
import com.tj.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamControl {
    
    private static final String GAM_IMAGE_ABSOLUTE_FOLDER = "EventIconImage";
    
    /**
     * The file name is the MD5 of the image URL, so one URL always maps to one file and the name
     * doubles as the GamInfo key.
     */
    private static File getEventIconFile(Context context, GamInfo.EventItem eventItem) {
        if (null == eventItem) {
            return null;
        }

        File eventIconFileFolder = new File(context.getCacheDir() + File.separator + GAM_IMAGE_ABSOLUTE_FOLDER);
        return new File(eventIconFileFolder, Encryption.encodeMD5(eventItem.eventImageUrl));
    }
    
    private static void preloadEventIcons(final Context context) {
        // File checks and downloads run off the calling thread; GamInfo is updated from this
        // thread and from the download callbacks.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Keyed by event item, so items that are equal share a single entry and a single
                // download.
                Map<GamInfo.EventItem, File> eventItemFileMap = new HashMap<>();

                List<GamInfo.EventItem> likeEventList = GamInfo.getInstance().getLikeEventList();
                if (null != likeEventList && likeEventList.size() > 0) {
                    for (GamInfo.EventItem eventItem : likeEventList) {
                        File eventFile = getEventIconFile(context, eventItem);
                        eventItemFileMap.put(eventItem, eventFile);
                        // An icon already on disk is registered at once, so GamInfo has it before
                        // the download below finishes.
                        if (eventFile.exists()) {
                            GamInfo.getInstance().putBitmapWithEncodeMD5OfEventImageUrl(eventFile.getName(), eventFile.getAbsolutePath());
                        }
                    }
                }

                List<GamInfo.EventItem> shareEventList = GamInfo.getInstance().getShareEventList();
                if (null != shareEventList && shareEventList.size() > 0) {
                    for (GamInfo.EventItem eventItem : shareEventList) {
                        File eventFile = getEventIconFile(context, eventItem);
                        eventItemFileMap.put(eventItem, eventFile);
                        if (eventFile.exists()) {
                            GamInfo.getInstance().putBitmapWithEncodeMD5OfEventImageUrl(eventFile.getName(), eventFile.getAbsolutePath());
                        }
                    }
                }

                List<GamInfo.EventItem> inviteEventList = GamInfo.getInstance().getInviteEventList();
                if (null != inviteEventList && inviteEventList.size() > 0) {
                    for (GamInfo.EventItem eventItem : inviteEventList) {
                        File eventFile = getEventIconFile(context, eventItem);
                        eventItemFileMap.put(eventItem, eventFile);
                        if (eventFile.exists()) {
                            GamInfo.getInstance().putBitmapWithEncodeMD5OfEventImageUrl(eventFile.getName(), eventFile.getAbsolutePath());
                        }
                    }
                }

                // Every mapped item is downloaded whether or not its file exists; a success
                // registers the file under its MD5 name, a failure is only logged.
                for (GamInfo.EventItem eventItem : eventItemFileMap.keySet()) {
                    ImageDownloader.downloadFile(eventItem.eventImageUrl, eventItemFileMap.get(eventItem), new DownloadFileCallback() {
                        @Override
                        public void onSuccess(File downFile, long fileSize) {
                            BlackLog.showLogI("loadEventIconImage downloadFile onSuccess -> " + "downFile:" + downFile.getAbsolutePath() + " fileSize:" + fileSize);
                            GamInfo.getInstance().putBitmapWithEncodeMD5OfEventImageUrl(downFile.getName(), downFile.getAbsolutePath());
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            BlackLog.showLogE("loadEventIconImage downloadFile onError -> " + errorInfo.toString());
                        }
                    });
                }

            }
        }).start();
    }

    public static void getGamConfigInfo(final Context context) {
        GamEntity.GetConfigRequest request = new GamEntity.GetConfigRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                // Cleared before the response is checked, so a failed response leaves GamInfo
                // empty and popUpGamWindow shows the error toast instead of the dialog.
                GamInfo.getInstance().clearGamInfo();
                BlackLog.showLogI("GetConfigResponse :"+response);
                GamEntity.GetConfigResponse resp = new GamEntity.GetConfigResponse(response);
                if (resp.isSuccess()) {

                    GamInfo.getInstance().setGamInfo(context, resp.getFbLikeUrl(), resp.getShareUrl(),
                            resp.getShareTitle(), resp.getShareDesc(), resp.getInviteUrl(),
                            resp.getInviteTitle(), resp.getInviteDesc(),
                            resp.getInviteState(), resp.getInviteCode(), resp.getInvitedCode(),
                            resp.getLikeEventDesc(), resp.getLikeEventList(),
                            resp.getShareEventDesc(), resp.getShareEventList(),
                            resp.getInviteEventDesc(), resp.getInviteEventList(),
                            resp.getFiveStarEventDesc(), resp.getFiveStarEventList());

                    // Preloading starts after setGamInfo because it reads the event lists just
                    // stored.
                    preloadEventIcons(context);
                }
            }

            @Override
            public void onCancel() {
                
            }

            @Override
            public void onError(ErrorInfo err) {
                
            }
        });
    }

    /**
     * Each request method only builds and posts its request; the caller's callback gets the raw
     * response, cancel or error with no parsing here.
     */
    public static void doBindInvitePrize(final Context context,
                                        final ISDK.Callback<String> callback) {
        GamEntity.BindInvitePrizeRequest request = new GamEntity.BindInvitePrizeRequest(context);
        RequestControl.getInstance().doPost(request, callback);
    }

    public static void doOperateLog(final Context context,
                                    final String fbTokenState,
                                    final String operateLogAction,
                                    final ISDK.Callback<String> callback) {
        GamEntity.OperateLogRequest request = new GamEntity.OperateLogRequest(context, fbTokenState, operateLogAction);
        RequestControl.getInstance().doPost(request, callback);
    }

    public static void doInviteCodeBinding(final Context context,
                                    final String inviteCodeEntered,
                                    final ISDK.Callback<String> callback) {
        GamEntity.InviteCodeBindingRequest request = new GamEntity.InviteCodeBindingRequest(context, inviteCodeEntered);
        RequestControl.getInstance().doPost(request, callback);
    }

    public static void doRewardReceive(final Context context,
                                       final String fbTokenState,
                                       final GamInfo.EventItem eventItem,
                                       final ISDK.Callback<String> callback) {
        GamEntity.RewardReceiveRequest request = new GamEntity.RewardReceiveRequest(context, fbTokenState, eventItem);
        RequestControl.getInstance().doPost(request, callback);
    }

    public static void popUpGamWindow(Activity activity) {
        if (null == GamInfo.getInstance() || GamInfo.getInstance().isEmpty()) {
            CustomLog.Toast(activity, R.string.vsdk_gam_abnormal_interface_data);
            return;
        }

        TextDialog.createDialog(activity).buildLayout().show();
    }

    public static boolean isPrizeCodeGamRewardGiveType(Context context) {
        if(context == null) {
            return false;
        }

        // True only when the configured give type equals the prize code from resources; a null
        // configured value gives false.
        String prizeCode = context.getString(R.string.sdk_gam_reward_give_prize_code);
        String gamRewardGiveTypeControl = GameConfig.getGamRewardGiveTypeControl();
        if(prizeCode.equals(gamRewardGiveTypeControl)) {
            return true;
        }

        return false;
    }

}
