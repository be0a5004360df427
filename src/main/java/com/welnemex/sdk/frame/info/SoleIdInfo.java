/*
 * Resolves and caches the identifiers this SDK uses to recognise a device or user: the Google
 * advertising ID, a separately stored "real" advertising ID obtained through the Adjust wrapper,
 * the GSF ID, a hash-based duuid and a local UUID kept in external storage. Most values live in
 * shared preferences under the Config keys, so each is computed once and later calls return the
 * stored copy. check() starts both advertising-ID lookups. getUuId reads a stored value first,
 * then falls back from advertising ID to Android ID to duuid. The advertising-ID lookups finish
 * asynchronously, so values read right after check() may still be empty.
 */
package com.welnemex.sdk.frame.info;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.data.DeviceUtils;
import com.ixbevia.tools.data.SharedPreUtils;
import com.ixbevia.tools.log.BlackLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tj.sdk.core.control.SdCardFileControl;
import com.tj.sdk.core.control.SharedPreferencesControl;
import com.tj.sdk.core.thirdparty.adjust.AdjustApi;
import com.tj.sdk.core.util.ContentCipher;
import com.tj.sdk.core.util.DimensionUtils;
import com.tj.sdk.core.util.StringUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.util.PhotoTool;
import com.welnemex.sdk.frame.util.QRCodeUtil;

import java.io.IOException;
import java.util.Random;

/**
 * 游戏唯一 ID 管理类
 */
public class SoleIdInfo {
    /**
     * SDK 内自己产生唯一 ID
     */
    private static final String _SDK_LOCAL_UUID = "unlock_sdk_local_uuid";
    /**
     * SDK 内自己产生唯一 ID Bitmap 形式
     */
    private static final String _SDK_LOCAL_UUID_BITMAP = "unlock_sdk_local_uuid_bitmap";

    /**
     * 检查 ID 是否存在,如果不存在则请求获取
     */
    public static void check(Context context) {
        BlackLog.showLogW("SoleIdInfo -> check");
        // Both lookups run in the background with no callback, so this returns before either value
        // is stored.
        if (TextUtils.isEmpty(getRealGoogleAdIdFromSP(context))) {
            initRealGoogleAdId(context, null);
        }
        if (TextUtils.isEmpty(getGoogleAdIdFromSP(context))) {
            initGoogleAdId(context, null);
        }
    }

    /**
     * 根据本地特征生成一个 UUID
     */
    public static String getDuuid(Context context) {
        // The cached value wins, so later changes to the screen size or GSF ID never change a
        // duuid once it is stored.
        String duuid = getDuuidFromSP(context);
        if (!TextUtils.isEmpty(duuid)) {
            return duuid;
        }
        String androidId = DeviceUtils.getAndroidId(context);
        String gsfId = getGsfId(context);
        int height = DimensionUtils.getScreenHeight();
        int width = DimensionUtils.getScreenWidth();
        // Width comes before height and the numbers join as decimal text. For example, an Android
        // ID "a1", an empty GSF ID, a width of 1080 and a height of 1920 give "a110801920", which
        // is then MD5-hashed.
        String client = androidId + gsfId + width + height;

        BlackLog.showLogD("getDuuid androidId id :" + androidId + " ==gsfId:" + gsfId + " ==width:" + width + " ==height:" + height);

        duuid = "ug." + Encryption.encodeMD5(client);
        BlackLog.showLogD("duuid :" + duuid);
        SharedPreUtils.putString(context, Config._KEY_SDK_DUUID, duuid);
        return duuid;
    }


    public static String getDuuidFromSP(Context context) {
        if (context == null) {
            return null;
        }
        // A missing key yields "", and a null context yields null; the other *FromSP getters
        // follow the same rule.
        return SharedPreUtils.getString(context, Config._KEY_SDK_DUUID, "");
    }

    /**
     * 获取广告 ID
     */
    public static String getGoogleAdIdFromSP(Context context) {
        if (context == null) {
            return null;
        }
        return SharedPreUtils.getString(context, Config._KEY_SDK_GOOGLE_AD_ID, "");
    }


    public static String getGsfId(Context context) {
        String gsfId = getGsfIdFromSP(context);

        if (TextUtils.isEmpty(gsfId)) {
            try {
                // The GServices provider is queried with "android_id" as the selection argument.
                // Column 1 of the first row holds the ID as a decimal number.
                Uri uri = Uri.parse("content://com.google.android.gsf.gservices");
                String selection = "android_id";
                String[] params = new String[]{selection};
                ContentResolver contentResolver = context.getContentResolver();
                Cursor cursor = contentResolver.query(uri, null, null, params, null);
                if (cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                    // The decimal text becomes lowercase hex, so "1234" becomes "4d2". If the
                    // parse fails, the catch below returns "".
                    gsfId = Long.toHexString(Long.parseLong(cursor.getString(1)));
                    BlackLog.showLogD("getGsfId gsf Id = " + gsfId);
                    // Only a successful lookup is cached, so a failed lookup returns "" and is
                    // tried again on the next call.
                    SharedPreUtils.putString(context, Config._KEY_SDK_GOOGLE_GSF_ID, gsfId);
                } else {
                    BlackLog.showLogD("getGsfId gsf Id = error ");
                    gsfId = "";
                }
            } catch (Exception e) {
                gsfId = "";
                BlackLog.showLogD("getGsfId gsf Id = " + e.toString());
            }
        }
        return gsfId;
    }

