/*
 * Manages two guest identifiers tied to the device. The guest uid is "ug." plus an MD5 of device
 * ids and screen size. getOpenId reads it from an app-private file, then from a shared copy, and
 * otherwise generates it; any recovered copy is written back to the private file. The shared copy
 * is a plain sdcard file below Android 10 and an encrypted QR image in the media store from
 * Android 10 on. The app open id lives only in its own private file; it is rebuilt when missing
 * and cleared either by a rate-limited manual request or after a signed server state check.
 */
package com.tj.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dialog2.PromptDialog;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.data.SdkError;
import com.tj.sdk.core.data.entity.LoginUserEntity;
import com.tj.sdk.core.util.ContentCipher;
import com.tj.sdk.core.util.DimensionUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.util.BitmapUtil;
import com.welnemex.sdk.frame.util.PhotoTool;
import com.welnemex.sdk.frame.util.QRCodeUtil;

import java.text.SimpleDateFormat;
import java.util.Random;
import java.util.UUID;

public class GuestUidControl {
    /**
     * Fixed seed whose MD5 plus ".png" names the shared QR image, so the writers and
     * getUidFromSdCard all resolve the same file name.
     */
    private static final String _SDK_LOCAL_UID_BITMAP = "sdk_local_uid_bitmap";

    /**
     * Fallback id: a random UUID with its dashes removed, giving 32 hex characters; an exception
     * yields an empty string instead of propagating.
     */
    private static String generateRandomUid() {
        String uid = "";
        try {
            UUID uuid = UUID.randomUUID();
            if (uuid != null) {
                uid = uuid.toString().replace("-", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static void askClearAppGuestInfoPopUp(Activity oContext, ISDK.Callback<String> oCallback) {
        BlackLog.showLogD("askClearAppGuestInfoPopUp -> called ");

        // The prompt's result goes straight to the caller's callback; nothing is cleared here.
        PromptDialog.create( oContext)
                .showWithCallback("clear_app_guest_info", oCallback)
                .show();
    }

    /**
     * Writes the uid only to the app-private file; the shared copy is written elsewhere.
     */
    private static void saveUid(Context ctx, String uid) {
        BlackLog.showLogD("saveOrUpdateUid() called");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (saveUidToAppFile(ctx, uid)) {
            BlackLog.showLogD("guest uid is saved in the app file");
        }
    }

    private static boolean saveUidToAppFile(Context ctx, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            return AppFileControl.saveContent(ctx, IConfig.getSdkGuestOpenIdFileName(), uid);
        } else {
            return false;
        }
    }

    /**
     * Returns true when there is nothing to clear or the clear succeeded, and false when it is
     * refused or the file clear fails.
     */
    public static boolean clearAppOpenId(Context oContext, boolean isManual){
        BlackLog.showLogD("clearAppOpenId is called -> isManual:" + isManual);

        String appOpenId = getAppOpenIdFromFile(oContext);
        // An empty or missing app open id counts as already cleared, so it is neither counted nor
        // reported.
        if (TextUtils.isEmpty(appOpenId)){
            return true;
        }

        long currentTimeMillis = System.currentTimeMillis();
        int nowNum = 0;
        // Automatic clears (isManual false) skip the limit entirely and do not raise the counter.
        if (isManual){
            // After 10 manual clears, only one more is allowed per hour
            nowNum = SharedPreferencesControl.getInt(oContext, "Clear_App_OpenId_Num", 0);
            // The counter is never reset, so from the tenth manual clear onward every further
            // clear needs an hour since the previous one.
            if (nowNum >= 10 ){
                long lastTime = SharedPreferencesControl.getLong(oContext, "Clear_App_OpenId_Last_Time", 0);
                // Example: with last clear at 1,000,000 ms and now at 2,200,000 ms, 3,600,000 −
                // 1,200,000 = 2,400,000 ms remain, so the clear is refused.
                long remainingTime = 60 * 60 * 1000L - (currentTimeMillis - lastTime);
                if (remainingTime > 0) {
                    // The remaining milliseconds are formatted with a minutes-and-seconds pattern
                    // for the toast.
                    CustomLog.Toast(oContext, "\u983b\u7e41\u904e\u304e\u308b\u64cd\u4f5c\u306e\u305f\u3081\u3001\u66ab\u304f\u5f85\u3063\u3066\u304b\u3089\u518d\u5ea6\u5b9f\u884c\u3057\u3066\u304f\u3060\u3055\u3044\u3002\u6b8b\u308a\u6642\u9593\uff1a " +
                            new SimpleDateFormat("mm\u5206ss\u79d2").format(remainingTime), true);
                    BlackLog.showLogW("clearAppOpenId -> num:" + nowNum + " remainingTime:" + remainingTime + " currentTimeMillis:" + currentTimeMillis + " lastTime:" + lastTime);
                    return false;
                } else {
                    BlackLog.showLogD("clearAppOpenId -> num:" + nowNum);
                }
            }
        }

        BlackLog.showLogD("clearAppOpenId -> start clear ...");
        // The counter and timestamp are stored only after a successful clear, so failed attempts
        // do not use up the quota.
        if (clearAppGuestContent(oContext)){
            if (isManual){
                SharedPreferencesControl.putInt(oContext, "Clear_App_OpenId_Num", ++nowNum);
                SharedPreferencesControl.putLong(oContext, "Clear_App_OpenId_Last_Time", currentTimeMillis);
                BlackLog.showLogD("clearAppOpenId put -> nowNum:" + nowNum + " currentTimeMillis:" + currentTimeMillis);
            }

            // The report carries the id that was read before clearing, since the file is now
            // empty.
            LogReportControl.reportClearAppGuestInfo(oContext, appOpenId);

        } else {
            return false;
        }

        return true;
    }

    // From Android 10 the uid is stored as a QR code image instead of an sdcard file
    private static boolean saveUidToSdCard(Context ctx, String uid) {
        if (!TextUtils.isEmpty(uid)) {
            // From Android 10 the uid is written as an encrypted QR image instead of a file; an
            // existing image is kept and counts as success.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String qrimgName = Encryption.encodeMD5(_SDK_LOCAL_UID_BITMAP).concat(".png");
                if (!PhotoTool.existPhoto(ctx, qrimgName)) {
                    ContentCipher encryption = new ContentCipher();
                    String encryptionstr;
                    StringBuffer buffer = new StringBuffer();
                    Random random = new Random();
                    // Six random letters 'a' to 'z' are added after the uid before encryption;
                    // getUidFromSdCard strips them again.
                    for (int i = 0; i < 6; i++) {
                        buffer.append((char) (random.nextInt(26) + 'a'));
                    }
                    // Inserting at 0 puts the uid in front, giving uid + six letters.
                    buffer.insert(0, uid);
                    BlackLog.showLogD("saveUidToExSdCard result->" + buffer.toString());
                    encryptionstr = encryption.encrypt(buffer.toString());
                    // 150×150 pixel QR of the cipher text; a null bitmap reports failure.
                    Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(encryptionstr, 150, 150);

                    if (bitmap != null) {
                        PhotoTool.saveMidea(ctx, bitmap, qrimgName);
                        return true;
                    }

                    return false;
                } else {
                    return true;
                }
            } else {
                // Below Android 10 the uid is written to an sdcard file under the same name as the
                // app-private file.
                return SdCardFileControl.saveContent(ctx, IConfig.getSdkGuestOpenIdFileName(), uid);
            }

        } else {
            return false;
        }
    }

    /**
     * Builds the guest uid and saves it to the app-private file only; the result always starts
     * with "ug.".
     */
    public static String generateUid(Context ctx) {
        StringBuilder uiid = null;
        try {
            String androidid = DeviceUtils.getAndroidId(ctx);
            String gsfid = SoleIdInfo.getGsfId(ctx);
            // When no GSF id is available, a stored OAID value is used in its place.
            if (TextUtils.isEmpty(gsfid)) {
                gsfid = SharedPreferencesControl.getString(ctx, "Sdk_Hms_Oaid", "");
            }

            int height = DimensionUtils.getScreenHeight();
            int width = DimensionUtils.getScreenWidth();
            // Example: android id "abc", empty GSF and OAID, and a 1080×2340 screen give
            // "abc10802340" to hash.
            String str = androidid + gsfid + width + height;
            BlackLog.showLogD("generateUid androidId id :" + androidid + " ==gsfId:" + gsfid + " ==width:" + width + " ==height:" + height);
            uiid = new StringBuilder(Encryption.encodeMD5(str));


        } catch (Exception e) {
            // Any failure leaves an empty builder so the UUID fallback below is taken.
            e.printStackTrace();
            uiid = new StringBuilder();
        }

        // The random UUID makes the uid unstable across regenerations, since it no longer depends
        // on the device.
        if (TextUtils.isEmpty(uiid.toString())) {
            String uuid = generateRandomUid();
            uiid = new StringBuilder(uuid);
        }

        // Example: a 32-character hex UUID becomes a 35-character uid such as "ug." followed by
        // the hex.
        uiid.insert(0, "ug.");
        String uid = uiid.toString();
        BlackLog.showLogD("openid " + uid);
        saveUid(ctx, uid);
        return uid;
    }

    /**
     * Returns the stored app open id, or generates and saves a new one when the file is empty or
     * reading throws.
     */
    public static String getAppOpenId(Context ctx) {
        String appUid = "";
        BlackLog.showLogD("getAppOpenId() called");
        try {
            appUid = getAppOpenIdFromFile(ctx);
            BlackLog.showLogD("getAppUidFromAppFile->appUid=" + appUid);
            if (TextUtils.isEmpty(appUid)) {
                BlackLog.showLogD("cannot find app guest uid in the app file");
            } else {
                BlackLog.showLogD("find app guest uid in the app file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            appUid = "";
        }

        if (TextUtils.isEmpty(appUid)) {
            appUid = generateAppOpenId(ctx);
            BlackLog.showLogI("generateAppUid -> appUid=" + appUid);
        }
        return appUid;
    }

    /**
     * Lookup order is app file, then shared copy, then a fresh uid; each later step runs only when
     * the earlier one returned empty.
     */
    public static String getOpenId(Context ctx) {
        String uid = "";
        BlackLog.showLogD("getOpenId() called");
        try {
            uid = getUidFromAppFile(ctx);
            BlackLog.showLogD("getUidFromAppFile->uid=" + uid);
            if (TextUtils.isEmpty(uid)) {
                BlackLog.showLogD("cannot find guest uid in the app file");
                uid = getUidFromSdCard(ctx);
                BlackLog.showLogD("getUidFromExSdCard->uid=" + uid);
                if (TextUtils.isEmpty(uid)) {
                    BlackLog.showLogD("cannot find guest uid in the built-in sdcard file");
                } else {
                    BlackLog.showLogD("find guest uid in the built-in sdcard file");
                    // Copying the recovered uid back means later calls find it in the app file
                    // without decoding the image.
                    saveUidToAppFile(ctx, uid);
                }
            } else {
                BlackLog.showLogD("find guest uid in the app file");
            }
        } catch (Exception e) {
            e.printStackTrace();
            uid = "";
        }

        // A read exception also falls through to generation, because uid was reset to empty.
        if (TextUtils.isEmpty(uid)) {
            uid = generateUid(ctx);
            BlackLog.showLogI("generateUid->uid=" + uid);
        }
        return uid;
    }


    public static String getUidFromAppFile(Context ctx) {
        String filecontent = AppFileControl.getContent(ctx, IConfig.getSdkGuestOpenIdFileName());
        return filecontent;
    }

    /**
     * Mirrors the stored guest uid to shared storage only when the app file holds a uid and no app
     * open id is stored.
     */
    public static void saveUidToLocal(Context ctx, String uid) {
        String appuid = getUidFromAppFile(ctx);
        String appOpenId = getAppOpenIdFromFile(ctx);

        if (!TextUtils.isEmpty(appuid) && TextUtils.isEmpty(appOpenId)) {
            // From Android 10 the QR is drawn inside an inflated layout, and the whole layout is
            // saved as the image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                BlackLog.showLogW("saveUidToLocal openid");
                String qrimgName = Encryption.encodeMD5(_SDK_LOCAL_UID_BITMAP).concat(".png");
                // An existing image is never overwritten, so the first saved uid persists until
                // getUidFromSdCard deletes it.
                if (!PhotoTool.existPhoto(ctx, qrimgName)) {
                    ContentCipher encryption = new ContentCipher();
                    String encryptionstr;
                    StringBuffer buffer = new StringBuffer();
                    Random random = new Random();
                    for (int i = 0; i < 6; i++) {
                        buffer.append((char) (random.nextInt(26) + 'a'));
                    }
                    // The QR encodes the uid read from the app file plus six random letters, while
                    // the caption shows the uid parameter.
                    buffer.insert(0, appuid);
                    String result = buffer.toString();
                    encryptionstr = encryption.encrypt(result);
                    Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(encryptionstr, 150, 150);

                    if(bitmap!=null){
                        View layout = LayoutInflater.from(ctx).inflate(R.layout.tjsdk_layout_uid_pic, null);
                        ((ImageView) layout.findViewById(R.id.iv_qr_image)).setImageBitmap(bitmap);
                        ((TextView) layout.findViewById(R.id.tv_uid)).setText("UID:" + uid);
                        ((TextView) layout.findViewById(R.id.tv_pic_msg)).setText(R.string.vsdk_uid_pic_msg);
                        // getUidFromSdCard later crops this layout image before decoding the QR.
                        Bitmap qrCode = BitmapUtil.viewToBitmap(ctx, layout);
                        if (qrCode != null) {
                            PhotoTool.saveMidea(ctx, qrCode, qrimgName);
                        }
                    }
                }
            } else {
                // Below Android 10 the plain uid goes to the sdcard file.
                SdCardFileControl.saveContent(ctx, IConfig.getSdkGuestOpenIdFileName(), appuid);
            }
        }
    }

    /**
     * Asks the server about the app guest and clears the local app open id when the reply's
     * signature matches it.
     */
    public static void updateAppGuestState(Context oContext){
        String openId = getAppOpenIdFromFile(oContext);
        // Without a stored app open id there is nothing to check, so no request is sent.
        if (TextUtils.isEmpty(openId)){
            BlackLog.showLogW("updateAppGuestState -> GuestUidControl.getAppOpenId(ctx) is NULL");
            return;
        }
        BlackLog.showLogW("updateAppGuestState -> GuestUidControl.getAppOpenId(ctx):" + openId);

        // Inner handler for the server reply; the outer callback below passes the content on only
        // for a successful base response.
        final ISDK.Callback<String> control = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String content) {
                LoginUserEntity.AppGuestStateResponse response = new LoginUserEntity.AppGuestStateResponse(content);
                // The signature is checked against getAppOpenId, which generates and saves a new
                // id if the file was emptied in the meantime.
                if (response.checkSign(GuestUidControl.getAppOpenId(oContext))){
                    // Passes isManual false, so this clear bypasses the hourly limit and does not
                    // raise the manual counter.
                    clearAppOpenId(oContext, false);
                } else {
                    BlackLog.showLogW("updateAppGuestState -> response.checkSign(openId) = false");
                }
            }

            // Errors and cancellation are ignored, so the local id stays unchanged.
            @Override
            public void onError(ErrorInfo e) {

            }

            @Override
            public void onCancel() {

            }
        };

        LoginUserEntity.AppGuestStateRequest request = new LoginUserEntity.AppGuestStateRequest(oContext);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                control.onCancel();
            }

            @Override
            public void onError(ErrorInfo e) {
                control.onError(e);
            }

            @Override
            public void onSuccess(String content) {
                BaseEntity.Response response = new BaseEntity.Response(content);
                // A failed base response is turned into an error and never reaches the signature
                // check.
                if(response.isSuccess()){
                    control.onSuccess(content);
                }else {
                    control.onError(SdkError.ERR_RESPONSE_NULL);
                }
            }
        });
    }

    // 更新AppOpenId
    public static boolean updateAppOpenId(Context context, String openId){
        // Returns false for an empty id without touching the file.
        return saveAppOpenIdToFile(context, openId);
    }

    private static String getAppOpenIdFromFile(Context ctx){
        String filecontent = AppFileControl.getContent(ctx, IConfig.getSdkAppGuestOpenIdFileName());
        return filecontent;
    }

    private static boolean saveAppOpenIdToFile(Context ctx, String appOpenId){
        if (!TextUtils.isEmpty(appOpenId)) {
            return AppFileControl.saveContent(ctx, IConfig.getSdkAppGuestOpenIdFileName(), appOpenId);
        } else {
            return false;
        }
    }

    /**
     * Builds the app open id as "app_" + MD5 + "_" + six random letters, saves it, and returns it.
     */
    private static String generateAppOpenId(Context oContext){
        StringBuilder strBuilderAppOpenId = null;
        try {
            String androidid = DeviceUtils.getAndroidId(oContext);
            String gsfid = SoleIdInfo.getGsfId(oContext);
            if (TextUtils.isEmpty(gsfid)) {
                gsfid = SharedPreferencesControl.getString(oContext, "Sdk_Hms_Oaid", "");
            }

            int height = DimensionUtils.getScreenHeight();
            int width = DimensionUtils.getScreenWidth();
            String str = androidid + gsfid + width + height;
            BlackLog.showLogD("androidId id :" + androidid + " ==gsfId:" + gsfid + " ==width:" + width + " ==height:" + height);
            strBuilderAppOpenId = new StringBuilder(Encryption.encodeMD5(str));

            // The prefix and suffix are added only to a non-empty hash; the UUID fallback below
            // carries neither.
            if (!TextUtils.isEmpty(strBuilderAppOpenId.toString())) {
                // Format: app_<md5>_<six random lowercase letters>
                strBuilderAppOpenId.insert(0, "app_");
                Random random = new Random();
                strBuilderAppOpenId.append("_");
                // Example: hash "9f3c…" becomes something like "app_9f3c…_qwhzka"; the letters
                // differ on every call, so regenerating never reproduces an earlier id.
                for (int i = 0; i < 6; i++) {
                    strBuilderAppOpenId.append((char) (random.nextInt(26) + 'a'));
                }
                BlackLog.showLogI("appuid + _ + 6\u4f4d\u968f\u673a\u5c0f\u5199\u5b57\u6bcd = " + strBuilderAppOpenId.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
            strBuilderAppOpenId = new StringBuilder();
        }

        if (TextUtils.isEmpty(strBuilderAppOpenId.toString())) {
            String uuid = generateRandomUid();
            strBuilderAppOpenId = new StringBuilder(uuid);
        }

        // Saved before returning; an empty id would be skipped by saveAppOpenIdToFile.
        saveAppOpenIdToFile(oContext, strBuilderAppOpenId.toString());
        return strBuilderAppOpenId.toString();
    }

    /**
     * Clears only the app open id file; the guest uid file is left untouched.
     */
    private static boolean clearAppGuestContent(Context oContext){
        return AppFileControl.clearContent(oContext, IConfig.getSdkAppGuestOpenIdFileName());
    }

    /**
     * Reads the shared copy: on Android 10 and up it decodes the QR image, and below that it reads
     * the sdcard file.
     */
    private static String getUidFromSdCard(Context ctx) {
        String qrimgName = Encryption.encodeMD5(_SDK_LOCAL_UID_BITMAP).concat(".png");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String localUid = null;

            Bitmap bm = PhotoTool.getPhotoBitmap(ctx, Encryption.encodeMD5(_SDK_LOCAL_UID_BITMAP).concat(".png"));
            if (bm != null) {
                int height = bm.getHeight();
                int width = bm.getWidth();
                // The crop keeps the middle half of the saved layout image: rows height/4 to
                // height/4 + height/2, e.g. 150 to 449 for a 600-pixel image.
                int start_y = height / 4;
                int end_y = height / 2;
                // Crop to the area holding the QR code
                Bitmap b = Bitmap.createBitmap(bm, 0, start_y, width, end_y);
                String result = QRCodeUtil.parseInfoFromBitmap(b);
                ContentCipher cryption = new ContentCipher();
                localUid = cryption.decrypt(result);
                // Strip the six random letters appended when saving
                if (!TextUtils.isEmpty(localUid) && localUid.length() > 6) {
                    // Removing the last six characters undoes the random letters added when
                    // saving; a result of six characters or fewer is returned unchanged.
                    localUid = localUid.substring(0, localUid.length() - 6);
                    BlackLog.showLogD("getUidFromExSdCard", "localUid -> " + localUid);
                }
            } else {
                BlackLog.showLogD("getUidFromExSdCard", "local not uid");
            }
            // An image that yields no uid is deleted, so saveUidToLocal can write a new one later.
            if (TextUtils.isEmpty(localUid)) {
                PhotoTool.deletePhoto(ctx, qrimgName);
            }

            return localUid;
        } else {
            String filecontent = SdCardFileControl.getContent(ctx, IConfig.getSdkGuestOpenIdFileName());
            return filecontent;
        }
    }

}
