/*
 * Fetches bulletin, crash-bulletin, face-painting and event-bulletin configuration by posting
 * requests through RequestControl, stores each parsed reply in its singleton info holder, and
 * decides when to show the matching WebDialog2. Each success callback clears its holder first and
 * refills it only if the reply reports success, so an unsuccessful reply leaves the holder empty,
 * while a network error or cancel leaves earlier data in place. Face-painting and event images are
 * downloaded on new background threads. Once both face-painting download passes return, the plain
 * face-painting popup is tried; its items are filtered by role level and by a per-role daily
 * record kept in preferences. The face-painting callback field is shared state that outside code
 * sets and reads.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.dialog2.WebDialog2;

import com.ixbevia.tools.log.BlackLog;
import com.tj.sdk.core.Core;
import com.tj.sdk.core.util.DateUtil;
import com.tj.sdk.core.util.ImageDownloader;
import com.tj.sdk.core.component.callback.DownloadFileCallback;
import com.tj.sdk.core.data.entity.BulletinEntity;
import com.tj.sdk.core.data.info.BulletinEventInfo;
import com.tj.sdk.core.data.info.BulletinInfo;
import com.tj.sdk.core.data.info.FacePaintingInfo;
import com.tj.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 公告控制类
 */
public class BulletinControl
{
    private static final String TAG = "BulletinControl";

    /**
     * Process-wide holder for a caller-supplied callback; it stays null until set, and each set
     * replaces the earlier value.
     */
    private static ISDK.Callback<String> facePaintingCallback;

    /**
     * 设置脸画回调
     *
     * @param callback
     */
    public static void setFacePaintingCallback(ISDK.Callback<String> callback)
    {
        facePaintingCallback = callback;
    }

    /**
     * 获取当前facePaintingCallback
     *
     * @return
     */
    public static ISDK.Callback<String> getFacePaintingCallback()
    {
        return facePaintingCallback;
    }

