/*
 * Wraps the WeChat open SDK for login and for sharing text, images, music, video, web pages and
 * mini programs, all through one lazily created shared instance. init must run first: it records
 * the package name and creates and registers the IWXAPI, and each send method given a callback
 * reports ERR_WX_IWXAPI_INIT while that object is null. Each send method first passes a stack
 * frame from the current thread to the base class's isClassRun gate. It then stores its callback
 * in a per-kind field, builds a SendAuth or SendMessageToWX request and records that request's
 * type in a static field. The WeChat result arrives through onCreate or onNewIntent, which hand
 * the intent to the SDK, and then onResp, which uses getCallback to pick the stored callback by
 * response type and transaction text, reports the outcome and finishes the activity.
 */
package com.tj.sdk.core.thirdparty.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.res.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tj.sdk.core.base.BaseThirdPartyApi;
import com.tj.sdk.core.control.ShareControl;
import com.tj.sdk.core.control.WebLoginControl;
import com.tj.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.callback.Callback;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;

/**
 * 微信SDK 操作封装类
 */
public class WechatApi extends BaseThirdPartyApi {

    protected static final String TAG = "WechatApi";
    /**
     * Thumbnails are scaled to exactly 150 by 150 pixels, so a source that is not square is
     * stretched rather than cropped.
     */
    private static final int THUMB_SIZE = 150;       //设置缩略图的大小

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static WechatApi sInstance;          //单例对象

    /**
     * Request type codes that getCallback compares against resp.getType(). They start at 1, 2 and
     * 5, and startLogin and the share methods overwrite them with the type their request reports,
     * so routing follows whatever the SDK assigns.
     */
    private static int loginType = 1;
    private static int shareType = 2;
    private static int commonType = 5;

    /**
     * Null until init runs; every send path checks it before use.
     */
    private IWXAPI api;                          //微信SDK操作对象
    /**
     * Set by init from the application context and used by isClazzRun to form the expected entry
     * activity class name.
     */
    private String packageName;                  //应用包名

    private WechatApi() {
    }

