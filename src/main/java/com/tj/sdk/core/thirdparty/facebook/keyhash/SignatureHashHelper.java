/*
 * Computes the Base64 form of the SHA digest of the app's signing certificate, read through the
 * package manager, and logs it with the package name; a null context or null package info gives
 * null.
 */
package com.tj.sdk.core.thirdparty.facebook.keyhash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.ixbevia.tools.log.BlackLog;

import java.security.MessageDigest;

public class SignatureHashHelper {
    public SignatureHashHelper(){

    }
    public static String getKeyHash(Context context){
        String keyHashes = "";
        if(context==null){
            return null;
        }else{
            try {
                PackageInfo info = context.getPackageManager().
                        getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                if (info==null) {
                    return null;
                }
                // Each pass overwrites keyHashes, so with several signatures the last one's hash
                // is returned, and an empty signature list returns the initial empty string.
                for (Signature signature : info.signatures) {
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(signature.toByteArray());
                    keyHashes = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT);
                    BlackLog.showLogI("packageName :"+context.getPackageName()+ "    KeyHashes = " + keyHashes);
                }
            } catch (Exception e) {
                // On any failure the returned value is the exception's message rather than a hash.
                keyHashes = e.getLocalizedMessage();
                e.printStackTrace();
            }
            return keyHashes;
        }

    }
}
