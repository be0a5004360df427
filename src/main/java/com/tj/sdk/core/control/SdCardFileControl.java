/*
 * Saves short strings as encoded files on external storage and reads them back. Each storage
 * method first checks storage permission and that media is mounted, and returns an empty, false or
 * null result if either check fails. File paths come from MD5 hashes of keys and config names. A
 * plain key maps to one file under the SDK directory, each account to a file inside one hashed
 * account directory, and purchase orders to one directory per payment channel under the package
 * directory. Writes pass through encodeContent and reads through decodeContent, both backed by a
 * new ContentCipher. Reading the account directory as a whole runs migrateAccountDirectory, which
 * copies the stored records into UserDataDb.
 */
package com.tj.sdk.core.control;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixbevia.tools.algorithm.Base64;
import com.ixbevia.tools.algorithm.Encryption;
import com.ixbevia.tools.io.StreamUtils;
import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.log.CustomLog;
import com.tj.sdk.core.config.StoragePaths;
import com.tj.sdk.core.util.ContentCipher;
import com.tj.sdk.core.util.PermissionChecker;
import com.tj.sdk.core.data.database.UserDataDb;
import com.welnemex.sdk.frame.IConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;

/**
 * All methods are static and the only field is the log tag, so the class keeps no state between
 * calls and needs no call order.
 */
public class SdCardFileControl {
    private static final String TAG = "SdCardFileHelper";