    private IWXAPI getApi() {
        return api;
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test runs under the
     * class lock and stops a second thread that also saw null from creating another instance.
     */
    public static WechatApi getInstance() {
        if (sInstance == null) {
            synchronized (WechatApi.class) {
                if (sInstance == null) {
                    sInstance = new WechatApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * 回调接口
     */
    private ISDK.Callback<String> loginCallback = null;
    /**
     * Each request kind has one pending callback. A send method overwrites its field as soon as
     * the gate passes, and onResp reads it through getCallback. Fields are never cleared, so a
     * newer request of the same kind replaces one still waiting.
     */
    private ISDK.Callback<String> commonCallback = null;
    private ISDK.Callback<String> textCallback = null;
    private ISDK.Callback<String> imageCallback = null;
    private ISDK.Callback<String> musicCallback = null;
    private ISDK.Callback<String> videoCallback = null;
    private ISDK.Callback<String> webpageCallback = null;
    private ISDK.Callback<String> appDataCallback = null;

    /**
     * Type words the share methods pass to WechatUtil.buildTransaction. All share requests report
     * the same type, so getCallback looks for these words in the transaction to tell them apart.
     */
    private interface TransactionType {
        String TEXT = "text";
        String IMG = "img";
        String MUSIC = "music";
        String VIDEO = "video";
        String WEBPAGE = "webpage";
        String APPDATA = "appdata";
    }

    /**
     * Order matters here. packageName is stored before the gate because isClazzRun builds the
     * entry activity name from it. The IWXAPI is created and registered with the app id from
     * GameConfig only once, and later calls reuse it.
     */
    public void init(Context context) {
        super.init();
        packageName = context.getApplicationContext().getPackageName();
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;

        BlackLog.showLogD(TAG, "init() ");
        if (api == null) {
            String key = GameConfig.getWechatAppId();
            api = WXAPIFactory.createWXAPI(context, key, false);
            api.registerApp(key);
        }
    }

    /**
     * Builds the two class names handed to the base check: the IWXAPI class name and the package
     * name plus .wxapi.WXEntryActivity. For example, package com.example.game gives
     * com.example.game.wxapi.WXEntryActivity. Before init sets packageName the prefix falls back
     * to com. The names passed in by the caller are not used.
     */
    @Override
    public boolean isClazzRun(StackTraceElement element, String... names) {
        String pkgWXApi = "com";
        if (!TextUtils.isEmpty(packageName)) {
            pkgWXApi = packageName;
        }

        String className_api;
        // Touching IWXAPI.class throws NoClassDefFoundError when the WeChat SDK classes are not
        // packaged. That case is logged and reported as false instead of crashing.
        try {
            Class ms_class_api = IWXAPI.class;
            className_api = ms_class_api.getName();
        } catch (NoClassDefFoundError | Exception error) {
            BlackLog.showLogW(TAG, error.toString());
            return false;
        }

        String className_entry = "wxapi.WXEntryActivity";
        return super.isClazzRun(element, className_api, pkgWXApi + "." + className_entry);
    }

    /**
     * 三方平台功能接口实现
     */

    /***
     * App被微信调用如果有参数回传,则运行此方法
     * @param activity
     * @param handler       回调接口
     */
    public void onCreate(Activity activity, IWXAPIEventHandler handler) {
        // Runs from the activity WeChat opens with a result. The SDK parses the launch intent and
        // dispatches to the handler's onReq or onResp. Nothing happens if init has not created the
        // API, and parsing exceptions are only printed.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onCreate()");
        try {
            if (api != null) {
                api.handleIntent(activity.getIntent(), handler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onNewIntent() ");
        if (activity != null) {
            // setIntent replaces the activity's stored intent, so a later getIntent sees this
            // result before it is parsed. A null activity skips both steps.
            activity.setIntent(intent);
            try {
                if (api != null) {
                    api.handleIntent(intent, handler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests that start from WeChat are not dispatched anywhere; the activity is simply closed.
     */
    public void onReq(Activity activity, BaseReq req) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onReq()");
        req.getType();
        if (activity != null) {
            activity.finish();
        }
    }

    public void onResp(Activity activity, BaseResp resp) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        BlackLog.showLogD(TAG, "onResp() -> Type = " + resp.getType() + " transaction = "
                + resp.transaction
                + " errCode = " + resp.errCode
                + " errStr = " + resp.errStr);
        // Picks the callback by type and transaction. When nothing matches, the result is dropped
        // but the activity is still finished below.
        Callback callback = getCallback(resp.getType(), resp.transaction);

        if (callback == null) {
            //空接口
        } else {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // Only a login success carries an authorization code, which is read after
                    // casting to SendAuth.Resp. Other successes return the transaction string to
                    // the caller.
                    if (resp.getType() == loginType) {
                        BlackLog.showLogD(TAG, "onResp -> ERR_OK - Login");
                        SendAuth.Resp resp_ = (SendAuth.Resp) resp;
                        callback.onSuccess(resp_.code);
                    } else {
                        BlackLog.showLogD(TAG, "onResp -> ERR_OK - Other");
                        callback.onSuccess(resp.transaction);
                    }
                    break;
                // Each WeChat error code maps to its own SdkError. A user cancel goes to onCancel,
                // and any code not listed becomes ERR_WX_RESP_UNKNOWN.
                case BaseResp.ErrCode.ERR_COMM:
                    callback.onError(SdkError.ERR_WX_RESP_COMM);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callback.onCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    callback.onError(SdkError.ERR_WX_RESP_AUTH_DENIED);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    callback.onError(SdkError.ERR_WX_RESP_UNSUPPORT);
                    break;
                case BaseResp.ErrCode.ERR_BAN:
                    callback.onError(SdkError.ERR_WX_RESP_BAN);
                    break;
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    callback.onError(SdkError.ERR_WX_RESP_SENT_FAILED);
                    break;
                default:
                    callback.onError(SdkError.ERR_WX_RESP_UNKNOWN);
                    break;
            }
        }

        // The activity is finished on every path, including when no callback matched.
        if (activity != null) {
            activity.finish();
        }
    }

    /***
     * 微信登陆（可配置为网页登陆）
     */
    public void startLogin(Activity activity, ISDK.Callback<String> callback) {
        // When web login is enabled in GameConfig, the native path, including the gate and the api
        // check, is skipped and WebLoginControl takes the callback.
        if (GameConfig.getLoginWechatWebControl()) {
            WebLoginControl.startLogin(activity, "wechat", TAG, callback);
            return;
        }

        // When the gate fails, the caller gets ERR_WX_MISS_FRAME if it supplied a callback; every
        // share method follows the same pattern.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }

        BlackLog.showLogD(TAG, "startLogin() ");
        // A null callback aborts with only a log entry, since there is nobody to report to.
        if (callback != null) {
            // Stored before the api check so onResp can find it later; the api-null error is
            // reported directly instead.
            loginCallback = callback;
            /** 判断是否已初始化 */
            if (api == null) {
                BlackLog.showLogE(TAG, "startLogin -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            SendAuth.Req req = new SendAuth.Req();
            // Asks for the user info scope. The state is a fixed string, and the empty transaction
            // means getCallback matches a login response by type alone.
            req.scope = "snsapi_userinfo";
            req.state = "sdk_wechat_login";
            req.transaction = "";

            // Records the type the SDK gives a SendAuth request so getCallback can recognise the
            // login response.
            loginType = req.getType();

            /** 发送拉取授权请求 */
            api.sendReq(req);
            // checkArgs is only logged here; the request has already been sent whatever it
            // returns.
            BlackLog.showLogD(TAG, "startLogin() checkArgs -> " + req.checkArgs() + "");
        } else {
            BlackLog.showLogE(TAG, "startLogin -> callback is null!");
        }
    }

    /***
     * 获取对应的回调接口
     * @param type
     * @param transaction
     * @return
     */
    private ISDK.Callback<String> getCallback(int type, String transaction) {
        // Login is tested first, so any response whose type equals loginType goes to loginCallback
        // before share routing is tried.
        if (type == loginType) {
            return loginCallback;
        }

        // The tests run in this order and the first word found wins. A transaction holding none of
        // the words falls back to textCallback. Routing works only while the transaction echoed
        // back by WeChat still contains the word given to buildTransaction, and it must be
        // non-null because contains is called on it.
        if (type == shareType) {
            if (transaction.contains(TransactionType.TEXT)) {
                return textCallback;
            } else if (transaction.contains(TransactionType.IMG)) {
                return imageCallback;
            } else if (transaction.contains(TransactionType.MUSIC)) {
                return musicCallback;
            } else if (transaction.contains(TransactionType.VIDEO)) {
                return videoCallback;
            } else if (transaction.contains(TransactionType.WEBPAGE)) {
                return webpageCallback;
            } else if (transaction.contains(TransactionType.APPDATA)) {
                return appDataCallback;
            }
            return textCallback;
        }

        // commonType keeps its starting value of 5 in this class.
        if (type == commonType) {
            return commonCallback;
        }
        // Unknown types return null, which onResp treats as nobody to notify.
        return null;
    }

    /***
     * 微信分享文本
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param description
     * @param callback
     */
    public void shareText(Context context, int scene_type, String description, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "shareText() -> scene_type = " + scene_type + " content = " + description);
        if (callback != null) {
            textCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareText -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            /** 判断内容是否为空 */
            if (TextUtils.isEmpty(description)) {
                BlackLog.showLogE(TAG, "shareText -> text_content is Empty!");
                // ERR_RESPONSE_NULL is the error every share method uses for missing content, here
                // an empty or null text.
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            // The same text serves as both the payload and the message description.
            WXTextObject textObject = new WXTextObject(description);
            WXMediaMessage mediaMessage = new WXMediaMessage();

            mediaMessage.mediaObject = textObject;
            mediaMessage.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WechatUtil.buildTransaction("text");
            req.message = mediaMessage;
            // scene_type selects the destination, such as a chat or the timeline, and is passed
            // through unchanged.
            req.scene = scene_type;

            // Stored so getCallback can recognise share responses by their type.
            shareType = req.getType();

            /** 调用API接口，发送数据到微信 */
            api.sendReq(req);
            BlackLog.showLogD(TAG, "shareText() checkArgs -> " + req.checkArgs() + "");
        } else {
            BlackLog.showLogE(TAG, "shareText -> callback is null!");
        }
    }

    /***
     * 微信分享图片
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param img
     * @param callback
     */
    public void shareImage(Context context, int scene_type, Bitmap img, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "shareImage() -> scene_type = " + scene_type);
        if (callback != null) {
            imageCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareImage -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            /** 判断内容是否为空 */
            if (img == null) {
                BlackLog.showLogE(TAG, "shareImage -> img is null!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            // The image object is built from the full bitmap, while a separate 150 by 150 copy
            // supplies the thumbnail bytes.
            WXImageObject imgObj = new WXImageObject(img);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(img, THUMB_SIZE, THUMB_SIZE, true);
            // createScaledBitmap can return the source itself when no scaling is needed. Recycling
            // the source only when a new bitmap came back keeps the thumbnail alive until it is
            // encoded.
            if (thumbBmp != img) img.recycle();

            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imgObj;
            mediaMessage.thumbData = WechatUtil.bitmapToBytes(thumbBmp, true);
            // Once its bytes are taken the thumbnail is recycled, so both bitmaps end up recycled
            // and the caller must not reuse the one it passed in.
            thumbBmp.recycle();

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = WechatUtil.buildTransaction("img");
            req.message = mediaMessage;
            req.scene = scene_type;

            shareType = req.getType();

            /** 调用API接口，发送数据到微信 */
            api.sendReq(req);
            BlackLog.showLogD(TAG, "shareImage() checkArgs -> " + req.checkArgs() + "");
        } else {
            BlackLog.showLogE(TAG, "shareImage -> callback is null!");
        }
    }

    /***
     * 微信分享音乐
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param data_url
     * @param title
     * @param description
     * @param imgThumb
     * @param callback
     */
    public void shareMusic(Context context, int scene_type, String url, String data_url, String title,
                           String description, Bitmap imgThumb, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "shareMusic() -> scene_type = " + scene_type + " url = " + url
                + " data_url = " + data_url
                + " title = " + title + " description = " + description);

        if (callback != null) {
            musicCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareMusic -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            /** 判断音乐 url 是否存在 */
            if (TextUtils.isEmpty(url)) {
                BlackLog.showLogE(TAG, "shareMusic -> music_url is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            WXMusicObject musicObj = new WXMusicObject();
            musicObj.musicUrl = url;
            // Without a separate data URL, the music URL is reused. For example, url a with an
            // empty data_url sets all four URL fields to a.
            musicObj.musicDataUrl = TextUtils.isEmpty(data_url) ? url : data_url;
            musicObj.musicLowBandUrl = url;
            musicObj.musicLowBandDataUrl = TextUtils.isEmpty(data_url) ? url : data_url;

            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = musicObj;
            mediaMessage.title = title;
            // An empty description falls back to the title; the video, web page and mini program
            // shares do the same.
            mediaMessage.description = TextUtils.isEmpty(description) ? title : description;

            // Music requires a thumbnail. Without one, no request is sent and the callback gets
            // ERR_RESPONSE_NULL.
            if (imgThumb != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(imgThumb, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != imgThumb) imgThumb.recycle();

                mediaMessage.thumbData = WechatUtil.bitmapToBytes(thumbBmp, true);
                thumbBmp.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WechatUtil.buildTransaction("music");
                req.message = mediaMessage;
                req.scene = scene_type;

                shareType = req.getType();

                /** 调用API接口，发送数据到微信 */
                api.sendReq(req);
                BlackLog.showLogD(TAG, "shareMusic() checkArgs -> " + req.checkArgs() + "");
            } else {
                BlackLog.showLogE(TAG, "shareMusic -> music_imgFile is NULL!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
            }
        } else {
            BlackLog.showLogE(TAG, "shareMusic -> callback is null!");
        }
    }

    /***
     * 微信分享视频
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param title
     * @param description
     * @param imgThumb
     * @param callback
     */
    public void shareVideo(Context context, int scene_type, String url, String title, String description,
                           Bitmap imgThumb, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }
        BlackLog.showLogD(TAG, "shareVideo() -> scene_type = " + scene_type + " url = " + url
                + " title = " + title + " description = " + description);

        if (callback != null) {
            videoCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareVideo -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            if (TextUtils.isEmpty(url)) {
                BlackLog.showLogE(TAG, "shareVideo -> video_url is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            WXVideoObject videoObj = new WXVideoObject();
            videoObj.videoUrl = url;
            // The same URL serves both normal and low bandwidth playback.
            videoObj.videoLowBandUrl = url;

            WXMediaMessage mediaMessage = new WXMediaMessage(videoObj);
            mediaMessage.title = title;
            mediaMessage.description = TextUtils.isEmpty(description) ? title : description;

            // As with music, a missing thumbnail fails the share instead of sending it without
            // one.
            if (imgThumb != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(imgThumb, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != imgThumb) imgThumb.recycle();

                mediaMessage.thumbData = WechatUtil.bitmapToBytes(thumbBmp, true);
                thumbBmp.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WechatUtil.buildTransaction("video");
                req.message = mediaMessage;
                req.scene = scene_type;

                shareType = req.getType();

                /** 调用API接口，发送数据到微信 */
                api.sendReq(req);
                BlackLog.showLogD(TAG, "shareVideo() checkArgs -> " + req.checkArgs() + "");
            } else {
                BlackLog.showLogE(TAG, "shareVideo -> video_imgFile is NULL!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
            }
        } else {
            BlackLog.showLogE(TAG, "shareVideo -> callback is null!");
        }
    }

    /***
     * 微信分享网页
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param title
     * @param description
     * @param imgThumb
     * @param callback
     */
    public void shareWebpage(Context context, int scene_type, String url, String extinfo, String title,
                             String description, Bitmap imgThumb, ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }

        // The link is rewritten through ShareControl for the wechat channel before logging and
        // validation, so the empty check below applies to the rewritten URL.
        url = ShareControl.makeGameInviteShareLinkOfSpliceShareType(url, "wechat");
        BlackLog.showLogD(TAG, "shareWebpage() -> scene_type = " + scene_type + " url = " + url
                + " extinfo = " + extinfo
                + " title = " + title + " description = " + description);

        if (callback != null) {
            webpageCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareWebpage -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            if (TextUtils.isEmpty(url)) {
                BlackLog.showLogE(TAG, "shareWebpage -> webpage_url is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            WXWebpageObject wpObj = new WXWebpageObject();
            wpObj.webpageUrl = url;
            // extinfo is attached to the page object unchanged.
            wpObj.extInfo = extinfo;

            WXMediaMessage mediaMessage = new WXMediaMessage(wpObj);
            mediaMessage.title = title;
            mediaMessage.description = TextUtils.isEmpty(description) ? title : description;

            // A thumbnail is mandatory here too; without one the callback gets ERR_RESPONSE_NULL.
            if (imgThumb != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(imgThumb, THUMB_SIZE, THUMB_SIZE, true);
                if (thumbBmp != imgThumb) imgThumb.recycle();

                mediaMessage.thumbData = WechatUtil.bitmapToBytes(thumbBmp, true);
                thumbBmp.recycle();

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = WechatUtil.buildTransaction("webpage");
                req.message = mediaMessage;
                req.scene = scene_type;

                shareType = req.getType();

                /** 调用API接口，发送数据到微信 */
                api.sendReq(req);
                BlackLog.showLogD(TAG, "shareWebpage() checkArgs -> " + req.checkArgs() + "");
            } else {
                BlackLog.showLogE(TAG, "shareWebpage -> webpage_imgFile is NULL!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
            }
        } else {
            BlackLog.showLogE(TAG, "shareWebpage -> callback is null!");
        }
    }

    /***
     * 微信分享图片
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param img_imgFile
     * @param callback
     */
    public void shareImage(Context context, int scene_type, File img_imgFile,
                           ISDK.Callback<String> callback) {
        // Checks that the file exists, then decodes it and delegates to the Bitmap overload, which
        // reports ERR_RESPONSE_NULL if decoding yields null. The existence error path calls the
        // callback without a null check, so callers must pass one.
        if (img_imgFile == null || !img_imgFile.exists()) {
            BlackLog.showLogE(TAG, "shareImage -> Image_imgFile is NULL or unExists!");
            callback.onError(SdkError.ERR_RESPONSE_NULL);
        } else {
            shareImage(context, scene_type, BitmapUtils.fileToBitmap(img_imgFile), callback);
        }
    }

    /***
     * 微信分享音乐
     * @param context
     * @param scene_type        WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param data_url
     * @param title
     * @param description
     * @param img_imgFile
     * @param callback
     */
    public void shareMusic(Context context, int scene_type, String url, String data_url, String title,
                           String description, File img_imgFile, ISDK.Callback<String> callback) {
        // Only the thumbnail comes from the file; the gate and the URL checks run in the Bitmap
        // overload after decoding.
        if (img_imgFile == null || !img_imgFile.exists()) {
            BlackLog.showLogE(TAG, "shareMusic -> music_imgFile is NULL or unExists!");
            callback.onError(SdkError.ERR_RESPONSE_NULL);
        } else {
            shareMusic(context, scene_type, url, data_url, title, description,
                    BitmapUtils.fileToBitmap(img_imgFile), callback);
        }
    }

    /***
     * 微信分享视频
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param title
     * @param description
     * @param img_imgFile
     * @param callback
     */
    public void shareVideo(Context context, int scene_type, String url, String title, String description,
                           File img_imgFile, ISDK.Callback<String> callback) {
        // Same file check and decode as the music overload, then delegates to the Bitmap version
        // of shareVideo.
        if (img_imgFile == null || !img_imgFile.exists()) {
            BlackLog.showLogE(TAG, "shareVideo -> video_imgFile is NULL or unExists!");
            callback.onError(SdkError.ERR_RESPONSE_NULL);
        } else {
            shareVideo(context, scene_type, url, title, description,
                    BitmapUtils.fileToBitmap(img_imgFile), callback);
        }
    }

    /***
     * 微信分享网页
     * @param context
     * @param scene_type    WXSceneSession 会话  WXSceneTimeline 朋友圈
     * @param url
     * @param title
     * @param description
     * @param img_imgFile
     * @param callback
     */
    public void shareWebpage(Context context, int scene_type, String url, String extinfo, String title,
                             String description, File img_imgFile, ISDK.Callback<String> callback) {
        // Same file check and decode, then delegates to the Bitmap version of shareWebpage, which
        // also rewrites the URL.
        if (img_imgFile == null || !img_imgFile.exists()) {
            BlackLog.showLogE(TAG, "shareWebpage -> webpage_imgFile is NULL or unExists!");
            callback.onError(SdkError.ERR_RESPONSE_NULL);
        } else {
            shareWebpage(context, scene_type, url, extinfo, title, description,
                    BitmapUtils.fileToBitmap(img_imgFile), callback);
        }
    }

    /**
     * Unlike the other media shares, the thumbnail is optional here. The fallback web page URL,
     * the mini program user name and the path must each be non-empty, and they are checked in that
     * order, each failing with ERR_RESPONSE_NULL.
     */
    public void shareMiniProgram(Context context, int scene, String mini_webpage_url,
                                 String mini_username, String mini_path,
                                 String mini_title, String mini_description,
                                 Bitmap mini_thumbBmp,
                                 ISDK.Callback<String> callback) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            if (null != callback) {
                callback.onError(SdkError.ERR_WX_MISS_FRAME);
            }
            return;
        }

        BlackLog.showLogD(TAG, "shareMiniProgram() -> scene_type = " + scene
                + " mini_webpage_url = " + mini_webpage_url
                + " mini_username = " + mini_username
                + " mini_path = " + mini_path
                + " mini_title = " + mini_title
                + " mini_description = " + mini_description
        );

        if (callback != null) {
            appDataCallback = callback;

            if (api == null) {
                BlackLog.showLogE(TAG, "shareMiniProgram -> IWXAPI is null!");
                callback.onError(SdkError.ERR_WX_IWXAPI_INIT);
                return;
            }

            if (TextUtils.isEmpty(mini_webpage_url)) {
                BlackLog.showLogE(TAG, "shareMiniProgram -> mini_webpage_url is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            if (TextUtils.isEmpty(mini_username)) {
                BlackLog.showLogE(TAG, "shareMiniProgram -> mini_username is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            if (TextUtils.isEmpty(mini_path)) {
                BlackLog.showLogE(TAG, "shareMiniProgram -> mini_path is empty!");
                callback.onError(SdkError.ERR_RESPONSE_NULL);
                return;
            }

            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = mini_webpage_url;    // 兼容低版本的网页
            wxMiniProgramObject.userName = mini_username;         // 小程序原始id
            wxMiniProgramObject.path = mini_path;                 // 小程序页面路径
            wxMiniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 小程序版本

            wxMiniProgramObject.withShareTicket = false;

            WXMediaMessage wxMediaMessage = new WXMediaMessage(wxMiniProgramObject);
            wxMediaMessage.title = mini_title;
            wxMediaMessage.description = TextUtils.isEmpty(mini_description) ? mini_title : mini_description;// 小程序消息desc

            // A missing thumbnail leaves thumbData unset, and the request is still sent.
            if (mini_thumbBmp != null) {
                Bitmap bmp_scaled = Bitmap.createScaledBitmap(mini_thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
                if (bmp_scaled != mini_thumbBmp) mini_thumbBmp.recycle();

                wxMediaMessage.thumbData = WechatUtil.bitmapToBytes(bmp_scaled, true);
                bmp_scaled.recycle();
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Uses the appdata word so getCallback routes the response to appDataCallback.
            req.transaction = WechatUtil.buildTransaction(TransactionType.APPDATA);
            req.message = wxMediaMessage;
            req.scene = scene;

            shareType = req.getType();

            /** 调用API接口，发送数据到微信 */
            api.sendReq(req);
            BlackLog.showLogD(TAG, "shareMiniProgram() checkArgs -> " + req.checkArgs() + "");
        } else {
            BlackLog.showLogE(TAG, "shareMiniProgram -> callback is null!");
        }
    }
}