    public static String getGsfIdFromSP(Context context) {
        if (context == null) {
            return null;
        }
        return SharedPreUtils.getString(context, Config._KEY_SDK_GOOGLE_GSF_ID, "");
    }

    /**
     * 获取 SDK 生成的本地 UUID
     */
    public static String getLocalUuid(Context context) {
        String localUuid;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The file name is the MD5 of the same text as _SDK_LOCAL_UUID_BITMAP plus ".png", and
            // it must match the name saveLocalUuid writes.
            String filename = Encryption.encodeMD5("unlock_sdk_local_uuid_bitmap");
            filename += ".png";
            Bitmap localUuidBitmap = PhotoTool.getPhotoBitmap(context, filename);
            if (null == localUuidBitmap) {
                BlackLog.showLogD("local not uuid");
                return null;
            }
            String content = QRCodeUtil.parseInfoFromBitmap(localUuidBitmap);
            String result = new ContentCipher().decode(content);
            localUuid = result;
            // Drops the six random letters that saveLocalUuid puts in front of the ID. A decoded
            // result of six characters or fewer is returned unchanged.
            if (!TextUtils.isEmpty(result) && result.length() > 6) {
                localUuid = result.substring(6);
                BlackLog.showLogD("localUuid -> " + localUuid);
            }
        } else {
            // Below Android Q the ID is read as plain content under _SDK_LOCAL_UUID rather than
            // from an image.
            localUuid = SdCardFileControl.getContent(context, SoleIdInfo._SDK_LOCAL_UUID);
        }
        return localUuid;
    }

    /**
     * 从 SP 获取真实谷歌广告 ID
     */
    public static String getRealGoogleAdIdFromSP(Context context) {
        if (context == null) {
            return null;
        }
        return SharedPreUtils.getString(context, Config._KEY_SDK_REAL_GOOGLE_AD_ID, "");
    }

    /**
     * SDK 用户唯一 ID
     * 优先使用 SP 中保存的 UUID,如果获取不到使用以下优先级 Google 广告 ID > Android ID > SDK 自己产生的唯一 ID(Duuid)
     */
    public static String getUuId(Context ctx) {
        // This value is read through SharedPreferencesControl under "Sdk_Real_Uuid", and this
        // class never writes it.
        String uuId = SharedPreferencesControl.getString(ctx, "Sdk_Real_Uuid", "");
        if (!TextUtils.isEmpty(uuId)) {
            return uuId;
        }

        uuId = getGoogleAdIdFromSP(ctx);
        //检查从 SP 中获取的谷歌广告 ID 是否是乱码
        if (TextUtils.isEmpty(uuId) || !StringUtil.containsAlphanumeric(uuId)) {
            uuId = DeviceUtils.getAndroidId(ctx);
            // Some devices report the text "null" as their Android ID, so that value counts as
            // missing too.
            if (TextUtils.isEmpty(uuId) || uuId.equalsIgnoreCase("null")) {
                uuId = SoleIdInfo.getDuuid(ctx);
            }
        }
        return uuId;
    }

    public static void initGoogleAdId(Context ctx, ISDK.Callback<String> callback) {
        BlackLog.showLogW("initGoogleAdId Deprecated called");
        // Passes a null real ID, so only the cached value or a fresh background lookup can supply
        // the result.
        initGoogleAdId(ctx, null, callback);
    }

    /**
     * 通过 Adjust 获取真实谷歌广告 ID 并存储
     */
    public static void initRealGoogleAdId(final Context ctx, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("initRealGoogleAdId called");
        AdjustApi.getInstance().getAdjustGoogleAdId(ctx, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String googleAdId) {
                BlackLog.showLogD("getAdjustGoogleAdId onSuccess -> googleAdId:" + googleAdId);
                // An empty result is not stored, so check() will request it again next time; the
                // callback still receives it.
                if (!TextUtils.isEmpty(googleAdId)) {
                    SharedPreUtils.putString(ctx, Config._KEY_SDK_REAL_GOOGLE_AD_ID, googleAdId);
                }
                if (null != callback) {
                    callback.onSuccess(googleAdId);
                }
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD("getAdjustGoogleAdId onCancel");
                if (null != callback) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                BlackLog.showLogD("getAdjustGoogleAdId onError");
                if (null != callback) {
                    callback.onError(info);
                }
            }
        });
    }

    /**
     * 保存本地 UUID 到本地存储
     */
    @Deprecated
    public static void saveLocalUuid(Context context, String localUuid) {
        BlackLog.showLogD("saveLocalUuid ->" + localUuid);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String filename = Encryption.encodeMD5("unlock_sdk_local_uuid_bitmap");
            filename += ".png";
            // An existing image is never overwritten, so the first saved UUID stays in place.
            if (PhotoTool.existPhoto(context, filename)) {
                return;
            }
            StringBuffer sb = new StringBuffer();
            Random random = new Random();
            for (int i = 0; i < 6; i++) {
                // Six random lowercase letters form a prefix that getLocalUuid strips after
                // decoding.
                char tmp = (char) ('a' + random.nextInt(26));
                sb.append(tmp);
            }
            sb.append(localUuid);
            BlackLog.showLogD("saveLocalUuid result->" + sb.toString());
            String content = new ContentCipher().encode(sb.toString());
            // The encoded text becomes a 150 by 150 QR image, and nothing is saved if creation
            // returns null.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(content, 150, 150);
            if (null != bitmap) {
                PhotoTool.saveMidea(context, bitmap, filename);
            }
        } else {
            SdCardFileControl.saveContent(context, SoleIdInfo._SDK_LOCAL_UUID, localUuid);
        }
    }

    /**
     * 如果传入了真实谷歌广告 ID ,直接存储并且返回即可
     */
    public static void initGoogleAdId(final Context ctx, final String realGoogleAdId, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("initGoogleAdId -> realGoogleAdId:" + realGoogleAdId);
        String googleAdIdFromSP = getGoogleAdIdFromSP(ctx);
        // A cached ID takes priority over a passed realGoogleAdId, which is ignored once any value
        // is stored.
        if (!TextUtils.isEmpty(googleAdIdFromSP)) {
            BlackLog.showLogD("initGoogleAdId googleAdIdFromSP -> " + googleAdIdFromSP);
            if (null != callback) {
                callback.onSuccess(googleAdIdFromSP);
            }
            return;
        }
        BlackLog.showLogD("initGoogleAdId googleAdIdFromSP is Empty, so start Thread~ ");
        if (!TextUtils.isEmpty(realGoogleAdId)) {
            SharedPreUtils.putString(ctx, Config._KEY_SDK_GOOGLE_AD_ID, realGoogleAdId);
            if (null != callback) {
                callback.onSuccess(realGoogleAdId);
            }
            return;
        }
        // The lookup blocks, so it runs on a new thread, and the callback is then invoked on that
        // thread rather than the caller's. Only onSuccess is ever called, with "" when the lookup
        // fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String googleAdId = loadGoogleAdId(ctx);
                if (null != callback) {
                    callback.onSuccess(googleAdId);
                }
            }
        }).start();
    }

    private static String loadGoogleAdId(Context ctx) {
        BlackLog.showLogD("getAdvertisingIdInfo(ctx) called");
        try {
            // The Play services advertising-ID call blocks and throws IllegalStateException on the
            // main thread, so it runs only from the worker thread above.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            String googleAdId = adInfo.getId();
            BlackLog.showLogD("initGoogleAdId -> advertisingIdInfo.getId:" + googleAdId);
            if (!TextUtils.isEmpty(googleAdId)) {
                // Only a non-empty ID is cached, so a failed lookup is retried by the next
                // check().
                SharedPreUtils.putString(ctx, Config._KEY_SDK_GOOGLE_AD_ID, googleAdId);
            }
            return googleAdId;
        } catch (IllegalStateException e) {
            BlackLog.showLogW("initGoogleAdId IllegalStateException -> " + e.toString());
        } catch (GooglePlayServicesRepairableException e) {
            BlackLog.showLogW("initGoogleAdId GooglePlayServicesRepairableException -> " + e.toString());
        } catch (IOException e) {
            BlackLog.showLogW("initGoogleAdId IOException -> " + e.toString());
        } catch (GooglePlayServicesNotAvailableException e) {
            BlackLog.showLogW("initGoogleAdId GooglePlayServicesNotAvailableException -> " + e.toString());
        } catch (Throwable e) {
            BlackLog.showLogW("initGoogleAdId Exception -> " + e.toString());
        }
        // Reached only when one of the catches ran, so callers get "" rather than null on failure.
        return "";
    }

    /**
     * Shared preference keys for the four values this class caches itself.
     */
    private interface Config {
        String _KEY_SDK_GOOGLE_AD_ID = "SoleIdInfo_SDK_GOOGLE_AD_ID";
        String _KEY_SDK_REAL_GOOGLE_AD_ID = "SoleIdInfo_SDK_REAL_GOOGLE_AD_ID";
        String _KEY_SDK_GOOGLE_GSF_ID = "SoleIdInfo_SDK_GOOGLE_GSF_ID";
        String _KEY_SDK_DUUID = "SoleIdInfo_SDK_DUUID";
    }
}