    /**
     * Returns the decoded text of the file named by the MD5 of sdk_unique_key. It returns "" when
     * the context or key is missing, either check fails, the file is absent, or nothing was read.
     * A read error is printed and keeps whatever text was read before it.
     */
    public static String getContent(Context mContext, String sdk_unique_key) {
        String ret = "";
        if (mContext == null || TextUtils.isEmpty(sdk_unique_key)) {
            return ret;
        }
        FileInputStream fis = null;
        StringBuilder content = new StringBuilder();
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // saveContent and clearContent build the same path, so all three methods address
                // one file per key.
                File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), Encryption.encodeMD5(sdk_unique_key));
                if (file_tjsdk_info.exists() && file_tjsdk_info.isFile()) {
                    try {
                        fis = new FileInputStream(file_tjsdk_info);
                        int len = -1;
                        byte[] bytes = new byte[512];
                        // read returns -1 at end of stream, and each chunk of up to 512 bytes is
                        // turned into text on its own before it is appended.
                        while ((len = fis.read(bytes)) > -1) {
                            content.append(new String(bytes, 0, len, "utf-8"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(fis);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(content.toString())) {
            ret = decodeContent(content.toString());
        }
        return ret;
    }

    /**
     * Overwrites the key's file with the encoded content and returns true only if the write and
     * flush finish without an exception. Empty or null content is refused, so this method cannot
     * blank an existing file.
     */
    public static boolean saveContent(Context mContext, String sdk_unique_key, String content) {
        boolean success = false;
        if (content == null || TextUtils.isEmpty(sdk_unique_key) || TextUtils.isEmpty(content)) {
            return success;
        }
        FileOutputStream fos = null;
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), Encryption.encodeMD5(sdk_unique_key));
                // Only the parent directories are created here, because FileOutputStream creates
                // the file itself.
                if (!file_tjsdk_info.exists()) {
                    file_tjsdk_info.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(file_tjsdk_info);
                    fos.write(encodeContent(content).getBytes("utf-8"));
                    fos.flush();
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fos);
                }
            }
        }
        return success;
    }

    /**
     * With a non-empty account this reads that account's single file. With an empty or null
     * account the path is the hashed account directory itself, which is never read as a file but
     * is passed to migrateAccountDirectory.
     */
    public static String getAccountContent(Context mContext, String account) {
        String ret = "";
        if (mContext == null) {
            return ret;
        }
        FileInputStream fis = null;
        StringBuilder content = new StringBuilder();
        // This outer catch also absorbs exceptions thrown inside migrateAccountDirectory, such as
        // a record whose time field is not a number.
        try {
            if (PermissionChecker.hasStoragePermission(mContext)) {
                if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                    String fileName = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName());
                    if (!TextUtils.isEmpty(account)) {
                        fileName = fileName + File.separator + Encryption.encodeMD5(account);
                    }
                    File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), fileName);
                    if (file_tjsdk_info.exists() && file_tjsdk_info.isDirectory()) {
                        //升级录入数据 拆分文件储存-->目录储存升级
                        migrateAccountDirectory(mContext, file_tjsdk_info);
                        // Migrated records go to UserDataDb rather than into the return value, so
                        // the caller gets "" even when records were found.
                        return "";
                    }
                    if (file_tjsdk_info.exists() && file_tjsdk_info.isFile()) {
                        try {
                            fis = new FileInputStream(file_tjsdk_info);
                            int len = -1;
                            byte[] bytes = new byte[512];
                            while ((len = fis.read(bytes)) > -1) {
                                content.append(new String(bytes, 0, len, "utf-8"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            StreamUtils.closeStream(fis);
                        }
                    }
                }
            } else {
                CustomLog.showLogE(TAG, "getAccountContent Is No Permission");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(content.toString())) {
            ret = decodeContent(content.toString());
        }
        return ret;
    }

    /**
     * Saves a record as time||account||content, and the time defaults to the current epoch
     * milliseconds. For example, account "acc1", content "p" and an empty time take T from the
     * clock and give "T||acc1||p", which migrateAccountDirectory later splits on "||". Unlike
     * saveContent, empty content is accepted, because the record still carries the time and the
     * account.
     */
    public static boolean saveAccountContent(Context mContext, String account, String content, String time) {
        boolean success = false;
        if (mContext == null || TextUtils.isEmpty(account)) {
            return success;
        }
        if (TextUtils.isEmpty(time)) {
            content = (new Date().getTime()) + "||" + account + "||" + content;
        } else {
            content = time + "||" + account + "||" + content;
        }
        FileOutputStream fos = null;
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // This path is a file inside the hashed account directory. clearAccountContent
                // deletes the same path, and getAccountContent lists its parent directory when no
                // account is given.
                String fileName = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName()) + File.separator + Encryption.encodeMD5(account);
                File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), fileName);
                if (!file_tjsdk_info.exists()) {
                    file_tjsdk_info.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(file_tjsdk_info);
                    String savecontent = encodeContent(content);
                    if (savecontent != null) {
                        fos.write(savecontent.getBytes("utf-8"));
                    }
                    fos.flush();
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fos);
                }
            }
        }
        return success;
    }

    /**
     * Deletes one account's file. It returns false if the file was absent, the delete failed, or
     * the permission or media check failed.
     */
    public static boolean clearAccountContent(Context mContext, String account) {
        boolean success = false;
        if (mContext == null || TextUtils.isEmpty(account)) {
            return success;
        }
        BlackLog.showLogD(TAG, "clear content from sd card account = " + account);
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                try {
                    String fileName = Encryption.encodeMD5(IConfig.getSdkAccountInfoFileName()) + File.separator + Encryption.encodeMD5(account);
                    File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), fileName);
                    if (file_tjsdk_info.exists()) {
                        success = file_tjsdk_info.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Counterpart of saveContent: removes the file for sdk_unique_key and returns what File.delete
     * returns, or false when no file existed.
     */
    public static boolean clearContent(Context mContext, String sdk_unique_key) {
        boolean success = false;
        if (mContext == null || TextUtils.isEmpty(sdk_unique_key)) {
            return success;
        }
        BlackLog.showLogD("clear content from sd card file called");
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                try {
                    File file_tjsdk_info = new File(StoragePaths.getSdkDirectory(), Encryption.encodeMD5(sdk_unique_key));
                    if (file_tjsdk_info.exists()) {
                        success = file_tjsdk_info.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Returns null for empty input, and otherwise decodes with a ContentCipher created for this
     * call, so no cipher state is shared between calls.
     */
    private static String decodeContent(String content) {
        String str = null;
        if (TextUtils.isEmpty(content)) {
            return str;
        }
        return (new ContentCipher()).decode(content);
    }

    /**
     * Mirror of decodeContent: returns null for empty input and otherwise encodes with a new
     * ContentCipher.
     */
    private static String encodeContent(String content) {
        String str = null;
        if (TextUtils.isEmpty(content)) {
            return str;
        }
        return (new ContentCipher()).encode(content);
    }

    /**
     * 按渠道保存订单内容
     *
     * @param mContext     context
     * @param GA_ORDER     SDK订单号
     * @param google_order 订单内容
     * @param pay_type     渠道标志
     * @return 是否保存成功
     */
    public static boolean saveIabOrder(Context mContext, String GA_ORDER, String google_order, String pay_type) {
        // Stores one order body under the channel's order directory, named after the SDK order id,
        // and returns true once the write and flush succeed.
        boolean success = false;
        BlackLog.showLogD("saveIabOrder start");
        if (mContext == null || TextUtils.isEmpty(GA_ORDER)) {
            return success;
        }
        String fileName = "";
        // pay_type selects the channel's order directory name, and any value other than onestore
        // or amazon uses the Google name. A null pay_type makes this String switch throw
        // NullPointerException.
        switch (pay_type) {
            case "onestore":
                fileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
            case "amazon":
                fileName = IConfig.getSdkAmazonOrderFileName();
                break;
            default:
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }

        FileOutputStream fos = null;
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                // The file is named by the encoded order id with '/' changed to '_', because a '/'
                // would split the name into a subdirectory. getAllIabOrder reverses this step, and
                // the round trip works only if the encoded id contains no '_' of its own.
                fileName = Encryption.encodeMD5(fileName) + File.separator + encodeContent(GA_ORDER).replace('/', '_');
                // Orders are kept under the package directory, not the SDK directory used for keys
                // and accounts.
                File file_tjsdk_info = new File(StoragePaths.getPackageDirectory(mContext), fileName);
                if (!file_tjsdk_info.exists()) {
                    file_tjsdk_info.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(file_tjsdk_info);
                    // The order body is stored encoded, in the same way as the order id in the
                    // file name.
                    String savecontent = encodeContent(google_order);
                    if (savecontent != null) {
                        fos.write(savecontent.getBytes("utf-8"));
                    }
                    fos.flush();
                    BlackLog.showLogW(TAG, "saveIabOrder -> SDK_ORDER_ID = " + GA_ORDER + " IAB_ORDER_CONTENT = " + google_order + " PAY_TYPE = " + pay_type);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fos);
                }
            }
        }
        return success;
    }

    /**
     * @param mContext   context
     * @param orderId    订单号
     * @param pay_type:渠道标志
     * @return 获得订单Info
     */
    private static String getIabOrder(Context mContext, String orderId, String pay_type) {
        // Reads and decodes one stored order for the given channel, and returns "" when nothing
        // usable is found.
        String ret = "";
        if (mContext == null) {
            return ret;
        }

        String fileName = "";
        switch (pay_type) {
            case "onestore":
                fileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
            case "amazon":
                fileName = IConfig.getSdkAmazonOrderFileName();
                break;
            default:
                fileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }

        FileInputStream fis = null;
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                String fileOrderId = Encryption.encodeMD5(fileName);
                // With an empty orderId the path is the channel directory itself, which the
                // directory check below turns into "".
                if (!TextUtils.isEmpty(orderId)) {
                    fileOrderId = fileOrderId + File.separator + encodeContent(orderId).replace('/', '_');
                }
                File file_tjsdk_info = new File(StoragePaths.getPackageDirectory(mContext), fileOrderId);
                if (file_tjsdk_info.exists() && file_tjsdk_info.isDirectory()) {
                    return "";
                }
                if (file_tjsdk_info.exists() && file_tjsdk_info.isFile()) {
                    try {
                        fis = new FileInputStream(file_tjsdk_info);
                        int len = -1;
                        byte[] bytes = new byte[512];
                        while ((len = fis.read(bytes)) > -1) {
                            ret += new String(bytes, 0, len, "utf-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        StreamUtils.closeStream(fis);
                    }
                }
            }
        }
        // Empty or unreadable files return "" directly, rather than passing empty text to
        // decodeContent, which would return null.
        if (TextUtils.isEmpty(ret)) {
            return "";
        } else {
            ret = decodeContent(ret);
            BlackLog.showLogW(TAG, "getIabOrder -> SDK_ORDER_ID = " + orderId + " IAB_ORDER_CONTENT = " + ret + " PAY_TYPE = " + pay_type);
            return ret;
        }
    }

    /**
     * @param mContext context
     * @return sdk存在sd卡上的该渠道的补单文件
     */
    public static HashMap<String, String> getAllIabOrder(Context mContext, String pay_type) {
        // Returns null, not an empty map, when the context is null, a check fails, the channel
        // directory is missing or cannot be listed, or no file yields content.
        if (mContext == null)
            return null;
        String orderFileName = "";
        switch (pay_type) {
            case "onestore":
                orderFileName = IConfig.getSdkOneStoreOrderFileName();
                break;
            case "google":
                orderFileName = IConfig.getSdkGoogleOrderFileName();
                break;
            case "amazon":
                orderFileName = IConfig.getSdkAmazonOrderFileName();
                break;
            default:
                orderFileName = IConfig.getSdkGoogleOrderFileName();
                break;
        }

        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String fileOrderId = Encryption.encodeMD5(orderFileName);
                File tjOrderDir = new File(StoragePaths.getPackageDirectory(mContext), fileOrderId);
                if (tjOrderDir.exists() && tjOrderDir.isDirectory()) {
                    File[] files = tjOrderDir.listFiles();
                    if (files == null) {
                        BlackLog.showLogD(TAG, "getAllIabOrder -> listFiles = null");
                        return null;
                    }
                    HashMap<String, String> orders = new HashMap<String, String>();
                    for (File file : files) {
                        // Reverses saveIabOrder's naming by changing '_' back to '/' and then
                        // decoding to get the order id. getIabOrder encodes that id again to find
                        // the file, so a name that does not encode back to itself is skipped.
                        String orderId = file.getName().replace('_', '/');
                        orderId = decodeContent(orderId);
                        String orderContent = getIabOrder(mContext, orderId, pay_type);
                        if (!TextUtils.isEmpty(orderContent)) {
                            // Map keys are decoded order ids and values are decoded order bodies,
                            // and files with empty content are left out.
                            orders.put(orderId, orderContent);
                        }
                    }
                    if (orders.size() > 0) {
                        return orders;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Does the same encode-and-overwrite step as saveContent, but for a file the caller chooses,
     * and creates its parent directories when the file is missing.
     */
    public static boolean saveContentToFile(Context mContext, File f, String content) {
        boolean success = false;
        if (content == null || f == null || TextUtils.isEmpty(content)) {
            return success;
        }
        FileOutputStream fos = null;
        if (PermissionChecker.hasStoragePermission(mContext)) {
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                if (!f.exists()) {
                    f.getParentFile().mkdirs();
                }
                try {
                    fos = new FileOutputStream(f);
                    String savecontent = encodeContent(content);
                    if (savecontent != null) {
                        fos.write(savecontent.getBytes("utf-8"));
                    }
                    fos.flush();
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fos);
                }
            }
        }
        return success;
    }

    /**
     * Reads each file in the account directory, decodes it as time||account||secret, and inserts
     * or updates that account in UserDataDb. A file whose read throws is handled as if it were
     * empty.
     */
    private static void migrateAccountDirectory(Context mContext, File directory) {
        File[] files = directory.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            StringBuilder content = new StringBuilder();
            if (file.isFile()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    int len = -1;
                    byte[] bytes = new byte[512];
                    while ((len = fis.read(bytes)) > -1) {
                        content.append(new String(bytes, 0, len, "utf-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.closeStream(fis);
                }
            }
            //解析内容
            if (TextUtils.isEmpty(content.toString())) {
                // An empty or undecodable file returns from the whole method, so files listed
                // after it are not processed in this call.
                return;
            }
            String contentString = decodeContent(content.toString());
            if (contentString == null || TextUtils.isEmpty(contentString)) {
                return;
            }
            // split drops trailing empty fields, so a record saved with empty content,
            // "T||acc1||", gives two parts and a6pw stays "". A record with fewer than two parts
            // throws here, and the catch in getAccountContent absorbs it.
            String[] parts = contentString.split("\\|\\|");
            long time = Long.parseLong(parts[0]);
            String account = parts[1];
            String a6pw = "";
            if (parts.length == 3) {
                a6pw = parts[2];
            }

            //数据录入
            if (!TextUtils.isEmpty(account)) {
                UserDataDb userDataDbHelper = new UserDataDb(mContext);
                // An existing account is updated only when this file's time is newer than the
                // stored time and the extra check below also passes. An account not yet in the
                // database is always inserted.
                if (userDataDbHelper.accountExists(account)) {
                    long accountTime = Long.parseLong(userDataDbHelper.queryTime(account));
                    if (accountTime < time) {
                        long deltaTime = time / 1000;
                        if (deltaTime < 2419200) {
                            // The database receives the secret as Base64 and the time as a decimal
                            // string.
                            userDataDbHelper.updateUser(account, Base64.encode(a6pw.getBytes()), "" + time);
                        }
                    }
                } else {
                    userDataDbHelper.insertUser(account, Base64.encode(a6pw.getBytes()), "" + time);
                }
                //超过期限则清空文件中的内容
                long currentTime = new Date().getTime();
                long deltaTime = (currentTime - time) / 1000;
                if (deltaTime > 2419200) {
                    saveAccountContent(mContext, account, "", "" + time);
                }
            }
        }
    }
}