    /**
     * 拉取公告配置，需要时自动弹出公告
     *
     * @param context
     */
    public static void getBulletinConfigInfo(final Context context)
    {
        BlackLog.showLogD(TAG, "getBulletinConfigInfo called~");

        // 请求体
        BulletinEntity.BulletinRequest request = new BulletinEntity.BulletinRequest(context);
        // 发送请求
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>()
        {
            @Override
            public void onSuccess(String data)
            {
                // Clearing before parsing means a reply that fails isSuccess leaves no bulletin
                // data, so a later bulletinDialogPopUp returns false.
                BulletinInfo.getInstance().clearBulletinInfo();

                BulletinEntity.BulletinResponse bulletinResponse = new BulletinEntity.BulletinResponse(data);
                if (bulletinResponse.isSuccess())
                {
                    BulletinInfo.getInstance().setBulletinInfo(bulletinResponse.getBulletinState(), bulletinResponse.getBulletinList());
                    // 检测是否需要弹出公告
                    if (BulletinInfo.getInstance().isAutoShowWithBulletin())
                    {
                        // If no game activity is available, the null check in bulletinDialogPopUp
                        // makes this call do nothing.
                        BulletinControl.bulletinDialogPopUp(Core.getGameActivity());
                    }
                }
            }

            // Errors and cancels are ignored, so bulletin data from an earlier successful fetch is
            // kept.
            @Override
            public void onError(ErrorInfo errorInfo)
            {

            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * 拉取崩溃公告配置
     *
     * @param context
     */
    static void getBulletinCrashConfigInfo(final Context context)
    {
        BlackLog.showLogD(TAG, "getBulletinCrashConfigInfo called~");

        // 请求体
        BulletinEntity.BulletinCrashRequest request = new BulletinEntity.BulletinCrashRequest(context);
        // 发送请求
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>()
        {
            @Override
            public void onSuccess(String data)
            {
                // Same clear-then-fill order as the normal bulletin fetch; the stored crash state
                // is read later by autoShowPopUpCrashBulletinDialog.
                BulletinInfo.getInstance().clearBulletinCrashInfo();

                BulletinEntity.BulletinCrashResponse bulletinCrashResponse = new BulletinEntity.BulletinCrashResponse(data);
                if (bulletinCrashResponse.isSuccess())
                {
                    BulletinInfo.getInstance().setBulletinCrashInfo(bulletinCrashResponse.getBulletinState(), bulletinCrashResponse.getBulletinCrash());
                }
            }

            // As with the normal bulletin fetch, a failed or cancelled request keeps whatever
            // crash data was already stored.
            @Override
            public void onError(ErrorInfo errorInfo)
            {

            }

            @Override
            public void onCancel()
            {

            }
        });
    }

    /**
     * 拉取脸画配置
     *
     * @param context
     */
    public static void getFacePaintingInfo(final Context context)
    {
        BlackLog.showLogD(TAG, "getFacePaintingInfo called~");

        // 请求体
        BulletinEntity.FacePaintingRequest request = new BulletinEntity.FacePaintingRequest(context);
        // 发送请求
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>()
        {
            /**
             * 下载脸画资源并尝试弹出脸画
             */
            private void downloadFacePaintingResources()
            {
                // Runs on the background thread started in onSuccess: plain pictures are queued
                // first, then level-up pictures, and only then is the non-upgrade popup tried with
                // the plain list.
                BulletinControl.downloadFile(FacePaintingInfo.getInstance().getPicList());
                BulletinControl.downloadFile(FacePaintingInfo.getInstance().getLevelPicList());
                BulletinControl.facePaintingDialogPopup(Core.getGameActivity(), false);
            }

            @Override
            public void onSuccess(String data)
            {
                BlackLog.showLogE("getFacePaintingInfo onSuccess -> ");

                //先清理数据
                FacePaintingInfo.getInstance().clearFacePaintingInfo();
                // The holder was cleared just above, so any face-painting data read afterwards
                // from FacePaintingInfo can only come from this reply; a failed isSuccess means no
                // download and no popup.
                BulletinEntity.FacePaintingResponse response = new BulletinEntity.FacePaintingResponse(context, data);
                if (response.isSuccess())
                {
                    //拿到数据在下载文件
                    new Thread(() -> downloadFacePaintingResources()).start();
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                // Failures are only logged; no popup is tried, and the face-painting data is not
                // cleared.
                BlackLog.showLogE("getFacePaintingInfo onError -> " + errorInfo.toString());
            }

            @Override
            public void onCancel()
            {
                BlackLog.showLogE("getFacePaintingInfo onError -> cancel");
            }
        });
    }

    /**
     * 下载脸画需要做跳转的动图资源
     */
    private static void downloadJumpImage(FacePaintingInfo.FacePaintingItem item)
    {
        // 需下载的文件url
        String downjumpFile = item.getJumpImageUrl();
        // 下载的文件
        File jumpFile = item.getJumpFile();

        // Runs on its own thread, one per item, started from downloadFile; the URL and target file
        // both come from the item, and the result is only logged.
        BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downjumpFile:" + downjumpFile + " fileSize:");
        // 发起下载
        ImageDownloader.download(downjumpFile, jumpFile, new DownloadFileCallback()
        {

            @Override
            public void onSuccess(File saveFile, long fileSize)
            {
                BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + saveFile.getAbsolutePath() + " fileSize:" + fileSize);
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                BlackLog.showLogE("getFacePaintingInfoResource downloadFile onError -> " + errorInfo.toString());
            }
        });
    }

    /**
     * 下载脸画资源图片
     */
    static void downloadFile(ArrayList<FacePaintingInfo.FacePaintingItem> list)
    {
        // A null or empty list does nothing. Each item starts two downloads: its jump image on a
        // fresh thread and its main image on the calling thread.
        if (list != null && list.size() > 0)
        {
            // The catch wraps the whole loop, so an exception thrown for one item stops the items
            // after it.
            try
            {
                for (int i = 0; i < list.size(); i++)
                {
                    FacePaintingInfo.FacePaintingItem item = list.get(i);
                    // 需下载的文件url
                    String downFile = item.getImageUrl();
                    // 下载的文件
                    File saveFile = item.getImageFile();
                    BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + downFile + " fileSize:");
                    //同时下载跳转用的图片
                    new Thread(() -> downloadJumpImage(item)).start();
                    // 发起下载
                    ImageDownloader.download(downFile, saveFile, new DownloadFileCallback()
                    {

                        @Override
                        public void onSuccess(File saveFile, long fileSize)
                        {
                            BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + saveFile.getAbsolutePath() + " fileSize:" + fileSize);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo)
                        {
                            BlackLog.showLogE("getFacePaintingInfoResource downloadFile onError -> " + errorInfo.toString());
                        }
                    });

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 弹出脸画对话框
     *
     * @param isUpGrade 是否是升级
     */
    public static boolean facePaintingDialogPopup(Activity context, boolean isUpGrade)
    {
        // Returns true only when a dialog has been queued on the UI thread; a null activity, a
        // closed config, an empty filtered list or any exception gives false.
        if (context != null && FacePaintingInfo.getInstance().isOpen())
        {
            try
            {
                ArrayList<FacePaintingInfo.FacePaintingItem> list;
                if (isUpGrade)
                {
                    // Level-up calls filter the level list by role level; other calls use the
                    // plain list with no level check.
                    list = initFaceList(context, FacePaintingInfo.getInstance().getLevelPicList(), true);
                }
                else
                {
                    list = initFaceList(context, FacePaintingInfo.getInstance().getPicList(), false);
                }
                if (list.size() > 0)
                {
                    // initFaceList runs on the calling thread; the dialog itself is built on the
                    // UI thread.
                    context.runOnUiThread(() -> showFacePaintingDialog(context, list));
                    return true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * 设置项以及是否能弹框
     *
     * @param activity
     * @param isUpGrade 是否是升级
     * @return
     */
    static ArrayList<FacePaintingInfo.FacePaintingItem> initFaceList(Context activity, ArrayList<FacePaintingInfo.FacePaintingItem> list, boolean isUpGrade)
    {

        // Always returns a list, which is empty when the activity or input list is null or empty.
        ArrayList<FacePaintingInfo.FacePaintingItem> tempList = new ArrayList<>();
        if (activity != null && list != null && list.size() > 0)
        {
            BlackLog.showLogD(TAG, "initFaceList ...isUpGrade:" + isUpGrade + "  size :" + list.size());
            try
            {
                // The daily record is keyed by role id. An empty stored string leaves todayJson
                // null, so every item that is not yet showed passes the daily check.
                String json = PreferencesControl.getString(activity, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
                JSONObject todayJson = null;
                if (!TextUtils.isEmpty(json))
                {
                    todayJson = new JSONObject(json);
                }
                // Items are marked showed as they are added, so a later call in the same session
                // skips them. Index i is applied to the FacePaintingInfo list that matches
                // isUpGrade, which is the same list facePaintingDialogPopup passes in.
                for (int i = 0; i < list.size(); i++)
                {
                    FacePaintingInfo.FacePaintingItem item = list.get(i);
                    String imageId = item.getImageId();
                    //在拿出层级的值来判断，如果不满足条件就不显示
                    if (isUpGrade)
                    {
                        String levelType = item.getLevelType();
                        int startLevel = item.getStartLevel();
                        int endLevel = item.getEndLevel();
                        // appoint needs level == start, up needs level >= start, down needs level
                        // <= start, and range needs start <= level <= end; any other type passes.
                        // Example: range 10–20 keeps level 15 and skips 21; up with start 30 skips
                        // level 25. A null levelType or a non-numeric role level throws, and the
                        // outer catch returns only the items collected so far.
                        switch (levelType)
                        {
                            case "appoint":
                                //指定等级
                                if (startLevel != Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()))
                                {
                                    continue;
                                }
                                break;

                            case "up":
                                if (startLevel > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()))
                                {
                                    continue;
                                }
                                break;

                            case "down":
                                if (startLevel < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()))
                                {
                                    continue;
                                }
                                break;

                            case "range":
                                //范围
                                if (startLevel > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())
                                        || endLevel < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()))
                                {
                                    continue;
                                }
                                break;

                            default:
                                break;
                        }

                    }
                    //是否显示过了
                    if (item.isShowed())
                    {
                        BlackLog.showLogD(TAG, "initFaceList isShowed ");
                        continue;
                    }

                    // With a stored record, an item whose fpTadayShowPrefix flag is absent or
                    // false is shown without any date check. If the flag is true, the item is
                    // shown only when tpInputTime is not today.
                    BlackLog.showLogD(TAG, "initFaceList not continue ");
                    //今日显示记录
                    if (todayJson != null)
                    {
                        //判断有没有本地要显示前缀
                        if (!todayJson.optBoolean("fpTadayShowPrefix" + imageId))
                        {
                            BlackLog.showLogD(TAG, "initFaceList todayJson imageid ");
                            if (isUpGrade)
                            {
                                FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                            }
                            else
                            {
                                FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                            }
                            tempList.add(item);
                        }
                        else
                        {
                            //有前缀了, 判断今天的时间
                            if (!DateUtil.isToday(todayJson.optString("tpInputTime")))
                            {
                                // tpInputTime is a single value for the whole record, so the date
                                // test gives the same answer for every flagged item.
                                BlackLog.showLogD(TAG, "initFaceList todayJson time ");
                                //当前时间不是今日的，可以显示
                                if (isUpGrade)
                                {
                                    FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                                }
                                else
                                {
                                    FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                                }
                                tempList.add(item);
                            }
                        }
                    }
                    else
                    {
                        BlackLog.showLogD(TAG, "initFaceList todayJson null ");
                        //没有今日记录，直接显示
                        if (isUpGrade)
                        {
                            FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                        }
                        else
                        {
                            FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                        }
                        // With no stored record, every item that passed the level and showed
                        // checks is added.
                        tempList.add(item);
                    }

                }
            }
            catch (Exception e)
            {
                // An exception part-way through returns the items gathered before it, and those
                // are already marked showed.
                e.printStackTrace();
            }
        }
        return tempList;
    }

    /**
     * 显示脸画弹框
     *
     * @param context
     * @param list    要显示的集合
     */
    private static void showFacePaintingDialog(Activity context, final ArrayList<FacePaintingInfo.FacePaintingItem> list)
    {

        // When layoutInited is set, a WebDialog2 layout already exists, so no new dialog is
        // created; the items stay marked showed by initFaceList.
        if (!WebDialog2.layoutInited)
        {
            WebDialog2.createDialog(context).withPaintingItems(list).show();
        }
    }

    /**
     * 弹出公告对话框
     *
     * @param context
     * @return
     */
    public static boolean bulletinDialogPopUp(Activity context)
    {
        // Shows only when the bulletin holder has data, which requires a successful
        // getBulletinConfigInfo.
        if (context != null && !BulletinInfo.getInstance().isEmpty())
        {
            WebDialog2.createDialog(context).buildLayout().show();
            return true;
        }
        return false;
    }

    /**
     * 弹出活动公告，受显示次数限制
     *
     * @param context
     * @return
     */
    public static boolean bulletinEventDialogPopup(Activity context)
    {
        // The count persists across launches in preferences and is compared with the server limit.
        // With a limit of 3, calls show while the stored count is 0, 1 or 2, and return false once
        // it reaches 3.
        int showCount = SharedPreferencesControl.getInt(context, "bulletin_event_show_count", 0);

        BlackLog.showLogI(TAG, "showCount:" + showCount);
        if (context != null && BulletinEventInfo.getInstance().isOpen() && showCount < BulletinEventInfo.getInstance().getShowCount())
        {
            // The count goes up as soon as show is requested, whether or not the user actually
            // sees the dialog.
            WebDialog2.createDialog(context).useWebLayout().show();
            // 限制显示次数
            SharedPreferencesControl.putInt(context, "bulletin_event_show_count", ++showCount);
            return true;
        }
        return false;
    }

    /**
     * 拉取最新的的活动公告配置
     *
     * @param ctx
     */
    public static void getBulletinEventInfo(final Context ctx)
    {
        BlackLog.showLogD(TAG, "getBulletinEventInfo called~");

        // 请求体
        BulletinEntity.BulletinEventRequest request = new BulletinEntity.BulletinEventRequest(ctx);
        // 发送请求
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>()
        {
            @Override
            public void onSuccess(String data)
            {
                //先清理数据
                BulletinEventInfo.getInstance().clearBulletinEventInfo();

                // The holder was cleared just above, so a reply that fails isSuccess leaves no
                // event data.
                BulletinEntity.BulletinEventResponse bulletinEventResponse = new BulletinEntity.BulletinEventResponse(ctx, data);
                if (bulletinEventResponse.isSuccess())
                {
                    BulletinEventInfo.getInstance().setBulletinEventInfo(bulletinEventResponse.isOpen(), bulletinEventResponse.getShowCount(), bulletinEventResponse.getEventList());
                    // The holder is filled whenever the reply succeeds, but images are fetched
                    // only when the event is open and has at least one entry.
                    if (bulletinEventResponse.isOpen() && bulletinEventResponse.getEventList() != null && bulletinEventResponse.getEventList().size() > 0)
                    {
                        //拿到数据在下载文件
                        new Thread(() -> downloadEventImages(bulletinEventResponse)).start();
                    }
                }
            }

            /**
             * 下载活动公告图片资源
             *
             * @param bulletinEventResponse
             */
            private void downloadEventImages(BulletinEntity.BulletinEventResponse bulletinEventResponse)
            {
                // Runs on its own background thread; each event's image goes to that event's file,
                // and results are only logged.
                for (int i = 0; i < bulletinEventResponse.getEventList().size(); i++)
                {
                    // 发起下载
                    ImageDownloader.download(bulletinEventResponse.getEventList().get(i).getImageUrl(),
                            bulletinEventResponse.getEventList().get(i).getImageFile(), new DownloadFileCallback()
                            {

                                @Override
                                public void onSuccess(File saveFile, long fileSize)
                                {
                                    BlackLog.showLogI("getBulletinEventInfoResources downloadFile onSuccess -> downFile:" + saveFile.getAbsolutePath() + " fileSize:" + fileSize);
                                }

                                @Override
                                public void onError(ErrorInfo errorInfo)
                                {
                                    BlackLog.showLogE("getBulletinEventInfoResources downloadFile onError -> " + errorInfo.toString());
                                }
                            });
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo)
            {
                BlackLog.showLogE("getBulletinEventInfo onError -> " + errorInfo.toString());
            }

            @Override
            public void onCancel()
            {
                BlackLog.showLogE("getBulletinEventInfo onError -> cancel");
            }
        });
    }

    /**
     * 自动弹出崩溃公告框
     *
     * @param callback
     */
    static boolean autoShowPopUpCrashBulletinDialog(Activity context, ISDK.Callback<String> callback)
    {
        // 登录之前处理浮标控制
        FloatBallControl.beforeLogin(context);

        // beforeLogin above runs on every call. The crash dialog needs both the auto-show flag and
        // non-empty crash data. When it shows, the callback gets onError with code -1023 and the
        // localised tip, and true is returned.
        if (BulletinInfo.getInstance().isAutoShowWithBulletinCrash())
        {
            if (showCrashBulletinDialog(context))
            {
                if (callback != null)
                {
                    callback.onError(new ErrorInfo(-1023, context.getResources().getString(R.string.vsdk_game_crash_bulletin_tip)));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 崩溃公告框弹出
     *
     * @return
     */
    private static boolean showCrashBulletinDialog(Activity context)
    {

        // A null activity or empty crash data gives false and nothing is shown.
        if (context != null && !BulletinInfo.getInstance().isEmptyCrash())
        {
            WebDialog2.createDialog(context).enableLoading().show();
            return true;
        }
        return false;
    }
}
